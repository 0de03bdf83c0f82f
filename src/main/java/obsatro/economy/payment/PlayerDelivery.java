package obsatro.economy.payment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Plans an item transfer on copies of the player's main inventory, then writes the whole plan back
 * and records a receipt, so a retried step can tell that it already happened.
 */
public final class PlayerDelivery {
    private PlayerDelivery() {}

    /**
     * The main inventory after taking (take) or giving quantity of item, or null when the items are
     * missing or do not fit. Giving tops up matching stacks first, then fills empty slots.
     */
    public static List<class_1799> plan(class_3222 player, class_1799 item, int quantity, boolean take) {
        List<class_1799> planned = new ArrayList<>();
        for (class_1799 stack : player.method_31548().field_7547) planned.add(stack.method_7972());
        int remaining = quantity;
        for (class_1799 stack : planned) if (remaining > 0 && !stack.method_7960() && class_1799.method_31577(stack, item)) {
            int moved = Math.min(remaining, take ? stack.method_7947() : Math.max(0, stack.method_7914() - stack.method_7947()));
            if (take) stack.method_7934(moved);
            else stack.method_7933(moved);
            remaining -= moved;
        }
        for (int index = 0; !take && index < planned.size() && remaining > 0; index++) if (planned.get(index).method_7960()) {
            class_1799 stack = item.method_7972();
            int added = Math.min(remaining, stack.method_7914());
            stack.method_7939(added);
            planned.set(index, stack);
            remaining -= added;
        }
        return remaining > 0 ? null : planned;
    }

    public static void apply(class_3222 player, String id, List<class_1799> plan) {
        for (int i = 0; i < plan.size(); i++) player.method_31548().field_7547.set(i, plan.get(i));
        player.method_31548().method_5431();
        ((DeliveryReceipts) player).obsatro$receipts().add(id);
    }

    public static boolean applied(class_3222 player, String id) {
        return ((DeliveryReceipts) player).obsatro$receipts().contains(id);
    }
}
