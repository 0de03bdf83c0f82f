// Stand-in for Minecraft 1.21.1's VoxelShapes (class_259): makes and joins shapes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    /** Host only (vanilla cuboid): one box, in block units (0 to 1). */
    public static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new class_238(x1, y1, z1, x2, y2, z2)));
    }

    /** Host only (vanilla fullCube). */
    public static class_265 fullCube() { return cuboid(0, 0, 0, 1, 1, 1); }

    public static class_265 method_17786(class_265 first, class_265... others) {
        List<class_238> boxes = new ArrayList<>(first.boxes());
        for (class_265 shape : others) boxes.addAll(shape.boxes());
        return new class_265(boxes);
    }
}
