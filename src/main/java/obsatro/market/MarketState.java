/*
 * Keeps one saved market registry per server, in the overworld's persistent storage under
 * "obsatro_markets", whichever world is passed in. It holds markets keyed by id, each with a
 * dimension, position and level, plus a map from merchant-table id to market id. ensure creates a
 * market when a controller block is present, and upgrade raises its level by spending items from
 * the player's inventory. join and attachNearby add tables that are in range while the market has
 * room, and leave, clear, remove and reconcile take them out again. Changes call method_80 so that
 * method_75 writes the state and read rebuilds it.
 */
package obsatro.market;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import obsatro.ObsaTro;
import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.registry.ModBlocks;
import obsatro.registry.ModItems;
import obsatro.travel.network.MerchantNetwork;

public final class MarketState extends class_18 {
  /**
   * capacity reads the configured table at level - 1, so a level 1 market uses capacities[0]; read
   * and upgrade keep level between 1 and 6.
   */
  public record Market(UUID id, String dimension, class_2338 pos, int level) {
    public int capacity() {
      return MarketConfig.current.capacities[level - 1];
    }
  }

  private final Map<UUID, Market> markets = new HashMap<>();
  /**
   * Keys are table ids and values are market ids, so a table belongs to at most one market at a
   * time.
   */
  private final Map<UUID, UUID> members = new HashMap<>();
  private static final class_18.class_8645<MarketState> TYPE = new class_18.class_8645<>(
    MarketState::new, MarketState::read, null
  );

  public static MarketState get(class_3218 world) {
    return world.method_8503().method_30002().method_17983()
      .method_17924(TYPE, "obsatro_markets");
  }

  /**
   * Linear scan that matches both the dimension id string and the exact position; returns null
   * when no market is there.
   */
  public Market at(class_3218 world, class_2338 pos) {
    return markets.values().stream().filter(m -> m.dimension()
      .equals(world.method_27983().method_29177().toString()) && m.pos().equals(pos))
      .findFirst().orElse(null);
  }

  /**
   * Throws unless it runs on the server thread and the position is loaded and holds the controller
   * block; an existing market at the same spot is returned, so repeated calls never create
   * duplicates.
   */
  public Market ensure(class_3218 world, class_2338 pos) {
    if (!world.method_8503().method_18854()
      || !world.method_22340(pos)
      || !world.method_8320(pos).method_27852(ModBlocks.MARKET_REGISTRY))
        throw new IllegalArgumentException("Market controller missing");
    Market existing = at(world, pos);
    if (existing != null) return existing;
    // A new market gets a random id and level 1, and an immutable copy of the position so a
    // caller's mutable position cannot move it later.
    Market market = new Market(
      UUID.randomUUID(),
      world.method_27983().method_29177().toString(),
      pos.method_10062(),
      1
    );
    markets.put(market.id(), market);
    method_80();

    return market;
  }

  public enum UpgradeResult {
    SUCCESS, INVALID, MAX_LEVEL, MISSING_ITEMS
  }

  public UpgradeResult upgrade(
    class_3218 world,
    class_2338 pos,
    class_1657 player,
    UUID expectedId,
    int expectedLevel
  ) {
    // The player must be alive, not a spectator, in this world and within squared distance 64 (8
    // blocks) of the block centre, or the request is INVALID.
    if (!world.method_8503().method_18854()
      || player.method_37908() != world
      || !player.method_5805()
      || player.method_7325()
      || player.method_5707(pos.method_46558()) > 64
      || !world.method_22340(pos)
      || !world.method_8320(pos).method_27852(ModBlocks.MARKET_REGISTRY))
      return UpgradeResult.INVALID;
    Market market = at(world, pos);
    // The expected id and level reject stale requests: if the market was replaced or already
    // upgraded, nothing is charged a second time.
    if (market == null
      || !market.id().equals(expectedId)
      || market.level() != expectedLevel)
      return UpgradeResult.INVALID;
    if (market.level() == 6) return UpgradeResult.MAX_LEVEL;
    // The cost for the next level sits at index level - 1, so upgrading from 1 to 2 reads
    // upgradeCosts[0].
    MarketConfig.UpgradeCost cost = MarketConfig.current.upgradeCosts[market.level() - 1];
    class_1792[] items = {ModItems.MERCHANT_COIN, class_1802.field_22020, class_1802.field_22018};
    int[] amounts = {cost.coins(), cost.netheriteIngots(), cost.netheriteBlocks()};
    // Items are taken from copies of the main inventory; if any of the three items falls short,
    // the method returns with the real inventory untouched.
    ArrayList<class_1799> planned = new ArrayList<>();
    for (class_1799 stack : player.method_31548().field_7547) planned.add(stack.method_7972());
    for (int i = 0; i < items.length; i++) {
      int needed = amounts[i];
      class_1799 ordinary = new class_1799(items[i]);
      // Only stacks equal to a plain stack of the item count. For example, needing 5 coins with
      // stacks of 3 and 4 takes 3 and then 2, leaving 0 and 2.
      for (class_1799 stack : planned) if (class_1799.method_31577(stack, ordinary)) {
        int taken = Math.min(needed, stack.method_7947());
        stack.method_7934(taken);
        needed -= taken;
      }
      if (needed > 0) return UpgradeResult.MISSING_ITEMS;
    }
    // All three amounts were found, so the copies replace the real slots, and the open screen is
    // synced afterwards.
    for (int i = 0; i < planned.size(); i++) player.method_31548().field_7547.set(i, planned.get(i));
    player.method_31548().method_5431();
    player.field_7512.method_7623();
    // Market is an immutable record, so the level change is a replacement under the same id.
    markets.put(market.id(), new Market(market.id(), market.dimension(), market.pos(), market.level() + 1));
    method_80();

    return UpgradeResult.SUCCESS;
  }

  public UUID membership(UUID table) {
    return members.get(table);
  }

  public int count(UUID market) {
    return (int) members.values().stream().filter(market::equals).count();
  }

  /**
   * A table that was not a member returns at once. Otherwise the market link on its network
   * endpoint is cleared, and its block entity is refreshed only when it is loaded and its id still
   * matches.
   */
  public void leave(class_3218 world, UUID tableId) {
    if (members.remove(tableId) == null) return;
    method_80();
    for (MerchantNetwork.Endpoint endpoint : MerchantNetwork.get(world).snapshot()) {
      if (!endpoint.id().equals(tableId)) continue;
      MerchantNetwork.get(world).register(
        new MerchantNetwork.Endpoint(
          endpoint.id(), endpoint.dimension(), endpoint.pos(), null
        )
      );
      class_3218 dimension = world.method_8503().method_3847(
        class_5321.method_29179(
          class_7924.field_41223, class_2960.method_60654(endpoint.dimension())
        )
      );
      if (dimension != null
        && dimension.method_22340(endpoint.pos())
        && dimension.method_8321(endpoint.pos()) instanceof MerchantTableBlockEntity table
        && table.id().equals(tableId)
      ) {
        table.refreshMarketMembership();
      }
    }
  }

  public void clear(class_3218 world, UUID market) {
    // Iterates a copy of the keys because leave removes entries from members during the loop.
    for (UUID table : List.copyOf(members.keySet()))
      if (market.equals(members.get(table))) leave(world, table);
  }

  public void remove(class_3218 world, class_2338 pos) {
    Market market = at(world, pos);
    if (market == null) return;
    // Members are released before the market is deleted, and any collective state for the market
    // id is then cancelled.
    clear(world, market.id());
    markets.remove(market.id());
    CollectiveState.get(world).cancel(market.id());
    method_80();
  }

  public void reconcile(class_3218 world) {
    // First pass: drops markets whose controller block is gone from a loaded chunk. Markets in
    // unloaded chunks or unknown dimensions stay.
    for (Market market : List.copyOf(markets.values())) {
      class_3218 dimension = world.method_8503().method_3847(
        class_5321.method_29179(
          class_7924.field_41223, class_2960.method_60654(market.dimension())
        )
      );
      if (dimension != null
        && dimension.method_22340(market.pos())
        && !dimension.method_8320(market.pos()).method_27852(ModBlocks.MARKET_REGISTRY))
          remove(dimension, market.pos());
    }
    HashMap<UUID, MerchantNetwork.Endpoint> endpoints = new HashMap<>();
    for (MerchantNetwork.Endpoint e : MerchantNetwork.get(world).snapshot())
      endpoints.put(e.id(), e);
    // Second pass: a table leaves when its market, its network endpoint or its range no longer
    // holds.
    for (UUID table : List.copyOf(members.keySet())) {
      Market market = markets.get(members.get(table));
      MerchantNetwork.Endpoint endpoint = endpoints.get(table);
      if (market == null
        || endpoint == null
        || !within(market, endpoint.dimension(), endpoint.pos()))
          leave(world, table);
    }
  }

  public static boolean within(Market market, String dimension, class_2338 pos) {
    // Compares squared distances against the radius squared, widened to long so the product cannot
    // overflow; a radius of 32 allows up to 1024.
    return market.dimension().equals(dimension)
      && market.pos().method_10262(pos) <= (long) MarketConfig.current.radius
        * MarketConfig.current.radius;
  }

  public boolean join(
    class_3218 world,
    Market market,
    MerchantTableBlockEntity table
  ) {
    // Refuses a stale market record, a table that is not the live block entity at its own
    // position, and calls made off the server thread.
    if (!world.method_8503().method_18854()
      || table.method_10997() != world
      || world.method_8321(table.method_11016()) != table
      || !market.equals(at(world, market.pos()))
      || !world.method_8320(market.pos()).method_27852(ModBlocks.MARKET_REGISTRY))
        return false;
    // initialize runs before the table's id and position are used in the checks below.
    table.initialize();
    if (!within(
      market,
      world.method_27983().method_29177().toString(),
      table.method_11016()
    )) return false;
    // Joining the same market again returns true; membership in another market or a full market
    // returns false.
    if (market.id().equals(members.get(table.id()))) return true;
    if (members.containsKey(table.id())
      || count(market.id()) >= market.capacity()) return false;
    members.put(table.id(), market.id());
    method_80();
    table.refreshMarketMembership();

    return true;
  }

  public int attachNearby(class_3218 world, Market market) {
    // Reconciles first so stale members don't take up capacity.
    reconcile(world);
    ArrayList<MerchantNetwork.Endpoint> endpoints = new ArrayList<>(
      MerchantNetwork.get(world).candidates(world)
    );
    // Nearest endpoints come first, with ties broken by id string so the order is the same on
    // every run.
    endpoints.sort(
      Comparator
        .<MerchantNetwork.Endpoint>comparingDouble(e -> market.pos().method_10262(e.pos()))
        .thenComparing(e -> e.id().toString())
    );
    int added = 0;
    for (MerchantNetwork.Endpoint e : endpoints) {
      if (count(market.id()) >= market.capacity()) break;
      if (members.containsKey(e.id())
        || !within(market, e.dimension(), e.pos())
        || !world.method_22340(e.pos())) continue;
      // Joins only when the loaded block entity's id matches the endpoint; the return value counts
      // successful joins.
      if (world.method_8321(e.pos()) instanceof MerchantTableBlockEntity table
        && table.id().equals(e.id())
        && join(world, market, table)) added++;
    }

    return added;
  }

  public static MarketState read(class_2487 nbt, class_7225.class_7874 lookup) {
    MarketState state = new MarketState();
    // Any schema other than 1 yields an empty registry; 10 is the NBT compound tag type.
    if (nbt.method_10550("schemaVersion") != 1) return state;
    class_2499 list = nbt.method_10554("markets", 10);
    HashSet<String> locations = new HashSet<>();
    for (int i = 0; i < list.size(); i++) {
      try {
        class_2487 value = list.method_10602(i);
        UUID id = value.method_25926("id");
        String dim = value.method_10558("dimension");
        int level = value.method_10550("level");
        class_2338 pos = class_2338.method_10092(value.method_10537("pos"));
        // Skips an entry with an invalid dimension id, a level outside 1–6, a repeated id, or a
        // position already taken in that dimension.
        if (class_2960.method_12829(dim) == null
          || level < 1
          || level > 6
          || state.markets.containsKey(id)
          || !locations.add(dim + ":" + pos.method_10063())) continue;
        state.markets.put(id, new Market(id, dim, pos, level));
        class_2487 tables = value.method_10562("members");
        // Table ids are sorted so the capacity cut-off is the same on every load; putIfAbsent
        // keeps the first market that claims a table, and bad UUIDs are skipped one by one.
        for (String table : tables.method_10541().stream().sorted().toList()) {
          if (state.count(id) >= MarketConfig.current.capacities[level - 1]) break;
          try {
            state.members.putIfAbsent(UUID.fromString(table), id);
          } catch (IllegalArgumentException ignored) {}
        }
      } catch (IllegalArgumentException e) {
        ObsaTro.LOGGER.warn("Ignoring invalid market entry");
      }
    }

    return state;
  }

  public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
    nbt.method_10569("schemaVersion", 1);
    class_2499 list = new class_2499();
    for (Market market : markets.values()) {
      class_2487 value = new class_2487();
      value.method_25927("id", market.id());
      value.method_10582("dimension", market.dimension());
      value.method_10544("pos", market.pos().method_10063());
      value.method_10569("level", market.level());
      class_2487 tables = new class_2487();
      // Members are written per market as table-id keys set to true, which read turns back into
      // membership entries.
      members.forEach(
        (table, id) -> { if (id.equals(market.id())) tables.method_10556(table.toString(), true); }
      );
      value.method_10566("members", tables);
      list.add(value);
    }
    nbt.method_10566("markets", list);

    return nbt;
  }
}
