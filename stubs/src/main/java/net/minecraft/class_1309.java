// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): an entity with a brain.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private final class_4095 brain = new class_4095();

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** isBaby */
    public boolean method_6109() { return false; }

    /** isSleeping: the stand-in's world has no beds, so no one sleeps. */
    public boolean method_6113() { return false; }

    /** wakeUp: nothing sleeps (see isSleeping). */
    public void method_18400() {}

    /** getBrain */
    public class_4095 method_18868() { return brain; }
}
