// Stand-in for Minecraft 1.21.1's EntityNavigation (class_1408): walks a mob straight to a target on the flat world.
package net.minecraft;

public class class_1408 {
    private final class_1308 entity;
    private class_243 target;
    private double speed;

    public class_1408(class_1308 entity) {
        this.entity = entity;
    }

    /** startMovingTo */
    public boolean method_6337(double x, double y, double z, double speed) {
        target = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    /** One step of 0.2 * speed blocks toward the target. */
    void tick() {
        if (target == null) return;
        double distance = Math.sqrt(entity.method_5707(target)), step = 0.2 * speed;
        if (distance <= step) {
            entity.setPos(target.field_1352, target.field_1351, target.field_1350);
            target = null;
            return;
        }
        double f = step / distance;
        entity.setPos(entity.x + (target.field_1352 - entity.x) * f, entity.y + (target.field_1351 - entity.y) * f, entity.z + (target.field_1350 - entity.z) * f);
    }
}
