/*
 * Part of the stand-in for the app's shop server (see ShopServer): accounts and what belongs to
 * one - register, log in (the password given at registration), log out, social sign-in,
 * profile, password, user-centre counts, wish list, addresses, coupons, points, the user's
 * reviews, questions and uploaded files.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static shopserver.ShopServer.ApiError;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okPaged;
import static shopserver.ShopServer.slice;

/**
 * Binds handler methods to request paths on the shared ShopServer through register(), which must
 * run before any of these paths can be served. Each handler reads fields from a Req and answers
 * with ok, okPaged or fail, and helpers such as ownAddress and check report errors by throwing
 * ApiError. State lives in the server's Memory (users by email and by token, addresses, comments,
 * questions, uploads), and product data lives in its Catalog; the constructor takes both from the
 * server. Sign-up, login and social sign-in each issue a fresh token that is added to the user and
 * to the token map, and most handlers begin with requireUser. Beyond the areas listed above, it
 * also keeps an event game of daily turns whose points exchange for shop points, and it parses
 * multipart uploads by their boundary.
 */
class AccountApi {

    private final ShopServer server;
    private final Catalog catalog;
    private final Memory memory;
    private final Views views;

    AccountApi(ShopServer server, Views views) {
        this.server = server;
        this.catalog = server.catalog;
        this.memory = server.memory;
        this.views = views;
    }

    void register() {
        server.route(this::signUp, "user/v1/doRegister", "member/v2/register");
        server.route(this::logIn, "user/v1/doLogin", "member/v2/login");
        server.route(this::logOut, "member/loginout");
        server.route(r -> ok(list(map("type", "facebook", "url", ""), map("type", "google", "url", ""))), "member/other/type");
        server.route(this::socialSignIn, "member/other/v1/signIn");
        server.route(this::googleIdToken, "member/other/v1/idtoken/google/get");
        server.route(this::resetPassword, "user/v1/findpwd/send", "findpwd/v1/send");
        server.route(this::activateEmail, "user/v1/activate/email", "member/v1/activate/email");
        server.route(this::profile, "user/v2/center/profile");
        server.route(this::updateProfile, "user/v2/center/profile/update");
        server.route(this::changePassword, "user/v2/pwd/update");
        server.route(this::centerCounts, "member/v3/center/count");
        // wish list
        server.route(this::addWish, "member/collect/v1/add");
        server.route(this::deleteWish, "member/collect/v1/delete");
        server.route(this::wishList, "member/collect/v1/list");
        // addresses
        server.route(this::addresses, "member/v1/address/list");
        server.route(this::addAddress, "member/v1/address/add");
        server.route(this::updateAddress, "member/v1/address/update");
        server.route(this::deleteAddress, "member/v1/address/delete");
        server.route(this::defaultAddress, "member/v1/address/setting");
        server.route(this::address, "member/v2/address/dtl", "member/v1/address/dtl");
        // coupons and points
        server.route(this::unusedCoupons, "loyalty/v2/coupon/unused", "loyalty/v2/coupon/unused/");
        server.route(this::usedCoupons, "loyalty/v2/coupon/used", "loyalty/v2/coupon/used/");
        server.route(r -> ok(r.requireUser().pointBalance()), "loyalty/point/v1/all");
        server.route(this::pointHistory, "loyalty/point/v2/all");
        // reviews and questions
        server.route(this::addComment, "comment/v1/comment/add");
        server.route(this::appendComment, "comment/v1/comment/append");
        server.route(this::myComments, "comment/v1/my/comments");
        server.route(this::askQuestion, "qa/v1/add");
        // event game
        server.route(this::gameTurn, "game/turn/point/add");
        server.route(r -> ok(turnsLeft(r.requireUser())), "game/trun/count/by/user");
        server.route(this::gameRank, "game/turn/max/top");
        server.route(this::gameTurns, "game/point/list");
        server.route(r -> ok(map("gamePoint", r.requireUser().gamePoints, "mallPoint", r.requireUser().pointBalance())), "game/point/total");
        server.route(this::exchangeGamePoints, "game/point/exchange");
        // files
        server.route(this::upload, "file/v2/upload", "file/v2/upload/batch");
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        Collections.addAll(l, items);
        return l;
    }

    // ----- accounts -----

    private Map<String, Object> userRes(Memory.User u, String token) {
        return map("id", u.id, "account", u.account, "email", u.email, "country", u.country, "uuid", u.cartId, "token", token,
                "groupId", u.groupId);
    }

    private String issueToken(Memory.User u) {
        String token = memory.newToken();
        u.tokens.add(token);
        memory.usersByToken.put(token, u);
        return token;
    }

    private Memory.User createUser(String email, String pwd, String country) {
        Memory.User u = new Memory.User();
        u.id = memory.nextId();
        u.email = email;
        u.pwd = pwd;
        u.account = email.substring(0, email.indexOf('@'));
        u.country = country == null ? "US" : country.toUpperCase(Locale.ROOT);
        u.cartId = "C" + memory.newToken().substring(0, 16);
        long now = System.currentTimeMillis();
        if (catalog.data.signupPoints > 0) {
            u.points.add(new Memory.PointEntry(catalog.data.signupPoints, "Welcome bonus", now));
        }
        for (Catalog.CouponDef d : catalog.data.coupons) {
            if (d.newUser) {
                Memory.UserCoupon c = new Memory.UserCoupon();
                c.def = d;
                c.validEnd = now + d.days * Memory.DAY;
                u.coupons.add(c);
            }
        }
        memory.usersByEmail.put(email.toLowerCase(Locale.ROOT), u);
        return u;
    }

    private Object signUp(Req r) {
        String email = r.str("email", "").toLowerCase(Locale.ROOT);
        String pwd = r.str("pwd", r.str("password", ""));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(-1, "Please enter a valid email address");
        }
        if (pwd.length() < 6) {
            return fail(-1, "The password must have at least 6 characters");
        }
        if (memory.usersByEmail.containsKey(email)) {
            return fail(-1, "This email is already registered");
        }
        Memory.User u = createUser(email, pwd, r.str("countryShort", "US"));
        return ok(userRes(u, issueToken(u)));
    }

    private Object logIn(Req r) {
        String email = r.str("email", "").toLowerCase(Locale.ROOT);
        Memory.User u = memory.usersByEmail.get(email);
        if (u == null || !u.pwd.equals(r.str("pwd", r.str("password", "")))) {
            return fail(-1, "Incorrect email or password");
        }
        return ok(userRes(u, issueToken(u)));
    }

    private Object logOut(Req r) {
        if (r.user != null) {
            r.user.tokens.remove(r.loginToken);
            memory.usersByToken.remove(r.loginToken);
        }
        return ok("");
    }

    /** Facebook or Google: the account is tied to the token's owner, made on first sign-in. */
    private Object socialSignIn(Req r) {
        String type = r.str("type", "").toLowerCase(Locale.ROOT);
        String token = r.str("authtoken", "");
        if (type.isEmpty() || token.isEmpty()) {
            return fail(-1, "Sign-in was cancelled");
        }
        return ok(social(type, token));
    }

    private Object googleIdToken(Req r) {
        String token = r.str("idTokenString", "");
        if (token.isEmpty()) {
            return fail(-1, "No Google token was given");
        }
        return ok(social("google", token));
    }

    private Map<String, Object> social(String type, String token) {
        String email = type + "-" + Integer.toHexString(token.hashCode()) + "@users.shop.example";
        Memory.User u = memory.usersByEmail.get(email);
        if (u == null) {
            u = createUser(email, memory.newToken(), "US");
            u.activated = true;
        }
        return userRes(u, issueToken(u));
    }

    private Object resetPassword(Req r) {
        if (!memory.usersByEmail.containsKey(r.str("email", "").toLowerCase(Locale.ROOT))) {
            return fail(-1, "No account uses this email");
        }
        return ok("A reset link has been sent to your email");
    }

    private Object activateEmail(Req r) {
        Memory.User u = r.requireUser();
        if (u.activated) {
            return ok("Your email is already activated");
        }
        return ok("An activation email has been sent to " + u.email);
    }

    private Object profile(Req r) {
        Memory.User u = r.requireUser();
        return ok(map("email", u.email, "account", u.account, "firstName", u.firstName, "lastName", u.lastName, "gender", u.gender,
                "birth", u.birth, "country", u.country, "imageUrl", u.imageUrl, "activated", u.activated, "taxNum", u.taxNum));
    }

    private Object updateProfile(Req r) {
        Memory.User u = r.requireUser();
        u.account = r.str("account", u.account);
        u.firstName = r.str("firstName", u.firstName);
        u.lastName = r.str("lastName", u.lastName);
        u.country = r.str("country", u.country);
        u.gender = r.integer("gender", u.gender);
        Double birth = r.dbl("birth");
        if (birth != null && birth != 0) {
            u.birth = birth.longValue();
        }
        u.imageUrl = r.str("imageUrl", u.imageUrl);
        return ok(null);
    }

    private Object changePassword(Req r) {
        Memory.User u = r.requireUser();
        String newPwd = r.str("newpassword", "");
        if (!u.pwd.equals(r.str("password", ""))) {
            return fail(-1, "The current password is wrong");
        }
        if (newPwd.length() < 6) {
            return fail(-1, "The new password must have at least 6 characters");
        }
        if (!newPwd.equals(r.str("confirmNewpassword", newPwd))) {
            return fail(-1, "The new passwords do not match");
        }
        u.pwd = newPwd;
        return ok(null);
    }

    /** Coupons, points and reviews, in that order. */
    private Object centerCounts(Req r) {
        Memory.User u = r.requireUser();
        return ok(list(map("qty", usableCoupons(u).size()), map("qty", u.pointBalance()), map("qty", commentsBy(u).size())));
    }

    // ----- wish list -----

    private Object addWish(Req r) {
        Memory.User u = r.requireUser();
        Catalog.Sku s = catalog.findSku(r.str("listingId", ""));
        if (s == null) {
            return fail(-1, "This product does not exist");
        }
        u.wishes.remove(s.listingId);
        u.wishes.put(s.listingId, System.currentTimeMillis());
        return ok(null);
    }

    private Object deleteWish(Req r) {
        Memory.User u = r.requireUser();
        int removed = 0;
        for (String id : r.str("ids", r.str("listingId", "")).split(",")) {
            Catalog.Sku s = catalog.findSku(id);
            if (s != null) {
                for (Catalog.Sku any : s.product.skus) {
                    if (u.wishes.remove(any.listingId) != null) {
                        removed++;
                    }
                }
            }
        }
        return removed == 0 ? fail(-1, "Nothing to remove") : ok(null);
    }

    /** Newest first, paged (WishGoodEntityRes). */
    private Object wishList(Req r) {
        Memory.User u = r.requireUser();
        List<Map.Entry<String, Long>> entries = new ArrayList<>(u.wishes.entrySet());
        Collections.reverse(entries);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : slice(entries, r.page(), r.size(20))) {
            Catalog.Sku s = catalog.byListing.get(e.getKey());
            Catalog.Product p = s.product;
            List<Memory.Comment> comments = memory.commentsOf(p.spu);
            list.add(map("listingId", s.listingId, "spu", p.spu, "sku", s.sku, "title", p.title, "imageUrl", s.image,
                    "url", views.productUrl(p), "symbol", r.currency.symbol, "nowprice", Views.money(catalog.nowPriceUsd(p), r.currency),
                    "origprice", Views.money(p.market, r.currency), "start", catalog.avgScore(comments), "reviewNum", comments.size(),
                    "collectNum", views.collectNum(p), "collectDate", e.getValue(), "isFreeShipping", p.free == 1,
                    "isVideo", p.video != null, "videoUrl", p.video == null ? "" : p.video, "isMulti", p.skus.size() > 1,
                    "isDayDelivery", p.warehouseIds().contains(2), "storageId", views.warehouseFor(p, null), "wish", 1));
        }
        return ok(list);
    }

    // ----- addresses -----

    private Memory.Address ownAddress(Memory.User u, int id) {
        for (Memory.Address a : memory.addresses) {
            if (a.id == id && a.email.equalsIgnoreCase(u.email)) {
                return a;
            }
        }
        throw new ApiError(-1, "This address does not exist");
    }

    private Object addresses(Req r) {
        Memory.User u = r.requireUser();
        List<Memory.Address> list = memory.addressesOf(u, r.integer("atype", 0));
        list.sort((a, b) -> a.isDef == b.isDef ? Integer.compare(b.id, a.id) : a.isDef ? -1 : 1);
        return ok(slice(list, r.page(), r.size(50)));
    }

    private void check(Memory.Address a) {
        if (isBlank(a.fname) || isBlank(a.lname)) {
            throw new ApiError(-1, "Please enter the first and last name");
        }
        if (isBlank(a.street) || isBlank(a.city)) {
            throw new ApiError(-1, "Please enter the street and city");
        }
        if (isBlank(a.tel) || a.tel.replaceAll("\\D", "").length() < 5) {
            throw new ApiError(-1, "Please enter a valid phone number");
        }
        Catalog.Country c = catalog.country(a.country > 0 ? String.valueOf(a.country) : a.shortName);
        if (c == null) {
            throw new ApiError(-1, "Please choose a country");
        }
        a.country = c.id;
        a.countryName = c.name;
        a.shortName = c.iso2;
        if (c.provinces != null && !c.provinces.isEmpty() && !c.provinces.contains(a.province)) {
            throw new ApiError(-1, "Please choose a state or province");
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Makes a the default of its kind when asked to, or when it is the only one. */
    private void settleDefault(Memory.User u, Memory.Address a) {
        List<Memory.Address> same = memory.addressesOf(u, a.atype);
        boolean anyDefault = false;
        for (Memory.Address other : same) {
            if (a.isDef && other != a) {
                other.isDef = false;
            }
            anyDefault |= other.isDef;
        }
        if (!anyDefault) {
            a.isDef = true;
        }
    }

    private Object addAddress(Req r) {
        Memory.User u = r.requireUser();
        Memory.Address a = r.bodyAs(Memory.Address.class);
        a.id = memory.nextId();
        a.email = u.email;
        if (a.atype <= 0) {
            a.atype = 1;
        }
        check(a);
        memory.addresses.add(a);
        settleDefault(u, a);
        return ok(String.valueOf(a.id));
    }

    private Object updateAddress(Req r) {
        Memory.User u = r.requireUser();
        Memory.Address given = r.bodyAs(Memory.Address.class);
        Memory.Address a = ownAddress(u, given.id);
        given.email = u.email;
        if (given.atype <= 0) {
            given.atype = a.atype;
        }
        check(given);
        memory.addresses.set(memory.addresses.indexOf(a), given);
        settleDefault(u, given);
        return ok(null);
    }

    private Object deleteAddress(Req r) {
        Memory.User u = r.requireUser();
        for (String id : r.str("ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                Memory.Address a = ownAddress(u, Integer.parseInt(id.trim()));
                memory.addresses.remove(a);
                if (a.isDef) {
                    List<Memory.Address> rest = memory.addressesOf(u, a.atype);
                    if (!rest.isEmpty()) {
                        rest.get(0).isDef = true;
                    }
                }
            }
        }
        return ok(null);
    }

    private Object defaultAddress(Req r) {
        Memory.User u = r.requireUser();
        Memory.Address a = ownAddress(u, r.integer("id", r.integer("addressId", 0)));
        a.isDef = true;
        settleDefault(u, a);
        return ok(null);
    }

    private Object address(Req r) {
        Memory.User u = r.requireUser();
        return ok(ownAddress(u, r.integer("addressId", r.integer("id", 0))));
    }

    // ----- coupons and points -----

    List<Memory.UserCoupon> usableCoupons(Memory.User u) {
        List<Memory.UserCoupon> out = new ArrayList<>();
        for (Memory.UserCoupon c : u.coupons) {
            if (!c.used && c.validEnd > System.currentTimeMillis()) {
                out.add(c);
            }
        }
        return out;
    }

    /** UserCouponsEntityRes */
    static Map<String, Object> coupon(Memory.UserCoupon c, Catalog.Currency cur) {
        String value = c.def.cash ? Views.amountText(Views.money(c.def.value, cur)) : (int) c.def.value + "%";
        return map("code", c.def.code, "value", value, "cash", c.def.cash, "currencyCode", cur.code, "desc", c.def.desc,
                "validEndDate", Views.day(c.validEnd) + "T23:59:59Z", "select", false);
    }

    /** Unused coupons; with expired=1 the unused ones that have run out. */
    private Object unusedCoupons(Req r) {
        Memory.User u = r.requireUser();
        boolean expired = r.integer("expired", 0) == 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Memory.UserCoupon c : u.coupons) {
            boolean over = c.validEnd <= System.currentTimeMillis();
            if (!c.used && over == expired) {
                list.add(coupon(c, r.currency));
            }
        }
        return ok(list);
    }

    private Object usedCoupons(Req r) {
        Memory.User u = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Memory.UserCoupon c : u.coupons) {
            if (c.used) {
                list.add(coupon(c, r.currency));
            }
        }
        return ok(slice(list, r.page(), r.size(50)));
    }

    private Object pointHistory(Req r) {
        Memory.User u = r.requireUser();
        List<Memory.PointEntry> all = new ArrayList<>(u.points);
        Collections.reverse(all);
        int page = r.page();
        int size = r.size(20);
        return okPaged(slice(all, page, size), page, size, all.size());
    }

    // ----- reviews and questions -----

    List<Memory.Comment> commentsBy(Memory.User u) {
        List<Memory.Comment> out = new ArrayList<>();
        for (List<Memory.Comment> list : memory.comments.values()) {
            for (Memory.Comment c : list) {
                if (c.userId == u.id) {
                    out.add(c);
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.date, a.date));
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            }
        }
        return out;
    }

    private static List<Map<String, String>> videos(JsonElement e) {
        List<Map<String, String>> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject o = ShopServer.obj(x);
                Map<String, String> v = new LinkedHashMap<>();
                v.put("videoUrl", o.has("videoUrl") ? o.get("videoUrl").getAsString() : "");
                v.put("thumbnailUrl", o.has("thumbnailUrl") ? o.get("thumbnailUrl").getAsString() : "");
                out.add(v);
            }
        }
        return out;
    }

    /** A review needs an order of the user's with that product that has no review yet. */
    private Object addComment(Req r) {
        Memory.User u = r.requireUser();
        JsonObject body = ShopServer.obj(r.json);
        Catalog.Sku s = catalog.findSku(r.str("listingId", ""));
        if (s == null) {
            return fail(-1, "This product does not exist");
        }
        int orderId = r.integer("orderId", 0);
        Memory.OrderLine line = null;
        Memory.Order order = null;
        for (Memory.Order o : memory.ordersOf(u)) {
            for (Memory.OrderLine l : o.lines) {
                if (l.listingId.equals(s.listingId) && l.commentId == 0 && (orderId == 0 || o.id == orderId)) {
                    line = l;
                    order = o;
                }
            }
        }
        if (line == null) {
            return fail(-1, "You can review only goods you have ordered, once");
        }
        int overall = r.integer("overall", 0);
        if (overall < 1 || overall > 5) {
            return fail(-1, "Please rate the product from 1 to 5 stars");
        }
        String text = r.str("comment", "");
        if (text.length() < 5) {
            return fail(-1, "Please write a few words about the product");
        }
        Memory.Comment c = new Memory.Comment();
        c.id = memory.nextId();
        c.spu = s.product.spu;
        c.listingId = s.listingId;
        c.userId = u.id;
        c.orderId = order.id;
        c.account = r.integer("isAccount", 1) == 0 ? "Anonymous" : r.str("account", u.account);
        c.country = r.str("country", u.country);
        c.text = text;
        c.overall = overall;
        c.date = System.currentTimeMillis();
        for (String l : strings(body.get("labels"))) {
            c.labels.add((int) Double.parseDouble(l));
        }
        c.images.addAll(strings(body.get("images")));
        c.videos.addAll(videos(body.get("videos")));
        memory.comments.get(c.spu).add(0, c);
        line.commentId = c.id;
        u.points.add(new Memory.PointEntry(c.images.isEmpty() ? 10 : 20, "Review of " + s.product.shortTitle, c.date));
        return ok(null);
    }

    private Object appendComment(Req r) {
        Memory.User u = r.requireUser();
        JsonObject body = ShopServer.obj(r.json);
        int id = r.integer("commentId", 0);
        for (Memory.Comment c : commentsBy(u)) {
            if (c.id == id || (id == 0 && c.listingId.equals(r.str("listingId", "")))) {
                c.images.addAll(strings(body.get("images")));
                c.videos.addAll(videos(body.get("videos")));
                return ok(null);
            }
        }
        return fail(-1, "This review does not exist");
    }

    /** status 0: ordered goods still to review; 1: reviews written. dateType 1 keeps the last 30 days. */
    private Object myComments(Req r) {
        Memory.User u = r.requireUser();
        int status = r.integer("status", 1);
        long since = r.integer("dateType", 0) == 1 ? System.currentTimeMillis() - 30 * Memory.DAY : 0;
        List<Map<String, Object>> all = new ArrayList<>();
        if (status == 0) {
            for (Memory.Order o : memory.ordersOf(u)) {
                for (Memory.OrderLine l : o.lines) {
                    if (l.commentId == 0 && o.created >= since) {
                        Catalog.Sku s = catalog.byListing.get(l.listingId);
                        all.add(map("commentId", 0, "orderId", String.valueOf(o.id), "listingId", l.listingId,
                                "product", views.goods(s, r, null), "overall", 0, "commentDate", 0, "comment", "",
                                "labels", new ArrayList<>(), "images", new ArrayList<>(), "videos", new ArrayList<>(),
                                "appendPhoto", 0, "appendVideo", 0));
                    }
                }
            }
        } else {
            for (Memory.Comment c : commentsBy(u)) {
                if (c.date < since) {
                    continue;
                }
                List<String> labels = new ArrayList<>();
                for (Catalog.Label l : catalog.data.labels) {
                    if (c.labels.contains(l.id)) {
                        labels.add(l.name);
                    }
                }
                List<Map<String, Object>> images = new ArrayList<>();
                for (String img : c.images) {
                    images.add(map("imageUrl", img));
                }
                all.add(map("commentId", c.id, "orderId", String.valueOf(c.orderId), "listingId", c.listingId,
                        "product", views.goods(catalog.byListing.get(c.listingId), r, null), "overall", c.overall,
                        "commentDate", c.date, "comment", c.text, "labels", labels, "images", images, "videos", c.videos,
                        "appendPhoto", c.images.isEmpty() ? 1 : 0, "appendVideo", c.videos.isEmpty() ? 1 : 0));
            }
        }
        int page = r.page();
        int size = r.size(10);
        return okPaged(slice(all, page, size), page, size, all.size());
    }

    private Object askQuestion(Req r) {
        Catalog.Product p = catalog.findProduct(r.str("sku", ""));
        if (p == null) {
            return fail(-1, "This product does not exist");
        }
        String text = r.str("questionContent", "");
        if (text.length() < 5) {
            return fail(-1, "Please write your question");
        }
        if (r.str("email", "").isEmpty()) {
            return fail(-1, "Please enter your email");
        }
        Memory.Question q = new Memory.Question();
        q.spu = p.spu;
        q.by = r.user != null ? r.user.account : r.str("memberName", "Guest");
        q.question = text;
        q.type = r.integer("questionType", 1);
        q.created = System.currentTimeMillis();
        memory.questions.get(p.spu).add(q);
        return ok(null);
    }

    // ----- event game: three turns a day; game points exchange ten to one for shop points -----

    static final int TURNS_PER_DAY = 3;

    private int turnsLeft(Memory.User u) {
        long dayStart = System.currentTimeMillis() / Memory.DAY * Memory.DAY;
        int used = 0;
        for (long[] t : u.gameTurns) {
            if (t[1] >= dayStart) {
                used++;
            }
        }
        return Math.max(0, TURNS_PER_DAY - used);
    }

    private Object gameTurn(Req r) {
        Memory.User u = r.requireUser();
        if (turnsLeft(u) == 0) {
            return fail(-1, "No turns left today");
        }
        int score = Math.max(0, Math.min(1000, r.integer("point", 0)));
        u.gameTurns.add(new long[]{score, System.currentTimeMillis()});
        u.gamePoints += score;
        return ok(String.valueOf(score));
    }

    /** The best single turns of all players. */
    private Object gameRank(Req r) {
        List<long[]> best = new ArrayList<>();
        List<String> who = new ArrayList<>();
        for (Memory.User u : memory.usersByEmail.values()) {
            for (long[] t : u.gameTurns) {
                best.add(t);
                who.add(u.email);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < best.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(best.get(b)[0], best.get(a)[0]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i : order.subList(0, Math.min(order.size(), Math.max(1, r.integer("top", 100))))) {
            String email = who.get(i);
            list.add(map("email", email.charAt(0) + "***" + email.substring(email.indexOf('@')), "turnCount", (int) best.get(i)[0]));
        }
        return ok(list);
    }

    private Object gameTurns(Req r) {
        Memory.User u = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = u.gameTurns.size() - 1; i >= 0; i--) {
            long[] t = u.gameTurns.get(i);
            list.add(map("turnCount", i + 1, "gamePoints", (int) t[0], "createOn", Views.utc(t[1])));
        }
        return ok(list);
    }

    private Object exchangeGamePoints(Req r) {
        Memory.User u = r.requireUser();
        int shopPoints = u.gamePoints / 10;
        if (shopPoints == 0) {
            return fail(-1, "You need at least 10 game points");
        }
        u.gamePoints -= shopPoints * 10;
        u.points.add(new Memory.PointEntry(shopPoints, "Game points exchange", System.currentTimeMillis()));
        return ok(shopPoints);
    }

    // ----- uploads -----

    /** Multipart upload: each file is kept and served back by its new name; data is its address (a list for batch). */
    private Object upload(Req r) {
        String type = r.header("content-type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return fail(-1, "Expected a multipart upload");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        List<String> urls = new ArrayList<>();
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("filename=")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String original = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            String name = "upload-" + memory.nextId() + ext;
            memory.uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add("http://img.api.shop.example/upload/" + name);
        }
        if (urls.isEmpty()) {
            return fail(-1, "No file was uploaded");
        }
        return r.path.endsWith("batch") ? ok(urls) : ok(urls.get(0));
    }
}
