/*
 * Server-side dashboard for a market registry block, shown to a single viewer through a 27-slot
 * display. Each refresh clears the display and checks that the viewer may still use it. It then
 * lists the network's merchant tables that belong to this market and shows one member per page
 * with its level, status and deliverable contracts, or shows the market's collective contract when
 * the collective page is on. Clicks on fixed slots page, switch tabs, start, claim or contribute
 * to collectives, or deliver through TradeService, and every click ends with a refresh and a
 * resync. Ticks refresh after 20 game ticks or as soon as use becomes invalid.
 */
package obsatro.screen;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.economy.payment.PaymentConfig;
import obsatro.market.CollectiveConfig;
import obsatro.market.CollectiveService;
import obsatro.market.CollectiveState;
import obsatro.market.MarketConfig;
import obsatro.market.MarketState;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.merchant.transaction.TradeService;
import obsatro.registry.ModBlocks;
import obsatro.registry.ModScreenHandlers;
import obsatro.travel.TravelRegistry;
import obsatro.travel.network.MerchantNetwork;

public final class MarketScreenHandler extends DisplayScreenHandler {
	private final class_3218 world;
	private final class_2338 pos;
	private final UUID marketId;
	private final class_1657 viewer;
	private final class_1277 display;
	/**
	 * A clickable slot's target: the table object and the rotation and offer ids that were shown,
	 * passed to TradeService on click.
	 */
	private record Contract(MerchantTableBlockEntity table, UUID rotation, UUID offer) {}
	/**
	 * Rebuilt on each refresh, holding only slots whose offers were active at that moment.
	 */
	private final Map<Integer, Contract> actions = new HashMap<>();
	private boolean collectivePage;
	private UUID collectiveId;
	private int page;
	private int pages = 1;
	private long lastRefresh = Long.MIN_VALUE;

	public MarketScreenHandler(int syncId, class_1661 inventory, class_3218 world, class_2338 pos, UUID marketId) {
		// The same inventory goes to the base class and to the field, so refresh writes into what
		// the slots display.
		this(syncId, inventory, world, pos, marketId, new class_1277(27));
	}

	private MarketScreenHandler(int syncId, class_1661 inventory, class_3218 world, class_2338 pos, UUID marketId,
			class_1277 display) {
		super(ModScreenHandlers.MARKET, syncId, inventory, display);
		this.world = world;
		this.pos = pos.method_10062();
		this.marketId = marketId;
		// Fixed to the opening player; method_7597 rejects anyone else.
		this.viewer = inventory.field_7546;
		this.display = display;
		refresh();
	}

	public static void open(class_1657 player, class_3218 world, class_2338 pos, UUID marketId) {
		player.method_17355(new class_747((id, inventory, user) -> new MarketScreenHandler(id, inventory, world, pos,
				marketId), class_2561.method_43471("market.obsatro.dashboard")));
	}

	/**
	 * Builds an icon stack with a custom name and lore lines, used for every button and entry.
	 */
	private static class_1799 label(class_1792 item, class_2561 name, class_2561... lore) {
		class_1799 stack = new class_1799(item);
		stack.method_57379(class_9334.field_49631, name);
		stack.method_57379(class_9334.field_49632, new class_9290(List.of(lore)));
		return stack;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Use needs the same living, non-spectating viewer in the same world, within squared
		// distance 64 of the block center, with the chunk loaded and the block still a market
		// registry.
		if (player != viewer || !player.method_5805() || player.method_7325() || player.method_37908() != world
				|| player.method_5707(pos.method_46558()) > 64 || !world.method_22340(pos)
				|| !world.method_8320(pos).method_27852(ModBlocks.MARKET_REGISTRY))
			return false;
		// A different market id at this position also closes access.
		MarketState.Market market = MarketState.get(world).at(world, pos);
		return market != null && market.id().equals(marketId);
	}

	private void refresh() {
		// Clearing first leaves an empty display with no actions when the check below fails.
		display.method_5448();
		actions.clear();
		// The page flag is synced before any early return.
		setCollectivePage(collectivePage);
		// lastRefresh stays unchanged here, so method_7623 retries on every tick while use is
		// invalid.
		if (!method_7597(viewer)) return;
		lastRefresh = world.method_8510();
		MarketState registry = MarketState.get(world);
		// Sorting by id string keeps the page order stable between refreshes.
		List<MerchantNetwork.Endpoint> members = MerchantNetwork.get(world).candidates(world).stream()
				.filter(endpoint -> marketId.equals(registry.membership(endpoint.id())))
				.sorted(Comparator.comparing(endpoint -> endpoint.id().toString())).toList();
		// At least one page, so an empty market reads page 1 of 1. If members drop from 4 to 3
		// while on page index 3, page is clamped to 2.
		pages = Math.max(1, members.size());
		page = Math.clamp(page, 0, pages - 1);
		// Not null here because method_7597 has just checked it.
		MarketState.Market market = registry.at(world, pos);
		display.method_5447(4, label(class_1802.field_16315, class_2561.method_43469("market.obsatro.status", market.level(),
				members.size(), market.capacity(), MarketConfig.current.radius)));
		display.method_5447(20, label(class_1802.field_8674, class_2561.method_43471("collective.obsatro.tab")));
		if (collectivePage) {
			refreshCollective();
			return;
		}
		display.method_5447(18, label(class_1802.field_8107, class_2561.method_43471("market.obsatro.previous")));
		display.method_5447(22, label(class_1802.field_8407, class_2561.method_43469("market.obsatro.page", page + 1, pages),
				class_2561.method_43471("market.obsatro.deposit")));
		display.method_5447(26, label(class_1802.field_8107, class_2561.method_43471("market.obsatro.next")));
		// Slot 0 shows the member, 8 its status, from 9 its contracts, 18 and 26 paging, 20 the
		// tab, 22 the page.
		if (members.isEmpty()) {
			display.method_5447(0, label(class_1802.field_8077, class_2561.method_43471("market.obsatro.empty")));
			return;
		}
		MerchantNetwork.Endpoint member = members.get(page);
		class_2561 location = class_2561.method_43469("market.obsatro.location", member.pos().method_10263(), member.pos().method_10264(),
				member.pos().method_10260());
		// Unloaded tables show only their location and, during an active trip, seconds rounded up:
		// 1500 ms gives 2, 1000 ms gives 1.
		if (!world.method_22340(member.pos())) {
			display.method_5447(0, label(class_1802.field_8895, location, class_2561.method_43471("market.obsatro.unloaded")));
			TravelRegistry trips = TravelRegistry.get(world);
			if (trips.activeAt(world, member.pos(), member.id()))
				display.method_5447(8, label(class_1802.field_8557, class_2561.method_43469("market.obsatro.return",
						(trips.remaining(member.id(), System.currentTimeMillis()) + 999L) / 1000L)));
			return;
		}
		// A missing block entity or a mismatched id stops after the header, so no action points to
		// a different table.
		if (!(world.method_8321(member.pos()) instanceof MerchantTableBlockEntity table)
				|| !table.id().equals(member.id())) return;
		display.method_5447(0, label(class_1802.field_8287, location,
				class_2561.method_43469("screen.obsatro.progression", table.level()),
				class_2561.method_43469("screen.obsatro.xp", table.xp())));
		display.method_5447(8, label(class_1802.field_8557, table.status()));
		if (table.rotation() == null) return;
		int slot = 9;
		for (TradeRotation.Offer offer : table.rotation().offers()) {
			// Only ordinary contract offers are listed; slot advances only for listed offers.
			if (!offer.contract() || offer.exceptional()) continue;
			class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(offer.item()));
			int owned = 0;
			// Sums the counts of main-inventory stacks that match a plain stack of the offer's
			// item.
			for (class_1799 stack : viewer.method_31548().field_7547) if (class_1799.method_31577(stack, new class_1799(item))) owned += stack.method_7947();
			// An offer is active only while the table can trade and the offer is still available.
			// The status line checks completed first, then closed, then deliver when owned is at
			// least quantity, else missing.
			boolean active = table.canTrade() && offer.available();
			display.method_5447(slot, label(active ? item : class_1802.field_8077,
					class_2561.method_43469("screen.obsatro.contract", offer.quantity(), item.method_7848()),
					class_2561.method_43469(PaymentConfig.external() ? "screen.obsatro.external_reward" : "screen.obsatro.reward", table.rotation().price(viewer.method_5667(), offer)),
					class_2561.method_43469("market.obsatro.owned", owned, offer.quantity()),
					class_2561.method_43471(!offer.available() ? "screen.obsatro.completed"
							: !active ? "trade.obsatro.closed" : owned >= offer.quantity() ? "market.obsatro.deliver" : "trade.obsatro.missing")));
			if (active) actions.put(slot, new Contract(table, table.rotation().id(), offer.id()));
			slot++;
		}
	}

	/**
	 * Fills the collective page; collectiveId is kept so start and contribute act on the contract
	 * the viewer was shown.
	 */
	private void refreshCollective() {
		CollectiveState state = CollectiveState.get(world);
		CollectiveState.Contract contract = state.contract(marketId);
		collectiveId = contract == null ? null : contract.id();
		CollectiveConfig config = CollectiveConfig.current;
		display.method_5447(18, label(class_1802.field_8107, class_2561.method_43471("collective.obsatro.back")));
		display.method_5447(22, label(class_1802.field_8407, class_2561.method_43471("collective.obsatro.rules"),
				class_2561.method_43469("collective.obsatro.requirements", config.minimumTier, config.minimumMembers),
				class_2561.method_43471("collective.obsatro.warning")));
		display.method_5447(24, label(class_1802.field_8397, class_2561.method_43469("collective.obsatro.balance", state.balance(viewer.method_5667())),
				class_2561.method_43471("collective.obsatro.claim")));
		// Start shows only with no contract or a complete one; the wait rounds up and never goes
		// below 0, and is 0 with no contract.
		if(contract == null || contract.complete()) {
			long seconds = contract == null ? 0L : Math.max(0L, (contract.nextStart() - System.currentTimeMillis() + 999L) / 1000L);
			display.method_5447(26, label(class_1802.field_8687, class_2561.method_43471("collective.obsatro.start"), class_2561.method_43469("collective.obsatro.wait", seconds)));
		}
		if(contract == null) return;
		int slot = 9;
		// Lines fill slots from 9 in order; clicks map slots 9 to 14 to line index slot minus 9,
		// so six lines are clickable.
		for(CollectiveState.Line line : contract.lines()) {
			CollectiveConfig.Requirement r = line.requirement();
			class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(r.item()));
			display.method_5447(slot++, label(line.contributor() == null ? item : class_1802.field_8131,
					class_2561.method_43469("screen.obsatro.contract", r.quantity(), item.method_7848()),
					class_2561.method_43469("collective.obsatro.share", r.coins()),
					class_2561.method_43471(line.contributor() == null ? "collective.obsatro.deliver" :
							line.contributor().equals(viewer.method_5667()) ? "collective.obsatro.yours" : "collective.obsatro.delivered"),
					class_2561.method_43471("collective.obsatro.warning")));
		}
	}

	@Override
	public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
		// Only button 0 with this action type acts; any other click just falls through to the
		// refresh.
		if(method_7597(player) && action == class_1713.field_7790 && button == 0) {
			// Slot 20 opens the collective page from either page.
			if(slot == 20) collectivePage = true;
			else if(collectivePage) {
				CollectiveService.Result result = null;
				if(slot == 18) collectivePage = false;
				else if(slot == 26) result = CollectiveService.start(player, pos, marketId, collectiveId);
				else if(slot == 24) result = CollectiveService.claim(player, pos, marketId);
				else if(slot >= 9 && slot < 15) result = CollectiveService.contribute(player, pos, marketId, collectiveId, slot - 9);
				// The message key is the result name in lower case, e.g. a result named FULL gives
				// collective.obsatro.result.full.
				if(result != null) player.method_7353(class_2561.method_43471("collective.obsatro.result." + result.name().toLowerCase(Locale.ROOT)), true);
			} else if (slot == 18) page = Math.max(0, page - 1);
			else if (slot == 26) page = Math.min(pages - 1, page + 1);
			else if (actions.containsKey(slot)) {
				Contract contract = actions.get(slot);
				TradeService.Result result = TradeService.executeAtMarket(player, pos, marketId, contract.table(),
						contract.rotation(), contract.offer());
				player.method_7353(class_2561.method_43471("trade.obsatro." + result.name().toLowerCase(Locale.ROOT)), true);
			}
		}
		// Every click, valid or not, rebuilds the display and then sends the new state to the
		// client.
		refresh();
		method_34252();
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	@Override
	public void method_7623() {
		// Refreshes once 20 or more game ticks have passed since the last successful refresh, or
		// once use turns invalid, before the base method runs.
		if (world != null && (world.method_8510() - lastRefresh >= 20L || !method_7597(viewer))) refresh();
		super.method_7623();
	}
}
