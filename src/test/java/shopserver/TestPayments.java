package shopserver;

/**
 * Test code alone marks an order paid, and takes it on to completed; the stand-in shop server
 * itself leaves every payment unpaid.
 */
public final class TestPayments {

    private TestPayments() {
    }

    public static boolean markPaid(ShopServer server, String orderNumber) {
        synchronized (server.lock) {
            Memory.Order o = order(server, orderNumber);
            if (o == null || o.status != 1) {
                return false;
            }
            o.status = 2;
            o.paymentStatus = 1;
            return true;
        }
    }

    /** Takes a paid order on as far as completed (status 7), where its goods can be reviewed. */
    public static boolean markCompleted(ShopServer server, String orderNumber) {
        synchronized (server.lock) {
            Memory.Order o = order(server, orderNumber);
            if (o == null || o.status != 2) {
                return false;
            }
            o.status = 7;
            return true;
        }
    }

    /** The fields a local payment's screen sent with the order (its extraParas JSON), or null. */
    public static String extraParas(ShopServer server, String orderNumber) {
        synchronized (server.lock) {
            Memory.Order o = order(server, orderNumber);
            return o == null ? null : o.extraParas;
        }
    }

    private static Memory.Order order(ShopServer server, String orderNumber) {
        for (Memory.Order o : server.memory.orders) {
            if (o.number.equals(orderNumber)) {
                return o;
            }
        }
        return null;
    }
}
