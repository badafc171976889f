/*
 * Exercises the library's HTTP request building, response parsing, response caching and image
 * cache under Robolectric, against an HTTP server on a loopback port chosen by the system. The
 * server starts once before all tests and stops after them. Each test either sends a request to it
 * or passes a response string straight to a parser's success method. A Recorder listener captures
 * the parsed object or the error text; for sends that run asynchronously, the test polls the
 * recorder until one of the two is set.
 */
package com.sydarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.toolbox.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.BlankBean;
import com.sydarel.govnewsrelease.bean.GsonResponse;
import com.sydarel.govnewsrelease.bean.SimpleGsonResponse;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.http.bean.ChannelTypeListResponse;
import com.sydarel.library.http.core.GsonCallback;
import com.sydarel.library.http.core.HttpFactory;
import com.sydarel.library.http.core.HttpRequest;
import com.sydarel.library.http.core.ResponseCallback;
import com.sydarel.library.http.impl.volley.VolleyImageCache;
import com.sydarel.library.http.impl.volley.VolleyManager;
import com.sydarel.library.tools.Permission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/**
 * The Robolectric runner provides the Android classes the tests use, such as Bitmap,
 * ContextWrapper and the application context handed to VolleyManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Shared by every test in the class; created in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    /**
     * Ends in a slash, so tests append a path such as "channels" directly.
     */
    private static String base;

    /** Answers /channels with a channel list envelope and /echo with the query string. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not collide; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path with the same envelope, whose message echoes the raw query
        // string: a request for channels?p=8 gets message "p=8", and a request with no query gets
        // the text "null" from string concatenation.
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = ("{\"status\":\"success\",\"message\":\"" + query
                    + "\",\"body\":[{\"id\":6,\"name\":\"要闻\"}]}").getBytes("UTF-8");
            // Only /missing answers 404, with the same body. The length is the UTF-8 byte count,
            // which is larger than the character count because of the Chinese name.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            // Closing the response body stream ends the exchange, so the client sees a complete
            // response.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is read after start because the bound port was 0 when the server was created.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Holds the outcome of a single request, either the parsed result or the error text. await
     * returns as soon as either field is set, so each recorder should serve one request.
     */
    static class Recorder<T> implements ResponseCallback.Listener<T> {
        T result;
        String error;

        public void onSuccess(T response) {
            result = response;
        }

        public void onError2(String error) {
            this.error = error;
        }

        /**
         * Polls through TestUtil.waitFor, then returns this so a call can chain, as in
         * missing.await().error.
         */
        Recorder<T> await() throws Exception {
            TestUtil.waitFor(() -> result != null || error != null);
            return this;
        }
    }

    /**
     * Expects spaces to be encoded as %20 rather than +, and a parameter with an empty value to be
     * left out of the URL. buildWithEncoder should add a parameter named "sign" whose value the
     * encoder computes from the parameter map; with the single parameter "a", that value is "n1".
     */
    @Test
    public void requestBuildsEncodedUrlAndSignsWithEncoder() {
        HttpRequest plain = new HttpRequest.HttpRequestBuilder().setUrl(base + "list")
                .addParam("q", "a b").addParam("empty", "").build();
        assertEquals(base + "list?q=a%20b", plain.buildUrl());
        HttpRequest signed = new HttpRequest.HttpRequestBuilder().setUrl(base)
                .addParam("a", "1").buildWithEncoder("sign", new HttpRequest.ParamEncoder() {
                    public String encode(Map<String, String> params) {
                        return "n" + params.size();
                    }
                });
        // The first argument is the assertion message, so a failure shows the URL that was
        // actually built.
        assertTrue(signed.buildUrl(), signed.buildUrl().contains("sign=n1"));
        // Building without a URL must throw IllegalStateException.
        try {
            new HttpRequest.HttpRequestBuilder().build();
            fail("a request needs a url");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void okHttpGetIsParsedByGsonCallbackAndCached() throws Exception {
        // The nanoTime suffix makes the cache key unique on each run, so a file left over from an
        // earlier run cannot satisfy the cache check.
        String key = "channels-" + System.nanoTime();
        Recorder<ChannelTypeListResponse> listener = new Recorder<>();
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setUrl(base + "channels").addParam("p", "8").build();
        HttpFactory.createDefault().send(request, new GsonCallback<>(ChannelTypeListResponse.class, listener, key));
        listener.await();
        assertEquals("p=8", listener.result.getMessage());
        assertEquals("要闻", listener.result.getBody().get(0).getName());
        // Expects the cached body under the system temp folder, at http-cache/ followed by the
        // key's hashCode and ".json".
        File cached = new File(System.getProperty("java.io.tmpdir"), "http-cache/" + key.hashCode() + ".json");
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "UTF-8").contains("要闻"));

        // No cache key is given here, and the 404 from /missing must reach the listener as an
        // error.
        Recorder<ChannelTypeListResponse> missing = new Recorder<>();
        request = new HttpRequest.HttpRequestBuilder().setUrl(base + "missing").build();
        HttpFactory.createDefault().send(request, new GsonCallback<>(ChannelTypeListResponse.class, missing));
        assertNotNull(missing.await().error);
    }

    @Test
    public void volleyGetIsParsedByGsonResponse() throws Exception {
        // The VolleyManager must be initialised with the application before the Volley client or
        // the image cache is used.
        VolleyManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        Recorder<Object[]> listener = new Recorder<>();
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setUrl(base + "channels").build();
        // Parsing into Object[] should yield the envelope body, a one-element array, so the
        // expected length is 1.
        HttpFactory.create(HttpFactory.Type.Volley).send(request, new GsonResponse<>(Object[].class, listener));
        assertEquals(1, listener.await().result.length);
    }

    /**
     * These calls run synchronously, so the recorders are read right away without await. A status
     * of "true" counts as success, "fail" passes on the server's message, and an empty body gives
     * the error "error".
     */
    @Test
    public void envelopeStatusDecidesSuccessOrServerMessage() {
        Recorder<VerifyCode> ok = new Recorder<>();
        new GsonResponse<>(VerifyCode.class, ok).success(
                "{\"status\":\"true\",\"body\":{\"returnstatus\":\"Success\",\"verifCode\":\"123456\"}}");
        assertEquals("123456", ok.result.getVerifCode());

        Recorder<VerifyCode> refused = new Recorder<>();
        new GsonResponse<>(VerifyCode.class, refused).success("{\"status\":\"fail\",\"message\":\"密码错误\"}");
        assertEquals("密码错误", refused.error);

        Recorder<BlankBean> empty = new Recorder<>();
        new GsonResponse<>(BlankBean.class, empty).success("");
        assertEquals("error", empty.error);

        // SimpleGsonResponse is expected to map top-level fields such as parentTopic, rather than
        // reading a body field.
        Recorder<SubjectResponse> topic = new Recorder<>();
        new SimpleGsonResponse<>(SubjectResponse.class, topic).success(
                "{\"status\":\"success\",\"parentTopic\":{\"name\":\"专题\"},\"subTopicList\":[]}");
        assertEquals("专题", topic.result.getParentTopic().getName());
        // This reuses the topic recorder, so its earlier result stays set while error now takes
        // "无".
        new SimpleGsonResponse<>(SubjectResponse.class, topic).success("{\"status\":\"no\",\"message\":\"无\"}");
        assertEquals("无", topic.error);
    }

    /**
     * Covers HTML pages, body or topic fields of the wrong JSON type, and envelopes without a
     * status. The last case should report its message, here "502"; the others should report an
     * error, and the failed GsonCallback must not write a cache file.
     */
    @Test
    public void unparseableBodyReachesOnError2AndIsNotCached() {
        String key = "page-" + System.nanoTime();
        Recorder<ChannelTypeListResponse> page = new Recorder<>();
        new GsonCallback<>(ChannelTypeListResponse.class, page, key).success("<html>502</html>");
        assertNotNull(page.error);
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "http-cache/" + key.hashCode() + ".json").exists());

        Recorder<VerifyCode> html = new Recorder<>();
        new GsonResponse<>(VerifyCode.class, html).success("<html>502</html>");
        assertEquals("error", html.error);
        Recorder<VerifyCode> wrongBody = new Recorder<>();
        new GsonResponse<>(VerifyCode.class, wrongBody).success("{\"status\":\"success\",\"body\":\"x\"}");
        assertEquals("error", wrongBody.error);
        Recorder<VerifyCode> noStatus = new Recorder<>();
        new GsonResponse<>(VerifyCode.class, noStatus).success("{\"message\":\"502\"}");
        assertEquals("502", noStatus.error);

        Recorder<SubjectResponse> topic = new Recorder<>();
        new SimpleGsonResponse<>(SubjectResponse.class, topic).success("<html>502</html>");
        assertEquals("error", topic.error);
        Recorder<SubjectResponse> wrongTopic = new Recorder<>();
        new SimpleGsonResponse<>(SubjectResponse.class, wrongTopic).success("{\"status\":\"success\",\"parentTopic\":\"x\"}");
        assertEquals("error", wrongTopic.error);
        Recorder<SubjectResponse> noStatusTopic = new Recorder<>();
        new SimpleGsonResponse<>(SubjectResponse.class, noStatusTopic).success("{\"message\":\"502\"}");
        assertEquals("502", noStatusTopic.error);
    }

    /**
     * A unique URL guarantees a cache miss first; the 4 by 4 bitmap is then stored and read back,
     * and its width is checked.
     */
    @Test
    public void imageCacheKeepsBitmapOnDisk() {
        VolleyManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        ImageLoader.ImageCache cache = VolleyManager.getInstance().getImageCache();
        String url = base + "img/" + System.nanoTime() + ".png";
        assertNull(cache.getBitmap(url));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        cache.putBitmap(url, bitmap);
        assertEquals(4, cache.getBitmap(url).getWidth());

        // External storage not mounted: the cache is kept in the app's own cache folder.
        cache = new VolleyImageCache(new ContextWrapper(org.robolectric.RuntimeEnvironment.getApplication()) {
            // A null external cache folder should make the cache fall back to the app's own cache
            // folder, which the put and get that follow check.
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        }, "images", 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        cache.putBitmap(url, bitmap);
        assertEquals(4, cache.getBitmap(url).getWidth());
    }

    /**
     * A builder with a request code but no permissions must refuse to build.
     */
    @Test(expected = IllegalStateException.class)
    public void permissionBuilderRefusesEmptySet() {
        new Permission.Builder().setRequestCode(1).build();
    }
}
