/*
 * Drives one real request path end to end. GoodsApi.fetchRecommendedProducts goes out through
 * ApiClient to a loopback HttpServer, whose answers each test scripts per path with reply. The
 * listener turns each callback into an Outcome on a blocking queue. The server thread records
 * every request as a Seen, so tests can check the query string and headers the client built. setUp
 * repeats the app's start-up order, points only the act-by-code address at the server and blanks
 * the tokens, and tearDown restores the address; fetch must idle the main looper while it waits
 * for an Outcome.
 */
package com.cydavo.ttshop.api;

import android.app.Application;
import android.os.Looper;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.db.DatabaseManager;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * ResponseCallback as the app reaches it: GoodsApi.fetchRecommendedProducts through
 * ApiClient.getInstance(), answered by a loopback HttpServer.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    private static final String ACT_PATH = "/ic/v1/product/act/by/code";

    /** One request the server saw: path, query parameters, headers (lower-case names). */
    private static final class Seen {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        /**
         * Splits the decoded query on & and then on the first = only, so a value may itself
         * contain =; a bare name maps to an empty string, and a repeated name keeps its last
         * value.
         */
        Seen(URI uri) {
            path = uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }
    }

    /** What the listener was told. */
    private static final class Outcome {
        final boolean success;
        final int type;
        final String message;
        final BaseJson data;

        Outcome(boolean success, int type, String message, BaseJson data) {
            this.success = success;
            this.type = type;
            this.message = message;
            this.data = data;
        }
    }

    private HttpServer server;
    /**
     * Scripted answers per path, each a {status, body} pair used once in FIFO order; guarded by
     * its own monitor because the server thread polls it while the test thread fills it.
     */
    private final Map<String, Deque<String[]>> replies = new HashMap<>();
    /**
     * Written on the server's thread and read by the test, hence a copy-on-write list; JUnit makes
     * a fresh instance per test, so index 0 is that test's first request.
     */
    private final List<Seen> seen = new CopyOnWriteArrayList<>();
    /**
     * Blocking so fetch can wait with a timeout; success records type 0 and a null message, while
     * onError records errorType, the message and the parsed body, and drops errorNo.
     */
    private final LinkedBlockingQueue<Outcome> outcomes = new LinkedBlockingQueue<>();
    private final ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener =
            new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> content) {
                    outcomes.add(new Outcome(true, 0, null, content));
                }

                @Override
                public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJsonForNew2<ActProductRes> data) {
                    outcomes.add(new Outcome(false, errorType, errorMsg, data));
                }
            };

    private String savedActByCodeUrl;
    private Application app;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, which setUp reads back through getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Seen request = new Seen(exchange.getRequestURI());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                // Header names are lower-cased so lookups don't depend on the client's casing, and
                // only the first value of each header is kept.
                request.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            seen.add(request);
            String[] reply;
            synchronized (replies) {
                Deque<String[]> queue = replies.get(request.path);
                // poll consumes the reply, so a second request to the same path needs a second
                // queued body.
                reply = queue == null ? null : queue.poll();
            }
            // Unscripted paths, or a queue that has run dry, answer 404, so a stray request fails
            // visibly instead of hanging.
            if (reply == null) {
                reply = new String[]{"404", "not found"};
            }
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            // Sends a fixed content length equal to the body's UTF-8 byte count; this must come
            // before the body is written.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        // What TTApplication.onCreate does, in its order.
        app = RuntimeEnvironment.getApplication();
        // The database and ApiClient come up before StubShop.start; ApiClient's arguments 1 and 4
        // reappear as the website and client headers checked in the header test.
        DatabaseManager.getInstance().init(app);
        ApiClient.getInstance().init(app, 1, 4);
        ApiClient.getInstance().setDebug(false);
        StubShop.start(app);
        // This one address goes to the scripted server above.
        savedActByCodeUrl = ApiUrls.actByCodeUrl;
        // Only this address is replaced, so other API calls keep their configured hosts; the port
        // comes from the server just started.
        ApiUrls.actByCodeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ACT_PATH;
        // ApiClient is a process singleton: clear tokens an earlier test may have left.
        ApiClient.getInstance().saveAccessToken("");
        ApiClient.getInstance().saveLoginToken("");
    }

    @After
    public void tearDown() {
        // Restores the shared static so later tests in the same process see the real address;
        // stop(0) closes without waiting for open exchanges.
        ApiUrls.actByCodeUrl = savedActByCodeUrl;
        server.stop(0);
    }

    /**
     * Queues one reply per body, all with the same status, behind any replies already queued for
     * that path.
     */
    private void reply(String path, int status, String... bodies) {
        synchronized (replies) {
            Deque<String[]> queue = replies.computeIfAbsent(path, p -> new ArrayDeque<>());
            for (String body : bodies) {
                queue.add(new String[]{String.valueOf(status), body});
            }
        }
    }

    private Outcome fetch(GoodsListReqEntity request) throws InterruptedException {
        GoodsApi.fetchRecommendedProducts(request, listener, "response-callback-test");
        // A 10-second budget measured with nanoTime, which ignores wall-clock changes.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            // Retrofit's callback executor posts to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Each round first runs posted main-looper work, then waits up to 20 ms for the
            // listener, so at most about 500 rounds fit in the deadline.
            Outcome outcome = outcomes.poll(20, TimeUnit.MILLISECONDS);
            if (outcome != null) {
                return outcome;
            }
        }
        fail("no callback within 10 s");
        // Unreachable, since fail throws, but the method still needs a return.
        return null;
    }

    /**
     * Sets only actCode and page; the other query values the server sees (categoryId 0, isAgg 0,
     * size 20) are not set here.
     */
    private static GoodsListReqEntity flashRequest() {
        GoodsListReqEntity request = new GoodsListReqEntity();
        request.setActCode("FLASH");
        request.setPage(2);
        return request;
    }

    @Test
    public void successAndErrCode10001ReachOnSuccessWithParsedData() throws Exception {
        // A success body with ret 1 and errCode 0 and one product in pblist; the oversold flag is
        // sent but not checked.
        reply(ACT_PATH, 200,
                "{\"ret\":1,\"errCode\":0,\"errMsg\":\"\",\"data\":{\"breadName\":\"Flash\",\"actType\":2,"
                        + "\"pblist\":[{\"title\":\"Red Shoe\",\"sku\":\"S1\",\"oversold\":true}]}}");

        Outcome ok = fetch(flashRequest());
        assertTrue(ok.success);
        ActProductRes data = ((InfoBaseJsonForNew2<ActProductRes>) ok.data).getData();
        assertEquals("Flash", data.getBreadName());
        assertEquals(2, data.getActType());
        assertEquals(1, data.getPblist().size());
        assertEquals("Red Shoe", data.getPblist().get(0).getTitle());
        // The request entity went out as the query string.
        Seen request = seen.get(0);
        assertEquals(ACT_PATH, request.path);
        // The maps must be equal, so an extra or missing parameter fails the test, not just a
        // wrong value.
        Map<String, String> query = new HashMap<>();
        query.put("actCode", "FLASH");
        query.put("categoryId", "0");
        query.put("isAgg", "0");
        query.put("page", "2");
        query.put("size", "20");
        assertEquals(query, request.query);

        // errCode -10001 is a failure the server defines as a normal answer.
        reply(ACT_PATH, 200, "{\"ret\":0,\"errCode\":-10001,\"errMsg\":\"no more\"}");
        Outcome normal = fetch(flashRequest());
        assertTrue(normal.success);
        assertEquals(-10001, normal.data.getErrCode());
        assertEquals("no more", normal.data.getErrMsg());
    }

    @Test
    public void failuresReachOnError() throws Exception {
        reply(ACT_PATH, 200, "{\"ret\":0,\"errCode\":-3,\"errMsg\":\"Activity has ended\"}");
        Outcome failed = fetch(flashRequest());
        assertFalse(failed.success);
        // A parsed body with ret 0 and an errCode other than -10001 goes to onError with type 0,
        // the server's errMsg, and the parsed body as data.
        assertEquals(0, failed.type);
        assertEquals("Activity has ended", failed.message);
        assertEquals(-3, failed.data.getErrCode());

        // Truncated JSON: parsing fails, so onError gets type -1001, an empty message and no data.
        reply(ACT_PATH, 200, "{\"ret\":1,\"data\":{\"breadName\":\"Fla");
        Outcome malformed = fetch(flashRequest());
        assertFalse(malformed.success);
        assertEquals(-1001, malformed.type);
        assertEquals("", malformed.message);
        assertNull(malformed.data);

        // HTTP 500 is reported as type 5 without data, although the same body with status 200
        // succeeds in the header test.
        reply(ACT_PATH, 500, "{\"ret\":1}");
        Outcome serverError = fetch(flashRequest());
        assertFalse(serverError.success);
        assertEquals(5, serverError.type);
        assertNull(serverError.data);
    }

    @Test
    public void headersCarryLanguageCurrencyAndTokens() throws Exception {
        // The header values are set only on the shared DataCollection and never on ApiClient, yet
        // they show up in the request.
        DataCollection collection = DataControl.getInstance().getDataCollection();
        collection.getLanguage().setIid(3);
        collection.getCurrency().setCcode("EUR");
        collection.getOther().setAccessToken("AT-1");

        // Two replies are queued at once, one for the guest call and one for the call after login.
        reply(ACT_PATH, 200, "{\"ret\":1}", "{\"ret\":1}");
        assertTrue(fetch(flashRequest()).success);
        Map<String, String> guest = seen.get(0).headers;
        assertEquals("3", guest.get("lang"));
        assertEquals("EUR", guest.get("currency"));
        assertEquals("AT-1", guest.get("accesstoken"));
        assertEquals("4", guest.get("client"));
        assertEquals("1", guest.get("website"));
        // A guest sends no logintoken header at all, not an empty one, even though setUp saved an
        // empty login token.
        assertFalse(guest.containsKey("logintoken"));

        UserEntity user = new UserEntity();
        user.setEmail("ann@shop.example");
        user.setLoginToken("LT-9");
        // Logging in with a login token adds the logintoken header, and the access token set above
        // still goes out in the next request.
        DataControl.getInstance().login(user, false);
        assertTrue(DataControl.getInstance().isLoggedIn());
        assertTrue(fetch(flashRequest()).success);
        Map<String, String> member = seen.get(1).headers;
        assertEquals("LT-9", member.get("logintoken"));
        assertEquals("AT-1", member.get("accesstoken"));
    }
}
