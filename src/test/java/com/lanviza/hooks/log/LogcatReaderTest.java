package com.lanviza.hooks.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logcat lines as the session records them: read in logcat's "time" format, then kept or dropped
 * by the built-in filter, as SessionManager's log listener applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogcatReaderTest {

    /** Keeps the entries the filter accepts, as SessionManager.LogListener does. */
    private static class FilteringSink implements LogSink {
        final LogFilter filter = new LogFilter();
        final List<String> kept = new ArrayList<String>();
        final List<Long> times = new ArrayList<Long>();
        final CountDownLatch failed = new CountDownLatch(1);

        @Override
        public void onLog(long timeMs, String level, String tag, String payload) {
            if (filter.accept(level, tag, payload)) {
                kept.add(level + "/" + tag + ": " + payload);
                times.add(timeMs);
            }
        }

        @Override
        public void onLogFailed() {
            failed.countDown();
        }
    }

    private static String[] printing(String lines) {
        return new String[]{"sh", "-c", "printf '%b' '" + lines + "'"};
    }

    @Test
    public void appLinesAreKeptAndTheLibrarysOwnAreDropped() throws Exception {
        FilteringSink sink = new FilteringSink();
        LogcatReader reader = new LogcatReader(sink, printing(
                "--------- beginning of main\\n"
                        + "02-22 14:03:07.123 I/MyApp( 1234): user tapped buy\\n"
                        + "02-22 14:03:07.200 V/LanviZa( 1234): Installing hooks\\n"
                        + "02-22 14:03:08.000 E/AndroidRuntime(  99): FATAL EXCEPTION: main\\n"));
        reader.start();

        // The source ends after the lines: the sink hears that the reader failed.
        assertTrue(sink.failed.await(10, TimeUnit.SECONDS));
        assertEquals(2, sink.kept.size());
        assertEquals("I/MyApp: user tapped buy", sink.kept.get(0));
        assertEquals("E/AndroidRuntime: FATAL EXCEPTION: main", sink.kept.get(1));

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(sink.times.get(0));
        assertEquals(Calendar.FEBRUARY, time.get(Calendar.MONTH));
        assertEquals(22, time.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(123, time.get(Calendar.MILLISECOND));
        assertEquals(877, sink.times.get(1) - sink.times.get(0));
    }

    @Test
    public void pausedReaderDropsLinesAndStoppedReaderDoesNotReportFailure() throws Exception {
        FilteringSink sink = new FilteringSink();
        LogcatReader reader = new LogcatReader(sink, printing("02-22 14:03:07.123 I/MyApp( 1234): hidden\\n"));
        reader.pause();
        reader.start();
        assertTrue(sink.failed.await(10, TimeUnit.SECONDS));
        assertTrue(sink.kept.isEmpty());

        FilteringSink stoppedSink = new FilteringSink();
        LogcatReader stopped = new LogcatReader(stoppedSink, new String[]{"sleep", "5"});
        stopped.start();
        stopped.stop();
        assertTrue(!stoppedSink.failed.await(1, TimeUnit.SECONDS));
    }
}
