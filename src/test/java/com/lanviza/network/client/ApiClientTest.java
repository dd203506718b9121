package com.lanviza.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.util.ApiConstants;

import collector.CollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ApiClient against the collector replacement, with the requests the library makes. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private CollectorServer collector;
    private ApiClient client;

    @Before
    public void setUp() {
        CollectorServer.trustInThisJvm();
        collector = CollectorServer.start(0);
        collector.registerApp("app-token", "logcat,shake,video,screenshot-interval=2", 0, null);
        client = new EndpointFactory().createApiClient(collector.baseUrl());
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void startWithKnownTokenAnswersSessionTokenAndOptions() throws Exception {
        JSONObject reply = new JSONObject(start("app-token").await());

        assertEquals("ok", reply.getString("status"));
        assertEquals(collector.sessions().get(0).token, reply.getString("sessionToken"));
        assertEquals("logcat,shake,video,screenshot-interval=2", reply.getString("options"));
        assertEquals(collector.baseUrl(), reply.getString("endpointAddress"));
    }

    @Test
    public void startWithUnknownTokenAnswers107() throws Exception {
        JSONObject reply = new JSONObject(start("wrong-token").await());

        assertEquals("fail", reply.getString("status"));
        assertEquals(107, reply.getInt("code"));
        assertTrue(collector.sessions().isEmpty());
    }

    @Test
    public void gzippedEventBatchArrivesAsEvents() throws Exception {
        String token = new JSONObject(start("app-token").await()).getString("sessionToken");
        String batch = "{\"events\":[{\"type\":1,\"time\":10},{\"type\":20,\"time\":11}],\"collector\":\"" + collector.baseUrl() + "\"}";

        Reply reply = new Reply();
        client.sendWithToken("20180222-c64a9ef", token, batch, reply);
        reply.await();

        List<JsonObject> events = collector.events(token);
        assertEquals(2, events.size());
        assertEquals(20, events.get(1).get("type").getAsInt());
        // sent as the gzipped body, not the form fallback
        assertNotNull(collector.received(ApiConstants.METHOD_DATA).get(0).body);
        assertNull(reply.error);
    }

    private Reply start(String appToken) {
        RequestParams params = new RequestParams();
        params.put(ApiConstants.APP_TOKEN_KEY, appToken);
        params.put(ApiConstants.SDK_VERSION_KEY, "20180222-c64a9ef-1.6.2");
        params.put(ApiConstants.PLATFORM_KEY, "2");
        params.put("bundleVersion", "1");
        params.put(ApiConstants.SESSION_START_KEY, String.valueOf(System.currentTimeMillis()));
        Reply reply = new Reply();
        client.sendDefault(params, reply);
        return reply;
    }

    /** Records the outcome; callbacks come on the main looper, which await() runs. */
    private static class Reply extends ResponseCallback {
        String body;
        Throwable error;
        boolean done;

        @Override
        public void onResponse(String response) {
            body = response;
        }

        @Override
        public void onError(Throwable cause, String response) {
            error = cause;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply", done);
            return body;
        }
    }
}
