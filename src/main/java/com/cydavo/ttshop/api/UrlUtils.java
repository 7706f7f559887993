/*
 * Appends an object's toString, with all whitespace removed, to a URL after a question mark,
 * returning the URL unchanged when either is null or the URL is empty.
 */
package com.cydavo.ttshop.api;

public class UrlUtils {
    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * 为URL就加参数
     */
    public static <T> String appendParams(T obj, String url) {
        if (obj == null || url == null || url.length() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");

        String paramCon = obj.toString().replaceAll("\\s*", "");
        sb.append(paramCon);
        return sb.toString();

    }
}
