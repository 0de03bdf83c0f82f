/*
 * Stores active merchant trips as NBT, keyed by table id, in one saved-data object taken from the
 * server's `method_30002` world. Every dimension therefore shares the same registry. `start`
 * snapshots a villager, picks a route, stores the trip and removes the villager. `restore` brings
 * the villager back at a free spot next to its table once the schedule is complete, and only then
 * deletes the trip. A tick hook every 20 ticks cancels trips whose table has disappeared and
 * restores cancelled trips. Each change calls `method_80` so the data is saved.
 */
package obsatro.travel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_7225;

import obsatro.ObsaTro;
import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.travel.network.MerchantNetwork;
import obsatro.travel.network.RouteSelector;

public final class TravelRegistry extends class_18 {
	/**
	 * Each trip compound holds the schedule timestamps plus route, actor snapshot, actorId,
	 * dimension, packed table position and an optional cancelled flag.
	 */
	private final Map<UUID, class_2487> trips = new HashMap<>();
	private static final class_18.class_8645<TravelRegistry> TYPE = new class_18.class_8645<>(
			TravelRegistry::new, TravelRegistry::read, null);

	public static TravelRegistry get(class_3218 world) {
		// The state always comes from the same world's storage, whichever world is passed in.
		return world.method_8503().method_30002().method_17983().method_17924(TYPE, "obsatro_travel");
	}

	public static TravelRegistry read(class_2487 nbt, class_7225.class_7874 lookup) {
		var state = new TravelRegistry();
		var entries = nbt.method_10562("trips");
		// A key that does not parse as a UUID is logged and skipped, so one bad entry does not
		// throw away the other trips.
		for (var key : entries.method_10541())
			try {
				state.trips.put(UUID.fromString(key), entries.method_10562(key).method_10553());
			} catch (IllegalArgumentException exception) {
				ObsaTro.LOGGER.warn("Invalid trip ID: {}", key);
			}
		return state;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		var entries = new class_2487();
		trips.forEach((id, trip) -> entries.method_10566(id.toString(), trip.method_10553()));
		nbt.method_10569("schemaVersion", 1);
		nbt.method_10566("trips", entries);
		return nbt;
	}

	public boolean contains(UUID id) {
		return trips.containsKey(id);
	}

	public boolean activeAt(class_3218 world, class_2338 pos, UUID id) {
		var trip = trips.get(id);
		// The position is compared as a packed long and the dimension as its identifier string; a
		// cancelled trip never counts as active.
		return trip != null && !trip.method_10577("cancelled") && trip.method_10537("pos") == pos.method_10063()
				&& trip.method_10558("dimension").equals(world.method_27983().method_29177().toString());
	}

	public long remaining(UUID id, long now) {
		var trip = trips.get(id);
		return trip == null ? 0 : TravelSchedule.read(trip).remaining(now);
	}

	public RouteSelector.Route route(UUID id) {
		var trip = trips.get(id);
		return trip != null && trip.method_10545("route")
				? RouteSelector.Route.read(trip.method_10562("route"))
				: null;
	}

	public boolean start(class_3218 world, class_2338 pos, UUID id, class_1646 actor, long now) {
		// An existing trip for this table, or an actor in any of the listed states, refuses the
		// trip before anything changes.
		if (contains(id) || !actor.method_5805() || actor.method_5765() || actor.method_5782()
				|| actor.method_60953())
			return false;
		/* Sleeping must end before the actor is snapshotted. */
		if (actor.method_6113())
			actor.method_18400();
		// If the snapshot fails nothing has changed yet, so the actor stays in the world.
		var snapshot = new class_2487();
		if (!actor.method_5662(snapshot))
			return false;
		// The block entity at `pos` must be a merchant table with the same id, which links the
		// trip to exactly that table.
		if (!(world.method_8321(pos) instanceof MerchantTableBlockEntity table)
				|| !table.id().equals(id))
			return false;
		var route = RouteSelector.choose(table.endpoint(),
				MerchantNetwork.get(world).candidates(world), table.level(),
				TravelConfig.current, () -> world.field_9229.method_43058());
		// `start` throws for a non-positive duration, so a zero-length route duration would throw
		// here instead of returning false.
		var trip = TravelSchedule
				.start(now,
						RouteSelector.durationMillis(route.distance(),
								world.method_27983().method_29177().toString(), TravelConfig.current))
				.write();
		trip.method_10566("route", route.write());
		trip.method_10566("actor", snapshot);
		trip.method_25927("actorId", actor.method_5667());
		trip.method_10582("dimension", world.method_27983().method_29177().toString());
		trip.method_10544("pos", pos.method_10063());
		// The trip is stored and marked dirty before the actor is removed, so no path removes the
		// villager without a saved snapshot.
		trips.put(id, trip);
		method_80();
		actor.method_31472();
		return true;
	}

	public void forceReturn(UUID id) {
		var trip = trips.get(id);
		if (trip != null) {
			// Setting the return time equal to the departure time makes `complete(now)` true for
			// every `now` at or after departure.
			trip.method_10544("returnEpochMillis", trip.method_10537("departureEpochMillis"));
			method_80();
		}
	}

	public void cancel(class_3218 world, UUID id) {
		var trip = trips.get(id);
		if (trip == null)
			return;
		trip.method_10556("cancelled", true);
		method_80();
		// `Long.MAX_VALUE` meets any return time, so a cancelled trip is restored at once as long
		// as the home chunk is loaded.
		restore(world, id, Long.MAX_VALUE);
	}

	public class_1646 restore(class_3218 world, UUID id, long now) {
		var trip = trips.get(id);
		// Each early null return keeps the trip, so the tick hook or a later call can try again.
		if (trip == null
				|| !trip.method_10558("dimension").equals(world.method_27983().method_29177().toString())
				|| !TravelSchedule.read(trip).complete(now))
			return null;
		class_2338 home = class_2338.method_10092(trip.method_10537("pos"));
		if (!world.method_22340(home))
			return null;
		if (!trip.method_25928("actorId"))
			return null;
		var actorId = trip.method_25926("actorId");
		/* A still loaded actor is reused only if it is alive in this world; otherwise nothing is restored. */
		class_1646 existing = null;
		// Looks in every world for a loaded entity with the stored UUID. A dead or removed one,
		// one in another world, or one that is not a `class_1646` blocks the restore, so no second
		// copy is spawned.
		for (var actorWorld : world.method_8503().method_3738()) {
			var loaded = actorWorld.method_14190(actorId);
			if (loaded != null) {
				if (loaded.method_31481() || !loaded.method_5805())
					return null;
				if (actorWorld != world || !(loaded instanceof class_1646 candidate))
					return null;
				existing = candidate;
			}
		}
		class_1646 villager;
		if (existing != null) {
			villager = existing;
		} else {
			villager = class_1299.field_6077.method_5883(world);
			if (villager == null)
				return null;
			villager.method_5651(trip.method_10562("actor").method_10553());
			/* A snapshot with a different UUID must not spawn a duplicate. */
			if (!villager.method_5667().equals(actorId))
				return null;
			// If no free spot exists within four blocks of home, the trip stays pending and
			// nothing is spawned.
			var safe = safePosition(world, home, villager);
			if (safe == null)
				return null;
			villager.method_5808(safe.method_10263() + .5, safe.method_10264(), safe.method_10260() + .5,
					villager.method_36454(), villager.method_36455());
			if (!world.method_8649(villager))
				return null;
		}
		/* Release the profession only after the actor is already present. */
		if (trip.method_10577("cancelled"))
			releaseProfession(world, villager);
		// The trip is removed only after a villager is reused or actually added to the world.
		trips.remove(id);
		method_80();
		return villager;
	}

	/**
	 * Searches square rings of radius 1 to 4 around home at heights 0 to 2 above it, testing only
	 * each ring's edge. Radius r gives 8r cells per height, so radius 1 tests 24 cells and home
	 * itself is never chosen. A cell needs loaded blocks, a floor whose top face passes the test,
	 * a floor that is not `field_10092`, no fluid in either block, empty blocks and room for the
	 * villager's collision box.
	 */
	public static class_2338 safePosition(class_3218 world, class_2338 home, class_1646 villager) {
		/* Search the full collision envelope, not just the target block. */
		for (int radius = 1; radius <= 4; radius++)
			for (int y = 0; y <= 2; y++)
				for (int x = -radius; x <= radius; x++)
					for (int z = -radius; z <= radius; z++)
						if (Math.max(Math.abs(x), Math.abs(z)) == radius) {
							var candidate = home.method_10069(x, y, z);
							if (world.method_24794(candidate.method_10084()) && world.method_22340(candidate)
									&& world.method_22340(candidate.method_10074())) {
								var floor = world.method_8320(candidate.method_10074());
								if (floor.method_26206(world, candidate.method_10074(), class_2350.field_11036)
										&& !floor.method_27852(class_2246.field_10092)
										&& world.method_8316(candidate).method_15769()
										&& world.method_8316(candidate.method_10084()).method_15769()) {
									var box = villager.method_18377(villager.method_18376())
											.method_30231(candidate.method_10263() + .5, candidate.method_10264(),
													candidate.method_10260() + .5);
									if (world.method_8587(villager, box)
											&& world.method_8320(candidate).method_26215()
											&& world.method_8320(candidate.method_10084()).method_26215())
										return candidate;
								}
							}
						}
		return null;
	}

	public static void releaseProfession(class_3218 world, class_1646 villager) {
		// Clears two brain memories and sets the profession to `field_17051` while keeping the
		// villager's other data, then reinitializes the brain for this world.
		villager.method_18868().method_18875(class_4140.field_18439);
		villager.method_18868().method_18875(class_4140.field_25160);
		villager.method_7195(
				villager.method_7231().method_16921(class_3852.field_17051));
		villager.method_19179(world);
	}

	public static void initialize() {
		/* Check all trips once every 20 server ticks. */
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Takes a copy of the keys because `restore` removes entries from `trips` during the
			// loop.
			if (server.method_3780() % 20 != 0)
				return;
			var state = get(server.method_30002());
			for (var id : new ArrayList<>(state.trips.keySet())) {
				var trip = state.trips.get(id);
				for (var world : server.method_3738()) {
					if (!trip.method_10558("dimension").equals(world.method_27983().method_29177().toString()))
						continue;
					var home = class_2338.method_10092(trip.method_10537("pos"));
					if (world.method_22340(home)) {
						// If the home chunk is loaded and the block there is no longer a table
						// with this id, the trip is marked cancelled. Only cancelled trips are
						// restored by this hook.
						if (!trip.method_10577("cancelled") && (!(world.method_8321(home) instanceof MerchantTableBlockEntity table)
								|| !table.id().equals(id))) {
							trip.method_10556("cancelled", true);
							state.method_80();
						}
						if (trip.method_10577("cancelled"))
							state.restore(world, id, Long.MAX_VALUE);
					}
				}
			}
		});
	}
}
