/*
 * Registers two menu types, merchant and market, whose factories build a DisplayScreenHandler over
 * a new 27-slot inventory. That inventory starts empty and is filled by syncing from the side that
 * opened the menu. initialize has no body; calling it only loads the class so the static
 * registrations run.
 */
package obsatro.registry;

import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

import obsatro.screen.DisplayScreenHandler;

public final class ModScreenHandlers {
	public static final class_3917<DisplayScreenHandler> MERCHANT = class_2378.method_10230(class_7923.field_41187,
			class_2960.method_60655("obsatro", "merchant"), new class_3917<>(ModScreenHandlers::merchant,
					class_7701.field_40182));
	public static final class_3917<DisplayScreenHandler> MARKET = class_2378.method_10230(class_7923.field_41187,
			class_2960.method_60655("obsatro", "market"), new class_3917<>(ModScreenHandlers::market,
					class_7701.field_40182));

	private static DisplayScreenHandler merchant(int id, class_1661 inventory) {
		// 27 slots fill the three rows of nine that DisplayScreenHandler asks its base class for.
		return new DisplayScreenHandler(MERCHANT, id, inventory, new class_1277(27));
	}

	private static DisplayScreenHandler market(int id, class_1661 inventory) {
		return new DisplayScreenHandler(MARKET, id, inventory, new class_1277(27));
	}

	public static void initialize() {}

	private ModScreenHandlers() {}
}
