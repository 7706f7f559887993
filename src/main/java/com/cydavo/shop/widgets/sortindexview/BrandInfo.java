/*
 * Turns brand records into index entries. fromRecommends copies the id, name and logo of each
 * non-null record, derives the tag with tagOf, and sorts the list so that entries with the same
 * tag sit next to each other. Grouping by consecutive equal tags depends on that order.
 */
package com.cydavo.shop.widgets.sortindexview;

import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One brand in the indexed brand list. indexTag is the upper-case first letter of the name, or "#"
 * for a name that does not start with a letter; the index bar and the group headers read it.
 */
public class BrandInfo {
    private String brandId;
    private String name;
    private String logoUrl;
    private String indexTag;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    /**
     * Builds the entries of the given brands, sorted by index tag ("#" last) and then by name.
     */
    public static List<BrandInfo> fromRecommends(List<RecommendEntityRes> brands) {
        List<BrandInfo> list = new ArrayList<>();
        // A null input gives an empty list; null elements in the list are skipped.
        if (brands == null) {
            return list;
        }
        for (RecommendEntityRes brand : brands) {
            if (brand == null) {
                continue;
            }
            BrandInfo info = new BrandInfo();
            info.setBrandId(brand.getBrandId());
            info.setName(brand.getName());
            info.setLogoUrl(brand.getLogoUrl());
            // The tag is taken from the raw name before any sorting.
            info.setIndexTag(tagOf(brand.getName()));
            list.add(info);
        }
        Collections.sort(list, new Comparator<BrandInfo>() {
            @Override
            public int compare(BrandInfo a, BrandInfo b) {
                // "#" is forced last by this explicit rule. In plain String order "#" comes before
                // "A", so without it the "#" group would come first.
                boolean aOther = "#".equals(a.getIndexTag());
                boolean bOther = "#".equals(b.getIndexTag());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                // Never null, because tagOf always returns a one-letter string or "#".
                int byTag = a.getIndexTag().compareTo(b.getIndexTag());
                if (byTag != 0) {
                    return byTag;
                }
                // A null name compares as empty and so sorts first. Null names also get the tag
                // "#", so they lead that group.
                String an = a.getName() == null ? "" : a.getName();
                String bn = b.getName() == null ? "" : b.getName();
                return an.compareToIgnoreCase(bn);
            }
        });
        return list;
    }

    private static String tagOf(String name) {
        if (name != null) {
            // Leading spaces are ignored, so " apple" gets "A". Only the ASCII range A to Z counts
            // as a letter: "éclair" upper-cases to 'É', which lies outside the range, so it gets
            // "#".
            String trimmed = name.trim();
            if (trimmed.length() > 0) {
                char c = Character.toUpperCase(trimmed.charAt(0));
                if (c >= 'A' && c <= 'Z') {
                    return String.valueOf(c);
                }
            }
        }
        return "#";
    }
}
