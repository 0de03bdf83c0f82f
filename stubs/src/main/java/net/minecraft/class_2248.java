// Stand-in for Minecraft 1.21.1's Block (class_2248): a block with one state, its item, placement and tooltip hooks.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public class class_2248 extends class_4970 implements class_1935 {
    public static final MapCodec<class_2248> CODEC = method_54094(class_2248::new);
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    /** createCodec: the stand-in's MapCodec only names the type. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> blockFromSettings) {
        return new MapCodec<>();
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    /** createCuboidShape: in sixteenths of a block. */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.cuboid(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** getDefaultState (each block has one state here) */
    public final class_2680 method_9564() { return defaultState; }

    /** onPlaced */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {}

    /** appendTooltip */
    public void method_9568(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 options) {}

    @Override
    public class_1792 method_8389() { return class_1792.BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162); }

    String translationKey() { return "block." + class_7923.field_41175.method_10221(this).toString().replace(':', '.').replace('/', '.'); }
}
