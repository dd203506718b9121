package com.lanviza.event;

/**
 * Recorded when a session reaches the length cap of its options.
 */
public class TimeoutEvent extends Event {

    private static final int TYPE = 8;

    public TimeoutEvent() {
        super(TYPE);
    }
}
