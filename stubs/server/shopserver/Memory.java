/*
 * Part of the stand-in for the app's shop server (see ShopServer): everything the server learns
 * while it runs - access tokens, users, carts, wish lists, addresses, orders, reviews, questions,
 * coupons, points and stock - kept in memory only and lost when it stops.
 */
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Memory {

    static final long DAY = 24L * 3600_000L;

    /** Field names follow the app's AddressEntity, so it is sent and read as it is. */
    static class Address {
        int id;
        int atype;          // 1: shipping, 2: billing
        String email;
        String fname;
        String lname;
        String tel;
        int country;
        String countryName;
        String shortName;
        String province;
        String city;
        String street;
        String postalcode;
        boolean isDef;
    }

    /** Field names follow the app's PointHistroyEntityRes. */
    static class PointEntry {
        int integral;
        String source;
        long createdate;

        PointEntry(int integral, String source, long createdate) {
            this.integral = integral;
            this.source = source;
            this.createdate = createdate;
        }
    }

    static class UserCoupon {
        Catalog.CouponDef def;
        long validEnd;
        boolean used;
        String orderNumber;
    }

    static class User {
        long id;
        String email;
        String pwd;
        String account;
        String firstName = "";
        String lastName = "";
        String country;
        String imageUrl = "";
        String taxNum = "";
        int gender;
        long birth;
        int groupId = 1;     // 1: new customer (new-user deals apply until the first order)
        boolean activated;
        String cartId;
        long created = System.currentTimeMillis();
        final Set<String> tokens = new LinkedHashSet<>();
        final LinkedHashMap<String, Long> wishes = new LinkedHashMap<>();   // listing id -> when added
        final List<PointEntry> points = new ArrayList<>();
        final List<UserCoupon> coupons = new ArrayList<>();
        final List<long[]> gameTurns = new ArrayList<>();     // {score, when}
        int gamePoints;                                       // game points not yet exchanged

        int pointBalance() {
            int sum = 0;
            for (PointEntry p : points) {
                sum += p.integral;
            }
            return sum;
        }
    }

    static class CartItem {
        int id;
        String listingId;
        int storageId;
        int qty;
        long added = System.currentTimeMillis();
    }

    static class Cart {
        String id;
        final List<CartItem> items = new ArrayList<>();
        final Map<String, List<String>> gifts = new HashMap<>();   // promotion code -> chosen gift listing ids
    }

    static class OrderLine {
        int id;
        String listingId;
        int qty;
        double priceUsd;
        double marketUsd;
        int commentId;      // 0 until the line is reviewed
    }

    static class Order {
        int id;
        String number;
        long userId;
        String email;
        String cartId;
        int storageId;
        int status = 1;          // 1 pending payment
        int paymentStatus;       // 0 unpaid
        String paymentId = "";
        String paymentType = "";
        String currency;
        String shippingCode;
        String shippingTitle;
        double shippingUsd;
        double subtotalUsd;
        double discountUsd;
        double grandTotalUsd;
        int pointsUsed;
        String message = "";
        String ip = "";
        String couponCode;
        String extraParas = "";  // a local payment's fields (Boleto, Qiwi, instalments), as sent
        Map<String, Object> shipTo = new LinkedHashMap<>();
        long created = System.currentTimeMillis();
        final List<OrderLine> lines = new ArrayList<>();
    }

    static class Comment {
        int id;
        String spu;
        String listingId;
        long userId;
        int orderId;
        String account;
        String country;
        String text;
        double overall;
        long date;
        List<Integer> labels = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<Map<String, String>> videos = new ArrayList<>();
    }

    static class Question {
        String spu;
        String by;
        String question;
        int type;
        long created;
        String answer;
        String answeredBy;
        long answered;
    }

    // ----- state -----

    final Set<String> accessTokens = new LinkedHashSet<>();
    final Map<String, User> usersByEmail = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, Cart> carts = new HashMap<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, List<Comment>> comments = new HashMap<>();     // by spu
    final Map<String, List<Question>> questions = new HashMap<>();   // by spu
    final Map<String, Integer> stock = new HashMap<>();              // listing id @ warehouse id -> left
    final Map<String, Integer> flashSold = new HashMap<>();          // spu -> sold in the running deal
    final Map<String, byte[]> uploads = new HashMap<>();             // uploaded file name -> bytes
    private int nextId = 1000;

    synchronized int nextId() {
        return ++nextId;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Memory(Catalog catalog) {
        long now = System.currentTimeMillis();
        for (Catalog.Product p : catalog.data.products) {
            List<Comment> list = new ArrayList<>();
            if (p.reviews != null) {
                for (Catalog.Review r : p.reviews) {
                    Comment c = new Comment();
                    c.id = nextId();
                    c.spu = p.spu;
                    c.listingId = p.skus.get(list.size() % p.skus.size()).listingId;
                    c.account = r.by;
                    c.country = r.country;
                    c.text = r.text;
                    c.overall = r.stars;
                    c.date = now - r.days * DAY;
                    if (r.labels != null) {
                        c.labels.addAll(r.labels);
                    }
                    for (int i = 1; i <= r.images; i++) {
                        c.images.add("review-" + p.number + "-" + c.id + "-" + i + ".jpg");
                    }
                    if (r.video != null) {
                        Map<String, String> video = new HashMap<>();
                        video.put("videoUrl", r.video);
                        video.put("thumbnailUrl", "review-" + p.number + "-" + c.id + "-video.jpg");
                        c.videos.add(video);
                    }
                    list.add(c);
                }
            }
            list.sort((a, b) -> Long.compare(b.date, a.date));
            comments.put(p.spu, list);
            List<Question> qs = new ArrayList<>();
            if (p.qa != null) {
                for (Catalog.Qa qa : p.qa) {
                    Question q = new Question();
                    q.spu = p.spu;
                    q.by = qa.by;
                    q.question = qa.q;
                    q.answer = qa.a;
                    q.answeredBy = "Customer Service";
                    q.created = now - qa.days * DAY;
                    q.answered = q.created + DAY / 2;
                    qs.add(q);
                }
            }
            questions.put(p.spu, qs);
            for (Catalog.Sku s : p.skus) {
                for (Map.Entry<String, Integer> e : p.stock.entrySet()) {
                    int left = Math.max(0, e.getValue() - 3 * s.index);
                    if (e.getValue() > 0 && left == 0) {
                        left = 1;
                    }
                    stock.put(s.listingId + "@" + e.getKey(), left);
                }
            }
        }
        for (Catalog.Flash f : catalog.data.flash) {
            flashSold.put(f.spu + "#" + f.id, f.sold);
        }
    }

    int stockOf(String listingId, int warehouseId) {
        Integer left = stock.get(listingId + "@" + warehouseId);
        return left == null ? 0 : left;
    }

    List<Comment> commentsOf(String spu) {
        List<Comment> list = comments.get(spu);
        return list == null ? new ArrayList<>() : list;
    }

    Cart cart(String id) {
        Cart c = carts.get(id);
        if (c == null) {
            c = new Cart();
            c.id = id;
            carts.put(id, c);
        }
        return c;
    }

    List<Address> addressesOf(User u, int atype) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses) {
            if (a.email.equalsIgnoreCase(u.email) && (atype <= 0 || a.atype == atype)) {
                out.add(a);
            }
        }
        return out;
    }

    List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).userId == u.id) {
                out.add(orders.get(i));
            }
        }
        return out;
    }
}
