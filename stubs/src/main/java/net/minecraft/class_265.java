// Stand-in for Minecraft 1.21.1's VoxelShape (class_265): a shape as a union of boxes in block units.
package net.minecraft;

import java.util.List;

public final class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** Host only: the boxes (vanilla getBoundingBoxes). */
    public List<class_238> boxes() { return boxes; }
}
