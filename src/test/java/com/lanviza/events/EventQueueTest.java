package com.lanviza.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanviza.event.Event;
import com.lanviza.event.LogEvent;
import com.lanviza.network.client.ApiClient;
import com.lanviza.sensor.LocationMonitor;
import com.lanviza.util.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events as the library records them in EventQueue, and the batch the queue writes out.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void statusEventCarriesItsTypeInsideTheProperties() throws Exception {
        EventQueue queue = new EventQueue();
        long before = System.currentTimeMillis();
        queue.trackEvent(15, "previousBuildId", 7);

        JSONObject json = ((Event) queue.getPendingEvents().get(0)).toJson();
        assertEquals(16, json.getInt("type"));
        assertTrue(json.getLong("timestamp") >= before);
        JSONObject properties = json.getJSONObject("properties");
        assertEquals(15, properties.getInt("type"));
        assertEquals(7, properties.getInt("previousBuildId"));
    }

    @Test
    public void locationReadingIsSentAsNumbers() throws Exception {
        EventQueue queue = new EventQueue();
        LocationMonitor monitor = new LocationMonitor(queue, (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        Location location = new Location("gps");
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setAccuracy(20f);
        monitor.updateLocation(location);
        monitor.collect();

        JSONObject json = ((Event) queue.getPendingEvents().get(0)).toJson();
        assertEquals(6, json.getInt("type"));
        JSONObject properties = json.getJSONObject("properties");
        assertEquals(52.5, properties.getDouble("lat"), 0);
        assertEquals(13.4, properties.getDouble("long"), 0);
        assertEquals(20.0, properties.getDouble("accuracy"), 0);
        assertEquals(0.0, properties.getDouble("satCount"), 0);
    }

    @Test
    public void batchWithoutSessionIsWrittenToDiskAsEventsAndCollector() throws Exception {
        File dir = folder.newFolder();
        EventQueue queue = new EventQueue();
        queue.setStoragePath(dir.getAbsolutePath());
        queue.setConnection(new ApiClient("https://collector.test/services/"));
        queue.enqueue(new LogEvent(1.5, "E", "Payment", "card declined"));
        queue.trackEventType(4);
        queue.start();
        queue.flush();

        File[] files = waitForFiles(dir);
        queue.shutdown();

        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("lanviza-events\\.anonymous-\\d+\\.000001"));

        JSONObject batch = new JSONObject(FileUtils.readText(files[0]));
        assertEquals("https://collector.test/services/", batch.getString("collector"));
        JSONArray events = batch.getJSONArray("events");
        assertEquals(2, events.length());

        JSONObject log = events.getJSONObject(0).getJSONObject("properties");
        assertEquals("E", log.getString("level"));
        assertEquals("Payment", log.getString("tag"));
        assertEquals("card declined", log.getString("payload"));
        assertEquals(1.5, log.getDouble("time"), 0);

        JSONObject background = events.getJSONObject(1);
        assertEquals(16, background.getInt("type"));
        assertEquals(4, background.getJSONObject("properties").getInt("type"));
    }

    private static File[] waitForFiles(File dir) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return files;
            }
            Thread.sleep(100);
        }
        File[] files = dir.listFiles();
        assertNotNull(files);
        return files;
    }
}
