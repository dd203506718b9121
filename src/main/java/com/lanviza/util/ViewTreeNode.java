package com.lanviza.util;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One view of a captured screen as JSON, so an Event carries it as a nested object:
 * {"class": "android.widget.EditText", "id": 2131230800, "rect": [0, 120, 720, 240],
 * "hidden": true, "children": [...]}. "id" is left out for views without one, "hidden" for
 * views that are not kept out of screenshots.
 */
public class ViewTreeNode extends JSONObject {

    private final JSONArray children = new JSONArray();

    public ViewTreeNode(String className, int id, Rect rect, boolean hidden) throws JSONException {
        put("class", className);
        if (id != -1) {
            put("id", id);
        }
        put("rect", new JSONArray().put(rect.left).put(rect.top).put(rect.right).put(rect.bottom));
        if (hidden) {
            put("hidden", true);
        }
        put("children", children);
    }

    public void addChild(ViewTreeNode child) {
        children.put(child);
    }
}
