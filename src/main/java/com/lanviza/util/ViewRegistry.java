package com.lanviza.util;

import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The root views of the app's windows (activities, dialogs, popups), as the framework's
 * WindowManagerGlobal keeps them, in the order they were added.
 */
public class ViewRegistry {

    private static final String WINDOW_MANAGER_CLASS = "android.view.WindowManagerGlobal";
    private static final String VIEWS_FIELD = "mViews";

    /**
     * Null when the framework's list can't be read.
     */
    public static View[] getRootViews() {
        try {
            Class<?> windowManagerClass = Class.forName(WINDOW_MANAGER_CLASS);
            Object windowManager = windowManagerClass.getMethod("getInstance").invoke(null);
            Field viewsField = windowManagerClass.getDeclaredField(VIEWS_FIELD);
            viewsField.setAccessible(true);
            List views = (List) viewsField.get(windowManager);
            return (View[]) views.toArray(new View[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
