// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): an item, a count and data components.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

    /** getItem */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** isOf */
    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    /** setCount */
    public void method_7939(int count) { this.count = count; }

    /** increment */
    public void method_7933(int amount) { count += amount; }

    /** decrement */
    public void method_7934(int amount) { count -= amount; }

    /** getMaxCount */
    public int method_7914() { return method_7909().method_7882(); }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** getOrDefault */
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    /** set: a null value removes the component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_31574(b.method_7909()) && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
    }

    /** getName: the custom name, else the item's name. */
    public class_2561 method_7964() {
        class_2561 name = method_57824(class_9334.field_49631);
        return name != null ? name : method_7909().method_7848();
    }

    /** hasGlint: the glint override (nothing is enchanted here). */
    public boolean method_7958() { return Boolean.TRUE.equals(method_57824(class_9334.field_49641)); }

    /** getTooltip: the name, the item's lines, then the lore. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        method_7909().method_7851(this, context, lines, type);
        class_9290 lore = method_57824(class_9334.field_49632);
        if (lore != null) lines.addAll(lore.comp_2400());
        return lines;
    }

    /** Host: the stack as NBT: id, count, custom data and glint override (custom name and lore are not kept). */
    public class_2487 save() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.method_10569("count", method_7947());
        class_9279 data = method_57824(class_9334.field_49628);
        if (data != null) nbt.method_10566("custom_data", data.method_57461());
        Boolean glint = method_57824(class_9334.field_49641);
        if (glint != null) nbt.method_10556("glint", glint);
        return nbt;
    }

    /** Host: a stack read back from save(). */
    public static class_1799 load(class_2487 nbt) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("id"))), nbt.method_10550("count"));
        if (nbt.method_10545("custom_data")) stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
        if (nbt.method_10545("glint")) stack.method_57379(class_9334.field_49641, nbt.method_10577("glint"));
        return stack;
    }
}
