/*
 * Client entry point that binds both the MERCHANT and MARKET handler types to
 * MerchantDisplayScreen, whose constructor tells them apart by handler type.
 */
package obsatro.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3929;

import obsatro.registry.ModScreenHandlers;

@Environment(EnvType.CLIENT)
public final class ObsaTroClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        class_3929.method_17542(ModScreenHandlers.MERCHANT, MerchantDisplayScreen::new);
        class_3929.method_17542(ModScreenHandlers.MARKET, MerchantDisplayScreen::new);
    }
}
