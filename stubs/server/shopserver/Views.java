/*
 * Part of the stand-in for the app's shop server (see ShopServer): turns catalogue and memory
 * objects into the JSON shapes the app's entity classes read (GoodsEntity, DepotEntity,
 * FlashDealsEntity, GoodsDetailRes, ...), with prices in the request's currency.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static shopserver.ShopServer.map;

class Views {

    final Catalog catalog;
    final Memory memory;

    Views(Catalog catalog, Memory memory) {
        this.catalog = catalog;
        this.memory = memory;
    }

    // ----- money and dates -----

    static double money(double usd, Catalog.Currency c) {
        return Math.round(usd * c.rate * 100) / 100.0;
    }

    /** An amount as the bare number with two decimals, the form the app parses. */
    static String amountText(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String moneyText(double amount, Catalog.Currency c) {
        String n = amountText(amount);
        return c.pos == 1 ? n + " " + c.symbol : c.symbol + n;
    }

    static double toUsd(double amount, Catalog.Currency c) {
        return amount / c.rate;
    }

    /** Dates the app parses with "yyyy-MM-dd HH:mm:ss" and then shifts to local time: sent in UTC. */
    static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static int percentOff(double now, double was) {
        return was <= 0 ? 0 : (int) Math.round((1 - now / was) * 100);
    }

    // ----- goods -----

    String productUrl(Catalog.Product p) {
        return "http://m.shop.example/product/" + p.spu.toLowerCase(Locale.ROOT) + ".html";
    }

    int collectNum(Catalog.Product p) {
        int n = p.sold / 20;
        for (Memory.User u : memory.usersByEmail.values()) {
            for (Catalog.Sku s : p.skus) {
                if (u.wishes.containsKey(s.listingId)) {
                    n++;
                }
            }
        }
        return n;
    }

    boolean wished(Catalog.Product p, Memory.User u) {
        if (u == null) {
            return false;
        }
        for (Catalog.Sku s : p.skus) {
            if (u.wishes.containsKey(s.listingId)) {
                return true;
            }
        }
        return false;
    }

    int warehouseFor(Catalog.Product p, Catalog.Warehouse preferred) {
        List<Integer> ids = p.warehouseIds();
        if (preferred != null && ids.contains(preferred.id)) {
            return preferred.id;
        }
        return ids.isEmpty() ? 1 : ids.get(0);
    }

    /** PriceEntityRes */
    Map<String, Object> price(Catalog.Product p, Catalog.Currency c) {
        double now = money(catalog.nowPriceUsd(p), c);
        double was = money(p.market, c);
        int off = percentOff(now, was);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("baseCurrency", "USD");
        m.put("currency", c.code);
        m.put("symbol", c.symbol);
        m.put("rate", (int) Math.round(c.rate));
        m.put("currentPrice", now);
        m.put("currentPriceStr", moneyText(now, c));
        m.put("unitPrice", now);
        m.put("unitPriceStr", moneyText(now, c));
        m.put("unitBasePrice", was);
        m.put("unitBasePriceStr", moneyText(was, c));
        m.put("discount", off);
        m.put("discountStr", off + "%");
        m.put("discountScale", off + "%");
        Catalog.Flash f = catalog.runningFlash(p);
        m.put("salepricebegin", f == null ? 0L : f.startMs);
        m.put("salepriceend", f == null ? 0L : f.endMs);
        return m;
    }

    /** FlashDealsEntity for a flash deal (actType 1). */
    Map<String, Object> flashDeal(Catalog.Flash f, Catalog.Product p, Catalog.Currency c, Memory.User u) {
        int sold = memory.flashSold.containsKey(f.spu + "#" + f.id) ? memory.flashSold.get(f.spu + "#" + f.id) : f.sold;
        long now = System.currentTimeMillis();
        boolean running = f.startMs <= now && now < f.endMs;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actId", f.id);
        m.put("actCode", "FLASH-" + f.id);
        m.put("actPrice", money(f.price, c));
        m.put("actTitle", "Flash Deal");
        m.put("actDesc", percentOff(f.price, p.market) + "% off, " + f.limit + " per customer");
        m.put("actQty", f.qty);
        m.put("limitSale", f.limit);
        m.put("actUrl", "");
        m.put("actType", 1);
        m.put("startDate", utc(f.startMs));
        m.put("endDate", utc(f.endMs));
        m.put("lastCount", Math.max(0, f.qty - sold));
        m.put("isStopCart", 0);
        m.put("isShowUrl", "0");
        m.put("isSale", running ? 1 : 0);
        m.put("groupId", 0);
        m.put("listingId", p.defaultSku().listingId);
        m.put("storageId", warehouseFor(p, null));
        m.put("isCollect", wished(p, u));
        // while the deal runs its price is the app's price too (Catalog.nowPriceUsd)
        m.put("appPrice", p.appPrice == null || running ? null : money(p.appPrice, c));
        m.put("actDateList", new ArrayList<>());
        m.put("actCountList", new ArrayList<>());
        return m;
    }

    /** FlashDealsEntity for a new-user deal (actType 5, for customer group 1). */
    Map<String, Object> newUserDeal(Catalog.NewUserDeal d, Catalog.Product p, Catalog.Currency c, Memory.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actId", 900 + catalog.data.newUser.indexOf(d));
        m.put("actCode", "NEWUSER");
        m.put("actPrice", money(d.price, c));
        m.put("actTitle", "New User Privilege");
        m.put("actDesc", "For your first order only");
        m.put("actQty", 1);
        m.put("limitSale", 1);
        m.put("actUrl", "");
        m.put("actType", 5);
        m.put("startDate", utc(catalog.startedAt - Memory.DAY));
        m.put("endDate", utc(catalog.startedAt + 30 * Memory.DAY));
        m.put("lastCount", 1);
        m.put("isStopCart", 0);
        m.put("isShowUrl", "0");
        m.put("isSale", 1);
        m.put("groupId", 1);
        m.put("listingId", p.defaultSku().listingId);
        m.put("storageId", warehouseFor(p, null));
        m.put("isCollect", wished(p, u));
        m.put("actDateList", new ArrayList<>());
        m.put("actCountList", new ArrayList<>());
        return m;
    }

    Map<String, Object> shownDeal(Catalog.Product p, Catalog.Currency c, Memory.User u) {
        Catalog.Flash f = catalog.shownFlash(p);
        return f == null ? null : flashDeal(f, p, c, u);
    }

    /** DepotEntity: one warehouse's offer of a sku. */
    Map<String, Object> depot(Catalog.Sku s, int warehouseId, ShopServer.Req r) {
        Catalog.Product p = s.product;
        Catalog.Warehouse w = catalog.warehouses.get(warehouseId);
        int qty = memory.stockOf(s.listingId, warehouseId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("depotId", warehouseId);
        m.put("depotName", w.name);
        m.put("deliveryTime", warehouseId == 1 ? "Ships in 2-3 days" : "Ships in 24 hours");
        m.put("freeShipping", p.free == 1);
        m.put("inStockShipTime", warehouseId == 1 ? 3 : 1);
        m.put("outStockShipTime", 7);
        m.put("oversold", false);
        m.put("qty", qty);
        m.put("status", qty > 0 ? 1 : 2);
        m.put("saleStartDate", utc(catalog.startedAt - p.days * Memory.DAY));
        Catalog.Flash f = catalog.runningFlash(p);
        m.put("saleEndDate", f == null ? "" : utc(f.endMs));
        m.put("symbol", r.currency.symbol);
        m.put("nowprice", money(catalog.nowPriceUsd(p), r.currency));
        m.put("origprice", money(p.market, r.currency));
        m.put("pa", shownDeal(p, r.currency, r.user));
        m.put("lid", r.lang);
        return m;
    }

    List<Map<String, Object>> depots(Catalog.Sku s, ShopServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : s.product.warehouseIds()) {
            list.add(depot(s, id, r));
        }
        return list;
    }

    Map<String, String> categoryPath(Catalog.Product p) {
        Map<String, String> m = new LinkedHashMap<>();
        List<Catalog.Category> path = new ArrayList<>();
        for (Catalog.Category c = catalog.categories.get(p.cat); c != null; c = catalog.categories.get(c.parent)) {
            path.add(0, c);
        }
        for (Catalog.Category c : path) {
            m.put(String.valueOf(c.id), c.name);
        }
        return m;
    }

    /** GoodsEntity: a goods cell in any list. */
    Map<String, Object> goods(Catalog.Product p, ShopServer.Req r, Catalog.Warehouse preferred) {
        return goods(p.defaultSku(), r, preferred);
    }

    Map<String, Object> goods(Catalog.Sku s, ShopServer.Req r, Catalog.Warehouse preferred) {
        Catalog.Product p = s.product;
        Catalog.Currency c = r.currency;
        int wh = warehouseFor(p, preferred);
        double now = money(catalog.nowPriceUsd(p), c);
        double was = money(p.market, c);
        List<Memory.Comment> comments = memory.commentsOf(p.spu);
        Catalog.Category top = catalog.topCategory(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("listingId", s.listingId);
        m.put("spu", p.spu);
        m.put("sku", s.sku);
        m.put("title", p.title);
        m.put("shortTitle", p.shortTitle);
        m.put("imageUrl", s.image);
        m.put("url", productUrl(p));
        m.put("symbol", c.symbol);
        m.put("nowprice", now);
        m.put("origprice", was);
        m.put("discount", percentOff(now, was) + "%");
        m.put("price", price(p, c));
        m.put("freeShipping", p.free == 1);
        m.put("oversold", false);
        m.put("status", 1);
        m.put("storageId", wh);
        m.put("qty", memory.stockOf(s.listingId, wh));
        m.put("stock", memory.stockOf(s.listingId, wh));
        m.put("firstCategory", top == null ? 0 : top.id);
        m.put("categoryIdMap", categoryPath(p));
        m.put("lid", r.lang);
        m.put("avgScore", catalog.avgScore(comments));
        m.put("reviewCount", comments.size());
        m.put("collectNum", collectNum(p));
        boolean wished = wished(p, r.user);
        m.put("isCollect", wished);
        m.put("wish", wished ? 1 : 0);
        m.put("videoUrl", p.video == null ? "" : p.video);
        m.put("attributeMap", s.attrs);
        m.put("pa", shownDeal(p, c, r.user));
        m.put("dlist", depots(s, r));
        return m;
    }

    List<Map<String, Object>> goodsList(List<Catalog.Product> products, ShopServer.Req r, Catalog.Warehouse preferred) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Product p : products) {
            out.add(goods(p, r, preferred));
        }
        return out;
    }

    /** FlashGoodsEntity: a goods cell with its deal. */
    Map<String, Object> flashGoods(Catalog.Product p, Map<String, Object> deal, double dealPriceUsd, ShopServer.Req r) {
        Catalog.Sku s = p.defaultSku();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("spu", p.spu);
        m.put("listingId", s.listingId);
        m.put("sku", s.sku);
        m.put("title", p.title);
        m.put("imageUrl", s.image);
        m.put("url", productUrl(p));
        m.put("storageId", warehouseFor(p, null));
        m.put("symbol", r.currency.symbol);
        m.put("nowprice", money(dealPriceUsd, r.currency));
        m.put("origprice", money(p.market, r.currency));
        m.put("videoUrl", p.video == null ? "" : p.video);
        m.put("pa", deal);
        m.put("adapterItemType", 0);
        return m;
    }

    // ----- product detail -----

    /** GoodsDetailRes: every sku of the product, with its warehouses, images and review summary. */
    Map<String, Object> detail(Catalog.Sku chosen, ShopServer.Req r) {
        Catalog.Product p = chosen.product;
        Catalog.Brand b = catalog.brands.get(p.brand);
        List<Map<String, Object>> pdb = new ArrayList<>();
        for (Catalog.Sku s : p.skus) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("rate", "1");   // the factor the detail applies to its deals' prices, already in the request's currency
            e.put("listingId", s.listingId);
            e.put("sku", s.sku);
            e.put("shortTitle", p.shortTitle);
            e.put("title", p.title);
            e.put("url", productUrl(p));
            e.put("jumpUrl", "");
            e.put("brandId", b.id);
            e.put("brandName", b.name);
            e.put("bmain", s == chosen);
            e.put("imgList", images(p, s));
            List<Map<String, Object>> videos = new ArrayList<>();
            if (p.video != null) {
                videos.add(map("videoUrl", p.video));
            }
            e.put("videos", videos);
            e.put("attributeMap", s.attrs);
            Map<String, Object> whouse = new LinkedHashMap<>();
            for (int id : p.warehouseIds()) {
                whouse.put(String.valueOf(id), depot(s, id, r));
            }
            e.put("whouse", whouse);
            pdb.add(e);
        }
        List<Memory.Comment> comments = memory.commentsOf(p.spu);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pdbList", pdb);
        m.put("reviewCount", comments.size());
        m.put("reviewStart", catalog.avgScore(comments));
        m.put("desc", p.desc);
        List<Map<String, Object>> stars = new ArrayList<>();
        for (int star = 5; star >= 1; star--) {
            int n = 0;
            for (Memory.Comment c : comments) {
                if ((int) Math.round(c.overall) == star) {
                    n++;
                }
            }
            stars.add(map("startNum", star, "ptage", comments.isEmpty() ? 0 : Math.round(n * 100f / comments.size())));
        }
        m.put("startNumList", stars);
        m.put("labelsNumList", labelCounts(comments));
        m.put("sku", chosen.sku);
        m.put("spu", p.spu);
        m.put("collect", wished(p, r.user));
        return m;
    }

    List<Map<String, Object>> images(Catalog.Product p, Catalog.Sku s) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> names = imageNames(p, s);
        for (int i = 0; i < names.size(); i++) {
            list.add(map("imgUrl", names.get(i), "isSmall", false, "isMain", i == 0, "isThumb", i == 0, "isDetails", true, "order", i + 1));
        }
        return list;
    }

    /** The sku's own picture first, then the product's other pictures. */
    List<String> imageNames(Catalog.Product p, Catalog.Sku s) {
        List<String> names = new ArrayList<>();
        names.add(s.image);
        for (int i = 1; i <= p.images; i++) {
            if (!p.image(i).equals(s.image)) {
                names.add(p.image(i));
            }
        }
        return names;
    }

    List<Map<String, Object>> labelCounts(List<Memory.Comment> comments) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Label l : catalog.data.labels) {
            int n = 0;
            for (Memory.Comment c : comments) {
                if (c.labels.contains(l.id)) {
                    n++;
                }
            }
            if (n > 0) {
                out.add(map("labelName", l.name, "labelCount", n));
            }
        }
        return out;
    }

    /** DetailCommentEntityRes */
    Map<String, Object> comment(Memory.Comment c) {
        List<Map<String, Object>> labels = new ArrayList<>();
        for (Catalog.Label l : catalog.data.labels) {
            if (c.labels.contains(l.id)) {
                labels.add(map("labelName", l.name, "labelCount", 1));
            }
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (String img : c.images) {
            images.add(map("imageUrl", img));
        }
        return map("account", c.account, "comment", c.text, "commentDate", c.date, "overall", c.overall,
                "labels", labels, "images", images, "videos", c.videos);
    }

    // ----- banners, brands, categories -----

    /** BannerEntityRes */
    Map<String, Object> banner(Catalog.Banner b) {
        return map("aid", String.valueOf(b.id), "name", b.name == null ? b.code : b.name, "title", b.title, "message", b.message == null ? "" : b.message,
                "imgUrl", b.image, "url", b.url, "type", b.type, "sort", b.sort);
    }

    /** RecommendEntityRes */
    Map<String, Object> brand(Catalog.Brand b) {
        return map("brandId", String.valueOf(b.id), "name", b.name, "logoUrl", b.logo);
    }

    /** CategoryEntityRes */
    Map<String, Object> category(Catalog.Category c, int lang) {
        return map("categoryId", c.id, "parentId", String.valueOf(c.parent), "level", c.level, "cname", c.name, "imageUrl", c.image, "lid", lang);
    }
}
