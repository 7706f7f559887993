/*
 * Part of the stand-in for the app's shop server (see ShopServer): what anyone may ask without
 * signing in - access token, online parameters, app version, countries, languages, currencies,
 * warehouses, banners, categories, brands, goods lists, search, flash deals, product detail,
 * reviews and questions.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.ApiError;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okPaged;
import static shopserver.ShopServer.slice;

class PublicApi {

    private final ShopServer server;
    private final Catalog catalog;
    private final Memory memory;
    private final Views views;

    PublicApi(ShopServer server, Views views) {
        this.server = server;
        this.catalog = server.catalog;
        this.memory = server.memory;
        this.views = views;
    }

    void register() {
        // start
        server.route(this::token, "unaccesstoken/app/new/get/token");
        server.route(r -> ok(catalog.data.online), "app/getParameter");
        server.route(this::appVersion, "app/appNewVersion");
        server.route(this::countries, "base/country/v2", "base/country/v1");
        server.route(this::provinces, "base/province/v1");
        server.prefix("base/province/v1/", this::provinces);
        server.route(this::languages, "base/language/v2");
        server.route(this::currencies, "base/currency/v2", "base/currency/v1");
        server.route(this::warehouses, "ic/v1/categories/storage");
        server.route(this::parameters, "base/parameter/v1/where");
        server.route(this::geocode, "base/geocode/v1/autocomplete");
        // home and categories
        server.route(this::homeBanners, "ic/v2/base/banners_content");
        server.route(this::categoryBanners, "ic/v1/base/banners_content");
        server.route(this::promotionBanners, "ic/v1/banners/recent");
        server.route(this::categories, "ic/v2/categories");
        server.route(this::recommended, "ic/v1/product/recommend");
        server.route(this::flashDeals, "ic/v1/product/flash/deals");
        server.route(this::newUserDeals, "ic/v1/product/newuser/privilege");
        server.route(r -> list(r, tagged("app"), "hottest", "App Only", 0), "ic/v1/product/app/only");
        server.route(r -> list(r, newest(30), "newest", "New Arrivals", 0), "ic/v1/product/new", "ic/v2/product/new");
        server.route(r -> list(r, newest(14), "newest", "Special New", 0), "ic/v1/product/special/new");
        server.route(r -> list(r, freeShipping(), "hottest", "Free Shipping", 0), "ic/v1/product/freeshipping");
        server.route(r -> list(r, topSellers(), "salesVolume", "Top Sellers", 0), "ic/v1/product/topsellers");
        server.route(r -> list(r, deals(), "discount", "Deals", 0), "ic/v1/product/deals");
        server.route(r -> list(r, tagged("presale"), "newest", "Presale", 0), "ic/v1/product/presale");
        server.route(r -> list(r, tagged("clearance"), "discount", "Clearance", 0), "ic/v1/product/clearance");
        server.route(this::promotionGoods, "ic/v1/product/act/by/code");
        // brands
        server.route(this::brands, "brand/v1/list/recommend", "brand/v1/list");
        server.route(this::brandsInCategory, "brand/v1/type/agg");
        server.route(this::brandDetail, "brand/v1/detail");
        // search
        server.route(this::hotKeywords, "ic/v1/home/search/keyword");
        server.route(this::suggestions, "ic/v1/home/search/keyword/autocomplete", "ic/v1/home/search/keyword_autocomplete",
                "seo/v1/related/words");
        server.route(this::hotWords, "seo/v2/hot/words");
        server.prefix("ic/v3/product/search/keyword/", this::searchKeyword);
        server.route(this::searchKeyword, "ic/v3/product/search/keyword");
        server.route(this::searchCategory, "ic/v3/product/search/category");
        // product
        server.route(this::detail, "ic/v5/product/base", "ic/v3/product/base");
        server.route(this::images, "ic/v1/product/images");
        server.route(this::descriptionPage, "ic/v3/product/desc");
        server.route(this::videos, "ic/v1/product/video/list");
        server.route(this::videoGoods, "ic/v1/video/products");
        server.route(this::comments, "comment/v1/list");
        server.route(this::commentLabels, "comment/v1/product/labels");
        server.route(this::questions, "qa/v1/list");
        server.route(this::freeBundles, "ic/v1/product/bundling/free");
        server.route(this::fixedBundles, "ic/v1/product/bundling/fixed");
    }

    // ----- start -----

    private Object token(Req r) {
        String token = memory.newToken();
        memory.accessTokens.add(token);
        return ok(token);
    }

    /** Answers an update only when the app's version code is older than the data file's. */
    private Object appVersion(Req r) {
        Catalog.AppVersion v = catalog.data.appVersion;
        int code = r.integer("code", 0);
        if (code >= v.code) {
            return fail(-1, "You are using the latest version");
        }
        Map<String, Object> m = map("code", v.code, "version", v.version, "size", v.size, "description", v.description,
                "forceUpdate", v.forceUpdate, "ignoreShow", v.forceUpdate == 0, "url", v.url, "apkName", v.apkName);
        return ok(m);
    }

    private Object countries(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Country c : catalog.data.countries) {
            list.add(map("id", c.id, "name", c.name, "nationalFlagImgUrl", "flag-" + c.iso2.toLowerCase(Locale.ROOT) + ".png",
                    "isoCodeTwo", c.iso2, "isoCodeThree", c.iso3, "currency", c.currency, "officialLanguageId", c.lang,
                    "languageId", c.lang, "areaCode", c.area.replace("+", "")));
        }
        return ok(list);
    }

    private Object provinces(Req r) {
        String key = r.rest.isEmpty() ? r.str("country", r.str("countryId", "")) : r.rest.replace("/", "");
        Catalog.Country c = catalog.country(key);
        if (c == null) {
            return fail(-1, "Unknown country: " + key);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (c.provinces != null) {
            for (String p : c.provinces) {
                list.add(map("name", p));
            }
        }
        return ok(list);
    }

    private Object languages(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Language l : catalog.data.languages) {
            list.add(map("id", l.id, "name", l.name, "currency", l.currency));
        }
        return ok(list);
    }

    private Object currencies(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Currency c : catalog.data.currencies) {
            list.add(map("id", c.id, "name", c.name, "code", c.code, "symbolPositions", c.pos, "symbolCode", c.symbol,
                    "currentRate", c.rate));
        }
        return ok(list);
    }

    private Object warehouses(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Warehouse w : catalog.data.warehouses) {
            list.add(map("id", w.id, "name", w.name, "shortName", w.shortName, "select", false));
        }
        return ok(list);
    }

    private Object parameters(Req r) {
        List<Catalog.ParamValue> list = catalog.data.parameters.get(r.str("type", ""));
        return ok(list == null ? new ArrayList<>() : list);
    }

    /** Street look-up: invented streets in the country's provinces that start with what was typed, as "street, city, province, country". Not enveloped. */
    private Object geocode(Req r) {
        String input = r.str("input", "");
        Catalog.Country c = catalog.country(r.str("country", "US"));
        List<Map<String, Object>> predictions = new ArrayList<>();
        if (!input.isEmpty()) {
            String[] kinds = {"Street", "Avenue", "Road", "Lane"};
            List<String> places = c != null && c.provinces != null ? c.provinces : new ArrayList<>();
            if (places.isEmpty()) {
                places = new ArrayList<>();
                places.add("City Centre");
            }
            for (int i = 0; i < Math.min(5, places.size() * kinds.length); i++) {
                String street = Character.toUpperCase(input.charAt(0)) + input.substring(1) + " " + kinds[i % kinds.length];
                String place = places.get(i % places.size());
                if (c != null && c.cities != null) {
                    place = c.cities.get(i % places.size()) + ", " + place;
                }
                predictions.add(map("description", street + ", " + place + (c == null ? "" : ", " + c.name)));
            }
        }
        return map("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    // ----- banners and categories -----

    private List<Catalog.Banner> banners(String layout, String code, int categoryId) {
        List<Catalog.Banner> out = new ArrayList<>();
        for (Catalog.Banner b : catalog.data.banners) {
            if (b.layout.equalsIgnoreCase(layout) && (code == null || b.code.equalsIgnoreCase(code))
                    && (categoryId < 0 || b.cat == categoryId)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingInt(b -> b.sort));
        return out;
    }

    /** Home banners: one list per position code (Banner, ADTop, ADCenter, ADBottom). */
    private Object homeBanners(Req r) {
        String layout = r.str("layoutCode", "HOME");
        Map<String, List<Map<String, Object>>> byCode = new LinkedHashMap<>();
        for (Catalog.Banner b : banners(layout, null, -1)) {
            if (layout.equalsIgnoreCase("HOME") || b.cat == r.integer("categoryId", 0)) {
                byCode.computeIfAbsent(b.code, k -> new ArrayList<>()).add(views.banner(b));
            }
        }
        return ok(byCode);
    }

    /** A category's banners; a subcategory without its own shows its parent's. */
    private Object categoryBanners(Req r) {
        String layout = r.str("layoutCode", "CATEGORY");
        String code = r.str("bannerCode", null);
        int categoryId = r.integer("categoryId", 0);
        List<Catalog.Banner> found = banners(layout, code, categoryId);
        Catalog.Category c = catalog.categories.get(categoryId);
        while (found.isEmpty() && c != null && c.parent > 0) {
            found = banners(layout, code, c.parent);
            c = catalog.categories.get(c.parent);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Banner b : found) {
            list.add(views.banner(b));
        }
        return ok(list);
    }

    /** The promotions wall, paged; a layout code picks another layout's banners. */
    private Object promotionBanners(Req r) {
        String layout = r.str("layoutCode", "PROMOTION");
        List<Catalog.Banner> all = banners(layout, null, -1);
        int page = r.page();
        int size = r.size(10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Banner b : slice(all, page, size)) {
            list.add(views.banner(b));
        }
        return okPaged(list, page, size, all.size());
    }

    /** Every category, all levels, as one flat list (the app finds children by parentId). */
    private Object categories(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Category c : catalog.data.categories) {
            list.add(views.category(c, r.lang));
        }
        return ok(list);
    }

    // ----- goods lists -----

    private List<Catalog.Product> all() {
        return new ArrayList<>(catalog.data.products);
    }

    private List<Catalog.Product> tagged(String tag) {
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p.hasTag(tag)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<Catalog.Product> newest(int days) {
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p.days <= days) {
                out.add(p);
            }
        }
        return out;
    }

    private List<Catalog.Product> freeShipping() {
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p.free == 1) {
                out.add(p);
            }
        }
        return out;
    }

    /** The best sellers: the top half by units sold. */
    private List<Catalog.Product> topSellers() {
        List<Catalog.Product> out = all();
        catalog.sort(out, "salesVolume");
        return new ArrayList<>(out.subList(0, out.size() / 2));
    }

    /** Goods at least 35% below their market price. */
    private List<Catalog.Product> deals() {
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (catalog.nowPriceUsd(p) <= p.market * 0.65) {
                out.add(p);
            }
        }
        return out;
    }

    /** The filters every goods list takes: keyword, category, brand, warehouse, price range, shipping, sort. */
    Catalog.Query query(Req r, String defaultSort) {
        Catalog.Query q = new Catalog.Query();
        q.keyword = r.str("keyword", null);
        q.categoryId = r.integer("categoryId", 0);
        String brand = r.str("brand", r.str("brandId", null));
        q.brand = catalog.brand(brand);
        if (brand != null && q.brand == null) {
            q.brand = new Catalog.Brand();   // an unknown brand (id 0) has no goods
        }
        q.warehouse = catalog.warehouse(r.str("depotName", r.str("storageId", null)));
        q.sort = r.str("sort", defaultSort);
        Double min = r.dbl("startPrice");
        Double max = r.dbl("endPrice");
        String range = r.str("yjPrice", "");
        if (range.contains("-")) {
            String[] parts = range.split("-");
            try {
                min = Double.valueOf(parts[0]);
                max = parts.length > 1 ? Double.valueOf(parts[1]) : null;
            } catch (NumberFormatException ignored) {
                // no price range
            }
        }
        q.minUsd = min == null || min <= 0 ? null : Views.toUsd(min, r.currency);
        q.maxUsd = max == null || max <= 0 ? null : Views.toUsd(max, r.currency);
        String tag = r.str("tagName", "");
        // the area and spend-X lists send the shipping filter as their keyword
        if ("freeShipping".equalsIgnoreCase(q.keyword) || "onSale".equalsIgnoreCase(q.keyword)) {
            tag = q.keyword;
            q.keyword = null;
        }
        q.freeShippingOnly = tag.equalsIgnoreCase("freeShipping");
        q.onSaleOnly = tag.equalsIgnoreCase("onSale");
        return q;
    }

    /** ActProductRes, paged: the goods of a list after the request's filters. */
    Object list(Req r, List<Catalog.Product> base, String defaultSort, String title, int actType) {
        Catalog.Query q = query(r, defaultSort);
        List<Catalog.Product> found = catalog.find(q, base);
        int page = r.page();
        int size = r.size(20);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pblist", views.goodsList(slice(found, page, size), r, q.warehouse));
        data.put("breadName", title);
        data.put("actType", actType);
        // the category filter is built from the list without its own category filter
        Catalog.Query unfiltered = query(r, defaultSort);
        unfiltered.categoryId = 0;
        data.put("aggsMap", map("mutil.productTypes.productTypeId", catalog.categoryAggregation(catalog.find(unfiltered, base))));
        return okPaged(data, page, size, found.size());
    }

    /** Goods of a spend-X promotion (actCode) or of an area code. */
    private Object promotionGoods(Req r) {
        String code = r.str("actCode", "");
        Catalog.Promo promo = catalog.promo(code);
        if (promo != null) {
            List<Catalog.Product> goods = new ArrayList<>();
            for (String spu : promo.spus) {
                goods.add(catalog.bySpu.get(spu));
            }
            return list(r, goods, "hottest", promo.title, promo.type);
        }
        switch (code.toUpperCase(Locale.ROOT)) {
            case "NEW":
                return list(r, newest(30), "newest", "New Arrivals", 0);
            case "FREESHIPPING":
                return list(r, freeShipping(), "hottest", "Free Shipping", 0);
            case "APPONLY":
                return list(r, tagged("app"), "hottest", "App Only", 0);
            case "PRESALE":
                return list(r, tagged("presale"), "newest", "Presale", 0);
            case "DEALS":
                return list(r, deals(), "discount", "Deals", 0);
            default:
                return list(r, topSellers(), "salesVolume", "Recommended", 0);
        }
    }

    /** Goods to recommend: near the given product first (same category, then same department), else best sellers. */
    private Object recommended(Req r) {
        Catalog.Product near = catalog.findProduct(r.str("listingId", null));
        Catalog.Warehouse wh = catalog.warehouse(r.str("depotName", null));
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p != near && (wh == null || p.warehouseIds().contains(wh.id))) {
                list.add(p);
            }
        }
        catalog.sort(list, "salesVolume");
        if (near != null) {
            Catalog.Category top = catalog.topCategory(near);
            list.sort(Comparator.comparingInt((Catalog.Product p) -> p.cat == near.cat ? 0
                    : catalog.categories.get(p.cat).parent == catalog.categories.get(near.cat).parent ? 1
                    : catalog.topCategory(p) == top ? 2 : 3));
        }
        return ok(views.goodsList(slice(list, r.page(), r.size(20)), r, wh));
    }

    /** Flash deals running or about to start (ActFlashGoodsRes), by category and sort. */
    private Object flashDeals(Req r) {
        long now = System.currentTimeMillis();
        int categoryId = r.integer("categoryId", 0);
        List<Catalog.Flash> deals = new ArrayList<>();
        List<Catalog.Product> products = new ArrayList<>();
        for (Catalog.Flash f : catalog.data.flash) {
            Catalog.Product p = catalog.bySpu.get(f.spu);
            if (f.endMs > now) {
                products.add(p);
                if (catalog.inCategory(p, categoryId)) {
                    deals.add(f);
                }
            }
        }
        String sort = r.str("sort", "");
        Comparator<Catalog.Flash> cmp;
        switch (sort) {
            case "newest":
            case "releaseTime":
                cmp = Comparator.comparingLong((Catalog.Flash f) -> -f.startMs);
                break;
            case "hottest":
            case "salesVolume":
                cmp = Comparator.comparingInt((Catalog.Flash f) -> -memory.flashSold.get(f.spu + "#" + f.id));
                break;
            case "price":
            case "pirceAsc":
                cmp = Comparator.comparingDouble((Catalog.Flash f) -> f.price);
                break;
            case "pirceDesc":
                cmp = Comparator.comparingDouble((Catalog.Flash f) -> -f.price);
                break;
            case "discount":
                cmp = Comparator.comparingDouble((Catalog.Flash f) -> f.price / catalog.bySpu.get(f.spu).market);
                break;
            default:
                // running deals first, ending soonest first; then those about to start
                cmp = Comparator.comparingInt((Catalog.Flash f) -> f.startMs <= now ? 0 : 1)
                        .thenComparingLong(f -> f.startMs <= now ? f.endMs : f.startMs);
        }
        deals.sort(cmp);
        int page = r.page();
        int size = r.size(20);
        List<Map<String, Object>> cells = new ArrayList<>();
        for (Catalog.Flash f : slice(deals, page, size)) {
            Catalog.Product p = catalog.bySpu.get(f.spu);
            cells.add(views.flashGoods(p, views.flashDeal(f, p, r.currency, r.user), f.price, r));
        }
        Map<String, Object> data = map("pblist", cells, "breadName", "Flash Deals", "actType", 1,
                "aggsMap", map("mutil.productTypes.productTypeId", catalog.categoryAggregation(products)));
        return okPaged(data, page, size, deals.size());
    }

    /** New-user deals (actType 5); a customer who has ordered before gets none. */
    private Object newUserDeals(Req r) {
        List<Map<String, Object>> cells = new ArrayList<>();
        boolean eligible = r.user == null || r.user.groupId == 1;
        List<Catalog.NewUserDeal> deals = eligible ? catalog.data.newUser : new ArrayList<>();
        int page = r.page();
        int size = r.size(20);
        for (Catalog.NewUserDeal d : slice(deals, page, size)) {
            Catalog.Product p = catalog.bySpu.get(d.spu);
            cells.add(views.flashGoods(p, views.newUserDeal(d, p, r.currency, r.user), d.price, r));
        }
        return okPaged(map("pblist", cells, "breadName", "New User Privilege", "actType", 5,
                "aggsMap", map("mutil.productTypes.productTypeId", new ArrayList<>())), page, size, deals.size());
    }

    // ----- brands -----

    private Object brands(Req r) {
        List<Catalog.Brand> sorted = new ArrayList<>(catalog.data.brands);
        sorted.sort(Comparator.comparing(b -> b.name.toLowerCase(Locale.ROOT)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Brand b : sorted) {
            list.add(views.brand(b));
        }
        return ok(list);
    }

    /** The brands that have goods in a category. */
    private Object brandsInCategory(Req r) {
        int categoryId = r.integer("categoryId", 0);
        Set<Integer> ids = new LinkedHashSet<>();
        for (Catalog.Product p : catalog.data.products) {
            if (catalog.inCategory(p, categoryId)) {
                ids.add(p.brand);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Brand b : catalog.data.brands) {
            if (ids.contains(b.id)) {
                list.add(views.brand(b));
            }
        }
        return ok(list);
    }

    private Object brandDetail(Req r) {
        Catalog.Brand b = catalog.brand(r.str("brandId", ""));
        if (b == null) {
            return fail(-1, "No such brand");
        }
        List<Memory.Comment> all = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p.brand == b.id) {
                all.addAll(memory.commentsOf(p.spu));
            }
        }
        return ok(map("name", b.name, "description", b.desc, "logoUrl", b.logo,
                "averageScore", all.isEmpty() ? b.score : catalog.avgScore(all), "totalReviews", all.size()));
    }

    // ----- search -----

    private Object hotKeywords(Req r) {
        int categoryId = r.integer("categoryId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.HotKeyword k : catalog.data.hotKeywords) {
            if (categoryId <= 0 ? k.cat == 0 : k.cat == categoryId) {
                list.add(map("keyword", k.word));
            }
        }
        if (list.isEmpty()) {
            for (Catalog.HotKeyword k : catalog.data.hotKeywords) {
                list.add(map("keyword", k.word));
            }
        }
        return ok(list);
    }

    private Object hotWords(Req r) {
        List<String> words = new ArrayList<>();
        for (Catalog.HotKeyword k : catalog.data.hotKeywords) {
            words.add(k.word);
        }
        return ok(words);
    }

    /** Suggestions for what is being typed: hot keywords, short titles and category names that contain it. */
    private Object suggestions(Req r) {
        String typed = r.str("keyword", r.str("input", "")).toLowerCase(Locale.ROOT);
        Set<String> out = new LinkedHashSet<>();
        if (!typed.isEmpty()) {
            for (Catalog.HotKeyword k : catalog.data.hotKeywords) {
                if (k.word.contains(typed)) {
                    out.add(k.word);
                }
            }
            for (Catalog.Category c : catalog.data.categories) {
                if (c.name.toLowerCase(Locale.ROOT).contains(typed)) {
                    out.add(c.name.toLowerCase(Locale.ROOT));
                }
            }
            for (Catalog.Product p : catalog.data.products) {
                if (p.title.toLowerCase(Locale.ROOT).contains(typed)) {
                    out.add(p.shortTitle.toLowerCase(Locale.ROOT));
                }
            }
        }
        return ok(new ArrayList<>(out).subList(0, Math.min(10, out.size())));
    }

    /**
     * Keyword search; the keyword is the last path segment. Type 1 lists the hits; with none,
     * type 2 suggests best sellers instead.
     */
    private Object searchKeyword(Req r) {
        String keyword = r.rest;
        keyword = ShopServer.decode(keyword.replace("+", " ")).trim();
        r.query.put("keyword", keyword);
        Catalog.Query q = query(r, "");
        List<Catalog.Product> found = catalog.find(q, all());
        int page = r.page();
        int size = r.size(20);
        int type = 1;
        if (found.isEmpty()) {
            type = 2;
            found = topSellers();
        }
        return okPaged(map("type", type, "pblist", views.goodsList(slice(found, page, size), r, q.warehouse)), page, size, found.size());
    }

    /** Goods of a category or of a brand (categoryId 0 with brand), with the list filters. */
    private Object searchCategory(Req r) {
        int categoryId = r.integer("categoryId", 0);
        Catalog.Category c = catalog.categories.get(categoryId);
        Catalog.Brand b = catalog.brand(r.str("brand", null));
        String title = c != null ? c.name : b != null ? b.name : "All Goods";
        return list(r, all(), "", title, 0);
    }

    // ----- product -----

    private Catalog.Sku sku(Req r, String... names) {
        for (String n : names) {
            Catalog.Sku s = catalog.findSku(r.str(n, null));
            if (s != null) {
                return s;
            }
        }
        throw new ApiError(-1, "This product does not exist");
    }

    private Object detail(Req r) {
        return ok(views.detail(sku(r, "key", "listingId", "listingid", "sku", "spu"), r));
    }

    private Object images(Req r) {
        Catalog.Sku s = sku(r, "key", "listingId", "sku", "spu");
        return ok(views.imageNames(s.product, s));
    }

    private Object descriptionPage(Req r) {
        Catalog.Sku s = sku(r, "key", "listingid", "listingId");
        Catalog.Product p = s.product;
        StringBuilder html = new StringBuilder("<p>").append(ShopServer.escape(p.desc)).append("</p><ul>");
        html.append("<li>Brand: ").append(ShopServer.escape(catalog.brands.get(p.brand).name)).append("</li>");
        for (Map.Entry<String, String> e : s.attrs.entrySet()) {
            html.append("<li>").append(e.getKey()).append(": ").append(ShopServer.escape(e.getValue())).append("</li>");
        }
        html.append("<li>SKU: ").append(s.sku).append("</li></ul>");
        for (String img : views.imageNames(p, s)) {
            html.append("<img style=\"width:100%\" src=\"/product/xy/500/500/").append(img).append("\">");
        }
        return ShopServer.page(p.title, html.toString());
    }

    /** The product videos (their file names), paged. */
    private Object videos(Req r) {
        List<String> all = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p.video != null) {
                all.add(p.video);
            }
        }
        return ok(slice(all, r.page(), r.size(20)));
    }

    /** The goods shown in a video (a product's or a review's): its own product, then goods of the same category. */
    private Object videoGoods(Req r) {
        String video = r.str("videoUrl", "");
        Catalog.Product owner = null;
        for (Catalog.Product p : catalog.data.products) {
            if (p.video != null && (video.endsWith(p.video) || p.video.endsWith(video))) {
                owner = p;
            }
            for (Memory.Comment c : memory.commentsOf(p.spu)) {
                for (Map<String, String> v : c.videos) {
                    if (video.equals(v.get("videoUrl"))) {
                        owner = p;
                    }
                }
            }
        }
        if (owner == null) {
            return fail(-1, "No goods for this video");
        }
        List<Catalog.Product> list = new ArrayList<>();
        list.add(owner);
        for (Catalog.Product p : catalog.data.products) {
            if (p != owner && catalog.topCategory(p) == catalog.topCategory(owner)) {
                list.add(p);
            }
        }
        return ok(views.goodsList(slice(list, r.page(), r.size(20)), r, null));
    }

    private Object comments(Req r) {
        Catalog.Product p = catalog.findProduct(r.str("spu", r.str("listingId", null)));
        if (p == null) {
            return fail(-1, "This product does not exist");
        }
        List<Memory.Comment> all = memory.commentsOf(p.spu);
        int page = r.page();
        int size = r.size(10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Memory.Comment c : slice(all, page, size)) {
            list.add(views.comment(c));
        }
        return okPaged(list, page, size, all.size());
    }

    /** The labels a review of this product can carry (LabelEntityRes). */
    private Object commentLabels(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Label l : catalog.data.labels) {
            list.add(map("labelId", String.valueOf(l.id), "labelName", l.name));
        }
        return ok(list);
    }

    /** Questions and answers of a product, newest first (QATotalEntityRes). */
    private Object questions(Req r) {
        // The detail asks with all SKUs of the goods joined by commas; they share one product.
        Catalog.Product p = null;
        for (String key : r.str("sku", r.str("spu", r.str("listingId", ""))).split(",")) {
            p = p == null ? catalog.findProduct(key) : p;
        }
        if (p == null) {
            return fail(-1, "This product does not exist");
        }
        List<Memory.Question> all = new ArrayList<>(memory.questions.get(p.spu));
        all.sort((a, b) -> Long.compare(b.created, a.created));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Memory.Question q : slice(all, r.page(), r.size(10))) {
            list.add(map("memberName", q.by, "questionContent", q.question, "questionType", q.type, "createdOn", q.created,
                    "answerContent", q.answer, "answerCreatedBy", q.answeredBy, "answerCreatedOn", q.answered));
        }
        return ok(map("list", list));
    }

    /** Goods to buy with this one (DetailFreeMatchGoodsRes): others of its department, keyed by its listing id. */
    private Object freeBundles(Req r) {
        Catalog.Sku main = sku(r, "listingId");
        // Only the goods to add: the app shows and counts the main goods itself.
        List<Map<String, Object>> items = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p != main.product && catalog.topCategory(p) == catalog.topCategory(main.product) && items.size() < 3) {
                items.add(matchItem(p.defaultSku(), false, r));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(main.listingId, items);
        return ok(data);
    }

    private Map<String, Object> matchItem(Catalog.Sku s, boolean isDefault, Req r) {
        Catalog.Product p = s.product;
        return map("symbol", r.currency.symbol, "title", p.title, "imageUrl", s.image, "url", views.productUrl(p),
                "listingId", s.listingId, "sku", s.sku, "nowprice", String.valueOf(Views.money(catalog.nowPriceUsd(p), r.currency)),
                "origprice", String.valueOf(Views.money(p.market, r.currency)), "attributeMap", s.attrs, "isDefault", isDefault ? 1 : 0);
    }

    /** A fixed bundle (DetailFixedMatchGoodsRes): this product with the best seller of its department, 10% off together. */
    private Object fixedBundles(Req r) {
        Catalog.Sku main = sku(r, "listingId");
        List<Catalog.Product> partners = new ArrayList<>();
        for (Catalog.Product p : catalog.data.products) {
            if (p != main.product && catalog.topCategory(p) == catalog.topCategory(main.product)) {
                partners.add(p);
            }
        }
        catalog.sort(partners, "salesVolume");
        List<Map<String, Object>> bundles = new ArrayList<>();
        for (Catalog.Product partner : partners.subList(0, Math.min(2, partners.size()))) {
            // The package holds the goods bought with the main one (the app adds the main goods
            // itself): 10% off their price, against their original price.
            List<Catalog.Sku> skus = new ArrayList<>();
            skus.add(partner.defaultSku());
            double sum = 0;
            double old = 0;
            List<Map<String, Object>> pp = new ArrayList<>();
            for (Catalog.Sku s : skus) {
                double price = Views.money(catalog.nowPriceUsd(s.product), r.currency);
                sum += price;
                old += Views.money(s.product.market, r.currency);
                pp.add(map("symbol", r.currency.symbol, "title", s.product.title, "imageUrl", s.image, "listingId", s.listingId,
                        "origprice", Views.money(s.product.market, r.currency), "groupPrice", Math.round(price * 90) / 100.0,
                        "attributeMap", s.attrs));
            }
            bundles.add(map("packageSku", main.sku + "+" + partner.defaultSku().sku, "packagePrice", Math.round(sum * 90) / 100.0,
                    "oldGroupPrice", Math.round(old * 100) / 100.0, "ppList", pp));
        }
        return ok(bundles);
    }
}
