/*
 * Plays scripted sessions through Console.run in a fresh game directory and checks the tagged
 * lines the session prints: actionbar messages, chat, inventory, market screen slots and saved
 * screenshots. The scripts cover market registries collecting merchant tables, registry upgrades
 * paid in coins and netherite, the paged market dashboard that takes contract deliveries,
 * collective contracts, and the rendered client screens. Scripts run in order and later steps
 * depend on earlier ones, so reordering a step changes which messages appear and in what order.
 */
package obsatro;

import static obsatro.Console.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10-13 (markets and collective contracts) and 17 (the client screen), played through the console. */
class MarketJobsTest {
    /**
     * JUnit gives each test its own empty directory, so worlds and config files written by one
     * test are never seen by another.
     */
    @TempDir Path dir;

    @Test // job 10
    void registryAttachesTablesInRadiusClearsOnSneakAndGoesWhenBroken() throws Exception {
        // Three tables are placed, but the expected bar says 2 of 2, so a level-1 market takes
        // only two of them. The sneaking use empties the market (0 of 2). Breaking the registry
        // returns it to the hand, and placing it again at 0 64 -4 gathers both tables again.
        String out = run(dir, "give obsatro:merchant_table 3", "place 0 64 0", "hold 1", "place 3 64 0", "hold 2",
                "place 6 64 0", "give obsatro:market_registry", "hold 0", "place 0 64 4", "use 0 64 4", "close",
                "sneak on", "use 0 64 4", "sneak off", "break 0 64 4", "inv", "place 0 64 -4", "use 0 64 -4");
        String full = "Market level 1: 2 of 2 tables within 48 blocks";
        assertEquals(List.of(full, "Market level 1: 0 of 2 tables within 48 blocks", full), actionbar(out));
        // Only the two plain uses open the screen: the first one and the one on the re-placed
        // registry. The sneaking use does not.
        assertEquals(2, count(out, "^\\[open\\] Market$"), out);
        assertTrue(out.contains("[inv] 0: 1 x Market Registry (held)\n"), out);
    }

    @Test // job 11
    void merchantCoinShowsAndPaysUpgradesUpToLevelSix() throws Exception {
        // A refused upgrade repeats the current cost, and each paid upgrade is followed by the
        // next level's cost. Levels 2 to 4 take ingots and levels 5 and 6 take blocks. The coins
        // given add up to 128+256+512+768+1024+1 = 2689 and the upgrades spend 2688, so the one
        // extra coin is still held at the end, because level 6 refuses any further upgrade.
        String out = run(dir, "give obsatro:market_registry", "place 0 64 4", "give obsatro:merchant_coin 128", "use 0 64 4",
                "sneak on", "use 0 64 4", "give minecraft:netherite_ingot 1", "use 0 64 4",
                "give obsatro:merchant_coin 256", "give minecraft:netherite_ingot 2", "use 0 64 4",
                "give obsatro:merchant_coin 512", "give minecraft:netherite_ingot 4", "use 0 64 4",
                "give obsatro:merchant_coin 768", "give minecraft:netherite_block 1", "use 0 64 4",
                "give obsatro:merchant_coin 1024", "give minecraft:netherite_block 2", "use 0 64 4",
                "give obsatro:merchant_coin", "use 0 64 4", "sneak off", "hold 1", "use 0 64 4", "close", "break 0 64 4",
                "place 0 64 4", "hold 0", "use 0 64 4", "inv");
        String first = "Level 2 costs 128 coins, 1 netherite ingots and 0 netherite blocks";
        List<String> chat = out.lines().filter(l -> l.startsWith("[chat] ")).map(l -> l.substring(7)).toList();
        assertEquals(List.of(first, "You lack the upgrade items", first,
                "Market upgraded", "Level 3 costs 256 coins, 2 netherite ingots and 0 netherite blocks",
                "Market upgraded", "Level 4 costs 512 coins, 4 netherite ingots and 0 netherite blocks",
                "Market upgraded", "Level 5 costs 768 coins, 0 netherite ingots and 1 netherite blocks",
                "Market upgraded", "Level 6 costs 1024 coins, 0 netherite ingots and 2 netherite blocks",
                "Market upgraded", "The market is at its highest level",
                "The market is at its highest level", "The market is at its highest level",
                first), chat);
        // Capacity grew to the sixth entry, and a registry placed again starts a new market at level 1.
        assertEquals(List.of("Market level 6: 0 of 8 tables within 48 blocks"), actionbar(out));
        // The final inventory line has only the leftover coin, which the fresh level-1 registry
        // does not take when it only shows its cost.
        assertTrue(out.endsWith("[inv] 0: 1 x Merchant Coin (held)\n"), out);
    }

    @Test // job 12
    void dashboardPagesThroughMemberTablesAndTakesContracts() throws Exception {
        // Each table gets a villager, and 40 ticks give them time to start trading. The two debug
        // rotation commands print every BUY and SELL offer of each table into chat so the test can
        // give the matching items.
        String setup = run(dir, "give obsatro:merchant_table 2", "place 0 64 0", "hold 1", "place 3 64 0", "hold 0",
                "villager 1 64 0", "villager 4 64 0", "tick 40", "give obsatro:market_registry", "place 0 64 4",
                "/obsatro debug table 0 64 0 rotation", "/obsatro debug table 3 64 0 rotation");
        // Both tables print the same number of offer lines, so half the count is the index of the
        // second table's first offer. For example, with 8 lines each, offer 8 is the first offer
        // of table 3 64 0. After both tables are closed through debug, the last click 9 is refused
        // with "The merchant is not trading".
        String out = run(dir, give(offer(setup, 0)), give(offer(setup, count(setup, "^\\[chat\\] (BUY|SELL)") / 2)),
                "use 0 64 4", "screen", "click 9", "click 26", "screen", "/obsatro debug table 0 64 0 close",
                "/obsatro debug table 3 64 0 close", "click 9", "inv");
        // Element 0 holds everything before the first screen, so elements 1 and 2 are the first
        // page and the page reached through click 26.
        String[] screens = out.split("\\[screen\\] Market\n");
        assertTrue(screens[1].contains("[slot 22] 1 x Table 1 of 2 | Deliver contracts here"), out);
        assertTrue(screens[2].contains("[slot 22] 1 x Table 2 of 2 | Deliver contracts here"), out);
        // Slot 0 shows the current table, so it must differ between the two pages.
        assertNotEquals(slot(screens[1], 0), slot(screens[2], 0));
        String contract = slot(screens[1], 9);
        assertTrue(contract.endsWith("| Click to deliver"), contract);
        assertEquals(List.of("Market level 1: 2 of 2 tables within 48 blocks", "Trade done", "The merchant is not trading"),
                actionbar(out));
        // The coin reward read from the contract's tooltip must turn up as a stack in the
        // inventory after the delivery.
        find(out, "^\\[inv\\] \\d+: " + num(contract, "Reward: ") + " x Merchant Coin");
    }

    @Test // job 13
    void collectiveContractStartsTakesLinesAndPaysItsShares() throws Exception {
        // The config lowers the tier, member and cooldown limits to 1 and offers one overworld
        // template with two lines worth 5 and 7 coins.
        config(dir, "obsatro-collective.json", """
                {"schemaVersion": 1, "minimumTier": 1, "minimumMembers": 1, "cooldownMinutes": 1, "templates": [
                 {"dimension": "minecraft:overworld", "requirements": [
                  {"item": "minecraft:wheat", "quantity": 10, "coins": 5}, {"item": "minecraft:paper", "quantity": 3, "coins": 7}]}]}""");
        // Starting with no tables is refused as not meeting the requirements. After a table joins,
        // click 26 starts the contract, the first click 9 fails for lack of wheat, and then wheat
        // and paper are delivered. The first click 24 claims 5 + 7 = 12 coins, the second finds
        // nothing, and click 26 hits the one-minute cooldown.
        String out = run(dir, "give obsatro:market_registry", "place 0 64 4", "use 0 64 4", "click 20", "click 26", "close",
                "give obsatro:merchant_table", "place 0 64 0", "use 0 64 4", "click 20", "click 26", "click 9",
                "give minecraft:wheat 10", "give minecraft:paper 3", "click 9", "click 10", "screen", "click 24",
                "click 24", "click 26", "inv");
        assertEquals(List.of("Market level 1: 0 of 2 tables within 48 blocks", "This market does not meet the requirements",
                "Market level 1: 1 of 2 tables within 48 blocks", "Done", "You lack the items", "Done", "Done",
                "Done", "Nothing to claim", "The next contract is not available yet"), actionbar(out));
        assertTrue(out.contains("[slot 9] 1 x Deliver 10 Wheat | Share: 5 coins | Delivered by you"), out);
        assertTrue(out.contains("[slot 24] 1 x Your balance: 12 coins | Click to claim"), out);
        assertTrue(out.endsWith("[inv] 0: 12 x Merchant Coin (held)\n"), out);
    }

    @Test // job 17
    void screenRendersShopMarketAndCollectivePages() throws Exception {
        String out = run(dir, "give obsatro:merchant_table", "place 0 64 0", "villager 1 64 0", "tick 40", "use 0 64 0",
                "screen", "close", "give obsatro:market_registry", "place 0 64 4", "use 0 64 4", "screen", "click 20", "screen");
        // Each screen command prints the path of a PNG, and every path is read back as an image. A
        // read failure fails the test.
        List<BufferedImage> images = all(out, "^\\[screen\\] (/.+\\.png)$").stream().map(m -> {
            try {
                return ImageIO.read(Path.of(m.group(1)).toFile());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).toList();
        assertEquals(3, images.size(), out);
        // Both sizes come from the margin added on each side and then doubled: 2 × (310 + 16) =
        // 652 and 2 × (216 + 16) = 464.
        for (BufferedImage image : images) {
            // 310 x 216 px on an 8 px margin, drawn at twice the size; the wood frame along the top.
            assertEquals(652, image.getWidth());
            assertEquals(464, image.getHeight());
            assertEquals(0xFF392429, image.getRGB(200, 16));
        }
        // The shop's timer bar (red while more than a minute is left) at (190, 103) of the screen.
        assertEquals(0xFF8C293C, images.get(0).getRGB(2 * (8 + 190), 2 * (8 + 103)));
        // Slot 26 (at 152, 80): the next-page arrow leaves its paper, the collective page's flag has a gold pole.
        assertEquals(0xFFFFF5E4, images.get(1).getRGB(2 * (8 + 154), 2 * (8 + 81)));
        assertEquals(0xFFC59A57, images.get(2).getRGB(2 * (8 + 154), 2 * (8 + 81)));
    }
}
