/*
 * Holds a trip's departure and return times as epoch milliseconds and stores them in NBT. `start`
 * saturates the return time instead of letting it overflow, and `read` clamps stored values so
 * that departure ≥ 0 and return ≥ departure. For example, now 1000 with duration `Long.MAX_VALUE`
 * gives a return time of `Long.MAX_VALUE`.
 */
package obsatro.travel;

import net.minecraft.class_2487;

public record TravelSchedule(long departureEpochMillis, long returnEpochMillis) {
	public static TravelSchedule start(long now, long durationMillis) {
		if (now < 0 || durationMillis <= 0)
			throw new IllegalArgumentException("Invalid travel time");
		/* Saturated timestamps prevent absurd durations from producing instant
		   returns through signed overflow. */
		return new TravelSchedule(now,
				durationMillis > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + durationMillis);
	}

	public boolean complete(long now) {
		return now >= returnEpochMillis;
	}

	public long remaining(long now) {
		// For example, a return time of 5000 at now 3000 leaves 2000. A negative `now` counts as
		// 0.
		return now >= returnEpochMillis ? 0 : returnEpochMillis - Math.max(0, now);
	}

	public class_2487 write() {
		var nbt = new class_2487();
		nbt.method_10544("departureEpochMillis", departureEpochMillis);
		nbt.method_10544("returnEpochMillis", returnEpochMillis);
		return nbt;
	}

	public static TravelSchedule read(class_2487 nbt) {
		// A missing key reads as 0, so an empty compound gives a schedule that is complete at time
		// 0.
		long departure = Math.max(0, nbt.method_10537("departureEpochMillis"));
		return new TravelSchedule(departure,
				Math.max(departure, nbt.method_10537("returnEpochMillis")));
	}
}
