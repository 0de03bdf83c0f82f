/*
 * Builds the command tree under "obsatro debug" when commands are registered. It has a "table
 * <pos>" branch, whose handlers each look up the block entity at the position and act only when it
 * is a MerchantTableBlockEntity, and it has "economy" and "reputation <player>" branches. The bare
 * position route and add_xp share inspect, which initializes the table before reading it. Every
 * branch reaches the dispatcher only through the root node registered last, so that node's
 * requires predicate applies to all of them.
 */
package obsatro.command;

import com.mojang.brigadier.arguments.LongArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.economy.data.EconomyRegistry;
import obsatro.economy.village.VillageConfig;
import obsatro.economy.village.VillageProfile;
import obsatro.economy.village.VillageScanner;
import obsatro.merchant.rotation.TradeRotation;
import obsatro.reputation.ReputationState;

/**
 * Registers the operator-only "obsatro debug" command tree; each handler reports success as 1
 * and failure as 0.
 */
public final class MerchantCommands {
    private MerchantCommands() {}

    /**
     * The whole tree is built inside the callback, so each time the event fires it gets new node
     * objects rather than shared ones.
     */
    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
            // The position node has its own executes, so "table <pos>" on its own inspects with
            // zero XP; every subcommand hangs off this node and reads "pos" from the same context.
            var table = class_2170.method_9244("pos", class_2262.method_9698())
                    .executes(ctx -> inspect(ctx.getSource(), class_2262.method_9696(ctx, "pos"), 0));
            // longArg(1) rejects amounts below 1, so inspect's xp > 0 branch always runs here; for
            // example, amount 50 adds 50 XP before the readout.
            table.then(class_2170.method_9247("add_xp").then(class_2170.method_9244("amount", LongArgumentType.longArg(1))
                    .executes(ctx -> inspect(ctx.getSource(), class_2262.method_9696(ctx, "pos"), LongArgumentType.getLong(ctx, "amount")))));
            table.then(class_2170.method_9247("close").executes(ctx -> {
                class_2338 pos = class_2262.method_9696(ctx, "pos");
                class_2586 block = ctx.getSource().method_9225().method_8321(pos);
                // Status is reported after closeForDebug, so the message shows the closed state.
                if (block instanceof MerchantTableBlockEntity merchant) { merchant.closeForDebug(); ctx.getSource().method_9226(merchant::status, false); return 1; }
                ctx.getSource().method_9213(class_2561.method_43471("command.obsatro.no_table")); return 0;
            }));
            table.then(class_2170.method_9247("force_return").executes(ctx -> {
                class_2338 pos = class_2262.method_9696(ctx, "pos");
                class_2586 block = ctx.getSource().method_9225().method_8321(pos);
                // A forceReturnForDebug result of false is handled like a missing table, so both
                // cases give the not_travelling error.
                if (block instanceof MerchantTableBlockEntity merchant && merchant.forceReturnForDebug()) { ctx.getSource().method_9226(merchant::status, false); return 1; }
                ctx.getSource().method_9213(class_2561.method_43471("command.obsatro.not_travelling")); return 0;
            }));
            table.then(class_2170.method_9247("route").executes(ctx -> { class_2338 pos = class_2262.method_9696(ctx, "pos");
                var block = ctx.getSource().method_9225().method_8321(pos);
                // As in inspect, initialize runs before routeStatus is read.
                if (block instanceof MerchantTableBlockEntity merchant) { merchant.initialize(); ctx.getSource().method_9226(merchant::routeStatus, false); return 1; }
                ctx.getSource().method_9213(class_2561.method_43471("command.obsatro.no_table")); return 0; }));
            table.then(class_2170.method_9247("village_profile").executes(ctx -> {
                class_2338 pos = class_2262.method_9696(ctx, "pos");
                // Only the block entity's type is checked; the scan is centred on pos whatever
                // state the table is in.
                if (!(ctx.getSource().method_9225().method_8321(pos) instanceof MerchantTableBlockEntity)) { ctx.getSource().method_9213(class_2561.method_43471("command.obsatro.no_table")); return 0; }
                VillageProfile profile = VillageScanner.scan(ctx.getSource().method_9225(), pos);
                // A neutral profile prints the word neutral instead of the normalized value, and
                // the radius comes from VillageConfig.current when the command runs, not from the
                // profile.
                ctx.getSource().method_9226(() -> class_2561.method_43469("command.obsatro.village", profile.professionals(), VillageConfig.current.radius,
                        profile.neutral() ? "neutral" : profile.normalized().toString()), false);
                return 1;
            }));
            table.then(class_2170.method_9247("rotation").executes(ctx -> {
                class_2338 pos = class_2262.method_9696(ctx, "pos");
                var block = ctx.getSource().method_9225().method_8321(pos);
                // A table without a rotation falls through to the no_rotation error, the same as a
                // missing table.
                if (block instanceof MerchantTableBlockEntity merchant && merchant.rotation() != null) {
                    // Each offer is sent as its own message, with contracts labelled BUY and the
                    // rest SELL; for example, an available contract for 16 items paying 8 coins
                    // prints "BUY 16 <item> = 8 Coins / available".
                    for (TradeRotation.Offer offer : merchant.rotation().offers()) ctx.getSource().method_9226(() ->
                            class_2561.method_43470((offer.contract() ? "BUY " : "SELL ") + offer.quantity() + " " + offer.item()
                                    + " = " + offer.coins() + " Coins / " + (offer.available() ? "available" : "completed")), false);
                    return 1;
                }
                ctx.getSource().method_9213(class_2561.method_43471("command.obsatro.no_rotation")); return 0;
            }));
            // The economy and reputation branches are attached after this line, and then() adds
            // them to this same builder, so they still appear in the registered tree.
            var debug = class_2170.method_9247("debug").then(class_2170.method_9247("table").then(table));
            // This returns the registry's entry count instead of 1, so the result is 0 when the
            // registry is empty.
            debug.then(class_2170.method_9247("economy").executes(ctx -> { int count = EconomyRegistry.current().entries().size();
                    ctx.getSource().method_9226(() -> class_2561.method_43469("command.obsatro.economy", count), false); return count; }));
            debug.then(class_2170.method_9247("reputation").then(class_2170.method_9244("player", class_2186.method_9305()).executes(ctx -> {
                // Points and tier are both looked up with the same player key in the reputation
                // state of the source's world.
                class_3222 player = class_2186.method_9315(ctx, "player"); var state = ReputationState.get(ctx.getSource().method_9225());
                ctx.getSource().method_9226(() -> class_2561.method_43469("command.obsatro.reputation", player.method_5477(), state.points(player.method_5667()), state.tier(player.method_5667()).name()), false);
                return 1; })));
            dispatcher.register(class_2170.method_9247("obsatro").requires(src -> src.method_9259(2)).then(debug));
        });
    }

    /**
     * After initialize, the optional XP is added, and level and XP are read only after that, so
     * the message shows the updated totals.
     */
    private static int inspect(class_2168 source, class_2338 pos, long xp) {
        class_2586 block = source.method_9225().method_8321(pos);
        if (block instanceof MerchantTableBlockEntity merchant) {
            merchant.initialize();
            if (xp > 0) merchant.addXp(xp);
            source.method_9226(() -> class_2561.method_43469("command.obsatro.table", merchant.id().toString(), merchant.level(), merchant.xp()), false);
            source.method_9226(merchant::status, false);
            return 1;
        }
        source.method_9213(class_2561.method_43471("command.obsatro.no_table"));
        return 0;
    }
}
