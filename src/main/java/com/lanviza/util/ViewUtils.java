package com.lanviza.util;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;
import com.lanviza.options.Config;
import com.lanviza.screenshot.SecureViewSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records the user's taps while the server's options switch user interactions on. Each scan
 * gives the clickable views it has not seen yet an accessibility delegate, which a view tells of
 * every click whether accessibility is on or not; a click becomes an event of type 22 with the
 * view's class and id. Views kept out of screenshots are left alone.
 */
public class ViewUtils {

    private static final int CLICK_EVENT_TYPE = 22;

    private static volatile boolean paused = false;

    private static final Map scannedViews = Collections.synchronizedMap(new WeakHashMap());

    public static void pauseScan() {
        paused = true;
    }

    public static void resumeScan() {
        paused = false;
    }

    public static void scanView(View root, EventQueue eventQueue, Config config, SecureViewSet secureViews) {
        if (paused || !config.getUserInteractionEnabled()) {
            return;
        }

        for (View view : ViewFinder.findViewsByClass(root, View.class)) {
            if (view.isClickable() && !scannedViews.containsKey(view) && !secureViews.isInsideHidden(view)) {
                scannedViews.put(view, Boolean.TRUE);
                view.setAccessibilityDelegate(new ClickRecorder(eventQueue));
            }
        }
    }

    private static class ClickRecorder extends View.AccessibilityDelegate {

        private final EventQueue eventQueue;

        ClickRecorder(EventQueue eventQueue) {
            this.eventQueue = eventQueue;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && !paused) {
                Map properties = new HashMap(2);
                properties.put("class", host.getClass().getName());
                properties.put("id", host.getId());
                eventQueue.enqueue(new Event(CLICK_EVENT_TYPE, properties));
            }
            super.sendAccessibilityEvent(host, eventType);
        }
    }
}
