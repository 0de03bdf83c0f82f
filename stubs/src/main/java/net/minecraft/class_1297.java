// Stand-in for Minecraft 1.21.1's Entity (class_1297): a UUID, position and rotation in a world, saved as NBT.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1299<?> type;
    class_1937 world;
    double x, y, z;
    private float yaw, pitch;
    UUID uuid = UUID.randomUUID();
    private boolean removed, sneaking;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getPos */
    public class_243 method_19538() { return new class_243(x, y, z); }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** getServer */
    public MinecraftServer method_5682() { return world.method_8503(); }

    /** squaredDistanceTo(Entity) */
    public double method_5858(class_1297 other) { return method_5707(other.method_19538()); }

    /** squaredDistanceTo(Vec3d) */
    public double method_5707(class_243 pos) {
        double dx = x - pos.field_1352, dy = y - pos.field_1351, dz = z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSneaking */
    public boolean method_5715() { return sneaking; }

    /** Host (vanilla setSneaking) */
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    /** isSpectator */
    public boolean method_7325() { return false; }

    /** hasVehicle: nothing rides anything here. */
    public boolean method_5765() { return false; }

    /** hasPassengers */
    public boolean method_5782() { return false; }

    /** isAlive */
    public boolean method_5805() { return !removed; }

    /** isRemoved */
    public boolean method_31481() { return removed; }

    /** discard */
    public void method_31472() {
        removed = true;
        if (world instanceof class_3218 serverWorld) serverWorld.removeEntity(this);
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Host (vanilla setPosition) */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYaw */
    public float method_36454() { return yaw; }

    /** getPitch */
    public float method_36455() { return pitch; }

    /** getPose */
    public class_4050 method_18376() { return class_4050.field_18076; }

    /** getDimensions */
    public class_4048 method_18377(class_4050 pose) { return type.dimensions; }

    /** getBoundingBox */
    public class_238 method_5829() { return method_18377(method_18376()).method_30231(x, y, z); }

    /** getName */
    public class_2561 method_5477() { return class_2561.method_43471("entity." + type.id.replace(':', '.')); }

    /** Host (vanilla interact): a player's right-click; PASS by default. */
    public class_1269 interact(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    void tick() {}

    /** saveNbt: the type id and writeNbt; false once removed. */
    public boolean method_5662(class_2487 nbt) {
        if (removed) return false;
        nbt.method_10582("id", type.id);
        method_5647(nbt);
        return true;
    }

    /** writeNbt: position and rotation (as their exact bits, the stand-in's NBT has no floating point tags), UUID, then the custom data. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10544("X", Double.doubleToLongBits(x));
        nbt.method_10544("Y", Double.doubleToLongBits(y));
        nbt.method_10544("Z", Double.doubleToLongBits(z));
        nbt.method_10569("Yaw", Float.floatToIntBits(yaw));
        nbt.method_10569("Pitch", Float.floatToIntBits(pitch));
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        return nbt;
    }

    /** readNbt */
    public void method_5651(class_2487 nbt) {
        setPos(Double.longBitsToDouble(nbt.method_10537("X")), Double.longBitsToDouble(nbt.method_10537("Y")), Double.longBitsToDouble(nbt.method_10537("Z")));
        yaw = Float.intBitsToFloat(nbt.method_10550("Yaw"));
        pitch = Float.intBitsToFloat(nbt.method_10550("Pitch"));
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        method_5749(nbt);
    }

    /** writeCustomDataToNbt */
    protected abstract void method_5652(class_2487 nbt);

    /** readCustomDataFromNbt */
    protected abstract void method_5749(class_2487 nbt);
}
