/*
 * Lets a player try once to bargain a table offer's price toward a configured limit. view returns
 * the quote already saved in the table's rotation for that player and offer. Otherwise it rolls
 * whether bargaining is offered and saves the result. attempt needs a READY quote, rolls for
 * success, and saves either an ACCEPTED quote with a moved price or a REFUSED one. Because
 * outcomes are stored in the rotation, later views return them and a second attempt gets
 * ALREADY_ATTEMPTED.
 */
package obsatro.negotiation;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_3218;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.reputation.ReputationState;

public final class NegotiationService {
    public enum Status { UNAVAILABLE, READY, ACCEPTED, REFUSED }
    public enum Result { ACCEPTED, REFUSED, UNAVAILABLE, ALREADY_ATTEMPTED, CLOSED, STALE }
    public record Quote(Status status, int coins) {}

    private NegotiationService() {}

    /**
     * Contracts round coins × ceiling / 100 down, and purchases round coins × floor / 100 up,
     * using long arithmetic. For example, 7 coins at floor 70 gives (490 + 99) / 100 = 5, and a
     * 7-coin contract at ceiling 130 gives 910 / 100 = 9.
     */
    public static int bestPrice(TradeRotation.Offer offer, NegotiationConfig config) {
        return offer.contract() ? (int) ((long) offer.coins() * config.payoutCeilingPercent / 100)
                : (int) (((long) offer.coins() * config.purchaseFloorPercent + 99) / 100);
    }

    public static Quote view(MerchantTableBlockEntity table, UUID player, TradeRotation.Offer offer) {
        Quote saved = table.rotation().quote(player, offer.id());
        // A saved quote is returned as it is, without rechecking the table or the offer.
        if (saved != null) return saved;
        if (!(table.method_10997() instanceof class_3218 world) || !world.method_8503().method_18854()
                || !table.canTrade() || !offer.available()) return new Quote(Status.UNAVAILABLE, offer.coins());
        var policy = NegotiationConfig.current;
        // No bargaining is offered when the best price equals coins. For example, a 1-coin
        // purchase at floor 70 gives (70 + 99) / 100 = 1. Otherwise it is offered when the roll is
        // below availabilityChance.
        boolean available = bestPrice(offer, policy) != offer.coins()
                && world.field_9229.method_43058() < policy.availabilityChance;
        Quote quote = new Quote(available ? Status.READY : Status.UNAVAILABLE, offer.coins());
        table.rotation().saveQuote(player, offer.id(), quote);
        table.method_5431();
        return quote;
    }

    public static Result attempt(MerchantTableBlockEntity table, class_1657 player, UUID rotationId,
                                 UUID offerId) {
        if (!(player.method_37908() instanceof class_3218 world)
                || !world.method_8503().method_18854() || player.method_7325() || !player.method_5805()
                || table.method_10997() != world
                || player.method_5707(table.method_11016().method_46558()) > 64.0 || !table.canTrade())
            return Result.CLOSED;
        TradeRotation rotation = table.rotation();
        if (!rotation.id().equals(rotationId)) return Result.STALE;
        TradeRotation.Offer offer = rotation.find(offerId);
        if (offer == null || !offer.available()) return Result.STALE;
        // view may roll and save availability here if the player has no quote yet.
        Quote quote = view(table, player.method_5667(), offer);
        if (quote.status() == Status.UNAVAILABLE) return Result.UNAVAILABLE;
        // Any status other than READY and UNAVAILABLE means an ACCEPTED or REFUSED result was
        // already saved.
        if (quote.status() != Status.READY) return Result.ALREADY_ATTEMPTED;

        var policy = NegotiationConfig.current;
        // The chance is successChance + reputationBonus × tier ordinal + levelBonus × (level − 1),
        // capped at 1. With the defaults, tier ordinal 2 and level 3, that is 0.4 + 0.16 + 0.04 =
        // 0.6.
        double chance = Math.min(1, policy.successChance + policy.reputationBonus
                * ReputationState.get(world).tier(player.method_5667()).ordinal() + policy.levelBonus
                * (table.level() - 1));
        boolean accepted = world.field_9229.method_43058() < chance;
        int best = bestPrice(offer, policy);
        int delta = Math.abs(best - offer.coins());
        int coins = offer.coins();
        // Move the price toward the best price by 1..delta coins, in the player's favour.
        if (accepted && delta > 0) coins += (offer.contract() ? 1 : -1)
                * (1 + world.field_9229.method_43048(delta));
        else accepted = false;
        // A refusal is saved too, so each player gets one attempt per offer in this rotation.
        rotation.saveQuote(player.method_5667(), offerId, new Quote(accepted ? Status.ACCEPTED : Status.REFUSED,
                coins));
        table.method_5431();
        return accepted ? Result.ACCEPTED : Result.REFUSED;
    }
}
