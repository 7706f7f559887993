/*
 * Static logging helpers that write to android.util.Log under a fixed tag and fall back to
 * standard output where Log cannot run, plus a helper that dumps a request body.
 */
package com.cydavo.http.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Request;

import okio.Buffer;

public class HttpLogger {

    /**
     * Global switch read by every helper here and by RetrofitCallback, which also uses it to
     * decide whether to dump requests.
     */
    public static boolean enabled = true;

    public static void debug(String message) {
        if (enabled) {
            debugTagged("tt-http", message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            errorTagged("tt-http", message);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (enabled) {
            // Catching NoClassDefFoundError and other exceptions lets the same code print on a
            // plain JVM, where Log is missing or its stub throws.
            try {
                Log.d(tag, message);
            } catch (NoClassDefFoundError e) {
                System.out.println(message);
            } catch (Exception e) {
                System.out.println(message);
            }
        }
    }

    public static void errorTagged(String tag, String message) {
        if (enabled) {
            try {
                Log.e(tag, message);
            } catch (NoClassDefFoundError e) {
                System.out.println(message);
            } catch (Exception e) {
                System.out.println(message);
            }
        }
    }

    /**
     * 请求参数
     */
    public static String bodyToString(final Request request) {
        if (null == request) {
            return "request is null";
        }
        if (null == request.body()) {
            return "body is empty";
        }
        // Returned if writing the body into the okio Buffer throws IOException; otherwise the body
        // is decoded as UTF-8.
        String retstr = "bodyToString is error";
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            retstr = buffer.readUtf8();
        } catch (final IOException e) {
        }
        return retstr;
    }
}
