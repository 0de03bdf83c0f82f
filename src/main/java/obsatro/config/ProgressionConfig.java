/*
 * Holds the table XP and reputation thresholds and four reward rules that turn coin amounts into
 * points, all mapped to and from JSON with Gson. load replaces the static current instance with
 * the contents of a file in the Fabric config directory. parse requires all four rules and checks
 * both threshold arrays; each RewardRule checks its own values in its compact constructor.
 */
package obsatro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

public final class ProgressionConfig {
    public int schemaVersion = 1;
    public long[] tableXpThresholds = {0, 100, 300, 650, 1200, 2000, 3150, 4750, 6950, 9950};
    public long[] reputationThresholds = {0, 25, 100, 300, 1000};
    public RewardRule contractXp = new RewardRule(5, 10, 50);
    public RewardRule saleXp = new RewardRule(1, 25, 10);
    public RewardRule contractReputation = new RewardRule(2, 100, 10);
    public RewardRule saleReputation = new RewardRule(0, 100, 3);
    public static ProgressionConfig current = new ProgressionConfig();

    public record RewardRule(int base, int coinsPerPoint, int cap) {
        public RewardRule { if (base < 0 || coinsPerPoint < 1 || cap < base || cap > 1_000_000) throw new IllegalArgumentException("Invalid progression reward rule"); }
        /**
         * Negative coins count as zero, and the coin-based bonus is limited to cap - base, so a
         * reward never exceeds cap; with contractXp (5, 10, 50), 120 coins gives 5 + min(45, 12) =
         * 17, and 1000 coins gives 50.
         */
        public long reward(long coins) { return base + Math.min((long) cap - base, Math.max(0, coins) / coinsPerPoint); }
    }

    /**
     * The array must have exactly count entries, start at zero and rise strictly at each step; for
     * example, {0, 25, 25, ...} fails at the repeated 25.
     */
    private static void thresholds(long[] values, int count) {
        if (values == null || values.length != count || values[0] != 0) throw new IllegalArgumentException("Progression thresholds must start at zero and have " + count + " entries");
        for (int i = 1; i < values.length; i++) if (values[i] <= values[i - 1]) throw new IllegalArgumentException("Progression thresholds must be strictly increasing");
    }

    public static ProgressionConfig parse(String json) {
        ProgressionConfig value = new Gson().fromJson(json, ProgressionConfig.class);
        if (value == null || value.schemaVersion != 1 || value.contractXp == null || value.saleXp == null
                || value.contractReputation == null || value.saleReputation == null) throw new IllegalArgumentException("Unsupported or incomplete progression config");
        // Table XP needs 10 thresholds and reputation needs 5, the same lengths as the default
        // arrays.
        thresholds(value.tableXpThresholds, 10);
        thresholds(value.reputationThresholds, 5);
        return value;
    }

    public static void load() {
        // Resetting to defaults first means a failed load falls back to the defaults and not to
        // the previous values.
        current = new ProgressionConfig(); Path p = FabricLoader.getInstance().getConfigDir().resolve("obsatro-progression.json");
        try {
            if (!Files.exists(p)) Files.writeString(p, new GsonBuilder().setPrettyPrinting().create().toJson(current));
            else current = parse(Files.readString(p));
        } catch (Exception e) { ObsaTro.LOGGER.warn("Invalid progression config; using defaults: {}", e.getMessage()); }
    }
}
