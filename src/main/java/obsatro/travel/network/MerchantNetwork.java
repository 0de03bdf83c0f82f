/*
 * Keeps a server-wide map from merchant table ids to each table's dimension, position and market
 * membership, saved as persistent world state. get returns the one shared instance. register and
 * unregister change the map and mark it dirty only when its contents change. candidates reconciles
 * market membership, drops endpoints whose loaded chunk no longer holds the matching table, and
 * refreshes each remaining market id before returning the endpoints in the origin's dimension.
 * read and method_75 convert the map to and from NBT, keyed by id string.
 */
package obsatro.travel.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import obsatro.ObsaTro;
import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.market.MarketState;

public final class MerchantNetwork extends class_18 {
  /** Server-wide endpoint cache. */
  public record Endpoint(UUID id, String dimension, class_2338 pos, UUID marketId) {}

  /**
   * Keyed by table id, so each table has at most one endpoint, and registering the same id again
   * replaces the old entry.
   */
  private final Map<UUID, Endpoint> endpoints = new HashMap<>();
  /**
   * Fresh state comes from the no-argument constructor and saved state from read.
   */
  private static final class_18.class_8645<MerchantNetwork> TYPE =
      new class_18.class_8645<>(MerchantNetwork::new, MerchantNetwork::read, null);

  public static MerchantNetwork get(class_3218 world) {
    // The lookup goes through the server rather than the given world, so every dimension shares
    // the one "obsatro_network" entry.
    return world
        .method_8503()
        .method_30002()
        .method_17983()
        .method_17924(TYPE, "obsatro_network");
  }

  public void register(Endpoint endpoint) {
    // put returns the previous value, so a new id (previous null) or a changed record marks the
    // state dirty, while re-registering an identical endpoint does not.
    if (!endpoint.equals(endpoints.put(endpoint.id(), endpoint))) method_80();
  }

  public void unregister(UUID id, String dimension, class_2338 pos) {
    Endpoint stored = endpoints.get(id);
    // Removal requires the stored dimension and position to match, so a call carrying an old
    // location cannot drop an endpoint that was re-registered elsewhere under the same id.
    if (stored != null && stored.dimension().equals(dimension) && stored.pos().equals(pos)) {
      endpoints.remove(id);
      method_80();
    }
  }

  public List<Endpoint> snapshot() {
    return List.copyOf(endpoints.values());
  }

  public List<Endpoint> candidates(class_3218 originWorld) {
    var state = MarketState.get(originWorld);
    // Membership is reconciled before it is read below, so the normalized endpoints carry current
    // market ids.
    state.reconcile(originWorld);
    List<Endpoint> eligible = new ArrayList<>();
    // Loops over a copy because unregister and register change the map inside this loop. The
    // origin's own endpoint is kept here, and RouteSelector.eligible later excludes it by id.
    for (Endpoint endpoint : snapshot()) {
      if (!endpoint.dimension().equals(originWorld.method_27983().method_29177().toString()))
        continue;
      // An endpoint is dropped only when its chunk is loaded and the block entity there is
      // missing, is not a merchant table or has another id. Endpoints in unloaded chunks are kept
      // without a check, and a dropped table leaves its market before it is unregistered.
      if (originWorld.method_22340(endpoint.pos())
          && (!(originWorld.method_8321(endpoint.pos()) instanceof MerchantTableBlockEntity table)
              || !table.id().equals(endpoint.id()))) {
        state.leave(originWorld, endpoint.id());
        unregister(endpoint.id(), endpoint.dimension(), endpoint.pos());
        continue;
      }
      // The stored market id is replaced by the current membership, and register marks the state
      // dirty only if the id differs.
      Endpoint normalized =
          new Endpoint(
              endpoint.id(), endpoint.dimension(), endpoint.pos(), state.membership(endpoint.id()));
      register(normalized);
      eligible.add(normalized);
    }
    return eligible;
  }

  public static MerchantNetwork read(class_2487 nbt, class_7225.class_7874 lookup) {
    var state = new MerchantNetwork();
    var entries = nbt.method_10562("endpoints");
    for (String key : entries.method_10541()) {
      try {
        var value = entries.method_10562(key);
        // A key that is not a UUID, or a dimension that is not a valid identifier, throws
        // IllegalArgumentException, so only that entry is skipped with a warning.
        UUID id = UUID.fromString(key);
        String dimension = value.method_10558("dimension");
        if (class_2960.method_12829(dimension) == null)
          throw new IllegalArgumentException("Invalid dimension");
        state.endpoints.put(
            id,
            new Endpoint(
                id,
                dimension,
                class_2338.method_10092(value.method_10537("pos")),
                value.method_25928("marketId") ? value.method_25926("marketId") : null));
      } catch (IllegalArgumentException ignored) {
        ObsaTro.LOGGER.warn("Ignoring invalid network endpoint {}", key);
      }
    }
    return state;
  }

  @Override
  public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
    var entries = new class_2487();
    for (Endpoint endpoint : endpoints.values()) {
      var value = new class_2487();
      value.method_10582("dimension", endpoint.dimension());
      // The position is packed into one long, which read unpacks with method_10092.
      value.method_10544("pos", endpoint.pos().method_10063());
      // A null marketId is left out, and read then restores it as null.
      if (endpoint.marketId() != null) value.method_25927("marketId", endpoint.marketId());
      entries.method_10566(endpoint.id().toString(), value);
    }
    nbt.method_10569("schemaVersion", 1);
    nbt.method_10566("endpoints", entries);
    return nbt;
  }
}
