// Stand-in for Minecraft 1.21.1's BlockItem (class_1747): places its block and shows the block's tooltip.
package net.minecraft;

import java.util.List;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    /** useOnBlock: places the block at the clicked position if that is air, else on top of it (the stand-in's clicks are
     *  all on the top side). */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26215()) pos = pos.method_10084();
        class_2680 state = block.method_9564();
        if (!world.method_8320(pos).method_26215() || !world.setBlockState(pos, state)) return class_1269.field_5811;
        block.method_9567(world, pos, state, context.method_8036(), context.method_8041());
        context.method_8041().method_7934(1);
        return class_1269.field_5812;
    }

    @Override
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
        block.method_9568(stack, context, tooltip, type);
    }

    @Override
    String translationKey() { return block.translationKey(); }
}
