// Stand-in for Minecraft 1.21.1's PosArgument (class_2267): three typed coordinates, each absolute or "~" relative.
package net.minecraft;

public final class class_2267 {
    private final int[] values;
    private final boolean[] relative;

    class_2267(int[] values, boolean[] relative) {
        this.values = values;
        this.relative = relative;
    }

    /** Host only (vanilla toAbsoluteBlockPos): "~" counts from the player's block position. */
    public class_2338 toAbsoluteBlockPos(class_2168 source) {
        class_243 pos = source.method_9207().method_19538();
        double[] base = {pos.field_1352, pos.field_1351, pos.field_1350};
        int[] result = new int[3];
        for (int i = 0; i < 3; i++) result[i] = values[i] + (relative[i] ? (int) Math.floor(base[i]) : 0);
        return new class_2338(result[0], result[1], result[2]);
    }
}
