// Stand-in for Minecraft 1.21.1's Bootstrap (class_2966): fills the registries with the vanilla content used here.
package net.minecraft;

import java.util.Objects;

public final class class_2966 {
    /** initialize: loading these classes registers the blocks, items, points of interest, professions and entity types. */
    public static void method_12851() {
        Objects.requireNonNull(class_2246.field_10124);
        Objects.requireNonNull(class_1802.field_8162);
        Objects.requireNonNull(class_3852.field_17051);
        Objects.requireNonNull(class_1299.field_6077);
    }
}
