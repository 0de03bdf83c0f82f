// Stand-in for Minecraft 1.21.1's NbtList (class_2499): a list of NBT elements of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();
    @Override public class_2520 get(int i) { return elements.get(i); }
    @Override public int size() { return elements.size(); }
    @Override public class_2520 set(int i, class_2520 e) { return elements.set(i, e); }
    @Override public void add(int i, class_2520 e) { elements.add(i, e); }
    @Override public class_2520 remove(int i) { return elements.remove(i); }

    /** getCompound: an empty compound when the element is missing or not a compound. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /** getString: "" when the element is missing or not a string. */
    public String method_10608(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2519 s ? s.asString() : "";
    }

    /** The type id of the elements (0 when empty). */
    byte heldType() { return isEmpty() ? 0 : get(0).getType(); }

    @Override
    public byte getType() { return 9; }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 e : elements) copy.add(e.copy());
        return copy;
    }
}
