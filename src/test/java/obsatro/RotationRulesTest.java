/*
 * Tests the two pure model classes directly, without a console session. TradeRotation's offer and
 * rotation shape checks, its quote bounds and finality, one-shot consume, and its NBT round trip
 * are tested, along with the schemas it refuses. MerchantLifecycle's tick-by-tick state machine is
 * also tested, including how its reader clamps or replaces stored values. Lifecycle cases are
 * built as strings of "STATE remaining" so that a whole sequence is compared in one assertion.
 */
package obsatro;

import static obsatro.merchant.lifecycle.MerchantLifecycle.State.*;
import static obsatro.negotiation.NegotiationService.Status.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.class_2487;
import obsatro.merchant.lifecycle.MerchantLifecycle;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.merchant.rotation.TradeRotation.Offer;
import obsatro.negotiation.NegotiationService.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RotationRulesTest {
    static final UUID ID = UUID.randomUUID();
    /**
     * Every invalid input in these tests is expected to throw this type.
     */
    static final Class<IllegalArgumentException> IAE = IllegalArgumentException.class;

    /**
     * The item is always wheat and the sixth constructor argument is always true. After consume
     * that argument comes back false.
     */
    static Offer offer(int quantity, int coins, boolean contract, boolean exceptional) {
        return new Offer(UUID.randomUUID(), "minecraft:wheat", quantity, coins, contract, true, exceptional);
    }

    /**
     * Builds n ordinary 10-item, 10-coin contracts with fresh ids, followed by the extra offers.
     */
    static List<Offer> rotation(int n, Offer... more) {
        var list = new ArrayList<Offer>();
        for (int i = 0; i < n; i++) list.add(offer(10, 10, true, false));
        list.addAll(List.of(more));
        return list;
    }

    @Test
    void offersAndRotationsKeepTheirShape() {
        Offer exceptional = offer(4096, 1_000_000, true, true), sale = offer(1, 1, false, false);
        Offer[] sales = Collections.nCopies(7, 0).stream().map(i -> offer(1, 1, false, false)).toArray(Offer[]::new);
        // Refused cases: an exceptional offer that is not a contract, a null id or item, a
        // malformed item id, quantity outside 1 to 4096, coins outside 1 to 1,000,000, five or
        // seven ordinary contracts, a null rotation id, two exceptional offers, the same sale
        // twice, and seven sales.
        List<Executable> refused = List.of(() -> offer(1, 1, false, true), () -> new Offer(null, "minecraft:wheat", 1, 1, true, true),
            () -> new Offer(ID, null, 1, 1, true, true), () -> new Offer(ID, "Bad Item", 1, 1, true, true), () -> offer(0, 1, true, false),
            () -> offer(4097, 1, true, false), () -> offer(1, 0, true, false), () -> offer(1, 1_000_001, true, false),
            () -> new TradeRotation(ID, rotation(5)), () -> new TradeRotation(ID, rotation(7)), () -> new TradeRotation(null, rotation(6)),
            () -> new TradeRotation(ID, rotation(6, exceptional, offer(1, 1, true, true))), () -> new TradeRotation(ID, rotation(6, sale, sale)),
            () -> new TradeRotation(ID, rotation(6, sales)));
        for (Executable bad : refused) assertThrows(IAE, bad);
        // Six contracts, six sales and one exceptional contract form the largest shape accepted
        // here.
        var full = rotation(6, Arrays.copyOf(sales, 6));
        full.add(exceptional);
        assertDoesNotThrow(() -> new TradeRotation(ID, full));
    }

    @Test
    void quotesStayInBoundsAndResolvedOnesAreFinal() {
        Offer contract = offer(10, 10, true, false), sale = offer(4, 15, false, false);
        var rotation = new TradeRotation(ID, rotation(5, contract, sale));
        UUID c = contract.id(), s = sale.id();
        // A 10-coin contract accepts quotes from 10 to 13, and a 15-coin sale accepts quotes from
        // 11 to 15. A READY quote away from the base price, a null status, and an id outside the
        // rotation are all refused.
        Object[][] ok = {{c, ACCEPTED, 13}, {c, ACCEPTED, 10}, {s, ACCEPTED, 11}, {s, ACCEPTED, 15}},
            bad = {{c, ACCEPTED, 14}, {c, ACCEPTED, 9}, {s, ACCEPTED, 16}, {s, ACCEPTED, 10}, {c, READY, 11}, {c, null, 10}, {ID, READY, 10}};
        // A new player id for each accepted quote keeps every save the first for its player.
        for (Object[] q : ok) rotation.saveQuote(UUID.randomUUID(), (UUID) q[0], new Quote((Status) q[1], (int) q[2]));
        for (Object[] q : bad)
            assertThrows(IAE, () -> rotation.saveQuote(ID, (UUID) q[0], new Quote((Status) q[1], (int) q[2])), Arrays.toString(q));
        assertThrows(IAE, () -> rotation.saveQuote(ID, c, null));
        // With no quote saved for the player, the price is the offer's own coins.
        assertEquals(10, rotation.price(ID, contract));
        // A READY quote may be replaced, but ACCEPTED, REFUSED and UNAVAILABLE are final. Only
        // ACCEPTED changes the price, for example to 12 here.
        for (Status first : List.of(READY, ACCEPTED, REFUSED, UNAVAILABLE)) {
            UUID p = UUID.randomUUID();
            rotation.saveQuote(p, c, new Quote(first, first == ACCEPTED ? 12 : 10));
            assertEquals(first == ACCEPTED ? 12 : 10, rotation.price(p, contract));
            Executable again = () -> rotation.saveQuote(p, c, new Quote(READY, 10));
            if (first == READY) assertDoesNotThrow(again);
            else assertThrows(IAE, again, first.name());
        }
    }

    @Test
    void consumeIsOneShotAndWriteReadKeepsOffersAndQuotes() {
        Offer exceptional = offer(30, 90, true, true), sale = offer(4, 15, false, false);
        var rotation = new TradeRotation(ID, rotation(6, exceptional, sale));
        // The first consume of the exceptional offer succeeds. A repeat, or an id that is not in
        // the rotation, returns false.
        assertEquals(List.of(true, false, false), List.of(rotation.consume(exceptional.id()), rotation.consume(exceptional.id()), rotation.consume(ID)));
        assertEquals(new Offer(exceptional.id(), "minecraft:wheat", 30, 90, true, false, true), rotation.find(exceptional.id()));
        UUID p = UUID.randomUUID(), q = UUID.randomUUID();
        rotation.saveQuote(p, sale.id(), new Quote(ACCEPTED, 11));
        rotation.saveQuote(q, sale.id(), new Quote(READY, 15));
        // A write and read keeps the id, every offer including the consumed flag, and each quote.
        // A final ACCEPTED quote still refuses a new save after reading.
        var read = TradeRotation.read(rotation.write());
        assertEquals(List.of(ID, rotation.offers(), new Quote(ACCEPTED, 11), new Quote(READY, 15)),
            List.of(read.id(), read.offers(), read.quote(p, sale.id()), read.quote(q, sale.id())));
        assertThrows(IAE, () -> read.saveQuote(p, sale.id(), new Quote(READY, 15)));
        var plain = new TradeRotation(ID, rotation(6)).write();
        // With schemaVersion changed to each value, a rotation without quotes reads back under 1
        // and 2, and 0 and 4 are refused.
        for (int schema : new int[]{1, 2, 0, 4}) {
            plain.method_10569("schemaVersion", schema);
            if (schema == 1 || schema == 2) assertEquals(6, TradeRotation.read(plain).offers().size());
            else assertThrows(IAE, () -> TradeRotation.read(plain), "schema " + schema);
        }
        // Each copy is written from the rotation with quotes and then broken in one way: the id
        // stored as a string, schemaVersion 2 alongside saved negotiations, or 99 coins on the
        // first negotiation, outside the 11 to 15 range for this sale.
        class_2487 noId = rotation.write(), oldSchema = rotation.write(), badQuote = rotation.write();
        noId.method_10582("id", ID.toString());
        oldSchema.method_10569("schemaVersion", 2);
        badQuote.method_10554("negotiations", 10).method_10602(0).method_10569("coins", 99);
        for (class_2487 nbt : List.of(noId, oldSchema, badQuote)) assertThrows(IAE, () -> TradeRotation.read(nbt));
    }

    /** "STATE remaining" after the ticks. */
    static String tick(MerchantLifecycle cycle, int times, boolean actor, boolean night) {
        for (int i = 0; i < times; i++) cycle.tick(actor, night);
        return cycle.state() + " " + cycle.remaining();
    }

    @Test
    void windowSleepsAtNightClosesForFortyTicksAndWaitsWhileAway() {
        var c = new MerchantLifecycle();
        // No actor leaves the state UNASSIGNED with 12000. An actor starts the countdown, night
        // sleeps without counting, and losing the actor goes back to UNASSIGNED with the count
        // kept. The window runs out into CLOSING, which is held for a while before DEPARTING.
        assertEquals("[UNASSIGNED 12000, AVAILABLE 11999, SLEEPING 11999, UNASSIGNED 11999, AVAILABLE 1, CLOSING 0, CLOSING 0, CLOSING 0, DEPARTING 0, "
            + "DEPARTING 0, DEPARTING 0]", List.of(tick(c, 1, false, false), tick(c, 1, true, false), tick(c, 5, true, true), tick(c, 1, false, false),
            tick(c, 11_998, true, false), tick(c, 1, true, false), tick(c, 3, false, false), tick(c, 39, true, true), tick(c, 1, true, false),
            tick(c, 1, true, false), tick(c, 2, false, false)).toString());
        // TRAVELLING and RETURNING_TO_TABLE hold their state and zero count whether or not the
        // actor is present.
        c.travelling();
        String away = tick(c, 2, false, false) + tick(c, 2, true, false);
        c.returning();
        away += tick(c, 2, false, false) + tick(c, 2, true, false);
        // After either return call the window is back at a full 12000, and night turns it to
        // SLEEPING.
        c.returned(true);
        away += tick(c, 1, true, true);
        c.returned(false);
        away += tick(c, 0, true, true);
        c.closeForDebug();
        assertEquals("TRAVELLING 0TRAVELLING 0RETURNING_TO_TABLE 0RETURNING_TO_TABLE 0SLEEPING 12000AVAILABLE 12000CLOSING 0CLOSING 0",
            away + tick(c, 1, true, false) + tick(c, 39, true, false), "after a return the window and the closing count restart");
    }

    /**
     * Builds a stored lifecycle from the four keys and ticks it the given number of times with the
     * actor present by day.
     */
    static String read(int schema, String state, int remaining, int closing, int ticks) {
        var nbt = new class_2487();
        nbt.method_10569("schemaVersion", schema);
        nbt.method_10582("state", state);
        nbt.method_10569("remaining", remaining);
        nbt.method_10569("closingTicks", closing);
        return tick(MerchantLifecycle.read(nbt), ticks, true, false);
    }

    @Test
    void lifecycleReadClampsAndNeverReopensAClosedWindow() {
        var c = new MerchantLifecycle();
        tick(c, 3, true, false);
        // Expected: empty data gives UNASSIGNED 12000. A schema-2 AVAILABLE record comes back
        // CLOSING, and a written record keeps AVAILABLE 11997. 99,999 is clamped to 12000 and −5
        // to 0. An unknown state becomes UNASSIGNED with its count kept. Closing and travel states
        // drop their count to 0. A closing count of 39 departs after one tick, while −50 is
        // clamped to 0 and needs 40 ticks.
        assertEquals("[UNASSIGNED 12000, CLOSING 0, AVAILABLE 11997, AVAILABLE 12000, SLEEPING 0, UNASSIGNED 5, CLOSING 0, DEPARTING 0, TRAVELLING 0, "
            + "RETURNING_TO_TABLE 0, DEPARTING 0, CLOSING 0, DEPARTING 0]", List.of(tick(MerchantLifecycle.read(new class_2487()), 0, true, true),
            read(2, "AVAILABLE", 500, 0, 0), tick(MerchantLifecycle.read(c.write()), 0, true, true), read(1, "AVAILABLE", 99_999, 0, 0),
            read(1, "SLEEPING", -5, 0, 0), read(1, "BOGUS", 5, 0, 0), read(1, "CLOSING", 500, 0, 0), read(1, "DEPARTING", 500, 0, 0),
            read(1, "TRAVELLING", 500, 0, 0), read(1, "RETURNING_TO_TABLE", 500, 0, 0), read(1, "CLOSING", 500, 39, 1), read(1, "CLOSING", 0, -50, 39),
            read(1, "CLOSING", 0, -50, 40)).toString());
    }
}
