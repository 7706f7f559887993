/*
 * Static helpers that build and check strings: image URLs from API base URLs and sizes, policy
 * page URLs per country code, the device's first non-loopback IPv4 address, video ids and
 * thumbnail URLs, and regex checks for e-mail and tax-id formats. resolveImageUrl reads the access
 * token held by DataControl, and getYoutubeThumbnailUrl reads its template from OnlineConfig.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.api.ApiUrls;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL等格式处理
 */
public class UrlUtils {

    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * 拼接分辨率图片地址
     *
     * @param fileName 文件名
     * @param width    请求的图片分辨率
     * @param height   请求的图片分辨率
     * @return 图片地址, 文件名为空时返回空字符串
     */
    public static String buildImageUrl(String fileName, int width, int height) {
        String url = "";
        if (TextUtils.isEmpty(fileName)) {
            Logger.log(TAG, "concatImgUrl 文件名为空!");
        } else {
            // A width of exactly 2000 selects the original-image base and ignores height.
            // Otherwise width 377, height 377 and "a.jpg" give productImageBaseUrl +
            // "377/377/a.jpg".
            if (width == 2000) {
                url = ApiUrls.originalImageBaseUrl + fileName;
            } else {
                url = ApiUrls.productImageBaseUrl + width + "/" + height + "/" + fileName;
            }
        }
        return url;
    }

    /**
     * 根据文件名或图片地址得到可访问的图片地址
     */
    public static String resolveImageUrl(String fileName, int width, int height) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e("SysAdo", "getImgUrl 文件名为空!");
            return fileName = "";
        }
        // Full URLs are only resized; the first size segment found decides the result, and a 160,
        // 120 or 80 segment becomes /320/320/.
        if (fileName.contains("http://") || fileName.contains("https://")) {
            if (fileName.contains("/500/500/")) {
                fileName = fileName.replace("/500/500/", "/500/500/");
            } else if (fileName.contains("/1000/1000/")) {
                fileName = fileName.replace("/1000/1000/", "/1000/1000/");
            } else if (fileName.contains("/160/160/")) {
                fileName = fileName.replace("/160/160/", "/320/320/");
            } else if (fileName.contains("/120/120/")) {
                fileName = fileName.replace("/120/120/", "/320/320/");
            } else if (fileName.contains("/80/80/")) {
                fileName = fileName.replace("/80/80/", "/320/320/");
            }
        } else if (fileName.startsWith("//")) {
            // Protocol-relative addresses get an http: scheme.
            fileName = "http:" + fileName;
        } else {
            // A bare file name becomes a query on the API image endpoint that carries the current
            // access token and the requested height and width.
            fileName = ApiUrls.apiBaseUrl + "image?token=" + DataControl.getInstance().getDataCollection().getOther().getAccessToken() + "&filename="
                    + fileName + "&height=" + height + "&width=" + width;
            fileName = fileName.trim();
        }
        return fileName;
    }


    /**
     * The country code goes between the site base and the page path, so "us" yields the base
     * followed by us/about-us.html; the three methods below follow the same pattern.
     */
    public static String aboutUsUrl(String country) {
        return "https://m.shop.example/"
                .concat(country)
                .concat("/about-us.html");
    }

    public static String privacyPolicyUrl(String country) {
        return "https://m.shop.example/"
                .concat(country)
                .concat("/privacy-policy.html");
    }

    public static String refundPolicyUrl(String country) {
        return "https://m.shop.example/"
                .concat(country)
                .concat("/guarantees-return-refund-policy.html");
    }

    public static String termsConditionsUrl(String country) {
        return "https://m.shop.example/"
                .concat(country)
                .concat("/terms-conditions.html");
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static String getYoutubeVideoId(String urlShort) {
        String videoId = "";
        // Null input and input of 10 characters or fewer return an empty id.
        if (urlShort != null && urlShort.length() > 10) {
            urlShort = urlShort.trim();
            // Prefixes are matched on a lower-cased copy, but the id is cut from the trimmed
            // original, so its case is kept.
            String url = urlShort.toLowerCase();
            if (url.startsWith("https://www.youtube.com/embed/")) {//https://www.youtube.com/embed/{videoId}
                videoId = urlShort.length() > 41 ? urlShort.substring(30, 41) : urlShort.substring(30, urlShort.length());
            } else if (url.startsWith("//www.youtube.com/embed/")) {//www.youtube.com/embed/{videoId}
                videoId = urlShort.length() > 35 ? urlShort.substring(24, 35) : urlShort.substring(24, urlShort.length());
            } else if (url.startsWith("https://youtu.be/")) {//https://youtu.be/{videoId}
                videoId = urlShort.length() > 28 ? urlShort.substring(17, 28) : urlShort.substring(17, urlShort.length());
            } else if (url.startsWith("//youtu.be/")) {//youtu.be/{videoId}
                videoId = urlShort.length() > 22 ? urlShort.substring(11, 22) : urlShort.substring(11, urlShort.length());
            } else if (urlShort.contains("v=")) {//https://www.youtube.com/watch?v={videoId}&feature=youtu.be,https://www.youtube.com/watch?v={videoId}
                // For watch URLs, the 11 characters after the first "v=" are taken, or fewer if
                // the string ends first; this test is case-sensitive.
                int index = urlShort.indexOf("v=");
                int start = index + 2;
                videoId = urlShort.length() > (start + 11) ? urlShort.substring(start, start + 11)
                        : urlShort.substring(start, urlShort.length());
            }
        }
        return videoId;
    }

    /**
     * 视频预览小图
     *
     * @param videoUrlKey 视频ID
     * @return 视频预览缩略图地址
     */
    public static String getYoutubeThumbnailUrl(Context context, String videoUrlKey) {
        // Online config can replace the template; %1s formats the id as a string of minimum width
        // 1, so a non-empty id is inserted unchanged.
        String url = OnlineConfig.getInstance().getConfig(context, "showYoutubeVideoUrl", "https://img.youtube.com/vi/%1s/mqdefault.jpg");
        return String.format(url, videoUrlKey);
    }

    /**
     * 验证邮箱合法性
     *
     * @param strEmail 需要验证的邮箱
     * @return 输入的合法性
     */
    public static boolean isEmailValid(String strEmail) {
        boolean tag = true;
        // The pattern is anchored at both ends, so find() must match the whole input, and the
        // input must not be null.
        String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.find())
            tag = false;
        return tag;
    }

    public static boolean isTaxIdValid(String strEmail) {
        boolean tag = true;
        // Accepts only ddd.ddd.ddd-dd or dd.ddd.ddd/dddd-dd, where each d is a digit; the anchors
        // make find() a whole-string match.
        String strPattern = "^((\\d{3}\\.){2}\\d{3}-\\d{2}|\\d{2}(\\.\\d{3}){2}\\/\\d{4}-\\d{2})$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.find())
            tag = false;
        return tag;
    }


}
