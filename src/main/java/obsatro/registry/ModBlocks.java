/*
 * Registers the merchant table block, its item that stacks to one, its block entity type, and the
 * market registry block and item. All of this happens in static fields when the class is first
 * loaded. initialize touches the class, so calling it runs those registrations, and then adds both
 * items to one creative tab.
 */
package obsatro.registry;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import obsatro.block.MarketRegistryBlock;
import obsatro.block.MerchantTableBlock;
import obsatro.blockentity.MerchantTableBlockEntity;

public final class ModBlocks {
	public static final class_2960 TABLE_ID = class_2960.method_60655("obsatro", "merchant_table");
	public static final class_2248 MERCHANT_TABLE = class_2378.method_10230(class_7923.field_41175, TABLE_ID, new MerchantTableBlock(
			class_4970.class_2251.method_9630(class_2246.field_10161).method_9632(2.5f).method_22488().method_50012(class_3619.field_15972)));
	public static final class_1792 MERCHANT_TABLE_ITEM = class_2378.method_10230(class_7923.field_41178, TABLE_ID,
			new class_1747(MERCHANT_TABLE, new class_1792.class_1793().method_7889(1)));
	/**
	 * The block entity type is bound only to MERCHANT_TABLE, under the same id as the table block
	 * and item.
	 */
	public static final class_2591<MerchantTableBlockEntity> MERCHANT_TABLE_ENTITY = class_2378.method_10230(
			class_7923.field_41181, TABLE_ID,
			FabricBlockEntityTypeBuilder.create(MerchantTableBlockEntity::new, MERCHANT_TABLE).build());

	public static final class_2960 MARKET_ID = class_2960.method_60655("obsatro", "market_registry");
	public static final class_2248 MARKET_REGISTRY = class_2378.method_10230(class_7923.field_41175, MARKET_ID, new MarketRegistryBlock(
			class_4970.class_2251.method_9630(class_2246.field_10161).method_9632(3.0f).method_50012(class_3619.field_15972)));
	public static final class_1792 MARKET_REGISTRY_ITEM = class_2378.method_10230(class_7923.field_41178, MARKET_ID,
			new class_1747(MARKET_REGISTRY, new class_1792.class_1793()));

	private ModBlocks() {}

	/**
	 * The listener runs whenever that tab's entries are built, adding the table item and then the
	 * registry item.
	 */
	public static void initialize() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
			entries.method_45421(MERCHANT_TABLE_ITEM);
			entries.method_45421(MARKET_REGISTRY_ITEM);
		});
	}
}
