/*
 * Holds the current collective contract for each market id and the unclaimed coin balance for each
 * player id, and persists both as NBT under schema version 1. CollectiveService mutates the two
 * maps directly and calls method_80 afterwards. read rebuilds them through the Line, Contract and
 * Requirement constructors, so saved data must pass the same checks as live data. Entries that
 * fail are dropped one by one with a warning rather than discarding the whole state.
 */
package obsatro.market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import obsatro.ObsaTro;

/** Bounded server-authoritative collective contracts and offline merchant balances. */
public final class CollectiveState extends class_18 {
    public record Line(CollectiveConfig.Requirement requirement, UUID contributor) {}

    /**
     * Invariants: a non-null id; two to six lines with distinct items; a cooldown between one
     * minute and one week in ms; and a nextStart that is positive exactly when every line has a
     * contributor.
     */
    public record Contract(UUID id, List<Line> lines, long cooldownMillis, long nextStart) {
        public Contract {
            // Copies the lines into an immutable list, so callers must build a new Contract to
            // change one.
            lines = List.copyOf(lines);
            if (id == null || lines.size() < 2 || lines.size() > 6 || cooldownMillis < 60000 ||
                    cooldownMillis > 604800000L || nextStart < 0) {
                throw new IllegalArgumentException("Invalid collective contract");
            }
            if (lines.stream().map(l -> l.requirement().item()).distinct().count() != lines.size()) {
                throw new IllegalArgumentException("Duplicate collective resource");
            }
            if (lines.stream().allMatch(l -> l.contributor() != null) != nextStart > 0) {
                throw new IllegalArgumentException("Invalid collective completion");
            }
        }

        /**
         * nextStart doubles as the completion flag, because the constructor ties it to every line
         * being filled.
         */
        public boolean complete() { return nextStart > 0; }
    }

    final Map<UUID, Contract> contracts = new HashMap<>();
    final Map<UUID, Long> balances = new HashMap<>();

    private static final class_18.class_8645<CollectiveState> TYPE =
            new class_18.class_8645<>(CollectiveState::new, CollectiveState::read, null);
    public static CollectiveState get(class_3218 world) {
        // Resolved through the server's method_30002 world rather than the caller's, so every
        // world passed in shares one instance under the obsatro_collective key.
        return world.method_8503().method_30002().method_17983().method_17924(TYPE, "obsatro_collective");
    }

    public Contract contract(UUID market) { return contracts.get(market); }
    public long balance(UUID player) { return balances.getOrDefault(player, 0L); }
    public void cancel(UUID market) { if (contracts.remove(market) != null) method_80(); }

    public static CollectiveState read(class_2487 nbt, class_7225.class_7874 lookup) {
        var state = new CollectiveState();
        // Any other schema version loads as an empty state instead of guessing at the layout.
        if (nbt.method_10550("schemaVersion") != 1) return state;
        var contracts = nbt.method_10562("contracts");
        for (String key : contracts.method_10541()) try {
            var value = contracts.method_10562(key);
            var lines = new ArrayList<Line>();
            // Type 10 asks for a list of compound tags, one per line.
            var saved = value.method_10554("lines", 10);
            for (int i = 0; i < saved.size(); i++) {
                var line = saved.method_10602(i);
                lines.add(new Line(new CollectiveConfig.Requirement(line.method_10558("item"), line.method_10550("quantity"), line.method_10550("coins")),
                        line.method_25928("contributor") ? line.method_25926("contributor") : null));
            }
            // A malformed market key, item id, count or completion state throws
            // IllegalArgumentException and skips only this contract.
            state.contracts.put(UUID.fromString(key), new Contract(value.method_25926("id"), lines, value.method_10537("cooldownMillis"), value.method_10537("nextStart")));
        } catch (IllegalArgumentException e) { ObsaTro.LOGGER.warn("Ignoring invalid collective contract {}", key); }
        var balances = nbt.method_10562("balances");
        for (String key : balances.method_10541()) try {
            long value = balances.method_10537(key);
            // Zero or negative balances are not restored, so a loaded map holds only amounts that
            // a claim could pay.
            if (value > 0) state.balances.put(UUID.fromString(key), value);
        } catch (IllegalArgumentException e) { ObsaTro.LOGGER.warn("Ignoring invalid collective balance"); }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        // Written first so that read can refuse data saved in another layout.
        nbt.method_10569("schemaVersion", 1);
        var saved = new class_2487();
        contracts.forEach((market, contract) -> {
            var value = new class_2487();
            value.method_25927("id", contract.id());
            value.method_10544("cooldownMillis", contract.cooldownMillis());
            value.method_10544("nextStart", contract.nextStart());
            var lines = new class_2499();
            for (var line : contract.lines()) {
                var entry = new class_2487();
                entry.method_10582("item", line.requirement().item());
                entry.method_10569("quantity", line.requirement().quantity());
                entry.method_10569("coins", line.requirement().coins());
                // The contributor key is omitted for open lines, and read turns its absence back
                // into null.
                if (line.contributor() != null) entry.method_25927("contributor", line.contributor());
                lines.add(entry);
            }
            value.method_10566("lines", lines);
            saved.method_10566(market.toString(), value);
        });
        nbt.method_10566("contracts", saved);
        var rewards = new class_2487();
        balances.forEach((id, amount) -> rewards.method_10544(id.toString(), amount));
        nbt.method_10566("balances", rewards);
        return nbt;
    }
}
