package com.cydavo.shop;

import android.content.Context;

import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;

import java.io.File;
import java.io.IOException;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

/**
 * Starts the stand-in shop server (stubs/server) once per Robolectric sandbox on a loopback port
 * and saves its address as the app's root URL, as the developer options do, before ApiUrls first
 * reads it.
 */
public final class StubShop {

    private static ShopServer server;

    private StubShop() {
    }

    public static synchronized ShopServer start(Context context) throws IOException {
        if (server == null) {
            server = ShopServer.start(0, new File("stubs/server/catalog.json"));
        }
        Other other = new Other().getCacheValue(context);
        other.setRootUrl(server.getBaseUrl());
        other.saveCacheValue(context);
        DataControl.getInstance().init(context);
        assertEquals("ApiUrls was read before the root URL was saved", server.getBaseUrl(), ApiUrls.mainApiUrl);
        return server;
    }
}
