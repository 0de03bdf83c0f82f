// Stand-in for Minecraft 1.21.1's BlockHitResult (class_3965): the clicked block (the stand-in clicks its top side).
package net.minecraft;

public class class_3965 {
    private final class_2338 blockPos;

    public class_3965(class_2338 blockPos) {
        this.blockPos = blockPos;
    }

    /** getBlockPos */
    public class_2338 method_17777() { return blockPos; }
}
