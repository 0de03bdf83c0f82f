/*
 * Runs at the start of class_3324's loadPlayerData. For a player that field_14360.method_19466
 * accepts and who has at least one PurchaseJournal entry, it returns the data from
 * field_14358.method_55789. If that data is empty, the normal load continues. Any exception,
 * including one from opening the journal, is rethrown as IllegalStateException, so the load stops
 * rather than going on with other data.
 */
package obsatro.mixin;

import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_29;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import obsatro.economy.payment.PurchaseJournal;

@Mixin(class_3324.class)
public abstract class PlayerLoadMixin {
    @Shadow
    @Final
    private MinecraftServer field_14360;
    @Shadow
    @Final
    private class_29 field_14358;

    /**
     * cancellable = true is what lets setReturnValue skip the rest of loadPlayerData; for every
     * other player the method returns early and the original method runs unchanged.
     */
    @Inject(method = "loadPlayerData", at = @At("HEAD"), cancellable = true)
    private void loadPaymentPlayer(class_3222 player, CallbackInfoReturnable<Optional<class_2487>> cir) {
        try {
            // The host with journaled purchases loads from its own player file instead of the level data.
            if (!field_14360.method_19466(player.method_7334())
                    || PurchaseJournal.open(field_14360).entries().stream().noneMatch(entry -> entry.player().equals(player.method_5667()))) return;
            Optional<class_2487> data = field_14358.method_55789(player);
            if (data.isPresent()) cir.setReturnValue(data);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot safely load ObsaTro payment player", e);
        }
    }
}
