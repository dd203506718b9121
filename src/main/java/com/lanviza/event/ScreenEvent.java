package com.lanviza.event;

import java.util.Collections;

/**
 * The outcome of the "new version available" screen, as AutoUpdater reports it: 0 no activity,
 * 1 unreadable offer, 2 declined, 3 permission denied, 4 updated.
 */
public class ScreenEvent extends Event {

    private static final int TYPE = 7;

    public ScreenEvent(int status) {
        super(TYPE, Collections.singletonMap("status", status));
    }
}
