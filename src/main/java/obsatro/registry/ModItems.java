/*
 * Registers the merchant coin item as obsatro:merchant_coin when the class loads; initialize
 * forces that loading and adds the coin to one creative tab.
 */
package obsatro.registry;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import obsatro.item.MerchantCoinItem;

public final class ModItems {
	public static final class_1792 MERCHANT_COIN = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("obsatro", "merchant_coin"),
			new MerchantCoinItem(new class_1792.class_1793()));
	private ModItems() {}

	public static void initialize() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(entries -> entries.method_45421(MERCHANT_COIN));
	}
}
