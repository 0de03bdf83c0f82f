/*
 * Plays console sessions that span restarts, rejoins and respawns, and checks what persists.
 * VEconomie payments with the purchase journal, claim, refund and the join notice are covered.
 * Delivery receipts that stop a second delivery after a simulated crash are covered. Also checked
 * is that tables, markets, collective progress, reputation, travel routes and table identities
 * read back the same after restart. Several steps first run the shared TABLE script to build the
 * world, then read offers from its chat output to script later steps.
 */
package obsatro;

import static obsatro.Console.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.MatchResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 15 and 16 (payments through VEconomie and the player's delivery receipts) and 18 (save and restart). */
class SavedStateJobsTest {
    @TempDir Path dir;

    /**
     * Returns the text after the tag for each matching line, in order.
     */
    private static List<String> lines(String out, String tag) {
        return out.lines().filter(l -> l.startsWith(tag)).map(l -> l.substring(tag.length())).toList();
    }

    @Test // job 15
    void veconomiePaymentsGoThroughTheJournalWithClaimRefundAndJoinNotice() throws Exception {
        config(dir, "obsatro-payment.json", "{\"mode\": \"veconomie\"}");
        String setup = run(dir, TABLE);
        var contract = offer(setup, 0);
        // Group 4 of an offer line is its coin amount. Offer 0 is used as a contract reward, and
        // offers 6 and 7 as sale prices.
        int reward = Integer.parseInt(contract.group(4)), price = Integer.parseInt(offer(setup, 7).group(4));
        // Enough for the first sale and one coin short of the second.
        config(dir, "veconomie.json", "{\"startingBalance\": " + (Integer.parseInt(offer(setup, 6).group(4)) + price - 1)
                + ", \"enabled\": true}");
        // Balance trace with left = price − 1: the first sale leaves left, and the refused second
        // keeps it. The contract delivery adds the reward. The claim charges the pending price,
        // giving price − 1 + reward − price = reward − 1, although the stone leaves no room to
        // deliver. The refund restores left + reward.
        String out = run(dir, "use 0 64 0", "click 9", "balance", "click 10", "balance", "rejoin", give(contract),
                "use 0 64 0", "click 0", "balance", "give minecraft:stone 2304", "/obsatro_payment claim", "balance",
                "/obsatro_payment refund", "balance", "inv");
        assertEquals(List.of("Trade done", "Insufficient funds", "Trade done"), actionbar(out));
        assertEquals(List.of("A payment is pending: use /obsatro_payment claim or /obsatro_payment refund",
                "Not enough room in your inventory", "Payment refunded"), lines(out, "[chat] "));
        int left = price - 1;
        assertEquals(List.of(left, left, left + reward, reward - 1, left + reward),
                lines(out, "[balance] ").stream().map(Integer::valueOf).toList());
        assertTrue(out.contains("[inv] 0: " + offer(setup, 6).group(2) + " x "), out);
        // A refund of a buy that the balance never covered ends it without moving currency.
        Path unfunded = dir.resolve("unfunded");
        config(unfunded, "obsatro-payment.json", "{\"mode\": \"veconomie\"}");
        config(unfunded, "veconomie.json", "{\"startingBalance\": 0, \"enabled\": true}");
        run(unfunded, TABLE);
        // The buy is refused for funds, the refund still ends the pending payment, and after a
        // rejoin the balance is still 0.
        String refunded = run(unfunded, "use 0 64 0", "click 9", "/obsatro_payment refund", "rejoin", "balance");
        assertEquals(List.of("Insufficient funds"), actionbar(refunded));
        assertEquals(List.of("Payment refunded"), lines(refunded, "[chat] "));
        assertEquals(List.of("0"), lines(refunded, "[balance] "));
    }

    @Test // job 16
    void deliveryReceiptsSurviveRespawnAndRestartSoNothingIsDeliveredTwice() throws Exception {
        config(dir, "obsatro-payment.json", "{\"mode\": \"veconomie\"}");
        run(dir, TABLE);
        Path level = dir.resolve("world/level.dat"), journal = dir.resolve("world/obsatro_purchases.json");
        byte[] oldLevel = Files.readAllBytes(level);
        // The seven stone and the respawn come between the paid delivery and the later checks, so
        // the checked inventory is the one after the respawn.
        String bought = run(dir, "use 0 64 0", "click 9", "give minecraft:stone 7", "respawn", "inv", "balance");
        // As after a crash between the delivery and the journal's last write, with level.dat not yet rewritten either:
        // the host player has journal entries, so it loads from its own player file, whose receipts stop a second delivery.
        Files.writeString(journal, Files.readString(journal).replace("\"DONE\"", "\"PAID\""));
        Files.write(level, oldLevel);
        String after = run(dir, "inv", "balance");
        // The restarted session reports "Trade done" for the entry turned back to PAID, yet the
        // inventory and balance match the first run. The receipt kept the item from being
        // delivered again.
        assertEquals(List.of("Trade done"), actionbar(bought));
        assertEquals(List.of("Trade done"), lines(after, "[chat] "));
        assertEquals(lines(bought, "[inv] "), lines(after, "[inv] "));
        assertEquals(lines(bought, "[balance] "), lines(after, "[balance] "));
        assertTrue(Files.readString(journal).contains("\"DONE\""));
    }

    @Test // job 18
    void tablesMarketsCollectiveReputationNetworkTripsAndIdentitiesSurviveRestart() throws Exception {
        String setup = run(dir, TABLE);
        // a is the table built by TABLE, and c is a second table placed at 5 64 5.
        String a = "/obsatro debug table 0 64 0", c = "/obsatro debug table 5 64 5";
        // Before the restart, c gains 320 XP and is broken, which gives it an identity to carry.
        // The table at 0 64 −400 is the route's destination, and a trade plus 150 XP bring a to
        // level 2. The registry is upgraded once, to capacity 3. A wheat delivery is made to a
        // collective contract, and a is closed and given 101 ticks to leave. After the restart, c
        // is placed again and a is forced back.
        String out = run(dir, "give obsatro:merchant_table 2", "place 0 64 -400", "hold 1", "place 5 64 5", "hold 0",
                c + " add_xp 320", "/obsatro debug table 0 64 -400", "break 5 64 5", give(offer(setup, 0)), "use 0 64 0",
                "click 0", "close", a + " add_xp 150", "give obsatro:market_registry", "hold 2", "place 0 64 4",
                "use 0 64 4", "click 20", "click 26", "give minecraft:wheat 64", "click 9", "close",
                "give obsatro:merchant_coin 128", "give minecraft:netherite_ingot 1", "sneak on", "use 0 64 4", "sneak off",
                a + " close", "tick 101", a, "/obsatro debug reputation Player",
                "restart",
                a, a + " route", "/obsatro debug reputation Player", "use 0 64 4", "click 20", "screen", "close",
                "hold 0", "place 5 64 5", c, a + " force_return", "tick 40", "villager");
        // Element 0 is the output before the restart and element 1 the output after it.
        String[] runs = out.split("\\[restart\\] done\n");
        MatchResult table = find(runs[0], "^\\[chat\\] Merchant table (\\S+): level 2, (\\d+) XP$");
        assertTrue(runs[1].contains("[chat] Merchant table " + table.group(1) + ": level 2, " + table.group(2) + " XP\n"), out);
        // Both runs report the merchant still away, with a similar time left, so the trip's
        // countdown is kept across the restart.
        for (String run : runs) find(run, "^\\[chat\\] Level 2 merchant is travelling; back in 4:4\\d$");
        String destination = find(runs[0], "^\\[chat\\] Merchant table (\\S+): level 1, 0 XP$").group(1);
        assertTrue(runs[1].contains("[chat] Route of 400 blocks to " + destination + " (benefit distance 400)"), out);
        String reputation = find(runs[0], "^\\[chat\\] Player has [1-9]\\d* reputation points \\(\\w+\\)$").group();
        assertTrue(runs[1].contains(reputation + "\n"), out);
        assertTrue(runs[1].contains("[actionbar] Market level 2: 1 of 3 tables within 48 blocks"), out);
        // The 64-wheat line and the 12-coin share recorded before the restart are still shown on
        // the collective page.
        assertTrue(runs[1].contains("[slot 9] 1 x Deliver 64 Wheat | Share: 12 coins | Delivered by you"), out);
        String identity = find(runs[0], "^\\[chat\\] Merchant table (\\S+): level 3, 320 XP$").group();
        assertTrue(runs[1].contains(identity + "\n"), out);
        // After force_return and 40 ticks, the last villager listing names a villager again.
        assertTrue(runs[1].strip().matches("(?s).*\\[villager\\] 0: Villager at [^\n]*"), out);
    }
}
