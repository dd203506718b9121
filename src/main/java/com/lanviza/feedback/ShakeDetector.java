/*
 * Detects shakes from accelerometer events by keeping a sliding window of recent samples. Each
 * sample is marked as a spike when the acceleration magnitude exceeds a threshold. onSensorChanged
 * adds every event to ShakeWindow, which drops samples older than half a second. It reports a
 * shake once the samples span at least a quarter second and about three quarters of them are
 * spikes. On a shake the window is emptied and the listener notified, and the window's nodes are
 * recycled through SamplePool instead of being allocated per event.
 */
package com.lanviza.feedback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {

    public static interface ShakeListener {
        void onShake();
    }

    // Define the sensitivity levels:
    public static final int LOW_SENSITIVITY = 11;
    public static final int MEDIUM_SENSITIVITY = 13;
    public static final int HIGH_SENSITIVITY = 15;
    
    private static final int DEFAULT_SENSITIVITY = MEDIUM_SENSITIVITY;

    static class Sample {
        long timestamp;
        boolean spike;
        Sample next; // intrusive linked list
    }

    /**
     * Free list of spare nodes: obtain reuses the most recently recycled one, or allocates when
     * the list is empty.
     */
    static class SamplePool {
        private Sample head;

        Sample obtain() {
            if (head != null) {
                Sample sample = head;
                head = head.next;
                return sample;
            }

            return new Sample();
        }

        void recycle(Sample s) {
            // not needed anymore
            s.next = head;
            head = s;
        }
    }

    static class ShakeWindow {

        // shake window size in nanoseconds
        private static final long WINDOW_NS = 500L * 1000L * 1000L;

        // minimum time span the samples must cover, in nanoseconds
        private static final long MIN_SPAN_NS = 250L * 1000L * 1000L;

        // at least this many samples are kept when trimming old ones
        private static final int MIN_SAMPLES = 4;

        // reuses the linked list nodes for collected SensorEvents
        private final SamplePool pool = new SamplePool();

        private Sample head;
        private Sample tail;
        private int count;
        private int spikeCount;

        void clear() {
            while (head != null) {
                Sample s = head;
                head = head.next;
                pool.recycle(s);
            }

            tail = null;
            count = 0;
            spikeCount = 0;
        }

        /**
         * Drops samples timestamped before cutoff from the front, keeping the sample and spike
         * counts in step. It stops once fewer than MIN_SAMPLES remain, so a slow sensor still
         * leaves a few samples to judge.
         */
        void trimOld(long cutoff) {
            while (count >= MIN_SAMPLES && head != null && cutoff - head.timestamp > 0L) {
                Sample s = head;

                if (s.spike) {
                    spikeCount--;
                }

                count--;
                head = s.next;

                if (head == null) {
                    tail = null;
                }

                pool.recycle(s);
            }
        }

        /**
         * Trims before appending at the tail; with the 500 ms window, a sample at 1.2 s first
         * removes those before 0.7 s.
         */
        void add(long timestamp, boolean spike) {
            trimOld(timestamp - WINDOW_NS);

            Sample s = pool.obtain();
            s.timestamp = timestamp;
            s.spike = spike;
            s.next = null;

            if (tail != null) {
                tail.next = s;
            }

            tail = s;

            if (head == null) {
                head = s;
            }

            count++;

            if (spike) {
                spikeCount++;
            }
        }

        /**
         * Returns the live nodes in time order, not copies, so they change when the window trims
         * or clears.
         */
        List toList() {
            List list = new ArrayList();

            for (Sample s = head; s != null; s = s.next) {
                list.add(s);
            }

            return list;
        }

        /**
         * With 8 samples over 300 ms, a shake needs 4 + 2 = 6 spikes; 5 samples need 2 + 1 = 3.
         */
        boolean isShake() {
            if (tail == null || head == null) {
                return false;
            }

            long span = tail.timestamp - head.timestamp;

            if (span < MIN_SPAN_NS) {
                return false;
            }

            // rough approximation of 0.75 * count
            int threshold = (count >> 1) + (count >> 2);
            return spikeCount >= threshold;
        }
    }

    private final ShakeWindow window = new ShakeWindow();
    private ShakeListener listener;
    private int threshold = DEFAULT_SENSITIVITY;

    /**
     * Compares the squared magnitude with the squared threshold to avoid a square root: at 13,
     * x=10, y=8, z=5 gives 189 > 169, a spike.
     */
    private boolean isSpike(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        double force = x * x + y * y + z * z;
        return force > threshold * threshold;
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean spike = isSpike(event);
        long timestamp = event.timestamp;
        window.add(timestamp, spike);

        if (window.isShake()) {
            // start over so the same shake is not reported again
            window.clear();

            if (listener != null) {
                listener.onShake();
            }
        }
    }
}
