package com.lanviza.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanviza.network.client.ApiClient;
import com.lanviza.network.http.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A crash as StackTraceStore saves and sends it: the formatted trace, its message, and the copy
 * kept on disk for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StackTraceStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Keeps what would go to the server: pairs of session token and data. */
    private final List<String[]> sent = new ArrayList<String[]>();

    private final ApiClient uploader = new ApiClient("https://collector.test/services/") {
        @Override
        public void sendData(String data, String sessionToken, ResponseCallback callback) {
            sent.add(new String[]{sessionToken, data});
        }
    };

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = folder.newFolder();
    }

    private static Throwable crash() {
        return new IllegalStateException("boom", new IOException("disk full"));
    }

    @Test
    public void crashIsSentWithItsTraceAndItsFirstLineAsMessage() throws Exception {
        new StackTraceStore(uploader, dir.getAbsolutePath()).sendCrash("session-1", crash());

        assertEquals(1, sent.size());
        assertEquals("session-1", sent.get(0)[0]);

        JSONObject data = new JSONObject(sent.get(0)[1]);
        assertEquals("java.lang.IllegalStateException: boom", data.getString("message"));
        String trace = data.getString("stackTrace");
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom\n\tat com.lanviza.crash.StackTraceStoreTest.crash("));
        assertTrue(trace, trace.contains("\nCaused by: java.io.IOException: disk full\n"));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - data.getLong("timestamp")) <= 5);
    }

    @Test
    public void savedCrashIsSentAgainAtTheNextStart() throws Exception {
        new StackTraceStore(uploader, dir.getAbsolutePath()).sendCrash("session-1", crash());

        String[] files = dir.list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].startsWith("lanviza-stacktrace.session-1."));

        sent.clear();
        new StackTraceStore(uploader, dir.getAbsolutePath()).resendStoredStackTraces();

        assertEquals(1, sent.size());
        assertEquals("session-1", sent.get(0)[0]);
        JSONObject data = new JSONObject(sent.get(0)[1]);
        assertEquals("java.lang.IllegalStateException: boom", data.getString("message"));
        assertTrue(data.getString("stackTrace").contains("Caused by: java.io.IOException: disk full"));
    }
}
