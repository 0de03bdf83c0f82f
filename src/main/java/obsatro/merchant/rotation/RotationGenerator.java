/*
 * Builds a new rotation of up to six buy offers and up to six sell offers from catalog entries
 * that fit the dimension and merchant level. generate splits the entries into buy and sell pools
 * and returns null when the catalog cannot support a rotation. It then calls pick for buys before
 * sells with one shared random source, so the order of draws decides the result. pick makes
 * weighted draws without repeating an item, scales each quantity by rarity, route and level, and
 * prices the offer from the entry's base value.
 */
package obsatro.merchant.rotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.DoubleSupplier;

import obsatro.economy.data.EconomyData;
import obsatro.economy.data.EconomyRegistry;
import obsatro.economy.village.VillageProfile;

public final class RotationGenerator {
	private RotationGenerator() {
	}

	public static TradeRotation generate(
			EconomyRegistry.Catalog catalog, String dimension, int level, double routeRatio, VillageProfile profile,
			DoubleSupplier random
	) {
		// Every entry that passes the level and dimension filters also needs its rarity present in
		// the definitions, because baseWeight is read without a check.
		if (catalog.definitions() == null) {
			return null;
		}
		List<EconomyData.Entry> buy = new ArrayList<>(), sell = new ArrayList<>();
		for (EconomyData.Entry entry : catalog.entries().values()) {
			if (
					entry.minimumMerchantLevel() > level
					|| !entry.dimensions().contains(dimension)
			) continue;
			// One entry can enter both pools. A rarity with a baseWeight of 0 keeps its entries
			// out of both pools.
			if (
					entry.buy().enabled()
					&& entry.buy().weight() > 0
					&& catalog.definitions().rarities().get(entry.rarity()).baseWeight() > 0
			) buy.add(entry);
			if (
					entry.sell().enabled()
					&& entry.sell().weight() > 0
					&& catalog.definitions().rarities().get(entry.rarity()).baseWeight() > 0
			) sell.add(entry);
		}
		// Buy offers become contracts, and TradeRotation requires exactly six non-exceptional
		// contracts, so fewer than six distinct buy items could not fill a rotation.
		if (buy.stream().map(EconomyData.Entry::item).distinct().count() < 6) {
			return null;
		}
		var offers = new ArrayList<TradeRotation.Offer>();
		pick(buy, true, 6, catalog, level, routeRatio, profile, random, offers);
		pick(sell, false, 6, catalog, level, routeRatio, profile, random, offers);
		return new TradeRotation(UUID.randomUUID(), offers);
	}

	private static void pick(
			List<EconomyData.Entry> pool, boolean buy, int count, EconomyRegistry.Catalog catalog, int level,
			double routeRatio, VillageProfile profile, DoubleSupplier random, List<TradeRotation.Offer> output
	) {
		Map<String, Double> shares = profile.normalized();
		EconomyData.Generation rules = catalog.definitions().generation();
		// The loop stops early once the pool is empty, so a side may yield fewer than count
		// offers. The pool list passed in is emptied of each picked item.
		for (int i = 0; i < count && !pool.isEmpty(); i++) {
			EconomyData.Entry chosen = null;
			double total = 0;
			// Weighted single-pass selection: each entry replaces the pick with probability weight / running total
			for (EconomyData.Entry entry : pool) {
				// A neutral profile gives every entry a local value of 1. Otherwise local is the
				// sum of the profile's normalized shares over the entry's categories, with 0 for a
				// category the profile lacks.
				double local = profile.neutral() ? 1
						: entry.categories().stream().mapToDouble(category -> shares.getOrDefault(category, 0d)).sum();
				double rarity = catalog.definitions().rarities().get(entry.rarity()).baseWeight();
				// Example: a route ratio of 0.5 at level 4 with a levelInfluence of 0.1 gives
				// travel = 1 + 0.5 + 0.3 = 1.8. This term is divided by 1 + rarity, so travel
				// counts for less on rarities with a high baseWeight.
				double travel = 1 + Math.clamp(routeRatio, 0, 1)
						+ (Math.clamp(level, 1, 10) - 1) * rules.levelInfluence();
				double weight = (buy ? entry.buy() : entry.sell()).weight() * rarity * (
						rules.randomInfluence() + rules.localInfluence() * local
								+ rules.travelInfluence() * travel / (1 + rarity)
				);
				total += weight;
				if (weight > 0 && random.getAsDouble() * total < weight) chosen = entry;
			}
			// For draws in [0, 1), the first entry with positive weight always wins its draw, so
			// chosen stays null only when no entry has positive weight.
			if (chosen == null) break;
			EconomyData.Side side = buy ? chosen.buy() : chosen.sell();
			int span = side.maxQuantity() - side.minQuantity() + 1;
			// Example: min 4 and max 8 give a span of 5, and a draw of 0.5 yields 4 + 2 = 6. The
			// min() keeps a draw of 1.0 from passing max.
			int quantity = side.minQuantity() + Math.min(span - 1, (int) (random.getAsDouble() * span));
			double scale = catalog.definitions().rarities().get(chosen.rarity()).quantityMultiplier() * (
					1 + Math.clamp(routeRatio, 0, 1) * rules.travelInfluence()
							+ (Math.clamp(level, 1, 10) - 1) * rules.levelInfluence()
			);
			// Scaling is clamped back into the side's range. For example, 6 with a scale of 1.5
			// becomes ceil(9) = 9, which is clamped to 8.
			quantity = (int) Math.clamp(Math.ceil(quantity * scale), side.minQuantity(), side.maxQuantity());
			double price = quantity * chosen.baseValue() * (buy ? rules.buyValueMultiplier() : rules.sellValueMultiplier());
			// Buy prices round down and sell prices round up, and both stay within the 1 to
			// 1,000,000 range that Offer accepts.
			int coins = (int) Math.clamp(buy ? Math.floor(price) : Math.ceil(price), 1, 1_000_000);
			// The buy flag is passed as the contract flag, so each buy offer counts toward the six
			// contracts a rotation needs.
			output.add(new TradeRotation.Offer(UUID.randomUUID(), chosen.item(), quantity, coins, buy, true));
			String item = chosen.item();
			// Removing every entry for the picked item keeps it from appearing twice on this side.
			pool.removeIf(entry -> entry.item().equals(item));
		}
	}

}
