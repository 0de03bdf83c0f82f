// Stand-in for Minecraft 1.21.1's EntityDimensions (class_4048): an entity's width and height.
package net.minecraft;

public record class_4048(float width, float height) {
    /** getBoxAt: centred on x and z, from y up. */
    public class_238 method_30231(double x, double y, double z) {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
