package com.lanviza.screenshot;

/**
 * Dynamically adjusts interval between screenshots based on capture duration.
 */
public class AdaptiveInterval {

    public static final long FAST_INTERVAL = 150;
    public static final long MAX_INTERVAL = 32000;

    private final long baseInterval;
    private long interval;

    /**
     * Create adaptive interval spawning from given time.
     *
     * @param baseInterval from where interval starts.
     */
    public AdaptiveInterval(long baseInterval) {
        this.baseInterval = baseInterval;
        this.interval = baseInterval;
    }

    /**
     * Retrieve the current interval.
     * @return current interval, between the base interval and MAX_INTERVAL
     */
    public long getInterval() {
        return this.interval;
    }

    /**
     * Adjust interval based on duration of last capture.
     * Double interval if last capture was too long.
     * Dampen interval if last capture was fast.
     *
     * @param duration of last capture.
     */
    public void adjustInterval(long duration) {
        // Example with base 500: captures over 150 ms give 1000, 2000 and so on, capped at 32000.
        // Captures under 150 ms halve it back, never below 500. Exactly 150 ms leaves it
        // unchanged.
        if (duration > FAST_INTERVAL) {
            this.interval = Math.min(MAX_INTERVAL, this.interval * 2);
        } else if (duration >= FAST_INTERVAL) {
            // no-op
        } else {
            this.interval = Math.max(this.baseInterval, this.interval / 2);
        }
    }
}
