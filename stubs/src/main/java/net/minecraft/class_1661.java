// Stand-in for Minecraft 1.21.1's PlayerInventory (class_1661): the 36 main slots (0-8 the hotbar) and the selected slot.
package net.minecraft;

public class class_1661 implements class_1263 {
    /** main */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    /** selectedSlot */
    public int field_7545;
    /** player */
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        field_7546 = player;
    }

    /** getMainHandStack */
    public class_1799 method_7391() { return field_7547.get(field_7545); }

    /** insertStack: tops up equal stacks (the selected one first), then fills empty slots; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        for (int i = -1; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 current = field_7547.get(i < 0 ? field_7545 : i);
            if (current.method_7960() || !class_1799.method_31577(current, stack)) continue;
            int moved = Math.max(0, Math.min(stack.method_7947(), current.method_7914() - current.method_7947()));
            current.method_7933(moved);
            stack.method_7934(moved);
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (!field_7547.get(i).method_7960()) continue;
            class_1799 put = stack.method_7972();
            put.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
            field_7547.set(i, put);
            stack.method_7934(put.method_7947());
        }
        return stack.method_7960();
    }

    @Override
    public class_1799 method_5438(int slot) { return field_7547.get(slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack); }

    /** markDirty: nothing watches inventory changes here. */
    @Override
    public void method_5431() {}

    @Override
    public void method_5448() { field_7547.clear(); }

    /** Host: the non-empty slots as NBT. */
    public class_2499 save() {
        class_2499 list = new class_2499();
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) continue;
            class_2487 nbt = field_7547.get(i).save();
            nbt.method_10569("Slot", i);
            list.add(nbt);
        }
        return list;
    }

    /** Host: replaces the slots with those read from save(). */
    public void load(class_2499 list) {
        method_5448();
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            int slot = nbt.method_10550("Slot");
            if (slot >= 0 && slot < field_7547.size()) field_7547.set(slot, class_1799.load(nbt));
        }
    }
}
