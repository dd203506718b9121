package com.lanviza.util;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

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
                view.setAccessibilityDelegate(new ClickRecorder(eventQueue,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? view.getAccessibilityDelegate() : null));
            }
        }
    }

    /**
     * Every call goes on to the view's own delegate, when it had one, so the view's accessibility
     * stays as it was. Before Android 10 a view's delegate can't be read, and none is kept.
     */
    private static class ClickRecorder extends View.AccessibilityDelegate {

        private final EventQueue eventQueue;
        private final View.AccessibilityDelegate viewDelegate;

        ClickRecorder(EventQueue eventQueue, View.AccessibilityDelegate viewDelegate) {
            this.eventQueue = eventQueue;
            this.viewDelegate = viewDelegate != null ? viewDelegate : new View.AccessibilityDelegate();
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && !paused) {
                Map properties = new HashMap(2);
                properties.put("class", host.getClass().getName());
                properties.put("id", host.getId());
                eventQueue.enqueue(new Event(CLICK_EVENT_TYPE, properties));
            }
            viewDelegate.sendAccessibilityEvent(host, eventType);
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            viewDelegate.sendAccessibilityEventUnchecked(host, event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            return viewDelegate.dispatchPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            viewDelegate.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            viewDelegate.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            viewDelegate.onInitializeAccessibilityNodeInfo(host, info);
        }

        @Override
        public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
            viewDelegate.addExtraDataToAccessibilityNodeInfo(host, info, extraDataKey, arguments);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            return viewDelegate.onRequestSendAccessibilityEvent(host, child, event);
        }

        @Override
        public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
            return viewDelegate.getAccessibilityNodeProvider(host);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return viewDelegate.performAccessibilityAction(host, action, args);
        }
    }
}
