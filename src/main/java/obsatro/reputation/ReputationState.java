/*
 * Stores reputation points per player UUID in one saved state object named obsatro_reputation, and
 * maps points to one of five tiers through configured thresholds. add leaves the arithmetic to
 * MerchantLevelService.add and marks the state for saving only when the value changes. read skips
 * keys that are not UUIDs and raises negative values to zero; method_75 writes the map under
 * players beside schemaVersion 1.
 */
package obsatro.reputation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import obsatro.ObsaTro;
import obsatro.config.ProgressionConfig;
import obsatro.merchant.level.MerchantLevelService;

public final class ReputationState extends class_18 {
	public enum Tier {
		UNKNOWN, RECOGNIZED, APPRECIATED, RESPECTED, RENOWNED
	}

	private final Map<UUID, Long> points = new HashMap<>();
	private static final class_18.class_8645<ReputationState> TYPE = new class_18.class_8645<>(
			ReputationState::new, ReputationState::read, null);

	public static ReputationState get(class_3218 world) {
		return world.method_8503().method_30002().method_17983().method_17924(TYPE,
				"obsatro_reputation");
	}

	public long points(UUID player) {
		return points.getOrDefault(player, 0L);
	}

	public void add(UUID player, long reward) {
		long updated = MerchantLevelService.add(points(player), reward);
		// Comparing first avoids saving when the update leaves the total unchanged.
		if (updated != points(player)) {
			points.put(player, updated);
			method_80();
		}
	}

	public Tier tier(UUID player) {
		int index = 0;
		long[] thresholds = ProgressionConfig.current.reputationThresholds;
		while (index + 1 < thresholds.length && points(player) >= thresholds[index + 1]) index++;
		return Tier.values()[index];
	}

	public static ReputationState read(class_2487 nbt, class_7225.class_7874 lookup) {
		ReputationState state = new ReputationState();
		class_2487 entries = nbt.method_10562("players");
		for (String key : entries.method_10541()) {
			try {
				state.points.put(UUID.fromString(key), Math.max(0L, entries.method_10537(key)));
			} catch (IllegalArgumentException e) {
				ObsaTro.LOGGER.warn("Ignoring invalid reputation player UUID {}", key);
			}
		}
		return state;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2487 entries = new class_2487();
		points.forEach((id, value) -> entries.method_10544(id.toString(), value));
		nbt.method_10569("schemaVersion", 1);
		nbt.method_10566("players", entries);
		return nbt;
	}
}
