package obsatro;

import static obsatro.Console.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job (PLAN.md jobs 1-9 and 14), each played through the host's console as a user plays it. */
class JobsTest {
    @TempDir Path dir;

    @Test // job 1
    void startRegistersContentAndWritesDefaultConfigs() throws Exception {
        String out = run(dir, "give obsatro:merchant_table", "give obsatro:market_registry", "give obsatro:merchant_coin",
                "/obsatro debug economy", "/obsatro_payment claim");
        assertTrue(out.contains("[give] 1 x Merchant Table\n[give] 1 x Market Registry\n[give] 1 x Merchant Coin\n"), out);
        assertFalse(out.contains("[error]"), out);
        for (String name : List.of("payment", "progression", "exceptional", "market", "negotiation", "travel", "village", "collective"))
            JsonParser.parseString(Files.readString(dir.resolve("config/obsatro-" + name + ".json"))).getAsJsonObject();
        assertTrue(Files.readString(dir.resolve("config/obsatro-payment.json")).contains("\"native\""));
        assertTrue(Files.readString(dir.resolve("config/obsatro-market.json")).contains("\"radius\": 48"));
    }

    @Test // job 2
    void configFilesChangeBehaviourOrKeepDefaultsWithAWarning() throws Exception {
        config(dir, "obsatro-market.json", "{\"schemaVersion\": 1, \"radius\": 20}");
        config(dir, "obsatro-village.json", "{\"schemaVersion\": 1, \"radius\": 0}");
        var err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        String out;
        try {
            out = run(dir, "give obsatro:merchant_table", "place 0 64 0", "give obsatro:market_registry", "place 0 64 4",
                    "use 0 64 4", "/obsatro debug table 0 64 0 village_profile");
        } finally {
            System.setErr(old);
        }
        assertTrue(out.contains("[actionbar] Market level 1: 1 of 2 tables within 20 blocks"), out);
        assertTrue(out.contains("[chat] 0 professional villagers within 48 blocks: neutral"), out);
        assertTrue(err.toString().contains("Invalid village config; using defaults"), err::toString);
        config(dir, "obsatro-payment.json", "{\"mode\": \"gold\"}");
        var e = assertThrows(IllegalStateException.class, () -> run(dir, "quit"));
        assertTrue(e.getMessage().contains("obsatro-payment.json"), e::getMessage);
    }

    @Test // job 3
    void economyDataLoadsAtStartAndOnReload() throws Exception {
        // A data file added to the class path (where the host finds data packs) counts after a reload, not before.
        Path probe = Path.of(Console.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("data/obsatro/economy/items/job3_probe.json");
        Files.createDirectories(probe.getParent());
        String lines = "/obsatro debug economy\nreload\n/obsatro debug economy\nreload\n/obsatro debug economy";
        var input = new BufferedReader(new StringReader(lines)) {
            int reloads;
            @Override public String readLine() throws IOException {
                String line = super.readLine();
                if ("reload".equals(line) && reloads++ == 0) Files.writeString(probe, """
                        {"schemaVersion": 1, "id": "obsatro:job3_probe", "item": "minecraft:apple", "rarity": "COMMON",
                         "categories": ["farmer"], "dimensions": ["minecraft:overworld"], "minimumMerchantLevel": 1, "baseValue": 1,
                         "buy": {"enabled": true, "minQuantity": 1, "maxQuantity": 4, "weight": 1},
                         "sell": {"enabled": false, "minQuantity": 1, "maxQuantity": 1, "weight": 0}}""");
                else if ("reload".equals(line)) Files.delete(probe);
                return line;
            }
        };
        String out;
        try {
            out = run(dir, input);
        } finally {
            Files.deleteIfExists(probe);
        }
        List<Integer> counts = all(out, "^\\[chat\\] (\\d+) economy entries loaded$").stream().map(m -> Integer.parseInt(m.group(1))).toList();
        int files;
        try (var list = Files.list(Path.of(ObsaTro.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("data/obsatro/economy/items"))) {
            files = (int) list.count();
        }
        assertEquals(List.of(files, files + 1, files), counts, out);
    }

    @Test // job 4
    void droppedTableCarriesProgressionAndItsIdentity() throws Exception {
        String out = run(dir, "give obsatro:merchant_table", "place 0 64 0", "/obsatro debug table 0 64 0 add_xp 150",
                "break 0 64 0", "tooltip", "place 3 64 0", "/obsatro debug table 3 64 0", "/obsatro debug table 0 64 0",
                "give obsatro:merchant_table", "place 5 64 0", "/obsatro debug table 5 64 0");
        String id = find(out, "Merchant table (\\S+): level 2, 150 XP").group(1);
        assertTrue(out.contains("[tooltip] Merchant Table\n[tooltip] Level 2, 150 XP\n"), out);
        assertEquals(2, count(out, "Merchant table " + id + ": level 2, 150 XP$"), out);
        assertTrue(out.contains("[chat] No merchant table at that position"), out);
        String fresh = find(out, "Merchant table (\\S+): level 1, 0 XP").group(1);
        assertNotEquals(id, fresh);
    }

    @Test // job 5
    void villagerBesideATableBecomesTheMerchantWhoseShopOpens() throws Exception {
        String out = run(dir, "villager 3 64 0", "interact 0", "give obsatro:merchant_table", "place 0 64 0", "tick 40",
                "interact 0", "close", "use 0 64 0");
        assertEquals(2, count(out, "^\\[open\\] Merchant$"), out);
        assertTrue(out.indexOf("[open]") > out.indexOf("[place] success"), out);
    }

    @Test // job 6
    void windowTicksSleepsAtNightClosesAndRotationComesFromTheData() throws Exception {
        config(dir, "obsatro-exceptional.json", "{\"schemaVersion\": 1, \"chance\": 1.0, \"minimumLevel\": 1}");
        String status = "/obsatro debug table 0 64 0";
        String out = run(dir, TABLE, status, "tick 200", status, "time 13000", "tick 100", status, "use 0 64 0",
                "time 1000", "tick 1", status + " close", "tick 1", status, "tick 40", status);
        List<String> states = all(out, "^\\[chat\\] Level 1 merchant: (.+)$").stream().map(m -> m.group(1)).toList();
        int before = seconds(states.get(0));
        assertEquals(before - 10, seconds(states.get(1)), out);
        assertEquals("sleeping, " + states.get(1).substring(6), states.get(2));
        assertTrue(actionbar(out).contains("Level 1 merchant: " + states.get(2)), out);
        assertEquals(List.of("open, 0:00 left", "closing, 0:00 left", "departing, 0:00 left"), states.subList(3, 6));
        // Six contracts, up to six sales, each an item of the economy data, and the exceptional contract last.
        assertEquals(7, count(out, "^\\[chat\\] BUY "), out);
        int sales = count(out, "^\\[chat\\] SELL ");
        assertTrue(sales >= 1 && sales <= 6, out);
        for (int i = 0; i < 7 + sales; i++) {
            String item = offer(out, i).group(3);
            assertNotNull(Console.class.getResource("/data/obsatro/economy/items/" + item.substring(10) + ".json"), item);
        }
        var exceptional = offer(out, 6 + sales);
        boolean bigger = false;
        for (int i = 0; i < 6; i++) bigger |= offer(out, i).group(3).equals(exceptional.group(3))
                && Integer.parseInt(exceptional.group(2)) > Integer.parseInt(offer(out, i).group(2));
        assertTrue(bigger, out);
    }

    private static int seconds(String state) {
        var m = find(state, "(\\d+):(\\d\\d) left");
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    @Test // job 7
    void tradesAtTheTablePayAndRefuse() throws Exception {
        String setup = run(dir, TABLE);
        var contract = offer(setup, 0);
        String out = run(dir, "use 0 64 0", "screen", "click 9", give(contract), "click 0", "click 0",
                "give obsatro:merchant_coin 64", "click 9", "give minecraft:stone 2304", "click 10", "screen", "inv",
                "/obsatro debug reputation Player");
        assertEquals(List.of("You lack the items", "Trade done", "This offer is no longer available", "Trade done",
                "Not enough room in your inventory"), actionbar(out));
        int reward = num(slot(out, 0), "Reward: "), price = num(slot(out, 9), "Price: ");
        var sale = find(slot(out, 9), "Buy (\\d+) (.+?) \\|");
        find(out, "^\\[inv\\] \\d+: " + sale.group(1) + " x " + sale.group(2) + "$");
        int coins = all(out, "^\\[inv\\] \\d+: (\\d+) x Merchant Coin").stream().mapToInt(m -> Integer.parseInt(m.group(1))).sum();
        assertEquals(64 + reward - price, coins, out);
        int xp = 5 + Math.min(45, reward / 10) + 1 + Math.min(9, price / 25);
        assertTrue(out.contains("[slot 20] 1 x Merchant level 1 | " + xp + " XP"), out);
        assertTrue(out.contains("[chat] Player has " + (2 + reward / 100) + " reputation points (UNKNOWN)"), out);
    }

    @Test // job 8
    void negotiationMovesThePriceOnceOrIsRefused() throws Exception {
        String policy = "{\"schemaVersion\": 1, \"availabilityChance\": 1.0, \"successChance\": %s, \"reputationBonus\": 0,"
                + " \"levelBonus\": 0, \"purchaseFloorPercent\": 70, \"payoutCeilingPercent\": 130}";
        config(dir, "obsatro-negotiation.json", policy.formatted("0.0"));
        String first = run(dir, TABLE, "use 0 64 0", "screen", "click 9 1", "click 9 1");
        config(dir, "obsatro-negotiation.json", policy.formatted("1.0"));
        String second = run(dir, "use 0 64 0", "click 9 1", "click 10 1", "click 11 1", "click 12 1", "screen");
        boolean open9 = slot(first, 9).endsWith("| Negotiable");
        assertEquals(open9 ? List.of("Negotiation refused", "You already negotiated this offer")
                : List.of("Not negotiable", "Not negotiable"), actionbar(first));
        List<String> expected = new ArrayList<>(List.of(open9 ? "You already negotiated this offer" : "Not negotiable"));
        for (int s = 10; s <= 12; s++) {
            int before = num(slot(first, s), "Price: "), after = num(slot(second, s), "Price: ");
            boolean open = slot(first, s).endsWith("| Negotiable");
            expected.add(open ? "Negotiation accepted" : "Not negotiable");
            assertTrue(open ? after < before && after >= (before * 70 + 99) / 100 : after == before, second);
        }
        assertEquals(expected, actionbar(second));
        assertTrue(expected.contains("Negotiation accepted"), first);
        assertEquals(num(slot(first, 9), "Price: "), num(slot(second, 9), "Price: "));
    }

    @Test // job 9
    void merchantDepartsTravelsToAnotherTableAndReturns() throws Exception {
        String table = "/obsatro debug table 0 64 0";
        String out = run(dir, "give obsatro:merchant_table 2", "place 0 64 0", "hold 1", "place 0 64 -400",
                "/obsatro debug table 0 64 -400", "villager 1 64 0", "tick 40", table + " close", "tick 101", "villager",
                table, table + " route", table + " force_return", "tick 40", "villager", table);
        String destination = find(out, "Merchant table (\\S+): level 1, 0 XP").group(1);
        // Spawned, gone while travelling, back after the return.
        assertEquals(2, count(out, "^\\[villager\\] 0: "), out);
        find(out, "^\\[chat\\] Level 1 merchant is travelling; back in 4:4\\d$");
        assertTrue(out.contains("[chat] Route of 400 blocks to " + destination + " (benefit distance 400)"), out);
        assertTrue(out.strip().matches("(?s).*\\[villager\\] 0: .*Level 1 merchant: open, (10:00|9:5\\d) left"), out);
    }

    @Test // job 14
    void debugCommandsReportAndAct() throws Exception {
        String table = "/obsatro debug table 0 64 0";
        String out = run(dir, table, "give obsatro:merchant_table", "place 0 64 0", table + " rotation", table + " route",
                table + " force_return", table + " add_xp 300", table + " add_xp 0", "give minecraft:composter",
                "place 20 64 0", "villager 21 64 0", "tick 40", "villager 1 64 0", "tick 40", table + " village_profile",
                table + " rotation", table + " close", "tick 1", table, "/obsatro debug economy",
                "/obsatro debug reputation Player");
        for (String line : List.of("No merchant table at that position", "No trade rotation yet", "No route chosen yet",
                "That merchant is not travelling", "1 professional villagers within 48 blocks: {farmer=1.0}",
                "Level 3 merchant: open, 0:00 left", "Level 3 merchant: closing, 0:00 left",
                "Player has 0 reputation points (UNKNOWN)"))
            assertTrue(out.contains("[chat] " + line + "\n"), line + " in:\n" + out);
        find(out, "^\\[chat\\] Merchant table \\S+: level 3, 300 XP$");
        find(out, "^\\[error\\] Long must not be less than 1");
        assertEquals(6, count(out, "^\\[chat\\] BUY \\d+ minecraft:\\w+ = \\d+ Coins / available$"), out);
        find(out, "^\\[chat\\] \\d+ economy entries loaded$");
    }
}
