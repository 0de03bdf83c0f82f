// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586): data attached to a block in a world, saved as NBT.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    /** world */
    protected class_1937 field_11863;
    /** pos */
    protected final class_2338 field_11867;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        field_11867 = pos.method_10062();
    }

    /** getWorld */
    public class_1937 method_10997() { return field_11863; }

    /** getPos */
    public class_2338 method_11016() { return field_11867; }

    /** getType */
    public class_2591<?> getType() { return type; }

    /** markDirty: each save writes every block entity, so there is nothing to flag. */
    public void method_5431() {}

    /** writeNbt */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {}

    /** readNbt */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {}

    /** Host (vanilla createNbtWithIdentifyingData): writeNbt plus the type id and packed position. */
    public class_2487 save() {
        class_2487 nbt = new class_2487();
        method_11007(nbt, null);
        nbt.method_10582("id", class_7923.field_41181.method_10221(type).toString());
        nbt.method_10544("pos", field_11867.method_10063());
        return nbt;
    }
}
