/*
 * Routes a sneaking, main-hand use of this item on a Market Registry block to
 * MarketRegistryBlock.interactUpgrade, and passes every other use through untouched.
 */
package obsatro.item;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;

import obsatro.block.MarketRegistryBlock;
import obsatro.registry.ModBlocks;

/** Shift-right-click with a Merchant Coin upgrades a Market Registry. */
public final class MerchantCoinItem extends class_1792 {
    public MerchantCoinItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // Every guard must hold: a non-null player who is sneaking (method_5715), using the main
        // hand, on a block whose state is ModBlocks.MARKET_REGISTRY. If any guard fails, the
        // method returns field_5811 without calling the upgrade.
        if (player == null || !player.method_5715() || context.method_20287() != class_1268.field_5808 ||
                !context.method_8045().method_8320(context.method_8037()).method_27852(ModBlocks.MARKET_REGISTRY)) {
            return class_1269.field_5811;
        }
        MarketRegistryBlock.interactUpgrade(context.method_8045(), context.method_8037(), player);
        return class_1269.field_5812;
    }
}
