/*
 * Takes the part of a url between "?" and "#", splits it at "&", cuts each pair at its first "=",
 * and returns the decoded names and values in the order they appear.
 */
package com.cydavo.shop.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the query parameters of a url, e.g. "http://x/cb?email=a%40b.c&token=1" gives
 * {email=a@b.c, token=1}. Names and values are URL-decoded; a name without "=" maps to "".
 */
public class UrlParamParser {

    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        // A fragment is dropped, so "?a=1#top" gives a=1.
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" splits, so "t=a=b" maps t to "a=b"; a repeated name keeps its
            // last value.
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Text that can't be decoded, such as a stray "%", is kept as it was.
            return text;
        }
    }
}
