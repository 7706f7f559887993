package shopserver;

/**
 * Test code alone marks an order paid; the stand-in shop server itself leaves every payment
 * unpaid.
 */
public final class TestPayments {

    private TestPayments() {
    }

    public static boolean markPaid(ShopServer server, String orderNumber) {
        synchronized (server.lock) {
            for (Memory.Order o : server.memory.orders) {
                if (o.number.equals(orderNumber) && o.status == 1) {
                    o.status = 2;
                    o.paymentStatus = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /** The fields a local payment's screen sent with the order (its extraParas JSON), or null. */
    public static String extraParas(ShopServer server, String orderNumber) {
        synchronized (server.lock) {
            for (Memory.Order o : server.memory.orders) {
                if (o.number.equals(orderNumber)) {
                    return o.extraParas;
                }
            }
        }
        return null;
    }
}
