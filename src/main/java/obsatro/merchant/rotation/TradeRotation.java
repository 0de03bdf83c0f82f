/*
 * Holds one merchant rotation: a checked list of offers plus negotiated quotes kept per player and
 * offer. The offers are fixed at construction, except that consume marks one as unavailable. price
 * falls back to the listed coins when there is no quote, and saveQuote enforces the price band and
 * the rule that each player and offer pair can be resolved only once. write and read round-trip
 * everything through class_2487 compounds, and read replays quotes through saveQuote so they pass
 * the same checks.
 */
package obsatro.merchant.rotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

import obsatro.negotiation.NegotiationService;

public final class TradeRotation {
	public record Offer(
			UUID id, String item, int quantity, int coins, boolean contract, boolean available, boolean exceptional
	) {
		/**
		 * This form marks the offer as not exceptional, as RotationGenerator creates its offers.
		 */
		public Offer(UUID id, String item, int quantity, int coins, boolean contract, boolean available) {
			this(id, item, quantity, coins, contract, available, false);
		}

		/**
		 * An exceptional offer must also be a contract, and the item string must parse with
		 * class_2960.method_12829.
		 */
		public Offer {
			if (
					(exceptional && !contract || id == null || item == null) || class_2960.method_12829(item) == null
					|| quantity < 1 || quantity > 4096 || coins < 1 || coins > 1_000_000
			) throw new IllegalArgumentException("Invalid offer");
		}
	}

	/**
	 * Quotes are keyed by player and offer, so two players negotiating the same offer keep
	 * separate prices.
	 */
	private record Key(
			UUID player, UUID offer
	) {
	}

	private final UUID id;
	private final List<Offer> offers;
	private final Map<Key, NegotiationService.Quote> quotes = new HashMap<>();

	public NegotiationService.Quote quote(UUID player, UUID offer) {
		return quotes.get(new Key(
				player, offer
		));
	}

	public int price(UUID player, Offer offer) {
		var quote = quote(player, offer.id());
		return quote == null ? offer.coins() : quote.coins();
	}

	/**
	 * Any status other than ACCEPTED must carry the listed price unchanged. Example: with a listed
	 * price of 10, a contract may reach 13 and another trade may fall to 7; with a listed price of
	 * 5, the lower bound is (350 + 99) / 100 = 4.
	 */
	public void saveQuote(UUID player, UUID offerId, NegotiationService.Quote quote) {
		Offer offer = find(offerId);
		// Contracts may rise up to 130% of the offer, other trades may drop to 70% (rounded up)
		if (
				offer == null || quote == null || quote.status() == null || quote.coins() < 1
						|| quote.status() != NegotiationService.Status.ACCEPTED && quote.coins() != offer.coins()
						|| (offer.contract() ? quote.coins() < offer.coins() || quote.coins() > offer.coins() * 130L / 100L
						: quote.coins() > offer.coins() || quote.coins() < (offer.coins() * 70L + 99L) / 100L)
		) throw new IllegalArgumentException("Invalid negotiated quote");
		var key = new Key(
				player, offerId
		);
		var old = quotes.get(key);
		// A missing or READY quote may be replaced; any other stored status makes later saves for
		// that key throw.
		if (old != null && old.status() != NegotiationService.Status.READY) {
			throw new IllegalArgumentException("Negotiation already resolved");
		}
		quotes.put(key, quote);
	}

	public TradeRotation(UUID id, List<Offer> offers) {
		// Exactly six plain contracts, at most one exceptional contract and at most six other
		// trades give the limit of 13 offers, and every offer id must be unique.
		if (
				id == null || offers.size() > 13 || offers.stream().filter(o -> o.contract() && !o.exceptional()).count() != 6
						|| offers.stream().filter(Offer::exceptional).count() > 1
						|| offers.stream().filter(o -> !o.contract()).count() > 6
						|| offers.stream().map(Offer::id).distinct().count() != offers.size()
		) {
			throw new IllegalArgumentException("Invalid rotation");
		}
		this.id = id;
		this.offers = new ArrayList<>(offers);
	}

	public UUID id() {
		return id;
	}

	/**
	 * Callers get an unmodifiable copy, so changes to availability go through consume.
	 */
	public List<Offer> offers() {
		return List.copyOf(offers);
	}

	public Offer find(UUID offerId) {
		// Returns null for an unknown id, which saveQuote treats as invalid.
		return offers.stream().filter(offer -> offer.id().equals(offerId)).findFirst().orElse(null);
	}

	/**
	 * Returns true only the first time an offer is consumed; an unknown or already unavailable
	 * offer gives false. The replacement keeps the same id, so saved quotes still match it.
	 */
	public boolean consume(UUID offerId) {
		for (int i = 0; i < offers.size(); i++) {
			Offer offer = offers.get(i);
			if (offer.id().equals(offerId) && offer.available()) {
				offers.set(
						i, new Offer(
								offer.id(), offer.item(), offer.quantity(), offer.coins(), offer.contract(),
								false, offer.exceptional()
						)
				);
				return true;
			}
		}
		return false;
	}

	public class_2487 write() {
		var nbt = new class_2487();
		// Version 3 is the only written schema that carries the exceptional flag.
		nbt.method_10569("schemaVersion", 3);
		nbt.method_25927("id", id);
		var list = new class_2499();
		for (Offer offer : offers) {
			var value = new class_2487();
			value.method_25927("id", offer.id());
			value.method_10582("item", offer.item());
			value.method_10569("quantity", offer.quantity());
			value.method_10569("coins", offer.coins());
			value.method_10556("exceptional", offer.exceptional());
			value.method_10556("contract", offer.contract());
			value.method_10556("available", offer.available());
			list.add(value);
		}
		nbt.method_10566("offers", list);
		var savedQuotes = new class_2499();
		quotes.forEach((key, quote) -> {
			var saved = new class_2487();
			saved.method_25927("player", key.player());
			saved.method_25927("offer", key.offer());
			// Status is stored by enum name and read back with valueOf, so renaming a status
			// breaks existing saves.
			saved.method_10582("status", quote.status().name());
			saved.method_10569("coins", quote.coins());
			savedQuotes.add(saved);
		});
		nbt.method_10566("negotiations", savedQuotes);
		return nbt;
	}

	public static TradeRotation read(class_2487 nbt) {
		// Versions 1 to 3 are accepted, and versions below 3 read every offer as not exceptional.
		if (
				(nbt.method_10550("schemaVersion") != 1 && nbt.method_10550("schemaVersion") != 2 && nbt.method_10550("schemaVersion") != 3)
						|| !nbt.method_25928("id")
		) {
			throw new IllegalArgumentException("Invalid rotation schema");
		}
		// 10 is the compound tag type
		var list = nbt.method_10554("offers", 10);
		var offers = new ArrayList<Offer>();
		for (int i = 0; i < list.size(); i++) {
			var value = list.method_10602(i);
			offers.add(new Offer(
					value.method_25926("id"), value.method_10558("item"),
					value.method_10550("quantity"),
					value.method_10550("coins"),
					value.method_10577("contract"),
					value.method_10577("available"),
					nbt.method_10550("schemaVersion") >= 3 && value.method_10577("exceptional")
			));
		}
		// The rotation is built before quotes are replayed because saveQuote looks up each offer.
		// A quote for an unknown offer, or one outside the price band, makes the whole read throw.
		var rotation = new TradeRotation(
				nbt.method_25926("id"), offers
		);
		var savedQuotes = nbt.method_10554("negotiations", 10);
		for (int i = 0; i < savedQuotes.size(); i++) {
			var saved = savedQuotes.method_10602(i);
			rotation.saveQuote(
					saved.method_25926("player"), saved.method_25926("offer"),
					new NegotiationService.Quote(
							NegotiationService.Status.valueOf(
									saved.method_10558("status")
							), saved.method_10550("coins")
					)
			);
		}
		return rotation;
	}
}
