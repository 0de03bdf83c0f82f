package obsatro.economy.payment;

import java.util.Set;

/**
 * Exposes a set of delivery receipt strings under a obsatro$-prefixed method name.
 */
public interface DeliveryReceipts {
    Set<String> obsatro$receipts();
}
