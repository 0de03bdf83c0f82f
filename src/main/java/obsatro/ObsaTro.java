/*
 * Fabric mod entry point that sets up the whole mod from onInitialize as a fixed sequence of
 * static calls, then logs one line. It loads the configuration classes and initializes external
 * payments and the economy and travel registries. It then registers blocks, screen handlers and
 * items, and loads CollectiveConfig only after items are registered. Professions, commands and
 * merchant interactions come last.
 */
package obsatro;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obsatro.command.MerchantCommands;
import obsatro.config.ExceptionalConfig;
import obsatro.config.ProgressionConfig;
import obsatro.economy.data.EconomyRegistry;
import obsatro.economy.payment.ExternalPayments;
import obsatro.economy.payment.PaymentConfig;
import obsatro.economy.village.VillageConfig;
import obsatro.market.CollectiveConfig;
import obsatro.market.MarketConfig;
import obsatro.negotiation.NegotiationConfig;
import obsatro.registry.ModBlocks;
import obsatro.registry.ModItems;
import obsatro.registry.ModScreenHandlers;
import obsatro.travel.TravelConfig;
import obsatro.travel.TravelRegistry;
import obsatro.villager.MerchantInteractions;
import obsatro.villager.ModProfessions;

public final class ObsaTro implements ModInitializer {
    /**
     * Shared mod id, also used as the name of the logger below.
     */
    public static final String MOD_ID = "obsatro";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PaymentConfig.load();
        ExternalPayments.initialize();
        ProgressionConfig.load();
        ExceptionalConfig.load();
        MarketConfig.load();
        NegotiationConfig.load();
        TravelConfig.load();
        VillageConfig.load();
        EconomyRegistry.initialize();
        TravelRegistry.initialize();
        ModBlocks.initialize();
        ModScreenHandlers.initialize();
        ModItems.initialize();
        CollectiveConfig.load();
        ModProfessions.initialize();
        MerchantCommands.initialize();
        MerchantInteractions.initialize();
        LOGGER.info("ObsaTro initialized");
    }
}
