// Stand-in for Minecraft 1.21.1's ShapeContext (class_3726): who asks for a shape (no one in particular here).
package net.minecraft;

public interface class_3726 {
    /** Host (vanilla absent()) */
    class_3726 ABSENT = new class_3726() {};
}
