/*
 * Checks purchases paid through the VEconomie mode: a disabled economy charges nothing and writes
 * no journal, unfunded buys stay uncharged, and a pending payment is charged once, delivered when
 * space allows, and refunded only once. Each run replays the same world directory with a new
 * veconomie.json, so the state of a step carries into the next run.
 */
package obsatro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaymentRulesTest {
    /**
     * The economy config is rewritten before every run, which lets one world be played with
     * different balances and switches.
     */
    static List<String> run(Path dir, String veconomie, String script, String... tags) throws Exception {
        Files.writeString(dir.resolve("config/veconomie.json"), veconomie);
        return MarketRulesTest.run(dir, script, tags);
    }

    @Test
    void unfundedBuysChargeNothingAndPaidOnesAreClaimedOrRefundedOnce(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/obsatro-payment.json"), "{mode:'veconomie'}");
        // With the economy disabled, the buy ends at once with this message.
        assertEquals(List.of("[actionbar] Payments are unavailable; nothing was charged"), run(dir, "{startingBalance:0,enabled:false}",
            "give obsatro:merchant_table\nplace 0 64 0\nvillager 1 64 0\ntick 20\nuse 0 64 0\nclick 9", "[actionbar]"));
        // No purchase journal is created when the payment is turned away before any charge.
        assertFalse(Files.exists(dir.resolve("world/obsatro_purchases.json")));
        var out = run(dir, "{startingBalance:0,enabled:true}", "use 0 64 0\nscreen\nclick 9\nclick 10\nbalance",
            "[actionbar]", "[balance]", "[slot 9]", "[slot 10]");
        assertEquals(List.of("[actionbar] Insufficient funds", "[actionbar] Insufficient funds", "[balance] 0"), out.subList(2, 5));
        // Splitting the first tooltip on "Buy ", " | Price: " and " withdrawn" leaves the item
        // text at index 1 and the price at index 2. The second tooltip has only the price, at
        // index 1. Both is the starting 1000 minus the two prices.
        String[] first = out.get(0).split("Buy | \\| Price: | withdrawn"), second = out.get(1).split("Price: | withdrawn");
        int price = Integer.parseInt(first[2]), both = 1000 - price - Integer.parseInt(second[1]);
        String pending = "[chat] A payment is pending: use /obsatro_payment claim or /obsatro_payment refund",
            full = "[chat] Not enough room in your inventory";
        // Expected flow: both unfunded buys are still pending and announced on join. The first
        // claim charges both prices but delivers neither into the full inventory, and a repeated
        // claim charges nothing more. After the dirt is placed, the first item is delivered and
        // the second is still blocked. The refund returns only the second price, so the balance is
        // 1000 − price. A second refund changes nothing, and the refunded offer can no longer be
        // bought.
        assertEquals(List.of(pending, pending, "[balance] 1000", full, full, "[balance] " + both, full, full, "[balance] " + both, "[chat] Trade done", full,
            "[inv] 0: " + first[1].replaceFirst(" ", " x ") + " (held)", "[chat] Payment refunded", "[balance] " + (1000 - price),
            "[actionbar] This offer is no longer available"), run(dir, "{startingBalance:1000,enabled:true}", "balance\ngive dirt 1\ngive stone 2240\n"
            + "/obsatro_payment claim\nbalance\n/obsatro_payment claim\nbalance\nplace 0 65 5\n/obsatro_payment claim\ninv\n/obsatro_payment refund\n"
            + "balance\n/obsatro_payment refund\nuse 0 64 0\nclick 10", "[chat]", "[balance]", "[actionbar]", "[inv] 0:"));
    }
}
