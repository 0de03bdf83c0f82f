/*
 * A read-only chest-style menu of three rows over a display inventory. The constructor swaps every
 * slot for a copy 26 pixels lower and registers two synced integers: countdown seconds, clamped to
 * 0 through 600, and a page flag where 1 means collective. Clicks do nothing and quick-move
 * returns the empty stack, so items can't be moved in or out.
 */
package obsatro.screen;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3915;
import net.minecraft.class_3917;

public class DisplayScreenHandler extends class_1707 {
	private final class_3915 seconds = class_3915.method_17403();
	private final class_3915 pageMode = class_3915.method_17403();

	public DisplayScreenHandler(class_3917<?> type, int syncId, class_1661 inventory,
			class_1263 display) {
		super(type, syncId, inventory, display, 3);
		// Move every slot 26 pixels down to leave room above the grid.
		for (int i = 0; i < field_7761.size(); i++) {
			class_1735 old = field_7761.get(i);
			class_1735 shifted = new class_1735(old.field_7871, old.method_34266(), old.field_7873, old.field_7872 + 26);
			// The copy keeps its list position as its id, as the slot it replaces had.
			shifted.field_7874 = i;
			field_7761.set(i, shifted);
		}
		method_17362(seconds);
		method_17362(pageMode);
	}

	public int remainingSeconds() {
		return seconds.method_17407();
	}

	public void setRemainingSeconds(int value) {
		// Example: 900 is stored as 600 and -5 as 0.
		seconds.method_17404(Math.clamp(value, 0, 600));
	}

	public boolean collectivePage() {
		return pageMode.method_17407() == 1;
	}

	public void setCollectivePage(boolean collective) {
		pageMode.method_17404(collective ? 1 : 0);
	}

	@Override
	public void method_7593(int slot, int button, class_1713 action, class_1657 player) {}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}
}
