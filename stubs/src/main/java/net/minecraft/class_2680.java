// Stand-in for Minecraft 1.21.1's BlockState (class_2680): a block's (single) state.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_26204() { return block; }

    /** isOf */
    public boolean method_27852(class_2248 block) { return this.block == block; }

    /** isAir */
    public boolean method_26215() { return block.settings.air; }

    /** isSideSolidFullSquare: true for a full-cube collision shape. */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
        return collisionShape(world, pos) == class_4970.FULL_CUBE;
    }

    class_265 collisionShape(class_1922 world, class_2338 pos) { return block.method_9549(this, world, pos, class_3726.ABSENT); }
}
