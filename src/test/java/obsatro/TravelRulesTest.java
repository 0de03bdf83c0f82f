/*
 * Pins travel rules to exact numbers: horizontal distance, endpoint eligibility, band weighting
 * with its synthetic fallback, trip durations and dimension floors, the benefit cap, and schedule
 * arithmetic and NBT reading. Each choose call gets a fixed draw from a lambda, so every pick is
 * deterministic.
 */
package obsatro;

import static obsatro.travel.network.RouteSelector.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.class_2338;
import obsatro.travel.*;
import obsatro.travel.network.MerchantNetwork.Endpoint;
import org.junit.jupiter.api.Test;

class TravelRulesTest {
    static final String OW = "minecraft:overworld", END = "minecraft:the_end";
    static final Endpoint HOME = new Endpoint(UUID.randomUUID(), OW, new class_2338(0, 64, 0), UUID.randomUUID());

    static Endpoint at(int x, String dimension, UUID market) {
        return new Endpoint(UUID.randomUUID(), dimension, new class_2338(x, 10, 0), market);
    }

    @Test
    void distanceEligibilityBandsLevelAndSyntheticRange() {
        // Distance is Manhattan over x and z with y ignored (700, not 754), kept in long: the
        // second pair gives 8,000,000,000.
        assertEquals(List.of(700L, 8_000_000_000L), List.of(distance(HOME.pos(), new class_2338(300, 10, -400)),
            distance(new class_2338(2_000_000_000, 0, 2_000_000_000), new class_2338(-2_000_000_000, 0, -2_000_000_000))));
        // Eligible needs another id, another market and the same dimension, and a distance above
        // 200 when the last argument is 0 or above 500 when it is 500; a null market never
        // matches, not even another null.
        assertEquals(List.of(true, true, true, false, false, true, false, false, false), List.of(eligible(HOME, at(201, OW, null), 0),
            eligible(HOME, at(-201, OW, UUID.randomUUID()), 0), eligible(new Endpoint(HOME.id(), OW, HOME.pos(), null), at(201, OW, null), 0),
            eligible(HOME, at(200, OW, null), 0), eligible(HOME, at(500, OW, null), 500), eligible(HOME, at(501, OW, null), 500),
            eligible(HOME, at(5000, "minecraft:the_nether", null), 0), eligible(HOME, at(5000, OW, HOME.marketId()), 0),
            eligible(HOME, new Endpoint(HOME.id(), OW, new class_2338(5000, 0, 0), null), 0)));
        // Bands start at 1000, 2500, 5000 and 10000.
        int[] distances = {999, 1000, 2499, 2500, 4999, 5000, 9999, 10000}, bands = {0, 1, 1, 2, 2, 3, 3, 4};
        for (int i = 0; i < distances.length; i++)
            for (int band = 0; band < 5; band++) {
                var config = new TravelConfig();
                config.routeBandWeights = new double[5];
                config.routeBandWeights[band] = 1;
                var to = at(distances[i], OW, null);
                // With weight on one band only, the endpoint wins just inside that band; otherwise
                // the synthetic route comes back, 3000 blocks at draw .5 in every band.
                assertEquals(band == bands[i] ? new Route(to.id(), distances[i], false) : new Route(null, 3000, true),
                    choose(HOME, List.of(to), 1, config, () -> .5), distances[i] + " in band " + band);
            }
        var config = new TravelConfig();
        var near = at(500, OW, null);
        var far = at(6000, OW, null);
        // Default weights, same draw: level 1 picks the 500-block endpoint, level 10 the
        // 6000-block one.
        assertEquals(List.of(near.id(), far.id()), List.of(choose(HOME, List.of(near, far), 1, config, () -> .5).destinationId(),
            choose(HOME, List.of(near, far), 10, config, () -> .5).destinationId()));
        // The synthetic distance runs from 1000 at draw 0 to 5000 at draw 1.
        assertEquals(List.of(1000L, 5000L), List.of(choose(HOME, List.of(), 1, config, () -> 0).distance(),
            choose(HOME, List.of(), 1, config, () -> 1).distance()));
    }

    @Test
    void durationsHonourDimensionMinimumsAndBenefitIsCapped() {
        var c = new TravelConfig();
        c.minutesPer5000Blocks = 10;
        // 10 minutes per 5000 blocks is 120 ms a block; 8,589,934,590 is the largest distance
        // tested as accepted.
        for (long bad : new long[]{200, 8_589_934_591L}) assertThrows(IllegalArgumentException.class, () -> durationMillis(bad, c));
        // At 2500 blocks the Nether floor is 60 minutes and the End floor 90, which the 100
        // minutes for 50,000 blocks exceeds; benefitDistance clamps to 0..10,000.
        assertEquals(List.of(8_589_934_590L * 120, 300_000L, 3_600_000L, 5_400_000L, 6_000_000L, 0L, 500L, 10_000L), List.of(durationMillis(8_589_934_590L, c),
            durationMillis(2500, OW, c), durationMillis(2500, "minecraft:the_nether", c), durationMillis(2500, END, c),
            durationMillis(50_000, END, c), benefitDistance(-5, c), benefitDistance(500, c), benefitDistance(20_000, c)));
        // A 120-minute Nether floor lifts the 2500-block End trip to 120 minutes too.
        c.netherMinimumMinutes = 120;
        assertEquals(7_200_000, durationMillis(2500, END, c));
    }

    @Test
    void schedulesSaturateAndReadBackSafely() {
        for (long[] bad : new long[][]{{-1, 10}, {0, 0}}) assertThrows(IllegalArgumentException.class, () -> TravelSchedule.start(bad[0], bad[1]));
        var trip = TravelSchedule.start(1000, 4000);
        var nbt = trip.write();
        var read = TravelSchedule.read(nbt);
        // read was taken before these overwrites; the second read has a return before its
        // departure and comes back as 900 to 900.
        nbt.method_10544("departureEpochMillis", 900);
        nbt.method_10544("returnEpochMillis", -200);
        // Return saturates at Long.MAX_VALUE, complete is true from the return time on, and
        // remaining is floored at 0 and gives 5000, not 5050, for a clock of -50.
        assertEquals(List.of(new TravelSchedule(1000, 5000), Long.MAX_VALUE, false, true, 2000L, 0L, 5000L, trip, new TravelSchedule(900, 900)),
            List.of(trip, TravelSchedule.start(Long.MAX_VALUE - 5, 10).returnEpochMillis(), trip.complete(4999), trip.complete(5000),
            trip.remaining(3000), trip.remaining(7000), trip.remaining(-50), read, TravelSchedule.read(nbt)));
    }
}
