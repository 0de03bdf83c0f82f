/*
 * Runs a merchant table that owns a persistent identity (id plus transfer token), lifetime
 * progression counters and a trade rotation, and drives a bound villager through a lifecycle of
 * idle, departing, travelling and returning. Each call to tickAt advances that lifecycle, talking
 * to TravelRegistry for journeys, MerchantNetwork and MarketState for membership, and
 * TableIdentityState for ownership of the id. Progression moves between block data and dropped
 * items in one shared "obsatro" tag, read by restore in both directions. initialize must run
 * before identity-dependent work, and most public methods call it first; it runs only once per
 * load because method_11014 clears the initialized flag.
 */
package obsatro.blockentity;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_7225;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import obsatro.ObsaTro;
import obsatro.config.ExceptionalConfig;
import obsatro.economy.data.EconomyRegistry;
import obsatro.economy.village.VillageScanner;
import obsatro.market.MarketState;
import obsatro.merchant.level.MerchantLevelService;
import obsatro.merchant.lifecycle.MerchantEffects;
import obsatro.merchant.lifecycle.MerchantLifecycle;
import obsatro.merchant.rotation.ExceptionalGenerator;
import obsatro.merchant.rotation.RotationGenerator;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.persistence.TableIdentityState;
import obsatro.registry.ModBlocks;
import obsatro.travel.TravelConfig;
import obsatro.travel.TravelRegistry;
import obsatro.travel.network.MerchantNetwork;
import obsatro.travel.network.RouteSelector;
import obsatro.villager.MerchantInteractions;

/**
 * Most behaviour requires field_11863 to be a class_3218; otherwise methods return early, return
 * false, or fall back to cached values such as marketId.
 */
public final class MerchantTableBlockEntity extends class_2586 {
    // Token written into the dropped item so the identity can be reclaimed on placement.
    private final UUID dropToken = UUID.randomUUID();
    /**
     * Identity pair claimed through TableIdentityState; both are replaced together by reset when a
     * claim is refused.
     */
    private UUID id = UUID.randomUUID(), token = UUID.randomUUID();
    /**
     * Lifetime counters, persisted through progression; addXp, completeOffer and tickAt grow them
     * only through MerchantLevelService.add.
     */
    private long xp, contracts, rotations, distance;
    private boolean initialized, detached;
    private MerchantLifecycle lifecycle = new MerchantLifecycle();
    private TradeRotation rotation;
    /**
     * linkedVillager is resolved again by actor on every use; marketId is a cached membership used
     * by endpoint when no class_3218 is available.
     */
    private UUID linkedVillager, marketId;
    private RouteSelector.Route lastRoute;
    /**
     * Value of method_8510 before which ensureRotation will not try again; it is not saved, so
     * each load starts it at zero.
     */
    private long nextRotationAttempt;
    /**
     * Shared counter for the departing and returning animations; the departing path and
     * method_11014 keep it within 0 to 1200.
     */
    private int animationTicks;

    public MerchantTableBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.MERCHANT_TABLE_ENTITY, pos, state);
    }

    public UUID id() { return id; }
    public long xp() { return xp; }
    public int level() { return MerchantLevelService.level(xp); }
    public TradeRotation rotation() { return rotation; }
    /**
     * Every condition must hold, including the first half of the day: with method_8532 at -1000,
     * floorMod gives 23000, which is 12000 or more, so trading is refused. It also requires this
     * object to still be the one registered at field_11867, so a stale copy cannot trade.
     */
    public boolean canTrade() { return !detached && field_11863 instanceof class_3218 server && server.method_8321(field_11867) == this && lifecycle.state() == MerchantLifecycle.State.AVAILABLE && lifecycle.remaining() > 0 && Math.floorMod(server.method_8532(), 24000) < 12000 && actor(server) != null && !actor(server).method_6113() && rotation != null; }

    /**
     * Key passed to every identity claim: the level's method_29177 identifier and the method_10063
     * value of field_11867, joined by a colon.
     */
    private String location() { return field_11863.method_27983().method_29177() + ":" + field_11867.method_10063(); }

    /**
     * The flag is set before the claim so that reset, and anything it calls, cannot re-enter this
     * method. A refused non-transfer claim replaces the identity, after which market membership
     * and the network endpoint are refreshed under the id that stands.
     */
    public void initialize() {
        if (initialized || !(field_11863 instanceof class_3218 server)) return;
        initialized = true;
        if (!TableIdentityState.get(server).claim(id, token, location(), false)) reset(server);
        marketId = MarketState.get(server).membership(id);
        MerchantNetwork.get(server).register(endpoint());
        method_5431();
    }

    /**
     * Discards all progression and links and claims a fresh random id and token; the return value
     * of that second claim is ignored.
     */
    private void reset(class_3218 server) {
        ObsaTro.LOGGER.warn("Rejected duplicate or stale Merchant Table identity at {}", field_11867);
        id = UUID.randomUUID();
        token = UUID.randomUUID();
        xp = distance = rotations = contracts = 0;
        linkedVillager = marketId = null;
        lastRoute = null;
        rotation = null;
        nextRotationAttempt = 0;
        animationTicks = 0;
        lifecycle = new MerchantLifecycle();
        TableIdentityState.get(server).claim(id, token, location(), false);
    }

    public void addXp(long amount) {
        if (!(field_11863 instanceof class_3218)) return;
        initialize();
        xp = MerchantLevelService.add(xp, amount);
        method_5431();
    }

    /**
     * find runs before consume so the contract flag can still be read from the offer once it has
     * been used up; a failed consume leaves contracts unchanged.
     */
    public boolean completeOffer(UUID offerId) {
        if (!(field_11863 instanceof class_3218) || !canTrade()) return false;
        var offer = rotation.find(offerId); if (offer == null || !rotation.consume(offerId)) return false;
        if (offer.contract()) contracts = MerchantLevelService.add(contracts, 1);
        method_5431(); return true;
    }

    /**
     * Regeneration is throttled: the next attempt time is set 200 ticks ahead before generating,
     * so a null rotation is retried no sooner than 200 ticks later. The route ratio is the last
     * route's benefit distance over the configured cap, for example 500 over a cap of 1000 gives
     * 0.5, and 0 when there is no last route.
     */
    private void ensureRotation(class_3218 server) {
        if (rotation != null || server.method_8510() < nextRotationAttempt) return;
        MerchantLifecycle.State current = lifecycle.state();
        if (actor(server) == null || current != MerchantLifecycle.State.AVAILABLE && current != MerchantLifecycle.State.SLEEPING) return;
        nextRotationAttempt = server.method_8510() + 200;
        double ratio = lastRoute == null ? 0 : (double) RouteSelector.benefitDistance(lastRoute.distance(), TravelConfig.current) / TravelConfig.current.routeBenefitCapDistance;
        rotation = RotationGenerator.generate(EconomyRegistry.current(), server.method_27983().method_29177().toString(), level(), ratio, VillageScanner.scan(server, field_11867), () -> server.field_9229.method_43058());
        // Exceptional offers are layered on only when the base rotation came back non-null.
        if (rotation != null) { rotation = ExceptionalGenerator.add(rotation, EconomyRegistry.current(), server.method_27983().method_29177().toString(), level(), ExceptionalConfig.current, () -> server.field_9229.method_43058()); method_5431(); }
    }

    /**
     * Snapshot of identity and counters in the layout restore reads; the level is written for
     * readers, but restore takes it again from xp.
     */
    private class_2487 progression() {
        class_2487 tag = new class_2487();
        tag.method_10569("schemaVersion", 1); tag.method_25927("merchantTableId", id); tag.method_25927("transferToken", token);
        tag.method_10569("merchantLevel", level()); tag.method_10544("merchantXp", xp); tag.method_10544("lifetimeCompletedContracts", contracts);
        tag.method_10544("lifetimeRotations", rotations); tag.method_10544("lifetimeTravelDistance", distance);
        return tag;
    }

    /**
     * All three checks run before any field is assigned, so a rejected tag leaves every field as
     * it was. Negative counters read back as zero.
     */
    private boolean restore(class_2487 tag) {
        if (tag.method_10550("schemaVersion") != 1 || !tag.method_25928("merchantTableId") || !tag.method_25928("transferToken")) return false;
        id = tag.method_25926("merchantTableId"); token = tag.method_25926("transferToken"); xp = Math.max(0, tag.method_10537("merchantXp"));
        contracts = Math.max(0, tag.method_10537("lifetimeCompletedContracts")); rotations = Math.max(0, tag.method_10537("lifetimeRotations"));
        distance = Math.max(0, tag.method_10537("lifetimeTravelDistance"));
        return true;
    }

    /**
     * An item carrying an "obsatro" tag brings its identity along and claims it as a transfer
     * (true flag); a malformed tag or a refused claim falls back to reset. Items without the tag
     * get a normal initialize.
     */
    public void placeFrom(class_1799 stack) {
        if (!(field_11863 instanceof class_3218 server)) return;
        class_2487 data = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (data.method_10545("obsatro")) {
            initialized = true;
            if (!restore(data.method_10562("obsatro")) || !TableIdentityState.get(server).claim(id, token, location(), true)) reset(server);
            method_5431();
        } else initialize();
        MerchantNetwork.get(server).register(endpoint());
    }

    /**
     * The stored transferToken is swapped for dropToken, the same token detach records under
     * "item", so the item carries the token registered for this id.
     */
    public void writeDrop(class_1799 stack) {
        initialize();
        var data = new class_2487(); var tag = progression(); tag.method_25927("transferToken", dropToken); data.method_10566("obsatro", tag);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        stack.method_57379(class_9334.field_49641, xp > 0);
    }

    /**
     * Tears down market, network and travel links, frees the actor's profession, then marks the
     * table detached so canTrade, bind and tickAt stop acting on it.
     */
    public void detach() {
        if (detached || !(field_11863 instanceof class_3218 server)) return;
        initialize();
        MarketState.get(server).leave(server, id);
        MerchantNetwork.get(server).unregister(id, server.method_27983().method_29177().toString(), field_11867);
        TravelRegistry.get(server).cancel(server, id);
        class_1646 actor = actor(server); if (actor != null) TravelRegistry.releaseProfession(server, actor);
        detached = true; token = dropToken;
        TableIdentityState.get(server).put(id, token, "item");
    }

    /**
     * The market id is looked up live when field_11863 is a class_3218 and taken from the cached
     * marketId otherwise.
     */
    public MerchantNetwork.Endpoint endpoint() { return new MerchantNetwork.Endpoint(id, field_11863.method_27983().method_29177().toString(), field_11867, field_11863 instanceof class_3218 server ? MarketState.get(server).membership(id) : marketId); }
    public void refreshMarketMembership() { if (field_11863 instanceof class_3218 server) { initialize(); marketId = MarketState.get(server).membership(id); MerchantNetwork.get(server).register(endpoint()); method_5431(); } }

    public void closeForDebug() { if (field_11863 instanceof class_3218) { lifecycle.closeForDebug(); method_5431(); } }

    /**
     * Prefers the journey in progress and falls back to the last completed route; a synthetic
     * route shows a fixed label in place of its destination id.
     */
    public class_2561 routeStatus() {
        RouteSelector.Route route = field_11863 instanceof class_3218 server ? TravelRegistry.get(server).route(id) : null;
        if (route == null) route = lastRoute;
        if (route == null) return class_2561.method_43471("command.obsatro.no_route");
        return class_2561.method_43469("command.obsatro.route", route.distance(), route.synthetic() ? class_2561.method_43471("route.obsatro.synthetic") : class_2561.method_43470(String.valueOf(route.destinationId())), RouteSelector.benefitDistance(route.distance(), TravelConfig.current));
    }

    /**
     * Binding is refused while the table's id is travelling, and also when a different, still
     * loaded villager linked earlier still claims this table. Binding the same villager again
     * returns true without marking a change.
     */
    public boolean bind(class_1646 villager) {
        if (!(field_11863 instanceof class_3218 server) || detached || !MerchantInteractions.claims(villager, server, field_11867)) return false;
        initialize();
        if (TravelRegistry.get(server).contains(id)) return false;
        if (linkedVillager != null && !linkedVillager.equals(villager.method_5667()) && server.method_14190(linkedVillager) instanceof class_1646 other && MerchantInteractions.claims(other, server, field_11867)) return false;
        if (!villager.method_5667().equals(linkedVillager)) { linkedVillager = villager.method_5667(); method_5431(); }
        return true;
    }

    /**
     * Null when no villager is linked, the uuid does not resolve to a class_1646, or the villager
     * no longer claims this table's position.
     */
    private class_1646 actor(class_3218 server) { return linkedVillager != null && server.method_14190(linkedVillager) instanceof class_1646 villager && MerchantInteractions.claims(villager, server, field_11867) ? villager : null; }

    public void tick() { tickAt(System.currentTimeMillis()); }

    /**
     * Three phases, each ending the tick: while TravelRegistry holds the id, only journey
     * completion is checked; a RETURNING_TO_TABLE state walks the villager home; a DEPARTING state
     * counts down to departure. Only the remaining idle case searches for a villager, steps the
     * lifecycle and ensures a rotation.
     */
    public void tickAt(long now) {
        initialize();
        if (!(field_11863 instanceof class_3218 server) || detached) return;
        TravelRegistry registry = TravelRegistry.get(server);
        boolean night = Math.floorMod(server.method_8532(), 24000) >= 12000;
        if (registry.contains(id)) {
            if (!registry.activeAt(server, field_11867, id)) return;
            lifecycle.travelling();
            // Completion is polled once every 20 ticks rather than on every tick.
            if (server.method_8510() % 20 != 0) return;
            RouteSelector.Route completed = registry.route(id);
            class_1646 returned = registry.restore(server, id, now);
            if (returned != null) {
                // A returning merchant always gets a new rotation; clearing nextRotationAttempt
                // lets ensureRotation try at once.
                rotation = null;
                nextRotationAttempt = 0;
                lastRoute = completed;
                if (completed != null) distance = MerchantLevelService.add(distance, completed.distance());
                linkedVillager = returned.method_5667();
                returned.method_18868().method_18878(class_4140.field_18439, class_4208.method_19443(server.method_27983(), field_11867));
                lifecycle.returning();
                MerchantEffects.arrive(server, returned.method_19538());
                animationTicks = 0;
                returned.method_5942().method_6337(field_11867.method_10263() + .5, field_11867.method_10264(), field_11867.method_10260() + .5, .5);
                method_5431();
            }
            return;
        }
        // A TRAVELLING state left over once the registry no longer holds the id falls back to a
        // fresh lifecycle.
        if (lifecycle.state() == MerchantLifecycle.State.TRAVELLING) { lifecycle = new MerchantLifecycle(); method_5431(); }
        class_1646 villager = actor(server);
        if (lifecycle.state() == MerchantLifecycle.State.RETURNING_TO_TABLE) {
            if (villager == null) { lifecycle = new MerchantLifecycle(); method_5431(); return; }
            animationTicks++;
            // Waits until returnTicks have passed or method_5707 to the table centre drops to 9 or
            // less, whichever comes first.
            if (animationTicks < TravelConfig.current.returnTicks && villager.method_5707(field_11867.method_46558()) > 9) {
                if (server.method_8510() % 20 == 0) method_5431();
                return;
            }
            // The returned state depends on whether it is night or the villager reports
            // method_6113.
            lifecycle.returned(night || villager.method_6113());
            ensureRotation(server);
            animationTicks = 0;
            method_5431();
            return;
        }
        if (lifecycle.state() == MerchantLifecycle.State.DEPARTING && villager != null) {
            // The cap keeps the count within the 0 to 1200 range that method_11014 also enforces.
            animationTicks = Math.min(animationTicks + 1, 1200);
            if (animationTicks >= TravelConfig.current.departureTicks) {
                class_243 origin = villager.method_19538();
                // If start fails, the state stays DEPARTING and the start is retried on every
                // later tick.
                if (registry.start(server, field_11867, id, villager, now)) {
                    MerchantEffects.depart(server, origin);
                    lifecycle.travelling();
                    rotation = null;
                    rotations = MerchantLevelService.add(rotations, 1);
                    animationTicks = 0;
                    method_5431();
                }
            } else if (server.method_8510() % 20 == 0) method_5431();
            return;
        }
        // Search for a villager to bind only every 40 ticks, staggered by table position.
        if (villager == null && Math.floorMod(server.method_8510() + field_11867.method_10063(), 40) == 0)
            for (class_1646 candidate : server.method_8390(class_1646.class, new class_238(field_11867).method_1014(48),
                    entity -> MerchantInteractions.claims(entity, server, field_11867)))
                if (bind(candidate)) { villager = candidate; break; }
        // The state is recorded before the step so that only a real transition, or an AVAILABLE
        // state every 20 ticks, marks the change.
        MerchantLifecycle.State before = lifecycle.state();
        lifecycle.tick(villager != null, night || villager != null && villager.method_6113());
        ensureRotation(server);
        if (before != lifecycle.state()) {
            method_5431();
            if (lifecycle.state() == MerchantLifecycle.State.DEPARTING && villager != null) {
                animationTicks = 0;
                // On entering DEPARTING the villager is sent to a point four blocks east of the
                // table centre.
                villager.method_5942().method_6337(field_11867.method_10263() + 4.5, field_11867.method_10264(), field_11867.method_10260() + .5, .5);
            }
        } else if (lifecycle.state() == MerchantLifecycle.State.AVAILABLE && server.method_8510() % 20 == 0)
            method_5431();
    }

    /**
     * Ceiling of remaining ticks over 20: 41 gives 3, 20 gives 1, and 0 gives 0.
     */
    public int activeSeconds() { return (lifecycle.remaining() + 19) / 20; }

    /**
     * During an active journey this shows the remaining travel time instead, rounding milliseconds
     * up: 61001 ms gives 62 seconds, shown as "1:02".
     */
    public class_2561 status() {
        if (field_11863 instanceof class_3218 server && TravelRegistry.get(server).activeAt(server, field_11867, id)) {
            long seconds = (TravelRegistry.get(server).remaining(id, System.currentTimeMillis()) + 999) / 1000;
            return class_2561.method_43469("message.obsatro.travel", level(), String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
        }
        boolean present = field_11863 instanceof class_3218 server && actor(server) != null;
        // With no resolvable villager the state shows as UNASSIGNED, and at night AVAILABLE or
        // UNASSIGNED is shown as SLEEPING.
        MerchantLifecycle.State state = present ? lifecycle.state() : MerchantLifecycle.State.UNASSIGNED;
        if (present && (state == MerchantLifecycle.State.AVAILABLE || state == MerchantLifecycle.State.UNASSIGNED) && Math.floorMod(field_11863.method_8532(), 24000) >= 12000) state = MerchantLifecycle.State.SLEEPING;
        int seconds = activeSeconds();
        return class_2561.method_43469("message.obsatro.status", level(), class_2561.method_43471("state.obsatro." + state.name().toLowerCase(Locale.ROOT)), String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Only a journey active at this table's position can be forced home.
     */
    public boolean forceReturnForDebug() {
        if (!(field_11863 instanceof class_3218 server) || !TravelRegistry.get(server).activeAt(server, field_11867, id)) return false;
        TravelRegistry.get(server).forceReturn(id); return true;
    }

    @Override protected void method_11007(class_2487 tag, class_7225.class_7874 lookup) {
        super.method_11007(tag, lookup);
        // Progression is written under "obsatro", the same layout the dropped item uses, so
        // restore reads both.
        tag.method_10566("obsatro", progression()); tag.method_10566("lifecycle", lifecycle.write()); tag.method_10569("animationTicks", animationTicks);
        // Optional links are written only when present, so method_11014 treats a missing key as
        // null.
        if (marketId != null) tag.method_25927("marketId", marketId);
        if (lastRoute != null) tag.method_10566("lastRoute", lastRoute.write());
        if (rotation != null) tag.method_10566("rotation", rotation.write());
        if (linkedVillager != null) tag.method_25927("linkedVillager", linkedVillager);
    }

    /**
     * Rotations are never trusted across loads without parsing: a corrupt one is dropped and the
     * lifecycle window closed. Clearing initialized makes the next initialize claim the restored
     * identity again.
     */
    @Override protected void method_11014(class_2487 tag, class_7225.class_7874 lookup) {
        super.method_11014(tag, lookup);
        if (tag.method_10545("obsatro") && !restore(tag.method_10562("obsatro"))) ObsaTro.LOGGER.warn("Invalid Merchant Table data at {}; resetting progression", field_11867);
        marketId = tag.method_25928("marketId") ? tag.method_25926("marketId") : null;
        lastRoute = tag.method_10545("lastRoute") ? RouteSelector.Route.read(tag.method_10562("lastRoute")) : null;
        linkedVillager = tag.method_25928("linkedVillager") ? tag.method_25926("linkedVillager") : null;
        lifecycle = MerchantLifecycle.read(tag.method_10562("lifecycle"));
        // Out-of-range counts read from the tag are pulled back into 0 to 1200.
        animationTicks = Math.clamp(tag.method_10550("animationTicks"), 0, 1200);
        rotation = null; nextRotationAttempt = 0;
        if (tag.method_10545("rotation")) try { rotation = TradeRotation.read(tag.method_10562("rotation")); } catch (RuntimeException exception) { lifecycle.closeForDebug(); ObsaTro.LOGGER.warn("Invalid rotation at {}; closing window", field_11867); }
        detached = false; initialized = false;
    }
}
