/*
 * Carries out one merchant-table trade for a player. It checks that the request still matches the
 * table's current rotation and offer, then swaps coins for an item, or an item for coins on
 * contract offers, in the player's inventory. execute goes straight to executeValidated.
 * executeAtMarket first checks a market registry controller, the market's id and the table's
 * membership, then calls executeValidated with atMarket set. When PaymentConfig.external() is on,
 * the trade goes to ExternalPayments instead. Inventory changes are planned on copies and written
 * back only after the table accepts the completed offer.
 */
package obsatro.merchant.transaction;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.config.ProgressionConfig;
import obsatro.economy.payment.ExternalPayments;
import obsatro.economy.payment.PaymentConfig;
import obsatro.market.MarketState;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.registry.ModBlocks;
import obsatro.registry.ModItems;
import obsatro.reputation.ReputationState;

public final class TradeService {
    /**
     * Within this class, executeValidated returns SUCCESS, CLOSED, STALE, MISSING or FULL itself
     * and executeAtMarket adds CLOSED; any other value comes back from ExternalPayments.execute.
     */
    public enum Result {
        SUCCESS,
        CLOSED,
        STALE,
        MISSING,
        FULL,
        PAYMENT_UNAVAILABLE,
        PAYMENT_PENDING,
        PAYMENT_REVIEW,
        INSUFFICIENT_FUNDS,
        REFUNDED
    }

    private TradeService() {
    }

    /**
     * Direct trade at a table: atMarket is false, so the 64.0 check is made against the table's
     * own position and any available offer may be taken.
     */
    public static Result execute(MerchantTableBlockEntity table, class_1657 player, UUID rotationId,
                                 UUID offerId) {
        return executeValidated(table, player, rotationId, offerId, false);
    }

    /**
     * Trade through a market controller: the controller position must pass method_22340, stay
     * within the 64.0 check and hold a MARKET_REGISTRY block, otherwise CLOSED.
     */
    public static Result executeAtMarket(class_1657 player, class_2338 controller, UUID marketId,
                                         MerchantTableBlockEntity table, UUID rotationId, UUID offerId) {
        if (!(player.method_37908() instanceof class_3218 world)
                || !world.method_8503().method_18854()
                || !world.method_22340(controller)
                || player.method_5707(controller.method_46558()) > 64.0
                || !world.method_8320(controller).method_27852(ModBlocks.MARKET_REGISTRY)) return Result.CLOSED;
        MarketState registry = MarketState.get(world);
        registry.reconcile(world);
        MarketState.Market market = registry.at(world, controller);
        // All three must agree: the market at the controller has the requested id, the table's
        // membership is that same id, and the table's position lies within the market for this
        // dimension id. Any mismatch is CLOSED with no fallback.
        if (market == null || !market.id().equals(marketId)
                || !marketId.equals(registry.membership(table.id()))
                || !MarketState.within(market, world.method_27983().method_29177().toString(),
                table.method_11016())) return Result.CLOSED;
        return executeValidated(table, player, rotationId, offerId, true);
    }

    private static Result executeValidated(MerchantTableBlockEntity table, class_1657 player,
                                           UUID rotationId, UUID offerId, boolean atMarket) {
        // The table must still be the block entity found at its own position in the player's
        // level, so a removed or replaced table is refused. At a market the 64.0 check is skipped
        // because executeAtMarket already ran it against the controller.
        if (!(player.method_37908() instanceof class_3218 world)
                || !world.method_8503().method_18854()
                || player.method_7325()
                || !player.method_5805() || table.method_10997() != world
                || !world.method_22340(table.method_11016())
                || world.method_8321(table.method_11016()) != table
                || !atMarket && player.method_5707(table.method_11016().method_46558()) > 64.0
                || !table.canTrade()) return Result.CLOSED;
        TradeRotation rotation = table.rotation();
        // STALE means the caller's view is out of date: a different rotation id, an offer that is
        // missing or not available, or an item id the registry does not contain.
        if (!rotation.id().equals(rotationId)) return Result.STALE;
        TradeRotation.Offer offer = rotation.find(offerId);
        // At a market, only contract offers that are not exceptional can be taken.
        if (offer == null || atMarket && (!offer.contract() || offer.exceptional()) || !offer.available()
                || !class_7923.field_41178.method_10250(class_2960.method_60654(offer.item()))) {
            return Result.STALE;
        }
        class_1799 commodity = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(offer.item())));
        if (commodity.method_7960()) return Result.STALE;
        // With external payments on, class_3222 players go to ExternalPayments and every other
        // player gets CLOSED, so the coin exchange below never runs in that mode.
        if (PaymentConfig.external() && player instanceof class_3222 serverPlayer) {
            return ExternalPayments.execute(serverPlayer, table, offer);
        }
        if (PaymentConfig.external()) return Result.CLOSED;
        // An offer that ExternalPayments holds for this rotation and offer is reported as STALE
        // instead of being traded for coins.
        if (ExternalPayments.reserved(table, rotationId, offerId)) return Result.STALE;
        class_1799 coin = new class_1799(ModItems.MERCHANT_COIN);
        // Contract: the player hands over offer.quantity() of the commodity and gets price coins.
        // Otherwise the player pays price coins and gets quantity items. For example, a contract
        // with quantity 16 and price 5 takes 16 items and gives 5 coins.
        class_1799 take = offer.contract() ? commodity : coin;
        class_1799 give = offer.contract() ? coin : commodity;
        // The price comes from the rotation for this player's id, not from offer.coins().
        int price = rotation.price(player.method_5667(), offer);
        int takeCount = offer.contract() ? offer.quantity() : price;
        int giveCount = offer.contract() ? price : offer.quantity();
        // Simulate the exchange on copies so the inventory only changes once everything fits.
        ArrayList<class_1799> planned = new ArrayList<>();
        for (class_1799 slot : player.method_31548().field_7547) planned.add(slot.method_7972());
        int missing = takeCount;
        // Take pass: drains the slots that method_31577 matches with take, in slot order. For
        // example, takeCount 10 with matching slots of 4 and 8 uses 4, then 6, leaving 2 in the
        // second slot and missing at 0.
        for (class_1799 slot : planned) if (class_1799.method_31577(slot, take)) {
            int used = Math.min(missing, slot.method_7947());
            slot.method_7934(used);
            missing -= used;
        }
        // Returns before anything real has changed, because only the copies were touched.
        if (missing > 0) return Result.MISSING;
        int remaining = giveCount;
        // Give pass: first tops up non-empty matching stacks to their method_7914 limit;
        // Math.max(0, …) stops an overfull stack from yielding a negative amount.
        for (class_1799 slot : planned) if (!slot.method_7960() && class_1799.method_31577(slot, give)) {
            int added = Math.min(remaining, Math.max(0, slot.method_7914() - slot.method_7947()));
            slot.method_7933(added);
            remaining -= added;
        }
        // Then fills empty slots, including any the take pass emptied, with fresh copies of give
        // up to method_7914 each, stopping once nothing remains.
        for (int index = 0; index < planned.size() && remaining > 0; index++) if (planned.get(index).method_7960()) {
            class_1799 stack = give.method_7972();
            int added = Math.min(remaining, stack.method_7914());
            stack.method_7939(added);
            planned.set(index, stack);
            remaining -= added;
        }
        if (remaining > 0) return Result.FULL;

        ProgressionConfig rules = ProgressionConfig.current;
        // XP and reputation rewards are based on offer.coins(), not the price actually charged,
        // using the contract or sale rule depending on the offer.
        long xpReward = (offer.contract() ? rules.contractXp : rules.saleXp).reward(offer.coins());
        long reputationReward = (offer.contract() ? rules.contractReputation : rules.saleReputation)
                .reward(offer.coins());
        ReputationState reputation = ReputationState.get(world);
        // completeOffer must succeed before the inventory is written. If it returns false, STALE
        // is returned with the inventory, XP and reputation left unchanged.
        if (!table.completeOffer(offerId)) return Result.STALE;
        // planned was built from this same list, so the indexes line up one to one.
        for (int i = 0; i < planned.size(); i++) player.method_31548().field_7547.set(i, planned.get(i));
        player.method_31548().method_5431();
        // XP goes to the table, and reputation goes to the player's id.
        table.addXp(xpReward);
        reputation.add(player.method_5667(), reputationReward);
        return Result.SUCCESS;
    }
}
