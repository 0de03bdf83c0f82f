/*
 * Checks market rules at finer grain than the job tests: registry upgrades under a custom cost
 * list, and each refusal a collective contract can give. The local run helper keeps only the
 * output lines with chosen tags, so each assertion compares an ordered list of messages.
 */
package obsatro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketRulesTest {
    /**
     * Keeps the lines that start with any given tag, in their output order. With no tags, nothing
     * is kept.
     */
    static List<String> run(Path gameDir, String script, String... tags) throws Exception {
        return Console.run(gameDir, script).lines().filter(l -> Stream.of(tags).anyMatch(l::startsWith)).toList();
    }

    @Test
    void upgradeRefusesMissingItemsAndStopsAtLevelSix(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Five identical costs of 1 coin and 1 ingot cover the upgrades to levels 2 through 6. The
        // keys are left unquoted.
        Files.writeString(dir.resolve("config/obsatro-market.json"),
            "{upgradeCosts:[" + String.join(",", Collections.nCopies(5, "{coins:1,netheriteIngots:1}")) + "]}");
        // The first sneaking use has coins but no ingot, so it is refused and all 7 coins stay.
        // The five ingots then pay for five upgrades, which brings the market to level 6 and
        // leaves 7 − 5 = 2 coins. The remaining uses only report the top level.
        var out = run(dir, "give obsatro:market_registry\nplace 0 64 0\ngive obsatro:merchant_coin 7\nsneak on\nuse 0 64 0\ninv\n"
            + "give minecraft:netherite_ingot 5\n" + "use 0 64 0\n".repeat(6) + "inv", "[chat]", "[inv]");
        String cost = "[chat] Level %s costs 1 coins, 1 netherite ingots and 0 netherite blocks", max = "[chat] The market is at its highest level";
        var expected = new ArrayList<>(List.of("[chat] You lack the upgrade items", cost.formatted(2), "[inv] 0: 7 x Merchant Coin (held)"));
        for (int level = 3; level <= 7; level++) expected.addAll(List.of("[chat] Market upgraded", level < 7 ? cost.formatted(level) : max));
        expected.addAll(List.of(max, max, "[inv] 0: 2 x Merchant Coin (held)"));
        assertEquals(expected, out);
    }

    @Test
    void collectiveRefusesLockedStaleMissingCooldownFullAndEmpty(@TempDir Path dir) throws Exception {
        // The stone after one dirt leaves no room, so the first click 24 is refused with "No
        // room". Placing the dirt frees a slot, and the next claim pays out the 48 coins seen in
        // the inventory.
        var out = run(dir, String.join("\n", "give obsatro:market_registry", "place 0 64 0", "use 0 64 0", "click 20", "click 26", "close",
            "give obsatro:merchant_table", "place 3 64 0", "use 0 64 0", "click 20", "click 24", "click 9", "click 26", "click 26",
            "give minecraft:wheat 10", "click 9", "inv", "give minecraft:wheat 54", "give minecraft:iron_ingot 16", "give minecraft:paper 32",
            "click 9", "click 9", "click 10", "click 11", "click 26", "give dirt 1", "give stone 2240", "click 24", "place 0 65 5", "click 24", "inv", "click 24"),
            "[actionbar]", "[inv] 0:");
        // first words of LOCKED, EMPTY, STALE, SUCCESS, STALE, MISSING, .., SUCCESS, STALE (line done), .., COOLDOWN, FULL, ..
        assertEquals(List.of("This market", "Nothing to", "This view", "Done", "This view", "You lack", "[inv] 0: 10 x Wheat (held)", "Done", "This view",
            "Done", "Done", "The next", "No room", "Done", "[inv] 0: 48 x Merchant Coin (held)", "Nothing to"), out.stream()
            .filter(l -> !l.startsWith("[actionbar] Market level")).map(l -> l.replaceAll("^\\[actionbar] (\\S+ ?\\S*).*", "$1")).toList());
    }
}
