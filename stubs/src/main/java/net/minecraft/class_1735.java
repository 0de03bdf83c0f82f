// Stand-in for Minecraft 1.21.1's Slot (class_1735): one inventory slot shown at a position in a screen.
package net.minecraft;

public class class_1735 {
    /** inventory */
    public final class_1263 field_7871;
    private final int index;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;
    /** id: the slot's position in its handler's list */
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        field_7871 = inventory;
        this.index = index;
        field_7873 = x;
        field_7872 = y;
    }

    /** getIndex */
    public int method_34266() { return index; }

    /** getStack */
    public class_1799 method_7677() { return field_7871.method_5438(index); }

    /** setStackNoCallbacks */
    public void method_48931(class_1799 stack) { field_7871.method_5447(index, stack); }
}
