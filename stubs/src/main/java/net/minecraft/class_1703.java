// Stand-in for Minecraft 1.21.1's ScreenHandler (class_1703): slots and synced properties of an open screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    /** slots */
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    /** syncId */
    public final int field_7763;
    private final class_3917<?> type;
    private final List<class_3915> properties = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        field_7763 = syncId;
    }

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** addProperty */
    protected class_3915 method_17362(class_3915 property) {
        properties.add(property);
        return property;
    }

    /** Host: the properties in the order they were added. */
    public List<class_3915> properties() { return properties; }

    /** getSlot */
    public class_1735 method_7611(int index) { return field_7761.get(index); }

    /** getType: a player's own screen has none. */
    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    /** quickMove */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /** onSlotClick: the stand-in keeps no cursor stack, so only handlers that override this act on clicks. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {}

    /** sendContentUpdates: the host's client side reads the slots and properties itself, so nothing is sent. */
    public void method_7623() {}

    /** syncState: as sendContentUpdates, nothing to send. */
    public void method_34252() {}
}
