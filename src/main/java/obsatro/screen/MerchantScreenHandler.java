/*
 * Builds a 27-slot read-only trading display for one player at a merchant table and turns clicks
 * on offer slots into trades or negotiations. `open` checks that the table can trade and that the
 * player is in range, then creates the handler. The handler records the table's rotation id and
 * the player's UUID at creation. `refresh` rebuilds every slot and the `actions` slot-to-offer map
 * from that rotation. It runs after each click and each time `method_7623` runs, and it stops
 * updating once the table's rotation changes.
 */
package obsatro.screen;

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
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.economy.payment.PaymentConfig;
import obsatro.merchant.transaction.TradeService;
import obsatro.negotiation.NegotiationService;
import obsatro.registry.ModScreenHandlers;
import obsatro.reputation.ReputationState;

public final class MerchantScreenHandler extends DisplayScreenHandler {
	private final MerchantTableBlockEntity table;
	private final UUID rotationId, playerId;
	private final class_1277 display;
	/**
	 * Maps display slot indices to offer ids; only slots present here react to clicks, and the map
	 * is rebuilt on every refresh.
	 */
	private final Map<Integer, UUID> actions = new HashMap<>();

	public MerchantScreenHandler(int syncId, class_1661 inventory, MerchantTableBlockEntity table) {
		this(syncId, inventory, table, new class_1277(27));
	}

	private MerchantScreenHandler(int syncId, class_1661 inventory, MerchantTableBlockEntity table,
			class_1277 display) {
		super(ModScreenHandlers.MERCHANT, syncId, inventory, display);
		this.table = table;
		this.display = display;
		this.rotationId = table.rotation().id();
		this.playerId = inventory.field_7546.method_5667();
		refresh();
	}

	public static void open(class_1657 player, MerchantTableBlockEntity table) {
		if (player.method_7325())
			return;
		// The distance check uses 64 as its threshold, the same value `method_7597` applies later,
		// so a player who passes here is not rejected at once for distance.
		if (!table.canTrade() || player.method_5707(table.method_11016().method_46558()) > 64) {
			// With no rotation the player gets a fixed translation key; otherwise the table's own
			// status text is shown.
			player.method_7353(table.rotation() == null ? class_2561.method_43471("command.obsatro.no_rotation")
					: table.status(), true);
			return;
		}
		player.method_17355(new class_747(
				(syncId, inventory, user) -> new MerchantScreenHandler(syncId, inventory, table),
				class_2561.method_43471("screen.obsatro.title")));
	}

	/**
	 * Builds a display-only stack whose name and lore lines are set as components, so the slot
	 * shows text without any real item data.
	 */
	private static class_1799 label(class_1792 item, class_2561 name, List<class_2561> lore) {
		class_1799 stack = new class_1799(item);
		stack.method_57379(class_9334.field_49631, name);
		stack.method_57379(class_9334.field_49632, new class_9290(lore));
		return stack;
	}

	private void refresh() {
		// A null or replaced rotation leaves the previous contents in place instead of showing
		// offers that belong to a different rotation.
		if (table.rotation() == null || !table.rotation().id().equals(rotationId))
			return;
		display.method_5448();
		actions.clear();
		setRemainingSeconds(table.activeSeconds());
		// Contracts fill slots from 0 upward and sales from 9 upward, while an exceptional offer
		// always takes slot 6. For example, two contracts and three sales land in slots 0, 1, 9,
		// 10 and 11.
		int contractSlot = 0, saleSlot = 9;
		for (var offer : table.rotation().offers()) {
			int slot = offer.exceptional() ? 6 : offer.contract() ? contractSlot++ : saleSlot++;
			var item = class_7923.field_41178
					.method_10223(class_2960.method_60654(offer.item()));
			class_2561 name = class_2561.method_43469(offer.exceptional() ? "screen.obsatro.exceptional"
					: offer.contract() ? "screen.obsatro.contract" : "screen.obsatro.sale",
					offer.quantity(), item.method_7848());
			// The quote is worked out for the player captured at construction, so the coin figure
			// and negotiation status are that player's own.
			var quote = NegotiationService.view(table, playerId, offer);
			// Offers that are no longer available keep their slot and action, but they show a
			// fixed placeholder item and the "completed" line.
			class_1799 stack = label(offer.available() ? item : class_1802.field_8077, name,
					List.of(class_2561.method_43469(PaymentConfig.external()
							? offer.contract() ? "screen.obsatro.external_reward" : "screen.obsatro.external_cost"
							: offer.contract() ? "screen.obsatro.reward" : "screen.obsatro.cost", quote.coins()),
							class_2561.method_43471(
									offer.available() ? "screen.obsatro.click" : "screen.obsatro.completed"),
							class_2561.method_43471(
									"negotiation.obsatro." + quote.status().name().toLowerCase(Locale.ROOT))));
			if (offer.exceptional() && offer.available())
				stack.method_57379(class_9334.field_49641, true);
			display.method_5447(slot, stack);
			actions.put(slot, offer.id());
		}
		// Slots 8, 17, 20 and 22 are fixed labels and always get written. Slot 24 is written only
		// when the table's world is a `class_3218`, since the reputation lookup needs that type.
		display.method_5447(8, label(class_1802.field_8407, class_2561.method_43471("screen.obsatro.contracts"),
				List.of(class_2561.method_43471("screen.obsatro.full_delivery"))));
		display.method_5447(17, label(class_1802.field_8397, class_2561.method_43471("screen.obsatro.sales"),
				List.of(class_2561.method_43471("screen.obsatro.lots"))));
		display.method_5447(22, label(class_1802.field_8557, table.status(), List.of()));
		if (table.method_10997() instanceof class_3218 world) {
			var tier = ReputationState.get(world).tier(playerId);
			display.method_5447(24, label(class_1802.field_8687, class_2561.method_43471("screen.obsatro.reputation"),
					List.of(class_2561.method_43471("reputation.obsatro." + tier.name().toLowerCase(Locale.ROOT)))));
		}
		display.method_5447(20,
				label(class_1802.field_8287,
						class_2561.method_43469("screen.obsatro.progression", table.level()),
						List.of(class_2561.method_43469("screen.obsatro.xp", table.xp()))));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Every condition must hold: same player UUID, table still trading, same world, within
		// distance 64, and the rotation unchanged since opening.
		return player.method_5667().equals(playerId) && table.canTrade()
				&& player.method_37908() == table.method_10997()
				&& player.method_5707(table.method_11016().method_46558()) <= 64
				&& table.rotation().id().equals(rotationId);
	}

	@Override
	public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
		// Only `field_7790` clicks with button 0 or 1 on a mapped slot do anything. Button 0
		// executes the trade and button 1 attempts a negotiation. Each result enum's name is
		// lowercased and added to a translation-key prefix for the action-bar message.
		if (method_7597(player) && action == class_1713.field_7790 && (button == 0 || button == 1)
				&& actions.containsKey(slot)) {
			if (button == 1) {
				var result = NegotiationService
						.attempt(table, player, rotationId, actions.get(slot));
				player.method_7353(class_2561.method_43471(
						"negotiation.obsatro." + result.name().toLowerCase(Locale.ROOT)), true);
			} else {
				var result = TradeService.execute(table, player, rotationId, actions.get(slot));
				player.method_7353(
						class_2561.method_43471("trade.obsatro." + result.name().toLowerCase(Locale.ROOT)), true);
			}
		}
		// Runs even for ignored clicks, so any stray change to the display is overwritten right
		// away.
		refresh();
		method_34252();
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		// Every index gives the same constant stack, whatever the player or index.
		return class_1799.field_8037;
	}

	@Override
	public void method_7623() {
		// Guards against `table` still being null, which happens if this runs before the
		// constructor has assigned it.
		if (table != null)
			refresh();
		super.method_7623();
	}
}
