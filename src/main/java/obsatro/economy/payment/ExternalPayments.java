/*
 * Runs purchases and contracts against an external currency through VEconomieBridge, saving every
 * step in PurchaseJournal so an interrupted trade can be resumed. execute journals a new offer as
 * PREPARED after checking price, delivery and bridge readiness, then passes it to resume, which
 * advances the phases; on SUCCESS the offer is completed and XP and reputation are awarded.
 * recover calls resume for each non-terminal entry a player owns, on join and through the
 * /obsatro_payment claim and refund commands. Exceptions are logged and reported as
 * PAYMENT_PENDING, with no fallback currency change.
 */
package obsatro.economy.payment;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import obsatro.ObsaTro;
import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.config.ProgressionConfig;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.merchant.transaction.TradeService;
import obsatro.reputation.ReputationState;

/**
 * Journaled purchases follow two paths: PREPARED to PAID to DONE, or to REFUNDING then REFUNDED
 * (straight from PREPARED to REFUNDED when a refund finds nothing withdrawn).
 * Contracts go PREPARED to INPUT_TAKEN to DONE. Each phase is written before the next external
 * step, so a retry resumes where it stopped.
 */
public final class ExternalPayments {
    private ExternalPayments() {}

    public static void initialize() {
        // On join, PREPARED entries with no applied delivery are not resumed; the player is only
        // told the payment is pending.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                recover(handler.field_14140, false, true));
        // claim resumes entries normally; refund resumes them with refund set, which reverses a
        // PAID purchase that was not delivered.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) ->
                dispatcher.register(class_2170.method_9247("obsatro_payment")
                        .then(class_2170.method_9247("claim").executes(ctx -> recover(ctx.getSource().method_9207(), false, false)))
                        .then(class_2170.method_9247("refund").executes(ctx -> recover(ctx.getSource().method_9207(), true, false)))));
    }

    public static TradeService.Result execute(class_3222 player, MerchantTableBlockEntity table, TradeRotation.Offer offer) {
        try {
            var journal = PurchaseJournal.open(player.method_5682());
            // Entries are keyed by table, rotation and offer, so another player's entry for the
            // same offer makes it stale for this one.
            var entry = journal.find(table.id(), table.rotation().id(), offer.id());
            if (entry != null && !entry.player().equals(player.method_5667())) return TradeService.Result.STALE;
            if (entry == null) {
                // Price is computed only for a new entry; a resumed entry keeps its journaled
                // amount. The total must fit an int because the entry stores it as one, so
                // 3,000,000,000 goes to review.
                long total = table.rotation().price(player.method_5667(), offer);
                if (total <= 0 || total > Integer.MAX_VALUE || offer.quantity() <= 0 || offer.quantity() > 4096)
                    return TradeService.Result.PAYMENT_REVIEW;
                class_1799 representative = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(offer.item())));
                // The delivery plan is checked before anything is journaled; a null plan gives
                // MISSING for a contract and FULL for a purchase.
                if (PlayerDelivery.plan(player, representative, offer.quantity(), offer.contract()) == null)
                    return offer.contract() ? TradeService.Result.MISSING : TradeService.Result.FULL;
                if (!ready(player)) return TradeService.Result.PAYMENT_UNAVAILABLE;
                // A fresh random id per entry; bridge writes and PlayerDelivery.applied key on it,
                // so a replayed step can be recognised.
                entry = new PurchaseJournal.Entry("obsatro:purchase/" + UUID.randomUUID(), player.method_5667(), table.id(),
                        table.rotation().id(), offer.id(), offer.item(), offer.quantity(), (int) total,
                        offer.contract(), PurchaseJournal.Phase.PREPARED);
                // Saved as PREPARED before any currency moves, so a crash after this point is
                // found later by recover.
                journal.put(entry);
            }
            var result = resume(player, journal, entry, false);
            // Rewards need both SUCCESS and completeOffer returning true; the XP and reputation
            // rules are chosen by contract versus sale and scaled by the offer's coins.
            if (result == TradeService.Result.SUCCESS && table.completeOffer(offer.id())) {
                var progression = ProgressionConfig.current;
                table.addXp((offer.contract() ? progression.contractXp : progression.saleXp).reward(offer.coins()));
                ReputationState.get(player.method_51469()).add(player.method_5667(),
                        (offer.contract() ? progression.contractReputation : progression.saleReputation).reward(offer.coins()));
            }
            return result;
        } catch (Exception exception) {
            // Any exception, including journal I/O, becomes PAYMENT_PENDING.
            return failure(exception);
        }
    }

    public static boolean reserved(MerchantTableBlockEntity table, UUID rotation, UUID offer) {
        try {
            // An offer counts as reserved while any journal entry exists for it, terminal or not.
            return PurchaseJournal.open(table.method_10997().method_8503()).find(table.id(), rotation, offer) != null;
        } catch (Exception exception) {
            failure(exception);
            // If the journal cannot be read, the offer is treated as reserved so it is not offered
            // again while its state is unknown.
            return true;
        }
    }

    public static TradeService.Result resume(class_3222 player, PurchaseJournal journal,
                                             PurchaseJournal.Entry entry, boolean refund) throws Exception {
        // The method_18854 check and the owner check both return CLOSED before the journal is
        // read.
        if (!player.method_5682().method_18854() || !entry.player().equals(player.method_5667()))
            return TradeService.Result.CLOSED;
        var persisted = journal.find(entry.table(), entry.rotation(), entry.offer());
        // The caller's copy may be outdated, so the persisted entry is used; a different id under
        // the same key goes to review.
        if (persisted == null || !persisted.id().equals(entry.id())) return TradeService.Result.PAYMENT_REVIEW;
        entry = persisted;
        // REVIEW is tested before terminal(), so it reports PAYMENT_REVIEW whatever terminal()
        // says for it.
        if (entry.phase() == PurchaseJournal.Phase.REVIEW) return TradeService.Result.PAYMENT_REVIEW;
        if (entry.terminal()) return TradeService.Result.STALE;
        if (!player.method_5805() || player.method_7325()) return TradeService.Result.CLOSED;
        // Contracts are not refundable here.
        if (entry.contract() && refund) return TradeService.Result.PAYMENT_REVIEW;
        if (!ready(player)) return TradeService.Result.PAYMENT_UNAVAILABLE;
        class_2960 itemId = class_2960.method_12829(entry.item());
        // When the stored id fails to parse or is not in class_7923.field_41178, item falls back
        // to class_1799.field_8037.
        var item = itemId != null && class_7923.field_41178.method_10250(itemId)
                ? new class_1799(class_7923.field_41178.method_10223(itemId)) : class_1799.field_8037;
        if (entry.contract() && item.method_7960()) return TradeService.Result.PAYMENT_REVIEW;

        if (entry.phase() == PurchaseJournal.Phase.PREPARED) {
            if (entry.contract()) {
                // applied() with the entry id stops a retry from taking the contract input twice;
                // the phase still advances.
                if (!PlayerDelivery.applied(player, entry.id())) {
                    var plan = PlayerDelivery.plan(player, item, entry.quantity(), true);
                    if (plan == null) return TradeService.Result.MISSING;
                    PlayerDelivery.apply(player, entry.id(), plan);
                }
                // INPUT_TAKEN is saved before the credit, so a crash between them resumes with the
                // credit instead of taking items again.
                entry = entry.phase(PurchaseJournal.Phase.INPUT_TAKEN);
                journal.put(entry);
            } else {
                // The withdraw carries the entry id, so a replay can return ALREADY_APPLIED, which
                // success() accepts.
                var status = VEconomieBridge.write(player.method_5682(), "withdraw",
                        entry.player(), entry.amount(), entry.id());
                // A withdraw refused for funds was never applied, so a refund has nothing to return.
                if (refund && status == VEconomieBridge.Status.INSUFFICIENT_FUNDS) {
                    journal.put(entry.phase(PurchaseJournal.Phase.REFUNDED));
                    return TradeService.Result.REFUNDED;
                }
                // Without a refund, a refused withdraw leaves the entry PREPARED unless rejected
                // moves it to REVIEW.
                if (!success(status)) return rejected(journal, entry, status);
                // PAID is saved before delivery, so a resume delivers instead of withdrawing
                // again.
                entry = entry.phase(PurchaseJournal.Phase.PAID);
                journal.put(entry);
            }
        }

        if (entry.phase() == PurchaseJournal.Phase.INPUT_TAKEN) {
            var status = VEconomieBridge.write(player.method_5682(), "credit",
                    entry.player(), entry.amount(), entry.id());
            if (!success(status)) return rejected(journal, entry, status);
            journal.put(entry.phase(PurchaseJournal.Phase.DONE));
            return TradeService.Result.SUCCESS;
        }
        // PAID with delivery already applied means the items went out before DONE was saved; it
        // finishes without delivering again, even on a refund request.
        if (entry.phase() == PurchaseJournal.Phase.PAID && PlayerDelivery.applied(player, entry.id())) {
            journal.put(entry.phase(PurchaseJournal.Phase.DONE));
            return TradeService.Result.SUCCESS;
        }
        // A refund credit starts only from PAID with nothing delivered, because the delivered case
        // returned above.
        if (entry.phase() == PurchaseJournal.Phase.PAID && refund) {
            entry = entry.phase(PurchaseJournal.Phase.REFUNDING);
            journal.put(entry);
        }
        if (entry.phase() == PurchaseJournal.Phase.REFUNDING) {
            // The refund credit is keyed by refundId() rather than id(), separate from the
            // withdraw.
            var status = VEconomieBridge.write(player.method_5682(), "credit",
                    entry.player(), entry.amount(), entry.refundId());
            if (!success(status)) return rejected(journal, entry, status);
            journal.put(entry.phase(PurchaseJournal.Phase.REFUNDED));
            return TradeService.Result.REFUNDED;
        }
        // Only PAID without a refund should get this far; any other phase goes to review.
        if (entry.phase() != PurchaseJournal.Phase.PAID) return TradeService.Result.PAYMENT_REVIEW;
        if (item.method_7960()) return TradeService.Result.PAYMENT_REVIEW;
        var plan = PlayerDelivery.plan(player, item, entry.quantity(), false);
        // FULL leaves the entry PAID, so a later claim retries delivery without charging again.
        if (plan == null) return TradeService.Result.FULL;
        PlayerDelivery.apply(player, entry.id(), plan);
        journal.put(entry.phase(PurchaseJournal.Phase.DONE));
        return TradeService.Result.SUCCESS;
    }

    private static boolean ready(class_3222 player) {
        try {
            // A check that throws counts as not ready, so no currency is touched.
            return VEconomieBridge.ready(player.method_5682()) == VEconomieBridge.Status.OK;
        } catch (RuntimeException exception) {
            ObsaTro.LOGGER.error("VEconomie readiness check failed; refusing trade without changing currency", exception);
            return false;
        }
    }

    private static boolean success(VEconomieBridge.Status status) {
        // ALREADY_APPLIED counts as success, so repeating a write after a crash still advances the
        // phase.
        return status == VEconomieBridge.Status.OK || status == VEconomieBridge.Status.ALREADY_APPLIED;
    }

    private static TradeService.Result rejected(PurchaseJournal journal, PurchaseJournal.Entry entry, VEconomieBridge.Status status) throws Exception {
        ObsaTro.LOGGER.warn("Payment {} returned {}", entry.id(), status);
        // Funds, unavailability and storage errors keep the phase for a retry; any other status
        // freezes the entry in REVIEW.
        return switch (status) {
            case INSUFFICIENT_FUNDS -> TradeService.Result.INSUFFICIENT_FUNDS;
            case UNAVAILABLE -> TradeService.Result.PAYMENT_UNAVAILABLE;
            case STORAGE_ERROR -> TradeService.Result.PAYMENT_PENDING;
            default -> {
                journal.put(entry.phase(PurchaseJournal.Phase.REVIEW));
                yield TradeService.Result.PAYMENT_REVIEW;
            }
        };
    }

    private static TradeService.Result failure(Exception exception) {
        ObsaTro.LOGGER.error("Payment remains pending; no currency fallback. Investigate before retrying.", exception);
        return TradeService.Result.PAYMENT_PENDING;
    }

    private static int recover(class_3222 player, boolean refund, boolean joining) {
        if (player.method_5682().method_16043()) return 0;
        int count = 0;
        try {
            var journal = PurchaseJournal.open(player.method_5682());
            for (var entry : journal.entries()) {
                if (entry.player().equals(player.method_5667()) && !entry.terminal()) {
                    // Only on join: a PREPARED entry with no applied delivery waits for an
                    // explicit claim or refund.
                    if (joining && entry.phase() == PurchaseJournal.Phase.PREPARED && !PlayerDelivery.applied(player, entry.id())) {
                        player.method_7353(class_2561.method_43471("trade.obsatro.payment_pending"), false);
                        continue;
                    }
                    var result = resume(player, journal, entry, refund);
                    // The message key comes from the result name, for example PAYMENT_REVIEW
                    // becomes trade.obsatro.payment_review.
                    player.method_7353(class_2561.method_43471("trade.obsatro." + result.name().toLowerCase(Locale.ROOT)), false);
                    // The count of resumed entries is the command's return value.
                    count++;
                }
            }
        } catch (Exception exception) {
            // One exception stops the loop; later entries stay for the next attempt.
            failure(exception);
            player.method_7353(class_2561.method_43471("trade.obsatro.payment_pending"), false);
        }
        return count;
    }
}
