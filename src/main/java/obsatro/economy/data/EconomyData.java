/*
 * Parses economy JSON with Gson into records and rejects out-of-range or malformed values by
 * throwing IllegalArgumentException. definitions(String) yields the Definitions whose declared
 * categories and rarities then constrain every Entry that entry(String, Definitions, Predicate)
 * parses. Generation and Definitions check their fields in compact constructors, while Side and
 * Entry are checked only through their validate methods, which entry() calls after parsing. Every
 * numeric range check goes through bounded.
 */
package obsatro.economy.data;

import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2960;

public final class EconomyData {
    /**
     * Holds no checks of its own; Definitions bounds baseWeight to 0 to 1,000,000 and
     * quantityMultiplier to 0.001 to 1000 for each rarity.
     */
    public record Rarity(double baseWeight, double quantityMultiplier) {}

    public record Generation(
            double localInfluence,
            double travelInfluence,
            double randomInfluence,
            double levelInfluence,
            double buyValueMultiplier,
            double sellValueMultiplier
    ) {
        /**
         * Random influence and buy multiplier start at 0.001, so neither can be zero, and the sell
         * multiplier is at least 1.0; the first field out of range throws, so the message names
         * only that field.
         */
        public Generation {
            bounded(localInfluence, 0.0, 1.0, "local influence");
            bounded(travelInfluence, 0.0, 1.0, "travel influence");
            bounded(randomInfluence, 0.001, 1.0, "random influence");
            bounded(levelInfluence, 0.0, 1.0, "level influence");
            bounded(buyValueMultiplier, 0.001, 1.0, "buy multiplier");
            bounded(sellValueMultiplier, 1.0, 100.0, "sell multiplier");
        }
    }

    public record Definitions(
            int schemaVersion,
            Set<String> categories,
            Map<String, Rarity> rarities,
            Generation generation
    ) {
        public Definitions {
            // Only schema version 1 is accepted, and null or empty collections fail here, before
            // the loops below would iterate them.
            if (schemaVersion != 1 || categories == null || categories.isEmpty() || rarities == null || rarities.isEmpty()) {
                throw new IllegalArgumentException("Missing categories/rarities or unsupported schema");
            }
            for (String category : categories) {
                // Categories may hold only lowercase letters, digits and underscores: "tools_2"
                // passes, "Tools" fails.
                if (category == null || !category.matches("[a-z0-9_]+")) throw new IllegalArgumentException("Invalid category");
            }
            for (var rarity : rarities.entrySet()) {
                // Rarity keys may hold only uppercase letters and underscores: "COMMON" passes,
                // "rare1" fails.
                if (!rarity.getKey().matches("[A-Z_]+") || rarity.getValue() == null)
                    throw new IllegalArgumentException("Invalid rarity");
                bounded(rarity.getValue().baseWeight(), 0.0, 1_000_000.0, "rarity weight");
                bounded(rarity.getValue().quantityMultiplier(), 0.001, 1000.0, "rarity quantity multiplier");
            }
            // Copies are taken after validation, so the record holds immutable collections
            // detached from the caller's.
            categories = Set.copyOf(categories);
            rarities = Map.copyOf(rarities);
            // A missing generation block gets these defaults, which pass the Generation bounds,
            // for example 0.15 random influence against the 0.001 minimum.
            generation = generation == null ? new Generation(0.60, 0.25, 0.15, 0.05, 0.70, 1.30) : generation;
        }
    }

    public record Side(boolean enabled, int minQuantity, int maxQuantity, double weight) {
        /**
         * Example: min 1, max 64, weight 0 passes; min 0, max below min, or max 5000 throws.
         * Entry.validate checks both sides, even a disabled one.
         */
        public void validate() {
            if (minQuantity < 1 || maxQuantity < minQuantity || maxQuantity > 4096)
                throw new IllegalArgumentException("Quantity must satisfy 1 <= min <= max <= 4096");
            bounded(weight, 0.0, 1_000_000.0, "entry weight");
        }
    }

    public record Entry(
            int schemaVersion,
            String id,
            String item,
            String rarity,
            Set<String> categories,
            Set<String> dimensions,
            int minimumMerchantLevel,
            double baseValue,
            Side buy,
            Side sell
    ) {
        public Entry {
            // Null sets become empty here, so validate can call isEmpty directly and then rejects
            // an entry with no categories or no dimensions.
            categories = categories == null ? Set.of() : Set.copyOf(categories);
            dimensions = dimensions == null ? Set.of() : Set.copyOf(dimensions);
        }

        public void validate(Definitions definitions, Predicate<String> itemExists) {
            // The checks run left to right, so itemExists only sees an item that is non-null and
            // parses through class_2960.method_12829; minimum air is refused even if it exists.
            if (schemaVersion != 1 || id == null || class_2960.method_12829(id) == null || item == null || class_2960.method_12829(item) == null || !itemExists.test(item) || item.equals("minecraft:air"))
                throw new IllegalArgumentException("Unsupported schema or invalid item/entry ID");
            // Each listed category must be declared in the definitions, and the rarity must be one
            // of its keys.
            if (!definitions.rarities().containsKey(rarity) || categories.isEmpty() || !definitions.categories().containsAll(categories))
                throw new IllegalArgumentException("Unknown rarity/category");
            // Dimensions are only checked for parsing here; EconomyRegistry.commit later drops
            // entries whose dimensions are not among the loaded worlds.
            if (dimensions.isEmpty() || dimensions.stream().anyMatch(value -> class_2960.method_12829(value) == null))
                throw new IllegalArgumentException("Invalid dimension pool");
            // Level must lie in 1 to 10 and at least one of the two non-null sides must be
            // enabled.
            if (minimumMerchantLevel < 1 || minimumMerchantLevel > 10 || buy == null || sell == null || (!buy.enabled() && !sell.enabled()))
                throw new IllegalArgumentException("Invalid level or no enabled trade side");
            bounded(baseValue, 0.001, 1_000_000.0, "base value");
            buy.validate();
            sell.validate();
        }
    }

    /**
     * Gson returns null for empty input, which is reported here instead of as a later
     * NullPointerException.
     */
    public static Definitions definitions(String json) {
        Definitions result = new Gson().fromJson(json, Definitions.class);
        if (result == null) throw new IllegalArgumentException("Empty economy definitions");
        return result;
    }

    /**
     * The parsed entry is returned only after validation against the given definitions; itemExists
     * receives the raw item string.
     */
    public static Entry entry(String json, Definitions definitions, Predicate<String> itemExists) {
        Entry entry = new Gson().fromJson(json, Entry.class);
        if (entry == null) throw new IllegalArgumentException("Empty economy entry");
        entry.validate(definitions, itemExists);
        return entry;
    }

    /**
     * Bounds are inclusive, so value equal to max passes; NaN fails Double.isFinite, since it
     * would pass both comparisons.
     */
    private static void bounded(double value, double min, double max, String field) {
        if (!Double.isFinite(value) || value < min || value > max) throw new IllegalArgumentException("Invalid " + field);
    }

    private EconomyData() {}
}
