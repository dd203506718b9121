package com.lanviza.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lanviza.screenshot.SecureViewSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Searches of a view tree. Every search includes the view it starts from and goes depth first.
 */
public class ViewFinder {

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static <T> List<T> findViewsByClass(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        addViewsByClass(root, type, found);
        return found;
    }

    private static <T> void addViewsByClass(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addViewsByClass(group.getChildAt(i), type, found);
            }
        }
    }

    /**
     * Returns an ArrayList.
     */
    public static List findViewsOfType(View root, Class type) {
        return findViewsByClass(root, type);
    }

    /**
     * Views whose class has exactly this name; subclasses do not match.
     */
    public static List<View> findViewsByClassName(View root, String className) {
        List<View> found = new ArrayList<View>();
        for (View view : findViewsByClass(root, View.class)) {
            if (view.getClass().getName().equals(className)) {
                found.add(view);
            }
        }
        return found;
    }

    public static List<View> findViewsById(View root, Integer id) {
        List<View> found = new ArrayList<View>();
        for (View view : findViewsByClass(root, View.class)) {
            if (view.getId() == id) {
                found.add(view);
            }
        }
        return found;
    }

    public static int indexInParent(View view) {
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }

    /**
     * The view tree of a screen of width x height: one child per window root, with each view's
     * rect on screen. Views kept out of screenshots, and the views inside them, are marked hidden,
     * and the tree is not followed below them.
     */
    public static ViewTreeNode collectHiddenAreas(List roots, SecureViewSet secureViews, int width, int height) throws JSONException {
        ViewTreeNode screen = new ViewTreeNode("screen", View.NO_ID, new Rect(0, 0, width, height), false);
        for (Object root : roots) {
            screen.addChild(describe((View) root, secureViews));
        }
        return screen;
    }

    private static ViewTreeNode describe(View view, SecureViewSet secureViews) throws JSONException {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        Rect rect = new Rect(position[0], position[1], position[0] + view.getWidth(), position[1] + view.getHeight());
        boolean hidden = secureViews.isInsideHidden(view);

        ViewTreeNode node = new ViewTreeNode(view.getClass().getName(), view.getId(), rect, hidden);
        if (!hidden && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                node.addChild(describe(group.getChildAt(i), secureViews));
            }
        }
        return node;
    }
}
