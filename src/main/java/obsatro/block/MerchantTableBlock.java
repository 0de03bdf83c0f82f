/*
 * Table block backed by a MerchantTableBlockEntity, which holds the merchant state and is the
 * target of every interaction here. On the server the entity ticks each game tick, and using the
 * block opens the merchant screen for that entity. Placing the block copies the item's data into
 * the entity, breaking it writes the data into drops of this block, and replacing it with another
 * block calls detach. The tooltip reads the same item data to show level and experience without
 * any block entity.
 */
package obsatro.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_8567;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.registry.ModBlocks;
import obsatro.screen.MerchantScreenHandler;

/**
 * Table block with a block entity. Progression travels on the item under the "obsatro" data key:
 * it is restored on place and written back into matching drops.
 */
public final class MerchantTableBlock extends class_2237 {
    public static final MapCodec<MerchantTableBlock> CODEC = method_54094(MerchantTableBlock::new);
    /**
     * Union of boxes in sixteenths of a block: a top slab from y 12 to 14, four 3 by 3 legs at the
     * corners up to y 12, a thin shelf at y 2 to 3, four rails at y 9 to 12 along the edges, and
     * two small boxes resting on top.
     */
    private static final class_265 SHAPE = class_259.method_17786(
            class_2248.method_9541(0D, 12D, 0D, 16D, 14D, 16D),
            class_2248.method_9541(1D, 0D, 1D, 4D, 12D, 4D),
            class_2248.method_9541(12D, 0D, 1D, 15D, 12D, 4D),
            class_2248.method_9541(1D, 0D, 12D, 4D, 12D, 15D),
            class_2248.method_9541(12D, 0D, 12D, 15D, 12D, 15D),
            class_2248.method_9541(1D, 2D, 1D, 15D, 3D, 15D),
            class_2248.method_9541(1D, 9D, 1D, 15D, 12D, 2D),
            class_2248.method_9541(1D, 9D, 14D, 15D, 12D, 15D),
            class_2248.method_9541(1D, 9D, 2D, 2D, 12D, 14D),
            class_2248.method_9541(14D, 9D, 2D, 15D, 12D, 14D),
            class_2248.method_9541(11.4D, 14D, 8.9D, 15.1D, 16D, 14.1D),
            class_2248.method_9541(1D, 14D, 7D, 4.5D, 14.75D, 13D)
    );

    /**
     * Both shape overrides return the same union, so either shape query sees identical boxes.
     */
    @Override
    protected class_265 method_9530(final class_2680 state, final class_1922 world, final class_2338 pos,
                                    final class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(final class_2680 state, final class_1922 world, final class_2338 pos,
                                    final class_3726 context) {
        return SHAPE;
    }

    public MerchantTableBlock(final class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(final class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public void method_9568(final class_1799 stack, final class_1792.class_9635 context, final List<class_2561> tooltip,
                            final class_1836 type) {
        super.method_9568(stack, context, tooltip, type);
        // Missing data falls back to field_49302, then to the nested "obsatro" entry. Without
        // "merchantXp" no progression line is added.
        final class_2487 data = stack.method_57825(class_9334.field_49628,
                class_9279.field_49302).method_57461().method_10562("obsatro");
        if (!data.method_10545("merchantXp"))
            return;

        // Negative stored experience shows as 0, and the level is clamped to 1 through 10, so a
        // stored 0 shows as 1 and a stored 15 as 10.
        final long experience = Math.max(0L, data.method_10537("merchantXp"));
        final int level = Math.clamp(data.method_10550("merchantLevel"), 1, 10);
        tooltip.add(class_2561.method_43469("tooltip.obsatro.progression", level, experience));
    }

    @Override
    public class_2586 method_10123(final class_2338 pos, final class_2680 state) {
        return new MerchantTableBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(final class_1937 world, final class_2680 state,
                                                             final class_2591<T> type) {
        // No ticker is made when world.field_9236 is true; otherwise method_31618 supplies the
        // lambda only when type is MERCHANT_TABLE_ENTITY, and each tick calls the entity's tick().
        return world.field_9236 ? null
                : method_31618(type, ModBlocks.MERCHANT_TABLE_ENTITY,
                ((ticking, tickPos, tickState, blockEntity) -> blockEntity.tick()));
    }

    @Override
    protected class_1269 method_55766(final class_2680 state, final class_1937 world, final class_2338 pos,
                                      final class_1657 player, final class_3965 hit) {
        // The screen opens only when world.field_9236 is false, the player is not method_7325 and
        // pos holds a MerchantTableBlockEntity; field_5812 is returned either way.
        if (!world.field_9236 && !player.method_7325()
                && world.method_8321(pos) instanceof final MerchantTableBlockEntity table) {
            MerchantScreenHandler.open(player, table);
        }

        return class_1269.field_5812;
    }

    @Override
    public void method_9567(final class_1937 world, final class_2338 pos, final class_2680 state, final class_1309 placer,
                            final class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);

        // This runs after the parent call; if pos holds no table entity, the stack's data is
        // ignored.
        if (world.method_8321(pos) instanceof final MerchantTableBlockEntity table)
            table.placeFrom(stack);
    }

    @Override
    protected List<class_1799> method_9560(final class_2680 state, final class_8567.class_8568 builder) {
        final List<class_1799> drops = super.method_9560(state, builder);

        // Data is written only when the loot context carries a MerchantTableBlockEntity under
        // field_1228; otherwise the drops leave without progression.
        if (builder.method_51876(class_181.field_1228) instanceof final MerchantTableBlockEntity table) {
            // Only stacks of this block's own item receive the data, so other drops from the loot
            // table stay unchanged.
            for (final class_1799 stack : drops)
                if (stack.method_31574(method_8389()))
                    table.writeDrop(stack);
        }

        return drops;
    }

    @Override
    protected void method_9536(final class_2680 state, final class_1937 world, final class_2338 pos,
                               final class_2680 newState, final boolean moved) {
        // Only a change to a different block detaches the entity, and the check runs before
        // super.method_9536, so method_8321 is read before the parent call acts.
        if (!state.method_27852(newState.method_26204())
                && world.method_8321(pos) instanceof final MerchantTableBlockEntity table)
            table.detach();

        super.method_9536(state, world, pos, newState, moved);
    }
}
