/*
 * Part of the stand-in for the app's shop server (see ShopServer): the catalogue read from the
 * data file (catalog.json beside this folder), and the queries that filter, sort and page it.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The catalogue: fixed data from the data file plus the lookups built from it at start. */
class Catalog {

    // ----- the data file's shapes -----

    static class Currency {
        int id;
        String name;
        String code;
        String symbol;
        double rate;   // units of this currency for one US dollar
        int pos;       // 0: symbol before the amount, 1: after
    }

    static class Language {
        int id;
        String name;
        String currency;   // the language's code ("de"), which the app reads from this field
    }

    static class Country {
        int id;
        String name;
        String iso2;
        String iso3;
        String currency;
        int lang;
        String area;
        List<String> provinces;
        List<String> cities;   // a city in each province, in the same order
    }

    static class Warehouse {
        int id;
        String name;
        @SerializedName("short")
        String shortName;
    }

    static class Category {
        int id;
        int parent;
        String name;
        String image;
        transient int level;
        transient List<Category> children = new ArrayList<>();
    }

    static class Brand {
        int id;
        String name;
        String desc;
        String logo;
        double score;
    }

    static class Review {
        String by;
        String country;
        int stars;
        String text;
        int days;
        List<Integer> labels;
        int images;
        String video;              // a YouTube address, or none
    }

    static class Qa {
        String by;
        String q;
        String a;
        int days;
    }

    static class Product {
        String spu;
        String title;
        @SerializedName("short")
        String shortTitle;
        int cat;
        int brand;
        double price;      // sale price in US dollars
        double market;     // market (original) price in US dollars
        Double appPrice;   // app-only price, if the product has one
        List<String> colors;
        List<String> sizes;
        Map<String, Integer> stock;   // warehouse id -> stock at start
        int free;          // 1: ships free
        List<String> tags;
        int days;          // listed this many days ago
        int sold;
        int images;
        String desc;
        String video;
        List<Review> reviews;
        List<Qa> qa;
        transient List<Sku> skus = new ArrayList<>();
        transient int number;      // numeric part of the spu, e.g. 1001

        boolean hasTag(String tag) {
            return tags != null && tags.contains(tag);
        }

        String image(int index) {
            return "p" + number + "-" + index + ".jpg";
        }

        /** Warehouses that stock this product, by id order. */
        List<Integer> warehouseIds() {
            List<Integer> ids = new ArrayList<>();
            for (Map.Entry<String, Integer> e : stock.entrySet()) {
                if (e.getValue() != null && e.getValue() > 0) {
                    ids.add(Integer.parseInt(e.getKey()));
                }
            }
            Collections.sort(ids);
            return ids;
        }

        Sku defaultSku() {
            return skus.get(0);
        }
    }

    /** One sellable variant (colour and size) of a product; its listing id is what the app sends. */
    static class Sku {
        String listingId;
        String sku;
        int index;
        LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        String image;
        Product product;
    }

    static class Flash {
        String spu;
        double price;
        int start;    // hours from server start
        int end;
        int qty;
        int sold;
        int limit;
        transient int id;
        transient long startMs;
        transient long endMs;
    }

    static class NewUserDeal {
        String spu;
        double price;
    }

    static class Promo {
        String code;
        String title;
        int type;      // 6: spend X save Y, 9: spend X get a gift
        double min;
        double off;
        List<String> spus;
        List<String> gifts;
    }

    static class Banner {
        String layout;
        String code;
        /** The card tag the app lays an ad banner out by (tag-1, tag-2, ...); the code when absent. */
        String name;
        int cat;
        String title;
        String message;
        String image;
        int type;
        String url;
        int sort;
        transient int id;
    }

    static class HotKeyword {
        String word;
        int cat;
    }

    static class CouponDef {
        String code;
        String desc;
        double value;
        boolean cash;   // true: an amount off in dollars, false: a percentage off
        double min;
        int days;       // valid this many days from issue (negative: already expired)
        boolean newUser;
    }

    static class ShipMethod {
        String code;
        String title;
        String desc;
        String type;
        double base;
        double perItem;
        double freeOver;
        List<String> countries;  // only to these countries; null: to all
    }

    static class Label {
        int id;
        String name;
    }

    static class ParamValue {
        int id;
        String name;
        String value;
    }

    static class AppVersion {
        int code;
        String version;
        String size;
        String description;
        int forceUpdate;
        String url;
        String apkName;
    }

    static class Data {
        List<Currency> currencies;
        List<Language> languages;
        List<Country> countries;
        List<Warehouse> warehouses;
        List<Category> categories;
        List<Brand> brands;
        List<Label> labels;
        List<Product> products;
        List<Flash> flash;
        List<NewUserDeal> newUser;
        List<Promo> promotions;
        List<Banner> banners;
        List<HotKeyword> hotKeywords;
        List<CouponDef> coupons;
        List<ShipMethod> shipping;
        Map<String, List<ParamValue>> parameters;
        Map<String, String> online;
        Map<String, String> installments;
        AppVersion appVersion;
        double pointValue;
        int signupPoints;
    }

    // ----- loaded data and lookups -----

    final Data data;
    final long startedAt = System.currentTimeMillis();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final Map<Integer, Warehouse> warehouses = new LinkedHashMap<>();
    final Map<String, Product> bySpu = new LinkedHashMap<>();
    final Map<String, Sku> byListing = new HashMap<>();
    final Map<String, Sku> bySku = new HashMap<>();

    Catalog(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        for (Warehouse w : data.warehouses) {
            warehouses.put(w.id, w);
        }
        for (Brand b : data.brands) {
            brands.put(b.id, b);
        }
        for (Category c : data.categories) {
            categories.put(c.id, c);
        }
        for (Category c : data.categories) {
            c.level = 1;
            for (Category p = categories.get(c.parent); p != null; p = categories.get(p.parent)) {
                c.level++;
            }
            if (categories.containsKey(c.parent)) {
                categories.get(c.parent).children.add(c);
            }
        }
        for (Product p : data.products) {
            p.number = Integer.parseInt(p.spu.replaceAll("\\D", ""));
            bySpu.put(p.spu, p);
            buildSkus(p);
        }
        int id = 1;
        for (Flash f : data.flash) {
            f.id = id++;
            f.startMs = startedAt + f.start * 3600_000L;
            f.endMs = startedAt + f.end * 3600_000L;
        }
        id = 1;
        for (Banner b : data.banners) {
            b.id = id++;
        }
    }

    /** One sku for each colour and size pair (a product with neither has one plain sku). */
    private void buildSkus(Product p) {
        List<String> colors = p.colors == null || p.colors.isEmpty() ? Collections.singletonList((String) null) : p.colors;
        List<String> sizes = p.sizes == null || p.sizes.isEmpty() ? Collections.singletonList((String) null) : p.sizes;
        int index = 0;
        for (int c = 0; c < colors.size(); c++) {
            for (String size : sizes) {
                Sku s = new Sku();
                s.product = p;
                s.index = index++;
                s.listingId = "L" + p.number + "-" + (s.index + 1);
                StringBuilder code = new StringBuilder(p.spu);
                if (colors.get(c) != null) {
                    s.attrs.put("Color", colors.get(c));
                    String letters = colors.get(c).replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
                    code.append('-').append(letters.substring(0, Math.min(3, letters.length())));
                }
                if (size != null) {
                    s.attrs.put("Size", size);
                    code.append('-').append(size);
                }
                s.sku = code.toString();
                s.image = p.image(c % Math.max(1, p.images) + 1);
                p.skus.add(s);
                byListing.put(s.listingId, s);
                bySku.put(s.sku, s);
            }
        }
    }

    // ----- lookups -----

    Currency currency(String code) {
        for (Currency c : data.currencies) {
            if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        return data.currencies.get(0);
    }

    Country country(String isoOrName) {
        if (isoOrName == null) {
            return null;
        }
        for (Country c : data.countries) {
            if (c.iso2.equalsIgnoreCase(isoOrName) || c.iso3.equalsIgnoreCase(isoOrName) || c.name.equalsIgnoreCase(isoOrName)
                    || String.valueOf(c.id).equals(isoOrName)) {
                return c;
            }
        }
        return null;
    }

    Warehouse warehouse(String idOrShortName) {
        if (idOrShortName == null || idOrShortName.trim().isEmpty()) {
            return null;
        }
        for (Warehouse w : data.warehouses) {
            if (w.shortName.equalsIgnoreCase(idOrShortName.trim()) || String.valueOf(w.id).equals(idOrShortName.trim())
                    || w.name.equalsIgnoreCase(idOrShortName.trim())) {
                return w;
            }
        }
        return null;
    }

    Brand brand(String idOrName) {
        if (idOrName == null) {
            return null;
        }
        for (Brand b : data.brands) {
            if (String.valueOf(b.id).equals(idOrName.trim()) || b.name.equalsIgnoreCase(idOrName.trim())) {
                return b;
            }
        }
        return null;
    }

    /** A product's sku by listing id, sku code or spu (the default sku). */
    Sku findSku(String key) {
        if (key == null) {
            return null;
        }
        key = key.trim();
        if (byListing.containsKey(key)) {
            return byListing.get(key);
        }
        if (bySku.containsKey(key)) {
            return bySku.get(key);
        }
        Product p = bySpu.get(key.toUpperCase(Locale.ROOT));
        return p == null ? null : p.defaultSku();
    }

    Product findProduct(String key) {
        Sku s = findSku(key);
        return s == null ? null : s.product;
    }

    /** True if the product sits in the category or one of its subcategories. */
    boolean inCategory(Product p, int categoryId) {
        if (categoryId <= 0) {
            return true;
        }
        for (Category c = categories.get(p.cat); c != null; c = categories.get(c.parent)) {
            if (c.id == categoryId) {
                return true;
            }
        }
        return false;
    }

    Category topCategory(Product p) {
        Category c = categories.get(p.cat);
        while (c != null && categories.containsKey(c.parent)) {
            c = categories.get(c.parent);
        }
        return c;
    }

    /** The flash deal running now for this product, if any. */
    Flash runningFlash(Product p) {
        long now = System.currentTimeMillis();
        for (Flash f : data.flash) {
            if (f.spu.equals(p.spu) && f.startMs <= now && now < f.endMs) {
                return f;
            }
        }
        return null;
    }

    /** The deal shown with a product: the running flash deal, else the next one to start. */
    Flash shownFlash(Product p) {
        Flash running = runningFlash(p);
        if (running != null) {
            return running;
        }
        long now = System.currentTimeMillis();
        Flash next = null;
        for (Flash f : data.flash) {
            if (f.spu.equals(p.spu) && f.startMs > now && (next == null || f.startMs < next.startMs)) {
                next = f;
            }
        }
        return next;
    }

    Promo promoOf(Product p) {
        for (Promo promo : data.promotions) {
            if (promo.spus != null && promo.spus.contains(p.spu)) {
                return promo;
            }
        }
        return null;
    }

    Promo promo(String code) {
        for (Promo promo : data.promotions) {
            if (promo.code.equalsIgnoreCase(code == null ? "" : code)) {
                return promo;
            }
        }
        return null;
    }

    /** Price now paid in US dollars: flash price while a deal runs, else the app price, else the sale price. */
    double nowPriceUsd(Product p) {
        Flash f = runningFlash(p);
        if (f != null) {
            return f.price;
        }
        return p.appPrice != null ? p.appPrice : p.price;
    }

    double avgScore(List<Memory.Comment> comments) {
        if (comments.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Memory.Comment c : comments) {
            sum += c.overall;
        }
        return Math.round(sum / comments.size() * 10) / 10.0;
    }

    // ----- list queries -----

    /** The filters and order a goods list request can carry. */
    static class Query {
        String keyword;
        int categoryId;
        Brand brand;
        Warehouse warehouse;
        Double minUsd;
        Double maxUsd;
        boolean freeShippingOnly;
        boolean onSaleOnly;
        String sort;
    }

    List<Product> find(Query q, List<Product> from) {
        List<Product> out = new ArrayList<>();
        String[] words = q.keyword == null ? new String[0] : q.keyword.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Product p : from) {
            if (!inCategory(p, q.categoryId)) {
                continue;
            }
            if (q.brand != null && p.brand != q.brand.id) {
                continue;
            }
            if (q.warehouse != null && !p.warehouseIds().contains(q.warehouse.id)) {
                continue;
            }
            if (q.freeShippingOnly && p.free != 1) {
                continue;
            }
            if (q.onSaleOnly && nowPriceUsd(p) >= p.market) {
                continue;
            }
            double price = nowPriceUsd(p);
            if (q.minUsd != null && price < q.minUsd - 0.001) {
                continue;
            }
            if (q.maxUsd != null && price > q.maxUsd + 0.001) {
                continue;
            }
            if (words.length > 0 && !words[0].isEmpty() && !matches(p, words)) {
                continue;
            }
            out.add(p);
        }
        sort(out, q.sort);
        return out;
    }

    /** Every word must appear in the title, the category path, the brand or a colour. */
    boolean matches(Product p, String[] words) {
        StringBuilder text = new StringBuilder(p.title).append(' ').append(p.shortTitle);
        for (Category c = categories.get(p.cat); c != null; c = categories.get(c.parent)) {
            text.append(' ').append(c.name);
        }
        text.append(' ').append(brands.get(p.brand).name);
        if (p.colors != null) {
            text.append(' ').append(String.join(" ", p.colors));
        }
        String hay = text.toString().toLowerCase(Locale.ROOT).replace("-", " ");
        for (String w : words) {
            String word = w.replace("-", " ");
            if (!hay.contains(word) && !(word.endsWith("s") && hay.contains(word.substring(0, word.length() - 1)))) {
                return false;
            }
        }
        return true;
    }

    /** Sort keys the app sends: releaseTime/newest, salesVolume/hottest, reviewCount, pirceAsc/price, pirceDesc, discount. */
    void sort(List<Product> list, String sort) {
        String s = sort == null ? "" : sort.trim();
        Comparator<Product> bySold = Comparator.comparingInt((Product p) -> -p.sold);
        Comparator<Product> cmp;
        switch (s) {
            case "releaseTime":
            case "newest":
                cmp = Comparator.comparingInt((Product p) -> p.days);
                break;
            case "salesVolume":
            case "hottest":
                cmp = bySold;
                break;
            case "reviewCount":
                cmp = Comparator.comparingInt((Product p) -> -(p.reviews == null ? 0 : p.reviews.size()));
                break;
            case "pirceAsc":
            case "priceAsc":
            case "price":
                cmp = Comparator.comparingDouble(this::nowPriceUsd);
                break;
            case "pirceDesc":
            case "priceDesc":
                cmp = Comparator.comparingDouble((Product p) -> -nowPriceUsd(p));
                break;
            case "discount":
                cmp = Comparator.comparingDouble((Product p) -> nowPriceUsd(p) / p.market);
                break;
            default:
                // best match: most sold first
                cmp = bySold;
        }
        list.sort(cmp.thenComparing(p -> p.spu));
    }

    /** The level-one categories present in a list, for the app's category filter (aggsMap). */
    List<Map<String, Object>> categoryAggregation(List<Product> list) {
        Map<Integer, Category> tops = new LinkedHashMap<>();
        for (Product p : list) {
            Category top = topCategory(p);
            if (top != null) {
                tops.put(top.id, top);
            }
        }
        List<Category> sorted = new ArrayList<>(tops.values());
        sorted.sort(Comparator.comparingInt(c -> c.id));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Category c : sorted) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            out.add(m);
        }
        return out;
    }
}
