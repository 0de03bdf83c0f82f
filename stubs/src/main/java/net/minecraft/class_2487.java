// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487): named values with vanilla's defaults for missing keys.
// Numbers are kept as Byte/Integer/Long, UUIDs as UUID (an int array of 4 on disk), the rest as class_2520.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    final Map<String, Object> entries = new HashMap<>();

    public Set<String> method_10541() { return entries.keySet(); }
    public boolean method_10545(String key) { return entries.containsKey(key); }
    public boolean method_33133() { return entries.isEmpty(); }

    /** put: returns the element it replaced. */
    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element) instanceof class_2520 old ? old : null;
    }

    public void method_10569(String key, int value) { entries.put(key, value); }
    public void method_10544(String key, long value) { entries.put(key, value); }

    /** putBoolean (a byte) */
    public void method_10556(String key, boolean value) { entries.put(key, (byte) (value ? 1 : 0)); }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public void method_25927(String key, UUID value) { entries.put(key, value); }
    public int method_10550(String key) { return entries.get(key) instanceof Number n ? n.intValue() : 0; }
    public long method_10537(String key) { return entries.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean method_10577(String key) { return entries.get(key) instanceof Number n && n.byteValue() != 0; }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.asString() : ""; }
    public boolean method_25928(String key) { return entries.get(key) instanceof UUID; }

    /** getUuid: throws when the key holds no UUID, as vanilla's NbtHelper.toUuid does. */
    public UUID method_25926(String key) {
        if (entries.get(key) instanceof UUID uuid) return uuid;
        throw new IllegalArgumentException("Expected UUID-Tag to be of type int array of length 4");
    }

    /** getCompound: a new empty compound when missing. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList: a new empty list when missing or holding another type. */
    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.heldType() == type) ? l : new class_2499();
    }

    public class_2487 method_10553() { return copy(); }

    @Override
    public class_2487 copy() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v instanceof class_2520 e ? e.copy() : v));
        return copy;
    }

    @Override
    public byte getType() { return 10; }
    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && entries.equals(c.entries); }
    @Override
    public int hashCode() { return entries.hashCode(); }
}
