package com.lanviza.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's comma-separated option list, split and parsed as SessionManager does, read back
 * through the Config getters the library's parts use.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsParserTest {

    private static Config parse(String options) {
        return new OptionsParser(RuntimeEnvironment.getApplication()).parseOptions(options.split(","));
    }

    @Test
    public void listedOptionsSwitchTheirCapturesOnAndTheRestStayOff() {
        Config config = parse("logcat,gps,wifi,battery,network,cpu,phone-signal,shake,video,hide-user-input,record-on-background,unknown-option");

        assertTrue(config.getLogcatEnabled());
        assertTrue(config.getGpsEnabled());
        assertTrue(config.getWifiEnabled());
        assertTrue(config.getBatteryEnabled());
        assertTrue(config.getNetworkEnabled());
        assertTrue(config.getCpuEnabled());
        assertTrue(config.getPhoneSignalEnabled());
        assertTrue(config.getShakeForFeedback());
        assertTrue(config.getVideoEnabled());
        assertTrue(config.getHideUserInputEnabled());
        assertTrue(config.getRecordOnBackgroundEnabled());

        assertFalse(config.getMemoryEnabled());
        assertFalse(config.getVideoOnlyWifiEnabled());
        assertFalse(config.getDataOnlyWifiEnabled());
        assertFalse(config.getInvalidateViewOnScreenshot());
        assertFalse(config.getInvalidateNativeScript());
    }

    @Test
    public void anEmptyListGivesTheDefaults() {
        Config config = parse("");

        assertFalse(config.getLogcatEnabled());
        assertFalse(config.getVideoEnabled());
        assertFalse(config.getShakeForFeedback());
        assertEquals(80, config.getJpegQuality());
        assertEquals(1.0f, config.getVideoQualityScale(), 0f);
        assertEquals(1000, config.getScreenshotInterval());
        assertEquals(15 * 60 * 1000, config.getSessionLengthCap());
        assertEquals(3, config.getMaxShakes());
    }

    @Test
    public void wifiOnlyOptions() {
        Config videoOnWifi = parse("video=wifi,video-only-wifi");
        assertTrue(videoOnWifi.getVideoEnabled());
        assertTrue(videoOnWifi.getVideoOnlyWifiEnabled());
        assertFalse(videoOnWifi.getDataOnlyWifiEnabled());

        // data-only-wifi restricts screenshots to wifi too
        Config dataOnWifi = parse("data-only-wifi");
        assertTrue(dataOnWifi.getDataOnlyWifiEnabled());
        assertTrue(dataOnWifi.getVideoOnlyWifiEnabled());
    }

    @Test
    public void sessionLengthInMinutesSecondsOrUnlimited() {
        assertEquals(600000, parse("session-length=10m").getSessionLengthCap());
        assertEquals(30000, parse("session-length=30s").getSessionLengthCap());
        assertEquals(-1, parse("session-length=unlimited").getSessionLengthCap());
        assertEquals(15 * 60 * 1000, parse("session-length=forever").getSessionLengthCap());
        // a later token overrides an earlier one
        assertEquals(30000, parse("session-length=10m,session-length=30s").getSessionLengthCap());
    }

    @Test
    public void videoQualitySetsJpegQualityAndScale() {
        assertEquals(72, parse("video-quality=high").getJpegQuality());
        assertEquals(1.0f, parse("video-quality=high").getVideoQualityScale(), 0f);
        assertEquals(48, parse("video-quality=medium").getJpegQuality());
        assertEquals(0.5f, parse("video-quality=medium").getVideoQualityScale(), 0f);
        assertEquals(32, parse("video-quality=low").getJpegQuality());
        assertEquals(0.5f, parse("video-quality=low").getVideoQualityScale(), 0f);

        // without a Context the scale stays full
        Config noContext = new OptionsParser().parseOptions(new String[]{"video-quality=low"});
        assertEquals(32, noContext.getJpegQuality());
        assertEquals(1.0f, noContext.getVideoQualityScale(), 0f);
    }

    @Test
    public void screenshotIntervalIsClampedToHalfASecondToFiveSeconds() {
        assertEquals(2500, parse("screenshot-interval=2.5").getScreenshotInterval());
        assertEquals(500, parse("screenshot-interval=0.2").getScreenshotInterval());
        assertEquals(5000, parse("screenshot-interval=9").getScreenshotInterval());
        assertEquals(1000, parse("screenshot-interval=often").getScreenshotInterval());
    }

    @Test
    public void maxShakesAndExperimentalFlags() {
        Config config = parse("max-shakes-allowed=5,x-invalidate-view-on-screenshot,x-invalidate-nativescript");

        assertEquals(5, config.getMaxShakes());
        assertTrue(config.getInvalidateViewOnScreenshot());
        assertTrue(config.getInvalidateNativeScript());
    }
}
