/*
 * Block that stands for a market record kept in the per-server MarketState: placing it creates the
 * record, and replacing it with a different block removes it. A plain use opens the market screen
 * after attaching nearby entries, or clears the market when method_5715 is true, and then reports
 * level, count, capacity and radius. Using it with a merchant coin shows the next upgrade cost,
 * and tries the upgrade first when method_5715 is true. Both use paths call ensure, so an existing
 * block whose record is missing gets one on first use.
 */
package obsatro.block;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import obsatro.market.MarketConfig;
import obsatro.market.MarketState;
import obsatro.registry.ModItems;
import obsatro.screen.MarketScreenHandler;

public final class MarketRegistryBlock extends class_2248 {
    public static final MapCodec<MarketRegistryBlock> CODEC = method_54094(MarketRegistryBlock::new);

    public MarketRegistryBlock(final class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9568(final class_1799 stack, final class_1792.class_9635 context, final List<class_2561> tooltip,
                            final class_1836 type) {
        super.method_9568(stack, context, tooltip, type);
        // The help line is appended after whatever the parent tooltip added.
        tooltip.add(class_2561.method_43471("market.obsatro.help"));
    }

    @Override
    public void method_9567(final class_1937 world, final class_2338 pos, final class_2680 state, final class_1309 placer,
                            final class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);

        // MarketState is only reached through the server world, so placement on the client records
        // nothing.
        if (world instanceof class_3218 server) {
            MarketState.get(server).ensure(server, pos);
        }
    }

    @Override
    protected class_9062 method_55765(final class_1799 stack, final class_2680 state, final class_1937 world,
                                      final class_2338 pos,
                                      final class_1657 player, final class_1268 hand, final class_3965 hit) {
        // Any item other than the merchant coin returns field_47731 and never reaches the upgrade
        // path.
        if (!stack.method_31574(ModItems.MERCHANT_COIN))
            return class_9062.field_47731;

        // Only the field_5808 hand runs the upgrade; a coin in the other hand still returns
        // field_47728 but changes nothing.
        if (hand == class_1268.field_5808)
            interactUpgrade(world, pos, player);

        return class_9062.field_47728;
    }

    public static void interactUpgrade(final class_1937 world, final class_2338 pos, final class_1657 player) {
        // Same guards as method_55766: a server world, method_7325 false, method_5805 true, and
        // method_5707 to pos.method_46558() at most 64.
        if (world instanceof class_3218 server && !player.method_7325() && player.method_5805()
                && player.method_5707(pos.method_46558()) <= 64D) {
            final MarketState registry = MarketState.get(server);
            MarketState.Market market = registry.ensure(server, pos);

            if (player.method_5715()) {
                final MarketState.UpgradeResult result =
                        registry.upgrade(server, pos, player, market.id(), market.level());

                // The result constant name becomes the key suffix, so A_B maps to
                // "market.obsatro.upgrade.a_b". Locale.ROOT keeps the lowercasing the same on
                // every system locale.
                player.method_7353(class_2561.method_43471("market.obsatro.upgrade."
                        + result.name().toLowerCase(Locale.ROOT)), false);

                // The record is fetched again so the cost line below uses the level after a
                // successful upgrade; the old market value would still hold the previous level.
                market = registry.at(server, pos);
            }

            if (market.level() < 6) {
                // Costs are indexed by current level minus one, so level 1 reads entry 0 (the
                // price of level 2) and level 5 reads entry 4; this needs a level of at least 1
                // and at least five entries.
                final MarketConfig.UpgradeCost cost = MarketConfig.current.upgradeCosts[market.level() - 1];

                player.method_7353(class_2561.method_43469("market.obsatro.cost", market.level() + 1, cost.coins(),
                        cost.netheriteIngots(), cost.netheriteBlocks()), false);
            } else {
                player.method_7353(class_2561.method_43471("market.obsatro.upgrade.max_level"), false);
            }
        }
    }

    @Override
    protected class_1269 method_55766(final class_2680 state, final class_1937 world, final class_2338 pos,
                                      final class_1657 player, final class_3965 hit) {
        if (world instanceof class_3218 server && !player.method_7325() && player.method_5805()
                && player.method_5707(pos.method_46558()) <= 64D) {
            final MarketState registry = MarketState.get(server);
            final MarketState.Market market = registry.ensure(server, pos);

            // With method_5715 true the market's entries are cleared instead of the screen being
            // opened.
            if (player.method_5715())
                registry.clear(server, market.id());
            else {
                registry.attachNearby(server, market);
                MarketScreenHandler.open(player, server, pos, market.id());
            }

            // Level and capacity come from the market captured before any clear, while count is
            // read afterwards, so right after a clear the count shown is the new one.
            player.method_7353(class_2561.method_43469("market.obsatro.status", market.level(),
                    registry.count(market.id()), market.capacity(), MarketConfig.current.radius), true);
        }

        // field_5812 is returned on both sides, even when the guards above fail.
        return class_1269.field_5812;
    }

    @Override
    protected void method_9536(final class_2680 state, final class_1937 world, final class_2338 pos,
                               final class_2680 newState, final boolean moved) {
        // Only a change to a different block removes the record; a state change of this same block
        // keeps it.
        if (!state.method_27852(newState.method_26204()) && world instanceof class_3218 server)
            MarketState.get(server).remove(server, pos);

        super.method_9536(state, world, pos, newState, moved);
    }
}
