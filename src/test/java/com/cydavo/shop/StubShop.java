package com.cydavo.shop;

import android.content.Context;
import android.os.Looper;

import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.datacontrol.entity.Other;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in shop server (stubs/server), started once per Robolectric sandbox on a loopback
 * port. TestTTApplication saves its address as the app's root URL before the app starts, so
 * ApiUrls reads it.
 */
public final class StubShop {

    private static ShopServer server;

    private StubShop() {
    }

    /**
     * Starts the server once and saves its address as the root URL, as the developer options do.
     */
    public static synchronized ShopServer point(Context context) {
        if (server == null) {
            try {
                server = ShopServer.start(0, new File("stubs/server/catalog.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Other other = new Other().getCacheValue(context);
        other.setRootUrl(server.getBaseUrl());
        other.saveCacheValue(context);
        return server;
    }

    /**
     * The running server, checked to be the one the app's addresses point at.
     */
    public static ShopServer start(Context context) {
        point(context);
        assertEquals("ApiUrls was read before the root URL was saved", server.getBaseUrl(), ApiUrls.mainApiUrl);
        return server;
    }

    /**
     * Runs the main looper (and lets the server and OkHttp threads work) until the condition holds;
     * fails after 15 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
