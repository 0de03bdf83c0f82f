/*
 * Holds the travel tuning values, checks their ranges and loads them from `obsatro-travel.json` in
 * the Fabric config directory. `load` resets `current` to defaults first, writes those defaults
 * when the file is missing, and otherwise replaces them with `parse`. `parse` accepts the older
 * `durationMinutes` key and then calls `validate`. Any failure is logged and the defaults remain
 * in `current`.
 */
package obsatro.travel;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

public final class TravelConfig {
	/* Travel time is defined per 5000 blocks of route distance. */
	public long minutesPer5000Blocks = 60, netherMinimumMinutes = 60, endMinimumMinutes = 90;
	public int departureTicks = 60, returnTicks = 100, minimumRouteDistance = 200,
			syntheticMinDistance = 1_000, syntheticMaxDistance = 5_000,
			routeBenefitCapDistance = 10_000;
	/* Weights of the five route distance bands. */
	public double[] routeBandWeights = { 1, 1, .8, .5, .2 };
	public double levelDistanceBoost = .08;
	/**
	 * Shared instance that other code reads; only `load` replaces it.
	 */
	public static TravelConfig current = new TravelConfig();

	public void validate() {
		// Distances must stay strictly ordered. With the defaults, minimumRouteDistance 200 <
		// syntheticMinDistance 1000 ≤ syntheticMaxDistance 5000, and routeBenefitCapDistance must
		// be above 200.
		if (endMinimumMinutes < 90 || endMinimumMinutes > 10_080 || netherMinimumMinutes < 60
				|| netherMinimumMinutes > 10_080 || minutesPer5000Blocks < 1
				|| minutesPer5000Blocks > 10_080 || departureTicks < 1
				|| departureTicks > 1_200 || returnTicks < 1 || returnTicks > 1_200
				|| minimumRouteDistance < 200 || syntheticMinDistance <= minimumRouteDistance
				|| syntheticMaxDistance < syntheticMinDistance || routeBenefitCapDistance <= 200
				|| routeBandWeights == null
				|| routeBandWeights.length != 5 || !Double.isFinite(levelDistanceBoost)
				|| levelDistanceBoost < 0 || levelDistanceBoost > 10)
			throw new IllegalArgumentException(
					"Invalid travel duration, route bounds or band weights");
		var total = 0.0;
		for (var weight : routeBandWeights) {
			// Each weight must lie in 0 to 1000. The default total is 1 + 1 + .8 + .5 + .2 = 3.5,
			// and a total of 0 is rejected even when every weight is in range.
			if (!Double.isFinite(weight) || weight < 0 || weight > 1_000)
				throw new IllegalArgumentException("Invalid route weight");
			total += weight;
		}
		if (total == 0)
			throw new IllegalArgumentException("At least one route band must have positive weight");
	}

	public static TravelConfig parse(String json) {
		/* Falls back to the durationMinutes key when minutesPer5000Blocks is absent. */
		var tree = JsonParser.parseString(json).getAsJsonObject();
		// An explicit `minutesPer5000Blocks` always wins; `durationMinutes` is copied only when
		// the newer key is absent.
		if (!tree.has("minutesPer5000Blocks") && tree.has("durationMinutes"))
			tree.add("minutesPer5000Blocks", tree.get("durationMinutes"));
		TravelConfig config = new GsonBuilder().create().fromJson(tree, TravelConfig.class);
		config.validate();
		return config;
	}

	public static void load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("obsatro-travel.json");
		var gson = new GsonBuilder().setPrettyPrinting().create();
		// Defaults are assigned before the read, so a thrown read, parse or validate error still
		// leaves a usable config.
		current = new TravelConfig();
		try {
			if (!Files.exists(file))
				Files.writeString(file, gson.toJson(current));
			else
				current = parse(Files.readString(file));
		} catch (Exception exception) {
			ObsaTro.LOGGER.warn("Invalid travel config; using defaults: {}",
					exception.getMessage());
		}
	}
}
