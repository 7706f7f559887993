/*
 * Part of the stand-in for the app's shop server (see ShopServer): carts (by warehouse, with
 * spend-X promotions and gifts), promo codes and points at checkout, shipping methods, order
 * confirmation, placing orders from the cart, payment (which stays unpaid) and the order lists.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.ApiError;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.slice;

/**
 * Handlers bound to server routes by register() read and change the in-memory carts, orders,
 * stock, coupons and points held by Memory, and price goods through Catalog in dollars, converting
 * to the request's currency only when building a view. Checkout endpoints rebuild Line lists from
 * the request body rather than from the stored cart. placeOrder checks goods, payment fields,
 * stock, address and shipping method before it changes any state; it then lowers stock, counts
 * flash sales, removes the ordered lines from the cart, marks the coupon used, records the points
 * spent and stores the order with status 1. deleteOrders moves status 1 to 5 and puts the stock
 * back, and moves 5 or 7 to 9.
 */
class CartApi {

    /** Order statuses by the app's numbers: 1 unpaid, 6 dispatched, 7 completed, 8 refunded (OrderListAdapter, UserCenterFragment). */
    static final String[] STATUS_NAMES = {"All", "Pending Payment", "Confirmed", "On Hold", "Processing", "Cancelled",
            "Dispatched", "Completed", "Refunded", "Recycle Bin"};

    private final ShopServer server;
    private final Catalog catalog;
    private final Memory memory;
    private final Views views;

    CartApi(ShopServer server, Views views) {
        this.server = server;
        this.catalog = server.catalog;
        this.memory = server.memory;
        this.views = views;
    }

    void register() {
        server.route(this::cartId, "cart/callback");
        server.route(this::findCart, "cart/find");
        server.route(this::priceCart, "cart/price", "cart-api/price");
        server.route(this::addToCart, "cart/pushs");
        server.route(this::updateItem, "cart/updatecartitem");
        server.route(this::removeItems, "cart/remove");
        server.route(this::saveGifts, "cart/saveGift");
        server.route(this::deleteGift, "cart/delGift");
        server.route(this::applyCode, "loyalty/v2/promo/apply", "loyalty/v2/promo/apply/");
        server.route(this::applyPoints, "loyalty/v1/point/apply", "loyalty/v1/point/apply/");
        server.route(this::shipping, "shipping/", "shipping", "mobile/shipping");
        server.route(this::confirmOrder, "order/confirmOrder", "order/v2/confirmOrder");
        server.route(this::placeOrder, "cart/place", "order/place");
        server.route(this::pay, "cart/dopay", "payment/dopay");
        server.route(this::orderList, "order/orderlist");
        server.route(this::orderDetail, "order/orderdetail");
        server.route(this::orderCounts, "order/quantity", "order/quantity/");
        server.route(this::deleteOrders, "order/delorders");
        server.route(r -> ok(map("imgUrl", "", "actUrl", "", "isShowAct", false)), "lottery/v1/order/success");
        server.prefix("pay/", this::payPage);
    }

    // ----- cart views -----

    /** A cart line as priced: the stored item, or one line of a price request. */
    static class Line {
        int id;
        String listingId;
        int storageId;
        int qty;

        Line(int id, String listingId, int storageId, int qty) {
            this.id = id;
            this.listingId = listingId;
            this.storageId = storageId;
            this.qty = qty;
        }
    }

    private List<Line> lines(Memory.Cart cart) {
        List<Line> out = new ArrayList<>();
        for (Memory.CartItem i : cart.items) {
            out.add(new Line(i.id, i.listingId, i.storageId, i.qty));
        }
        return out;
    }

    private double lineUsd(Line l) {
        return catalog.nowPriceUsd(catalog.byListing.get(l.listingId).product) * l.qty;
    }

    /**
     * The cart as the app reads it: warehouse name -> groups (CartEntityRes). Goods of a spend-X
     * promotion form a group with the promotion's progress, discount and gifts; the rest form a
     * group without activity.
     */
    Map<String, List<Map<String, Object>>> cartView(List<Line> lines, Map<String, List<String>> chosenGifts, Req r) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Catalog.Warehouse w : catalog.data.warehouses) {
            Map<String, List<Line>> groups = new LinkedHashMap<>();
            for (Line l : lines) {
                if (l.storageId == w.id) {
                    Catalog.Promo promo = catalog.promoOf(catalog.byListing.get(l.listingId).product);
                    groups.computeIfAbsent(promo == null ? "" : promo.code, k -> new ArrayList<>()).add(l);
                }
            }
            if (groups.isEmpty()) {
                continue;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Line>> g : groups.entrySet()) {
                list.add(group(w, catalog.promo(g.getKey()), g.getValue(), chosenGifts, r));
            }
            // promotion groups first, plain goods last
            list.sort((a, b) -> Boolean.compare(a.get("activity") == null, b.get("activity") == null));
            out.put(w.name, list);
        }
        return out;
    }

    private Map<String, Object> group(Catalog.Warehouse w, Catalog.Promo promo, List<Line> lines, Map<String, List<String>> chosenGifts, Req r) {
        Catalog.Currency c = r.currency;
        double sumUsd = 0;
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Line l : lines) {
            Catalog.Sku s = catalog.byListing.get(l.listingId);
            Catalog.Product p = s.product;
            sumUsd += lineUsd(l);
            goods.add(map("id", l.id, "listingId", s.listingId, "title", p.title, "imageUrl", s.image,
                    "origprice", Views.money(p.market, c), "nowPrice", Views.money(catalog.nowPriceUsd(p), c), "qty", l.qty,
                    "stock", memory.stockOf(s.listingId, w.id), "type", promo != null ? promo.code : catalog.runningFlash(p) != null ? "FLASH" : "NORMAL",
                    "attributeMap", s.attrs));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods", goods);
        m.put("storageid", w.id);
        m.put("storageName", w.name);
        if (promo != null) {
            boolean reached = sumUsd >= promo.min;
            m.put("activity", map("code", promo.code, "title", promo.title, "currentRangePrice", Views.money(promo.min, c),
                    "gatherCurrentPrice", Views.money(sumUsd, c)));
            m.put("currentRangePrice", Views.money(promo.min, c));
            m.put("gatherCurrentPrice", Views.money(sumUsd, c));
            m.put("gatherDiscount", promo.type == 6 && reached ? Views.money(promo.off, c) : 0.0);
            if (promo.gifts != null) {
                List<String> chosen = chosenGifts == null || !chosenGifts.containsKey(promo.code) ? new ArrayList<>() : chosenGifts.get(promo.code);
                List<Map<String, Object>> ranges = new ArrayList<>();
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (String spu : promo.gifts) {
                    Catalog.Sku g = catalog.bySpu.get(spu).defaultSku();
                    ranges.add(gift(g, w, reached ? 1 : 0, promo.min, c));
                    if (reached && chosen.contains(g.listingId)) {
                        gifts.add(gift(g, w, 1, promo.min, c));
                    }
                }
                m.put("manzengRanges", ranges);
                m.put("gifts", gifts);
                m.put("choiceQuantity", 1);
            }
        }
        return m;
    }

    /** GiftsEntityRes; fullPrice is the spend the promotion asks before the gift can be picked. */
    private Map<String, Object> gift(Catalog.Sku g, Catalog.Warehouse w, int status, double minUsd, Catalog.Currency c) {
        return map("id", g.product.number, "giftType", 1, "listingid", g.listingId, "sku", g.sku, "title", g.product.title,
                "imageUrl", g.image, "storageId", w.id, "qty", 1, "price", 0.0, "fullPrice", Views.money(minUsd, c),
                "fullPriceStr", Views.moneyText(Views.money(minUsd, c), c), "integtal", 0, "status", status,
                "stockCount", memory.stockOf(g.listingId, w.id));
    }

    // ----- cart calls -----

    /** The signed-in user's cart id (UserLoginCallBackCartNumberRes). */
    private Object cartId(Req r) {
        return ok(map("userid", r.requireUser().cartId));
    }

    private String cartIdOf(Req r, String given) {
        if (given != null && !given.trim().isEmpty() && !"null".equals(given)) {
            return given.trim();
        }
        if (r.user != null) {
            return r.user.cartId;
        }
        throw new ApiError(-1, "No cart was given");
    }

    private Object findCart(Req r) {
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        return cartOrEmpty(cartView(lines(cart), cart.gifts, r));
    }

    /** An empty cart is the -10001 answer, which the app takes as a success with no goods. */
    private static Object cartOrEmpty(Map<String, List<Map<String, Object>>> view) {
        return view.isEmpty() ? fail(-10001, "Your cart is empty") : ok(view);
    }

    /** Prices a list of goods (a guest's local cart) without storing it. */
    private Object priceCart(Req r) {
        List<Line> lines = new ArrayList<>();
        int id = 1;
        for (JsonElement e : array(r)) {
            JsonObject o = e.getAsJsonObject();
            Catalog.Sku s = catalog.findSku(text(o, "listingid", text(o, "listingId", "")));
            if (s == null) {
                continue;
            }
            lines.add(new Line(id++, s.listingId, storage(s, text(o, "storageid", text(o, "storageId", ""))), number(o, "qty", 1)));
        }
        return cartOrEmpty(cartView(lines, null, r));
    }

    private JsonArray array(Req r) {
        if (r.json == null || !r.json.isJsonArray()) {
            throw new ApiError(-1, "Expected a list in the request body");
        }
        return r.json.getAsJsonArray();
    }

    private static String text(JsonObject o, String name, String def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int number(JsonObject o, String name, int def) {
        try {
            return (int) Double.parseDouble(text(o, name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The warehouse asked for, if it stocks the sku; else the first that does. */
    private int storage(Catalog.Sku s, String asked) {
        Catalog.Warehouse w = catalog.warehouse(asked);
        List<Integer> ids = s.product.warehouseIds();
        if (w != null && ids.contains(w.id)) {
            return w.id;
        }
        if (ids.isEmpty()) {
            throw new ApiError(-1, s.product.shortTitle + " is out of stock");
        }
        return ids.get(0);
    }

    private void checkStock(Catalog.Sku s, int storageId, int qty) {
        int left = memory.stockOf(s.listingId, storageId);
        if (qty > left) {
            throw new ApiError(-1, left == 0 ? s.product.shortTitle + " is out of stock in this warehouse"
                    : "Only " + left + " of " + s.product.shortTitle + " left in this warehouse");
        }
    }

    private Object addToCart(Req r) {
        int added = 0;
        String cartId = null;
        for (JsonElement e : array(r)) {
            JsonObject o = e.getAsJsonObject();
            Catalog.Sku s = catalog.findSku(text(o, "listingid", ""));
            int qty = number(o, "qty", 1);
            if (s == null || qty <= 0) {
                return fail(-1, "This product can not be added to the cart");
            }
            cartId = cartIdOf(r, text(o, "userid", null));
            Memory.Cart cart = memory.cart(cartId);
            int storageId = storage(s, text(o, "storageid", ""));
            Memory.CartItem item = null;
            for (Memory.CartItem i : cart.items) {
                if (i.listingId.equals(s.listingId) && i.storageId == storageId) {
                    item = i;
                }
            }
            checkStock(s, storageId, qty + (item == null ? 0 : item.qty));
            if (item == null) {
                item = new Memory.CartItem();
                item.id = memory.nextId();
                item.listingId = s.listingId;
                item.storageId = storageId;
                cart.items.add(item);
            }
            item.qty += qty;
            added += qty;
        }
        int total = 0;
        if (cartId != null) {
            for (Memory.CartItem i : memory.cart(cartId).items) {
                total += i.qty;
            }
        }
        return added == 0 ? fail(-1, "Nothing was added") : ok(String.valueOf(total));
    }

    private Memory.CartItem item(Memory.Cart cart, String itemId) {
        for (Memory.CartItem i : cart.items) {
            if (String.valueOf(i.id).equals(itemId.trim()) || i.listingId.equals(itemId.trim())) {
                return i;
            }
        }
        throw new ApiError(-1, "This item is no longer in the cart");
    }

    private Object updateItem(Req r) {
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        Memory.CartItem i = item(cart, r.str("itemid", ""));
        int qty = i.qty + r.integer("updateqty", 0);   // the app sends the change, not the new quantity
        if (qty <= 0) {
            cart.items.remove(i);
        } else {
            checkStock(catalog.byListing.get(i.listingId), i.storageId, qty);
            i.qty = qty;
        }
        return ok(cartView(lines(cart), cart.gifts, r));
    }

    private Object removeItems(Req r) {
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        for (String id : r.str("itemid", "").split(",")) {
            // an item already gone (placing an order takes its goods out) stays gone
            cart.items.removeIf(i -> String.valueOf(i.id).equals(id.trim()) || i.listingId.equals(id.trim()));
        }
        return ok("");
    }

    private Object saveGifts(Req r) {
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        for (JsonElement e : array(r)) {
            JsonObject o = e.getAsJsonObject();
            Catalog.Promo promo = catalog.promo(text(o, "activityCode", ""));
            Catalog.Sku g = catalog.findSku(text(o, "sku", ""));
            if (g == null) {
                g = catalog.findProduct("P" + text(o, "giftId", "")) == null ? null : catalog.findProduct("P" + text(o, "giftId", "")).defaultSku();
            }
            if (promo == null || promo.gifts == null || g == null || !promo.gifts.contains(g.product.spu)) {
                return fail(-1, "This gift is not part of the promotion");
            }
            List<String> chosen = cart.gifts.computeIfAbsent(promo.code, k -> new ArrayList<>());
            chosen.clear();   // one gift per promotion
            chosen.add(g.listingId);
        }
        return ok(null);
    }

    private Object deleteGift(Req r) {
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        List<String> chosen = cart.gifts.get(r.str("activityCode", ""));
        if (chosen == null || chosen.isEmpty()) {
            return fail(-1, "No gift was chosen");
        }
        String giftId = r.str("giftId", "");
        chosen.removeIf(l -> giftId.isEmpty() || l.equals(giftId) || String.valueOf(catalog.byListing.get(l).product.number).equals(giftId));
        return ok(null);
    }

    // ----- checkout -----

    /** Lines from a productFilter(s) list: [{listingId, qty, price}]. */
    private List<Line> filterLines(JsonElement list, int storageId) {
        List<Line> out = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Catalog.Sku s = catalog.findSku(text(o, "listingId", text(o, "listingid", "")));
                if (s != null) {
                    out.add(new Line(out.size() + 1, s.listingId, storageId > 0 ? storageId : storage(s, ""), number(o, "qty", 1)));
                }
            }
        }
        return out;
    }

    private double subtotalUsd(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            sum += lineUsd(l);
        }
        return sum;
    }

    /** Spend-X-save-Y discounts reached by these lines, in dollars. */
    private double promotionDiscountUsd(List<Line> lines) {
        Map<Catalog.Promo, Double> sums = new LinkedHashMap<>();
        for (Line l : lines) {
            Catalog.Promo p = catalog.promoOf(catalog.byListing.get(l.listingId).product);
            if (p != null) {
                sums.merge(p, lineUsd(l), Double::sum);
            }
        }
        double off = 0;
        for (Map.Entry<Catalog.Promo, Double> e : sums.entrySet()) {
            if (e.getKey().type == 6 && e.getValue() >= e.getKey().min) {
                off += e.getKey().off;
            }
        }
        return off;
    }

    /** A coupon of the user's, or a public promo code, that applies to this subtotal: its discount in dollars. */
    private double codeDiscountUsd(Memory.User u, String code, double subtotalUsd, Memory.UserCoupon[] found) {
        Catalog.CouponDef def = null;
        for (Memory.UserCoupon c : u.coupons) {
            if (c.def.code.equalsIgnoreCase(code)) {
                if (c.used) {
                    throw new ApiError(-1, "This coupon has already been used");
                }
                if (c.validEnd <= System.currentTimeMillis()) {
                    throw new ApiError(-1, "This coupon has expired");
                }
                def = c.def;
                found[0] = c;
            }
        }
        if (def == null) {
            for (Catalog.CouponDef d : catalog.data.coupons) {
                if (!d.newUser && d.code.equalsIgnoreCase(code)) {
                    def = d;
                }
            }
        }
        if (def == null) {
            throw new ApiError(-1, "This code is not valid");
        }
        if (subtotalUsd < def.min) {
            throw new ApiError(-1, "This code needs an order of at least $" + Views.amountText(def.min));
        }
        return def.cash ? Math.min(def.value, subtotalUsd) : Math.round(subtotalUsd * def.value) / 100.0;
    }

    private Object applyCode(Req r) {
        Memory.User u = r.requireUser();
        List<Line> lines = filterLines(ShopServer.obj(r.json).get("productFilters"), r.integer("depotId", 0));
        double off = codeDiscountUsd(u, r.str("code", ""), subtotalUsd(lines), new Memory.UserCoupon[1]);
        // a deduction: the confirm-order screen adds it to the goods total
        return ok(map("success", true, "value", -Views.money(off, r.currency)));
    }

    /** Points pay at most half of the goods. */
    private double pointsUsd(Memory.User u, int points, double subtotalUsd) {
        if (points <= 0) {
            throw new ApiError(-1, "Please enter the points to use");
        }
        if (points > u.pointBalance()) {
            throw new ApiError(-1, "You have only " + u.pointBalance() + " points");
        }
        return Math.min(points * catalog.data.pointValue, subtotalUsd / 2);
    }

    private Object applyPoints(Req r) {
        Memory.User u = r.requireUser();
        List<Line> lines = filterLines(ShopServer.obj(r.json).get("productFilters"), 0);
        double off = pointsUsd(u, r.integer("point", 0), subtotalUsd(lines));
        return ok(map("success", true, "value", -Views.money(off, r.currency)));
    }

    /** Shipping methods and prices for goods from one warehouse to a country (ShippingEntity). */
    List<Map<String, Object>> shippingMethods(List<Line> lines, int storageId, String country, Catalog.Currency c) {
        int qty = 0;
        boolean allFree = !lines.isEmpty();
        for (Line l : lines) {
            qty += l.qty;
            allFree &= catalog.byListing.get(l.listingId).product.free == 1;
        }
        double subtotal = subtotalUsd(lines);
        Catalog.Country to = catalog.country(country);
        String iso = to == null ? "US" : to.iso2;
        boolean near = storageId == 1 || (storageId == 2 && (iso.equals("US") || iso.equals("CA")))
                || (storageId == 3 && "GB DE FR ES IT".contains(iso));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.ShipMethod m : catalog.data.shipping) {
            if (m.countries != null && !m.countries.contains(iso)) {
                continue;
            }
            double usd = (m.base + m.perItem * Math.max(0, qty - 1)) * (near ? 1.0 : 1.5);
            if (m.freeOver > 0 && (allFree || subtotal >= m.freeOver)) {
                usd = 0;
            }
            out.add(map("code", m.code, "title", m.title, "description", m.desc, "type", m.type, "price", Views.money(usd, c),
                    "isShow", true, "check", out.isEmpty()));
        }
        return out;
    }

    private Object shipping(Req r) {
        JsonObject body = ShopServer.obj(r.json);
        int storageId = r.integer("storageId", 1);
        List<Line> lines = filterLines(body.get("shippingCalculateLessParamBase"), storageId);
        if (lines.isEmpty()) {
            Catalog.Sku s = catalog.findSku(r.str("listingId", ""));
            if (s == null) {
                return fail(-1, "No goods to ship");
            }
            lines.add(new Line(1, s.listingId, storageId, r.integer("qty", 1)));
        }
        String country = r.str("country", r.user == null ? "US" : r.user.country);
        return ok(shippingMethods(lines, storageId, country, r.currency));
    }

    private Memory.Address defaultAddress(Memory.User u, int atype) {
        List<Memory.Address> list = memory.addressesOf(u, atype);
        for (Memory.Address a : list) {
            if (a.isDef) {
                return a;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /** What the confirm-order screen needs: unit prices, coupons that fit, shipping, gifts, address, points. */
    private Object confirmOrder(Req r) {
        Memory.User u = r.requireUser();
        int storageId = r.integer("storageId", 0);
        List<Line> lines = filterLines(ShopServer.obj(r.json).get("productFilter"), storageId);
        if (lines.isEmpty()) {
            return fail(-1, "Please choose goods to buy");
        }
        Catalog.Currency c = r.currency;
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Line l : lines) {
            prices.add(map("listingId", l.listingId, "price", Views.money(catalog.nowPriceUsd(catalog.byListing.get(l.listingId).product), c)));
        }
        double subtotal = subtotalUsd(lines);
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Memory.UserCoupon uc : new AccountApi(server, views).usableCoupons(u)) {
            if (subtotal >= uc.def.min) {
                coupons.add(AccountApi.coupon(uc, c));
            }
        }
        Memory.Address address = defaultAddress(u, 1);
        String country = address != null ? address.shortName : u.country;
        Memory.Cart cart = memory.cart(cartIdOf(r, r.str("userid", null)));
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> w : cartView(lines, cart.gifts, r).entrySet()) {
            for (Map<String, Object> g : w.getValue()) {
                if (g.get("gifts") != null) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> chosen = (List<Map<String, Object>>) g.get("gifts");
                    gifts.addAll(chosen);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("codCost", "0");
        m.put("prices", prices);
        m.put("coupons", coupons);
        m.put("logistics", shippingMethods(lines, lines.get(0).storageId, country, c));
        m.put("gifs", gifts);
        m.put("address", address);
        m.put("orderAddress", defaultAddress(u, 2) != null ? defaultAddress(u, 2) : address);
        m.putAll(catalog.data.installments);
        m.put("point", u.pointBalance());
        m.put("gatherDiscount", Views.money(promotionDiscountUsd(lines), c));
        return ok(m);
    }

    /** Places an order from the cart's goods: checks stock and address, applies discounts, takes the goods out of the cart. Unpaid. */
    private Object placeOrder(Req r) {
        Memory.User u = r.requireUser();
        JsonObject body = ShopServer.obj(r.json);
        int storageId = r.integer("storageid", 0);
        List<Line> lines = new ArrayList<>();
        JsonElement items = body.get("itemPlaces");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Catalog.Sku s = catalog.findSku(text(o, "listingid", text(o, "listingId", "")));
                if (s == null) {
                    return fail(-1, "A product in the order does not exist");
                }
                lines.add(new Line(lines.size() + 1, s.listingId, storage(s, storageId > 0 ? String.valueOf(storageId) : ""), number(o, "qty", 1)));
            }
        }
        if (lines.isEmpty()) {
            return fail(-1, "The order has no goods");
        }
        String missing = missingPayField(r.str("paymentId", ""), r.str("extraParas", "{}"));
        if (missing != null) {
            return fail(-1, "Please enter " + missing);
        }
        for (Line l : lines) {
            checkStock(catalog.byListing.get(l.listingId), l.storageId, l.qty);
        }
        JsonObject ship = ShopServer.obj(body.get("shippingAddres"));
        if (text(ship, "firstname", "").isEmpty() || text(ship, "streetaddress", "").isEmpty() || text(ship, "city", "").isEmpty()) {
            return fail(-1, "Please add a shipping address");
        }
        JsonObject iso = ShopServer.obj(ship.get("isocountry"));
        Catalog.Country country = catalog.country(text(iso, "isoCode", text(iso, "id", "US")));
        String shipCode = r.str("shippingcode", catalog.data.shipping.get(0).code);
        Map<String, Object> method = null;
        for (Map<String, Object> m : shippingMethods(lines, lines.get(0).storageId, country == null ? "US" : country.iso2, catalog.currency("USD"))) {
            if (shipCode.equalsIgnoreCase((String) m.get("code"))) {
                method = m;
            }
        }
        if (method == null) {
            return fail(-1, "Please choose a shipping method");
        }
        double subtotal = subtotalUsd(lines);
        double discount = promotionDiscountUsd(lines);
        Memory.UserCoupon[] coupon = new Memory.UserCoupon[1];
        String couponCode = null;
        int points = 0;
        JsonElement loyaltys = body.get("loyaltys");
        if (loyaltys != null && loyaltys.isJsonArray()) {
            for (JsonElement e : loyaltys.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String type = text(o, "type", "").toUpperCase(Locale.ROOT);
                String code = text(o, "code", "");
                if (code.isEmpty()) {
                    continue;
                }
                if (type.equals("POINT")) {
                    points = (int) Double.parseDouble(code);
                    discount += pointsUsd(u, points, subtotal);
                } else {
                    discount += codeDiscountUsd(u, code, subtotal, coupon);
                    couponCode = code;
                }
            }
        }
        Memory.Order o = new Memory.Order();
        o.id = memory.nextId();
        o.number = "SO" + Views.day(o.created).replace("-", "") + o.id;
        o.userId = u.id;
        o.email = u.email;
        o.cartId = cartIdOf(r, r.str("userid", null));
        o.storageId = lines.get(0).storageId;
        o.currency = r.currency.code;
        o.shippingCode = (String) method.get("code");
        o.shippingTitle = (String) method.get("title");
        o.shippingUsd = (Double) method.get("price");
        o.subtotalUsd = Math.round(subtotal * 100) / 100.0;
        o.discountUsd = Math.round(Math.min(discount, subtotal) * 100) / 100.0;
        o.grandTotalUsd = Math.round((o.subtotalUsd - o.discountUsd + o.shippingUsd) * 100) / 100.0;
        o.pointsUsed = points;
        o.couponCode = couponCode;
        o.paymentId = r.str("paymentId", "");
        o.message = r.str("message", "");
        o.extraParas = r.str("extraParas", "");
        o.ip = r.str("ip", "");
        o.shipTo = map("firstName", text(ship, "firstname", ""), "lastName", text(ship, "lastname", ""),
                "telephone", text(ship, "telephone", ""), "country", country == null ? "" : country.name,
                "countryCode", country == null ? "" : country.iso2, "province", text(ship, "province", ""),
                "city", text(ship, "city", ""), "address", text(ship, "streetaddress", ""), "postalcode", text(ship, "postalcode", ""));
        Memory.Cart cart = memory.cart(o.cartId);
        for (Line l : lines) {
            Catalog.Sku s = catalog.byListing.get(l.listingId);
            Memory.OrderLine ol = new Memory.OrderLine();
            ol.id = memory.nextId();
            ol.listingId = l.listingId;
            ol.qty = l.qty;
            ol.priceUsd = catalog.nowPriceUsd(s.product);
            ol.marketUsd = s.product.market;
            o.lines.add(ol);
            memory.stock.put(l.listingId + "@" + l.storageId, memory.stockOf(l.listingId, l.storageId) - l.qty);
            Catalog.Flash f = catalog.runningFlash(s.product);
            if (f != null) {
                memory.flashSold.merge(f.spu + "#" + f.id, l.qty, Integer::sum);
            }
            cart.items.removeIf(i -> i.listingId.equals(l.listingId) && i.storageId == l.storageId);
        }
        if (coupon[0] != null) {
            coupon[0].used = true;
            coupon[0].orderNumber = o.number;
        }
        if (points > 0) {
            u.points.add(new Memory.PointEntry(-points, "Used on order " + o.number, o.created));
        }
        u.groupId = 2;
        memory.orders.add(o);
        return ok(payment(o, r.str("paymentId", ""), r));
    }

    /** The first field a local payment needs in extraParas (its screen's JSON) that is missing, or null. */
    private static String missingPayField(String paymentId, String extraParas) {
        String[] need = paymentId.equals("oceanpayment_boleto") ? new String[]{"pay_cpf", "pay_email", "pay_userName"}
                : paymentId.equals("oceanpayment_qiwi") ? new String[]{"pay_userName", "pay_countryCode"}
                : paymentId.equals("oceanpayment_installment") ? new String[]{"pay_cpf", "pay_installments"} : new String[0];
        JsonObject extra;
        try {
            extra = ShopServer.obj(com.google.gson.JsonParser.parseString(extraParas));
        } catch (RuntimeException e) {
            extra = new JsonObject();
        }
        for (String name : need) {
            if (text(extra, name, "").isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** One answer for both payment shapes the app reads: PayDoPayRes and the card form (PayPlaceEntityRes). */
    private Map<String, Object> payment(Memory.Order o, String method, Req r) {
        Catalog.Currency c = catalog.currency(o.currency);
        String total = Views.amountText(Views.money(o.grandTotalUsd, c));
        String payUrl = server.getBaseUrl() + "pay/" + o.number;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", o.number);
        m.put("payUrl", payUrl);
        m.put("currency", c.code);
        m.put("grandtotalprice", total);
        m.put("order_number", o.number);
        m.put("order_amount", total);
        m.put("order_currency", c.code);
        m.put("methods", method == null || method.isEmpty() ? "Credit Card" : method);
        m.put("account", "test-shop");
        m.put("accountName", "Test Shop");
        m.put("terminal", "0");
        m.put("actionUrl", payUrl);
        m.put("backUrl", payUrl + "?back=1");
        m.put("noticeUrl", payUrl + "?notice=1");
        m.put("signValue", Integer.toHexString((o.number + total).hashCode()));
        m.put("secureCode", "");
        m.put("logoUrl", "");
        m.put("pages", "1");
        m.put("cart_api", "");
        m.put("billing_firstName", o.shipTo.get("firstName"));
        m.put("billing_lastName", o.shipTo.get("lastName"));
        m.put("billing_email", o.email);
        m.put("billing_phone", o.shipTo.get("telephone"));
        m.put("billing_country", o.shipTo.get("countryCode"));
        m.put("billing_state", o.shipTo.get("province"));
        m.put("billing_city", o.shipTo.get("city"));
        m.put("billing_address", o.shipTo.get("address"));
        m.put("billing_zip", o.shipTo.get("postalcode"));
        m.put("ship_firstName", o.shipTo.get("firstName"));
        m.put("ship_lastName", o.shipTo.get("lastName"));
        m.put("ship_phone", o.shipTo.get("telephone"));
        m.put("ship_country", o.shipTo.get("countryCode"));
        m.put("ship_state", o.shipTo.get("province"));
        m.put("ship_city", o.shipTo.get("city"));
        m.put("ship_addr", o.shipTo.get("address"));
        m.put("ship_zip", o.shipTo.get("postalcode"));
        StringBuilder names = new StringBuilder();
        StringBuilder nums = new StringBuilder();
        StringBuilder skus = new StringBuilder();
        for (Memory.OrderLine l : o.lines) {
            Catalog.Sku s = catalog.byListing.get(l.listingId);
            names.append(names.length() == 0 ? "" : ",").append(s.product.shortTitle);
            nums.append(nums.length() == 0 ? "" : ",").append(l.qty);
            skus.append(skus.length() == 0 ? "" : ",").append(s.sku);
        }
        m.put("productName", names.toString());
        m.put("productNum", nums.toString());
        m.put("productSku", skus.toString());
        return m;
    }

    private Memory.Order ownOrder(Memory.User u, String number) {
        for (Memory.Order o : memory.ordersOf(u)) {
            if (o.number.equalsIgnoreCase(number == null ? "" : number.trim())) {
                return o;
            }
        }
        throw new ApiError(-1, "This order does not exist");
    }

    /** Payment is not available in the stand-in: the order stays unpaid, and the pay page says so. */
    private Object pay(Req r) {
        Memory.User u = r.requireUser();
        Memory.Order o = ownOrder(u, r.str("ordernumber", r.str("orderNumber", "")));
        if (o.status != 1) {
            return fail(-1, "This order can not be paid");
        }
        o.paymentType = r.str("paymenttype", o.paymentType);
        return ok(payment(o, o.paymentType, r));
    }

    private Object payPage(Req r) {
        String number = r.rest.replace("/", "");
        for (Memory.Order o : memory.orders) {
            if (o.number.equals(number)) {
                Catalog.Currency c = catalog.currency(o.currency);
                if (o.paymentStatus == 1) {
                    return ShopServer.page("Payment", "<script>location.href='cydavo://com.cydavo.shop.payfinish';</script><p>Order " + o.number + " is paid.</p>");
                }
                return ShopServer.page("Payment", "<p>Order " + o.number + " for " + Views.moneyText(Views.money(o.grandTotalUsd, c), c)
                        + " can not be paid in the test shop.</p><p>The order stays unpaid.</p>");
            }
        }
        return ShopServer.page("Payment", "<p>No such order.</p>");
    }

    // ----- orders -----

    private Map<String, Object> orderView(Memory.Order o, Catalog.Currency c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("orderNumber", o.number);
        m.put("email", o.email);
        m.put("memberEmail", o.email);
        m.put("userId", String.valueOf(o.userId));
        m.put("websiteId", 1);
        m.put("storageId", o.storageId);
        m.put("status", o.status);
        m.put("statusName", STATUS_NAMES[o.status]);
        m.put("statusStr", STATUS_NAMES[o.status]);
        m.put("allowPay", o.status == 1);
        m.put("paymentStatus", o.paymentStatus);
        m.put("paymentId", o.paymentId);
        m.put("paymentType", o.paymentType);
        m.put("paymentDate", "");
        m.put("paymentDateStr", "");
        m.put("currency", c.code);
        m.put("symbol", c.symbol);
        double sub = Views.money(o.subtotalUsd, c);
        double shipping = Views.money(o.shippingUsd, c);
        double extra = -Views.money(o.discountUsd, c);
        double grand = Views.money(o.grandTotalUsd, c);
        m.put("orderSubTotal", sub);
        m.put("orderSubTotalStr", Views.moneyText(sub, c));
        m.put("shippingPrice", shipping);
        m.put("shippingPriceStr", Views.moneyText(shipping, c));
        m.put("extra", extra);
        m.put("extraStr", (extra < 0 ? "-" : "") + Views.moneyText(Math.abs(extra), c));
        m.put("grandTotal", grand);
        m.put("grandTotalStr", Views.amountText(grand));   // the list puts the symbol before it
        m.put("codCost", 0.0);
        m.put("codCostStr", Views.moneyText(0, c));
        m.put("interest", 0);
        m.put("orderPoint", o.pointsUsed);
        m.put("createDate", o.created);
        m.put("createDateStr", Views.utc(o.created));
        long cancelAt = o.status == 1 ? o.created + 72L * 3600 * 1000 : 0;   // an unpaid order's cancel time
        m.put("cancelDate", cancelAt);
        m.put("cancelDateStr", cancelAt == 0 ? "" : Views.utc(cancelAt));
        // seconds left to pay before an unpaid order is cancelled (72 hours from its making)
        m.put("cancelLimit", o.status == 1 ? Math.max(0, (int) ((cancelAt - System.currentTimeMillis()) / 1000)) : 0);
        m.put("shippingCode", o.shippingCode);
        m.put("shippingMethodId", catalog.data.shipping.indexOf(shipMethod(o.shippingCode)) + 1);
        Map<String, Object> info = map("shippingCode", o.shippingCode, "shippingTitle", o.shippingTitle, "shippingEnname", o.shippingTitle,
                "shippingDescribe", shipMethod(o.shippingCode) == null ? "" : shipMethod(o.shippingCode).desc, "trackingNumber", "",
                "parcelNumber", "", "parcelType", "", "shippingDate", "", "url", "");
        m.put("shippingMethodInfo", info);
        List<Object> infos = new ArrayList<>();
        infos.add(info);
        m.put("shippingMethodInfos", infos);
        m.put("shippingAddress", map("firstName", o.shipTo.get("firstName"), "lastName", o.shipTo.get("lastName"),
                "telephone", o.shipTo.get("telephone"), "country", o.shipTo.get("country"), "city", o.shipTo.get("city"),
                "address", o.shipTo.get("address")));
        m.put("bilAddress", new LinkedHashMap<>());
        m.put("discounts", new ArrayList<>());
        m.put("statusHistorys", new ArrayList<>());
        m.put("ip", o.ip);
        m.put("message", o.message);
        m.put("remark", "");
        m.put("origin", "app");
        m.put("channel", "app");
        m.put("tag", "");
        m.put("orderType", "normal");
        m.put("extraParas", "");
        m.put("transactionId", "");
        m.put("receiverAccount", "");
        m.put("vHost", "app.shop.example");
        m.put("show", 1);
        m.put("cartId", o.cartId);
        List<Map<String, Object>> details = new ArrayList<>();
        for (Memory.OrderLine l : o.lines) {
            Catalog.Sku s = catalog.byListing.get(l.listingId);
            double price = Views.money(l.priceUsd, c);
            double market = Views.money(l.marketUsd, c);
            details.add(map("id", String.valueOf(l.id), "orderId", o.id, "listingId", l.listingId, "sku", s.sku, "spu", s.product.spu,
                    "title", s.product.title, "imageUrl", s.image, "url", views.productUrl(s.product), "attributeMap", s.attrs,
                    "categoryId", s.product.cat, "qty", l.qty, "price", price, "priceStr", Views.moneyText(price, c),
                    "originalPrice", market, "originalPriceStr", Views.moneyText(market, c),
                    "totalPrices", Math.round(price * l.qty * 100) / 100.0, "totalPricesStr", Views.moneyText(Math.round(price * l.qty * 100) / 100.0, c),
                    "status", 1, "stock", memory.stockOf(l.listingId, o.storageId), "weight", 0.3, "createdate", o.created,
                    "commentState", l.commentId == 0 ? "COMMENT" : "NONE", "commentId", l.commentId == 0 ? "" : String.valueOf(l.commentId),
                    "parentId", "", "activityId", "", "activityCode", ""));
        }
        m.put("details", details);
        return m;
    }

    private Catalog.ShipMethod shipMethod(String code) {
        for (Catalog.ShipMethod m : catalog.data.shipping) {
            if (m.code.equals(code)) {
                return m;
            }
        }
        return null;
    }

    /** status 0 or none: every order but the recycle bin; else that status. Newest first. */
    private Object orderList(Req r) {
        Memory.User u = r.requireUser();
        int status = r.integer("status", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Memory.Order o : memory.ordersOf(u)) {
            if (status == 0 ? o.status != 9 : o.status == status) {
                list.add(orderView(o, catalog.currency(o.currency)));
            }
        }
        return ok(map("list", slice(list, r.page(), r.size(10))));
    }

    private Object orderDetail(Req r) {
        Memory.User u = r.requireUser();
        Memory.Order o = ownOrder(u, r.str("ordernumber", r.str("orderNumber", "")));
        return ok(orderView(o, catalog.currency(o.currency)));
    }

    /** Order counts by status (OrderQuantityEntityRes). */
    private Object orderCounts(Req r) {
        Memory.User u = r.requireUser();
        int[] n = new int[STATUS_NAMES.length];
        int all = 0;
        for (Memory.Order o : memory.ordersOf(u)) {
            n[o.status]++;
            if (o.status != 9) {
                all++;
            }
        }
        return ok(map("all", all, "pending", n[1], "confirmed", n[2], "onHold", n[3], "processing", n[4], "dispatched", n[6],
                "cancelled", n[5], "refunded", n[8], "recycle", n[9], "completed", n[7], "paymentProcessing", 0));
    }

    /** Cancels unpaid orders; cancelled ones go to the recycle bin. */
    private Object deleteOrders(Req r) {
        Memory.User u = r.requireUser();
        String numbers = r.str("ordernumbers", r.str("ordernumber", r.str("orderNumber", r.str("ids", ""))));
        int changed = 0;
        for (String number : numbers.split(",")) {
            if (number.trim().isEmpty()) {
                continue;
            }
            Memory.Order o = ownOrder(u, number);
            if (o.status == 1) {
                o.status = 5;
                for (Memory.OrderLine l : o.lines) {
                    memory.stock.merge(l.listingId + "@" + o.storageId, l.qty, Integer::sum);
                }
                changed++;
            } else if (o.status == 5 || o.status == 7) {
                o.status = 9;
                changed++;
            }
        }
        return changed == 0 ? fail(-1, "No order was changed") : ok(null);
    }
}
