/*
 * Pure helpers for choosing and timing merchant travel routes between MerchantNetwork endpoints.
 * choose filters candidates through eligible, weights each by distance band and merchant level,
 * and picks one in a single weighted pass. When none qualify, it returns a synthetic route with a
 * random length in the configured range. durationMillis turns a distance into travel time with
 * minimums for each dimension, benefitDistance caps distance for benefit scaling, and Route
 * serializes to NBT.
 */
package obsatro.travel.network;

import java.util.Collection;
import java.util.UUID;
import java.util.function.DoubleSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

import obsatro.travel.TravelConfig;

/** Pure route weighting, distance, duration, benefit scaling, and synthetic fallback selection. */
public final class RouteSelector {
  /** Stable route identity. Synthetic routes have no destination. */
  public record Route(UUID destinationId, long distance, boolean synthetic) {
    public class_2487 write() {
      class_2487 nbt = new class_2487();
      nbt.method_10569("schemaVersion", 1);
      if (destinationId != null) nbt.method_25927("destinationId", destinationId);
      nbt.method_10544("distance", distance);
      nbt.method_10556("synthetic", synthetic);
      return nbt;
    }

    public static Route read(class_2487 nbt) {
      // A missing destination reads back as null, as for synthetic routes, and a negative stored
      // distance is raised to 0.
      return new Route(
          nbt.method_25928("destinationId") ? nbt.method_25926("destinationId") : null,
          Math.max(0L, nbt.method_10537("distance")),
          nbt.method_10577("synthetic"));
    }
  }

  private RouteSelector() {}

  public static long distance(class_2338 a, class_2338 b) {
    // Horizontal Manhattan distance that ignores y, with coordinates widened to long before
    // subtracting so the result cannot overflow int. Example: (0,64,0) to (300,10,-400) gives 700.
    return Math.abs((long) a.method_10263() - b.method_10263())
        + Math.abs((long) a.method_10260() - b.method_10260());
  }

  public static boolean eligible(
      MerchantNetwork.Endpoint origin, MerchantNetwork.Endpoint destination, long minimum) {
    // Rejects the origin itself, other dimensions, tables in the origin's own market when it has
    // one, and any table not farther than the larger of 200 and the configured minimum.
    return !origin.id().equals(destination.id())
        && origin.dimension().equals(destination.dimension())
        && (origin.marketId() == null || !origin.marketId().equals(destination.marketId()))
        && distance(origin.pos(), destination.pos()) > Math.max(200L, minimum);
  }

  public static Route choose(
      MerchantNetwork.Endpoint origin,
      Collection<MerchantNetwork.Endpoint> candidates,
      int level,
      TravelConfig config,
      DoubleSupplier random) {
    // Known routes are weighted by distance band and require world distance > 200.
    MerchantNetwork.Endpoint selected = null;
    double total = 0;
    for (var candidate : candidates) {
      if (!eligible(origin, candidate, config.minimumRouteDistance)) continue;
      long distance = distance(origin.pos(), candidate.pos());
      // Bands: under 1,000 is 0, under 2,500 is 1, under 5,000 is 2, under 10,000 is 3, and
      // anything farther is 4. For example, 3,000 falls in band 2.
      int band = distance < 1_000 ? 0 : distance < 2_500 ? 1 : distance < 5_000 ? 2 : distance < 10_000 ? 3 : 4;
      // The level is clamped to 1..10 and boosts farther bands more. With levelDistanceBoost 0.1,
      // level 5 and band 2, the factor is 1 + 4·0.1·2 = 1.8 times the band weight.
      double weight = config.routeBandWeights[band]
          * (1 + (Math.clamp(level, 1, 10) - 1) * config.levelDistanceBoost * band);
      if (weight <= 0) continue;
      total += weight;
      // Replacing the pick with probability weight/total leaves each candidate chosen in
      // proportion to its weight after one pass. One random draw is used for each weighted
      // candidate, and one more for the synthetic fallback.
      if (random.getAsDouble() * total < weight) selected = candidate;
    }
    if (selected != null)
      return new Route(selected.id(), distance(origin.pos(), selected.pos()), false);
    long span = (long) config.syntheticMaxDistance - config.syntheticMinDistance + 1;
    // min holds a draw of 1.0 to the top of the range. With minimum 500 and maximum 1,500, the
    // span is 1,001, and a draw of 0.5 gives 500 + 500 = 1,000.
    long offset = Math.min(span - 1, (long) (random.getAsDouble() * span));
    return new Route(null, config.syntheticMinDistance + offset, true);
  }

  /** Rounds up so arrival never starts early. */
  public static long durationMillis(long distance, TravelConfig config) {
    // The distance must be above 200, the same floor eligible uses, and at most the upper bound,
    // or IllegalArgumentException is thrown.
    if (distance <= 200 || distance > 8_589_934_590L)
      throw new IllegalArgumentException("Invalid route distance");
    // Example: 1,000 blocks at 10 minutes per 5,000 gives 1,000·10·60,000 / 5,000 = 120,000 ms.
    long numerator = distance * config.minutesPer5000Blocks * 60_000L;
    return (numerator + 4_999L) / 5_000L;
  }

  /** Applies dimension minimum durations. */
  public static long durationMillis(long distance, String dimension, TravelConfig config) {
    long base = durationMillis(distance, config);
    if ("minecraft:the_end".equals(dimension)) {
      // The End uses whichever of its own minimum and the Nether minimum is larger. For example, a
      // 120,000 ms base with a 5-minute Nether minimum returns 300,000.
      return Math.max(base, Math.max(config.endMinimumMinutes, config.netherMinimumMinutes) * 60_000L);
    }
    if ("minecraft:the_nether".equals(dimension)) {
      return Math.max(base, config.netherMinimumMinutes * 60_000L);
    }
    return base;
  }

  public static long benefitDistance(long distance, TravelConfig config) {
    // Math.clamp throws if the configured cap is negative.
    return Math.clamp(distance, 0, config.routeBenefitCapDistance);
  }
}
