/*
 * Implements three player actions on a Market Registry's collective contract: starting one,
 * delivering the items for one line, and claiming earned coins. Each action first revalidates the
 * player, block and market id through validate, then runs a chain of guards that return a Result
 * without side effects. Inventory changes are planned on copies of the main inventory and written
 * back by commit only after every check passes; CollectiveState is then updated and flagged
 * through method_80.
 */
package obsatro.market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import obsatro.registry.ModBlocks;
import obsatro.registry.ModItems;
import obsatro.travel.network.MerchantNetwork;

/** Atomically starts, advances, and pays claims for live Market Registry contracts. */
public final class CollectiveService {
    private CollectiveService() {}

    public enum Result { SUCCESS, CLOSED, STALE, MISSING, FULL, LOCKED, COOLDOWN, EMPTY }

    /**
     * Returns the market only if every world, player, distance and block check passes and the
     * registry entry at pos carries marketId; otherwise it returns null, which callers report as
     * CLOSED, so a screen opened for a replaced market cannot act on the new one.
     */
    private static MarketState.Market validate(class_1657 player, class_2338 pos, UUID marketId) {
        if (!(player.method_37908() instanceof class_3218 world) || !world.method_8503().method_18854() || !player.method_5805() ||
                player.method_7325() || player.method_5707(pos.method_46558()) > 64 || !world.method_22340(pos) ||
                !world.method_8320(pos).method_27852(ModBlocks.MARKET_REGISTRY)) return null;
        var registry = MarketState.get(world);
        MerchantNetwork.get(world).candidates(world);
        MarketState.Market market = registry.at(world, pos);
        return market != null && market.id().equals(marketId) ? market : null;
    }

    private static boolean eligible(class_3218 world, MarketState.Market market) {
        // The market is unlocked when its level reaches minimumTier and MarketState counts at
        // least minimumMembers for it.
        return market.level() >= CollectiveConfig.current.minimumTier && MarketState.get(world).count(market.id()) >= CollectiveConfig.current.minimumMembers;
    }

    public static Result start(class_1657 player, class_2338 pos, UUID marketId, UUID previousId) {
        MarketState.Market market = validate(player, pos, marketId);
        if (market == null) return Result.CLOSED;
        var world = (class_3218)player.method_37908();
        var state = CollectiveState.get(world);
        var old = state.contract(marketId);
        // previousId acts as an expected version: the caller must name the current contract's id
        // (null when none exists), and that contract must be complete, so two concurrent starts
        // cannot both replace it.
        if (!Objects.equals(previousId, old == null ? null : old.id()) || old != null && !old.complete()) return Result.STALE;
        if (!eligible(world, market)) return Result.LOCKED;
        if (old != null && System.currentTimeMillis() < old.nextStart()) return Result.COOLDOWN;
        List<CollectiveConfig.Template> templates = CollectiveConfig.current.templates.stream().filter(t -> t.dimension().equals(market.dimension())).toList();
        if (templates.isEmpty()) return Result.LOCKED;
        // Picks uniformly among the templates for the market's dimension, using the world's random
        // source.
        var template = templates.get(world.field_9229.method_43048(templates.size()));
        List<CollectiveState.Line> lines = template.requirements().stream().map(r -> new CollectiveState.Line(r, null)).toList();
        // A fresh contract has no contributors and nextStart 0, which the Contract constructor
        // requires of incomplete contracts; a cooldownMinutes of 30 becomes 1800000 ms.
        state.contracts.put(marketId, new CollectiveState.Contract(UUID.randomUUID(), lines, CollectiveConfig.current.cooldownMinutes * 60000L, 0L));
        state.method_80();
        return Result.SUCCESS;
    }

    public static Result contribute(class_1657 player, class_2338 pos, UUID marketId, UUID contractId, int index) {
        MarketState.Market market = validate(player, pos, marketId);
        if (market == null) return Result.CLOSED;
        var world = (class_3218)player.method_37908();
        var state = CollectiveState.get(world);
        var contract = state.contract(marketId);
        // The contract id and line index must match what the caller saw, and the line must still
        // be open, so each line is filled at most once.
        if (contract == null || !contract.id().equals(contractId) || contract.complete() || index < 0 || index >= contract.lines().size() ||
                contract.lines().get(index).contributor() != null) return Result.STALE;
        if (!eligible(world, market)) return Result.LOCKED;
        CollectiveConfig.Requirement requirement = contract.lines().get(index).requirement();
        var id = class_2960.method_60654(requirement.item());
        if (!class_7923.field_41178.method_10250(id)) return Result.CLOSED;
        var wanted = new class_1799(class_7923.field_41178.method_10223(id));
        if (wanted.method_7960()) return Result.CLOSED;
        var planned = copies(player);
        int missing = requirement.quantity();
        // Draws from every matching stack in slot order; with a quantity of 100 and two stacks of
        // 64, it takes 64 and then 36, leaving 28 in the second stack.
        for (var stack : planned) if (class_1799.method_31577(stack, wanted)) {
            int take = Math.min(missing, stack.method_7947());
            stack.method_7934(take);
            missing -= take;
        }
        if (missing > 0) return Result.MISSING;
        var lines = new ArrayList<>(contract.lines());
        lines.set(index, new CollectiveState.Line(requirement, player.method_5667()));
        boolean complete = lines.stream().allMatch(l -> l.contributor() != null);
        Map<UUID, Long> rewards = new HashMap<>();
        if (complete) {
            // Rewards are summed per contributor, so one player who filled two lines worth 10 and
            // 20 coins is credited 30.
            for (var line : lines) rewards.merge(line.contributor(), (long)line.requirement().coins(), Long::sum);
            // Rejects with FULL before anything changes if adding a reward would overflow a stored
            // balance.
            for (var reward : rewards.entrySet()) if (state.balance(reward.getKey()) > Long.MAX_VALUE - reward.getValue()) return Result.FULL;
        }
        var updated = new CollectiveState.Contract(contract.id(), lines, contract.cooldownMillis(), complete ? System.currentTimeMillis() + contract.cooldownMillis() : 0L);
        // Any schema change is validated before the first live mutation.
        commit(player, planned);
        state.contracts.put(marketId, updated);
        rewards.forEach((contributor, coins) -> state.balances.merge(contributor, coins, Long::sum));
        state.method_80();
        return Result.SUCCESS;
    }

    public static Result claim(class_1657 player, class_2338 pos, UUID marketId) {
        var validated = validate(player, pos, marketId);
        if (validated == null) return Result.CLOSED;
        var world = (class_3218)player.method_37908();
        var state = CollectiveState.get(world);
        long balance = state.balance(player.method_5667());
        if (balance == 0) return Result.EMPTY;
        // Pays at most 64 coins per claim; a balance of 150 pays 64 and leaves 86.
        int amount = (int)Math.min(64L, balance);
        int remaining = amount;
        var coin = new class_1799(ModItems.MERCHANT_COIN);
        var planned = copies(player);
        // Tops up existing coin stacks to their maximum count first and only then fills empty
        // slots, so coins never start a new slot while an existing stack has room.
        for (var stack : planned) if (!stack.method_7960() && class_1799.method_31577(stack, coin)) {
            int added = Math.min(remaining, Math.max(0, stack.method_7914() - stack.method_7947()));
            stack.method_7933(added);
            remaining -= added;
        }
        for (int i = 0; i < planned.size() && remaining > 0; i++) if (planned.get(i).method_7960()) {
            int added = Math.min(remaining, coin.method_7914());
            planned.set(i, new class_1799(ModItems.MERCHANT_COIN, added));
            remaining -= added;
        }
        // If the coins don't fit, nothing is committed and the balance stays intact.
        if (remaining > 0) return Result.FULL;
        commit(player, planned);
        // A fully paid balance is removed rather than stored as zero, which matches read dropping
        // non-positive balances.
        if (balance == amount) state.balances.remove(player.method_5667());
        else state.balances.put(player.method_5667(), balance - amount);
        state.method_80();
        return Result.SUCCESS;
    }

    /**
     * The copies keep their slot positions aligned with the live inventory, so commit can write
     * them back by index.
     */
    private static ArrayList<class_1799> copies(class_1657 player) {
        var result = new ArrayList<class_1799>();
        for (var stack : player.method_31548().field_7547) result.add(stack.method_7972());
        return result;
    }

    private static void commit(class_1657 player, List<class_1799> planned) {
        for (int i = 0; i < planned.size(); i++) player.method_31548().field_7547.set(i, planned.get(i));
        player.method_31548().method_5431();
    }
}
