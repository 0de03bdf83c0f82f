// Stand-in for Minecraft 1.21.1's ItemGroup (class_1761): a creative tab; only its Entries type is used here.
package net.minecraft;

public final class class_1761 {
    private class_1761() {}

    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
