/*
 * Adds a set of delivery receipt ids to every class_3222 and exposes it through the
 * DeliveryReceipts interface. At the end of writeCustomDataToNbt the set is written as a string
 * list under "obsatro:delivery_receipts". At the end of readCustomDataFromNbt it is replaced from
 * that list. When copyFrom runs, it is merged from the old player object, so the ids carry over to
 * the new one.
 */
package obsatro.mixin;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import obsatro.economy.payment.DeliveryReceipts;

@Mixin(class_3222.class)
public abstract class PlayerReceiptsMixin implements DeliveryReceipts {
    @Unique
    private final Set<String> obsatro$receipts = new HashSet<>();

    @Override
    public Set<String> obsatro$receipts() {
        return obsatro$receipts;
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void writeReceipts(class_2487 nbt, CallbackInfo ci) {
        class_2499 list = new class_2499();
        obsatro$receipts.forEach(id -> list.add(class_2519.method_23256(id)));
        nbt.method_10566("obsatro:delivery_receipts", list);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void readReceipts(class_2487 nbt, CallbackInfo ci) {
        // Clearing first makes the read replace the set instead of merging with ids already held.
        obsatro$receipts.clear();
        // 8 is the NBT string tag type.
        class_2499 list = nbt.method_10554("obsatro:delivery_receipts", 8);
        for (int i = 0; i < list.size(); i++) obsatro$receipts.add(list.method_10608(i));
    }

    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void copyReceipts(class_3222 old, boolean alive, CallbackInfo ci) {
        // addAll merges the old player's ids with any already on the new player. The cast relies
        // on this mixin applying to every class_3222.
        obsatro$receipts.addAll(((DeliveryReceipts) old).obsatro$receipts());
    }
}
