// Stand-in for Minecraft 1.21.1's BlockPosArgumentType (class_2262): "x y z" integers, "~" and "~n" relative.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2262 implements ArgumentType<class_2267> {
    private class_2262() {}

    public static class_2262 method_9698() { return new class_2262(); }

    /** getLoadedBlockPos: the position must be loaded and inside the build limit. */
    public static class_2338 method_9696(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_2338 pos = context.getArgument(name, class_2267.class).toAbsoluteBlockPos(context.getSource());
        class_3218 world = context.getSource().method_9225();
        if (!world.method_22340(pos)) throw new CommandSyntaxException(class_2561.method_43471("argument.pos.unloaded"));
        if (!world.method_24794(pos)) throw new CommandSyntaxException(class_2561.method_43471("argument.pos.outofworld"));
        return pos;
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int[] values = new int[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw new CommandSyntaxException(class_2561.method_43471("argument.pos3d.incomplete"), reader.getString(), start);
                }
                reader.skip();
            }
            // Only "~" counts as relative in this stub, unlike vanilla, which also reads "^"
            // coordinates relative to where the player looks.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) reader.skip();
            if (!relative[i] || reader.canRead() && reader.peek() != ' ') values[i] = reader.readInt();
        }
        return new class_2267(values, relative);
    }
}
