/*
 * Adds at most one exceptional contract to an existing rotation, as a larger and better-paid copy
 * of one of its available contracts. It returns the input unchanged if a gate fails. Otherwise it
 * builds candidates from contracts whose item has a matching catalog entry, then draws one
 * candidate from the same random source. The result is a new TradeRotation with the same id, so
 * quotes saved on the input rotation are not carried over.
 */
package obsatro.merchant.rotation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.DoubleSupplier;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import obsatro.config.ExceptionalConfig;
import obsatro.economy.data.EconomyRegistry;

public final class ExceptionalGenerator {
	private ExceptionalGenerator() {
	}

	public static TradeRotation add(
			TradeRotation rotation, EconomyRegistry.Catalog catalog, String dimension, int level,
			ExceptionalConfig config, DoubleSupplier random
	) {
		// The chance roll is drawn last, so it is consumed only after the other checks pass; with
		// chance 0.25, a draw of 0.3 returns the rotation unchanged. A rotation that already has
		// an exceptional offer is skipped because TradeRotation accepts at most one.
		if (
				rotation == null
				|| level < config.minimumLevel
				|| rotation.offers().stream().anyMatch(TradeRotation.Offer::exceptional)
				|| random.getAsDouble() >= config.chance
		) return rotation;

		List<TradeRotation.Offer> candidates = new ArrayList<>();
		for (TradeRotation.Offer source : rotation.offers()) {
			if (!source.contract() || !source.available()) continue;
			// Entries are matched to the offer by item string, and at least one matching entry
			// must also fit the dimension, the level, an enabled buy side and a configured rarity.
			boolean eligible = catalog.entries().values().stream().anyMatch(entry -> entry.item().equals(source.item())
					&& entry.dimensions().contains(dimension)
					&& entry.minimumMerchantLevel() <= level
					&& entry.buy().enabled()
					&& config.rarities.contains(entry.rarity()));
			var id = class_2960.method_60654(source.item());
			// The item must resolve through method_10250 and method_10223, and its method_7854
			// stack must not report method_7960, before method_7882 feeds the quantity cap.
			if (!eligible || !class_7923.field_41178.method_10250(id)) continue;
			class_1792 item = class_7923.field_41178.method_10223(id);
			if (item.method_7854().method_7960()) continue;
			// Capped at 36 full stacks of the item
			int quantity = (int) Math.min(
					Math.ceil(source.quantity() * config.quantityMultiplier),
					Math.min(config.maxQuantity, 9L * 4L * item.method_7882())
			);
			// Example: a source of 16 items for 40 coins gives a unit price of 2.5. With
			// multipliers of 1.5 and 1.2, the quantity is 24 and the coins are floor(24 * 2.5 *
			// 1.2) = 72, which is 3 per item.
			double unitPrice = (double) source.coins() / source.quantity();
			int coins = (int) Math.min(
					config.maxCoins,
					Math.floor(quantity * unitPrice * config.rewardMultiplier)
			);
			// A candidate must strictly beat the source on quantity, total coins and coins per
			// item. A multiplier at or below 1, or a tight maxQuantity or maxCoins cap, therefore
			// drops it.
			if (quantity <= source.quantity() || coins <= source.coins() || (double) coins / quantity <= unitPrice) continue;
			candidates.add(new TradeRotation.Offer(
					UUID.randomUUID(), source.item(), quantity, coins, true, true, true
			));
		}
		if (candidates.isEmpty()) return rotation;
		// The clamp keeps the index in range even for draws of 1.0 or more. With three candidates,
		// a draw of 0.7 gives index 2.
		int index = Math.clamp((int) (random.getAsDouble() * candidates.size()), 0, candidates.size() - 1);
		var offers = new ArrayList<>(rotation.offers());
		offers.add(candidates.get(index));
		return new TradeRotation(rotation.id(), offers);
	}

}
