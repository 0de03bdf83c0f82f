package obsatro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import host.Launcher;

/** Drives the mod through the host's console, as a user types the lines. */
final class Console {
    /** A merchant table at 0 64 0 whose merchant villager (at 1 64 0) has taken it, and the rotation it generated. */
    static final String[] TABLE = {"give obsatro:merchant_table", "place 0 64 0", "villager 1 64 0", "tick 40",
            "/obsatro debug table 0 64 0 rotation"};

    private Console() {}

    static String run(Path dir, String[] first, String... more) throws Exception {
        return run(dir, Stream.concat(Stream.of(first), Stream.of(more)).toArray(String[]::new));
    }

    /** Runs the console lines on the game folder dir and returns everything the host printed. */
    static String run(Path dir, String... lines) throws Exception {
        return run(dir, new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    static String run(Path dir, BufferedReader input) throws Exception {
        var out = new ByteArrayOutputStream();
        Launcher.run(dir, input, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static void config(Path dir, String name, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(name), json);
    }

    /** The first match of regex in the output (multi-line mode), failing when there is none. */
    static Matcher find(String out, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(out);
        assertTrue(m.find(), () -> "no match for " + regex + " in:\n" + out);
        return m;
    }

    /** The action-bar messages, in order. */
    static List<String> actionbar(String out) {
        return out.lines().filter(l -> l.startsWith("[actionbar] ")).map(l -> l.substring(12)).toList();
    }

    /** Offer i (from 0, contracts first) of a rotation that `/obsatro debug table <pos> rotation` printed:
     *  group 1 BUY or SELL, 2 the quantity, 3 the item id, 4 the coins. */
    static Matcher offer(String out, int i) {
        Matcher m = Pattern.compile("^\\[chat\\] (BUY|SELL) (\\d+) (\\S+) = (\\d+) Coins", Pattern.MULTILINE).matcher(out);
        for (int k = 0; k <= i; k++) assertTrue(m.find(), () -> "no offer " + i + " in:\n" + out);
        return m;
    }

    /** The console line that gives the items an offer asks for. */
    static String give(Matcher offer) {
        return "give " + offer.group(3) + " " + offer.group(2);
    }

    static List<MatchResult> all(String out, String regex) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(out).results().toList();
    }

    static int count(String out, String regex) {
        return all(out, regex).size();
    }

    /** The shop's display slot as `screen` prints it, e.g. "1 x Buy 4 Emerald | Price: 21 coins | ...". */
    static String slot(String out, int n) {
        return find(out, "^\\[slot " + n + "\\] (.*)$").group(1);
    }

    /** The number that follows prefix in text, e.g. num("Price: 21 coins", "Price: ") = 21. */
    static int num(String text, String prefix) {
        return Integer.parseInt(find(text, Pattern.quote(prefix) + "(\\d+)").group(1));
    }
}
