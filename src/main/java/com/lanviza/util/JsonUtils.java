/*
 * Converts lists, sets, Bundles and Maps into org.json values. bundleToJson and mapToJson call
 * each other and themselves for nested Bundles and Maps and turn nested Lists into arrays, so a
 * whole nested tree converts in one call. List and Set elements are put as they are, so a Map
 * inside a list stays unconverted. A null Set or Bundle yields null, while a null List or Map
 * throws.
 */
package com.lanviza.util;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONArray toJsonArray(List list) {
        JSONArray array = new JSONArray();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            array.put(iterator.next());
        }
        return array;
    }

    public static JSONArray toJsonArray(Set set) {
        if (set != null) {
            JSONArray array = new JSONArray();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                array.put(iterator.next());
            }
            return array;
        } else {
            return null;
        }
    }

    public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
        if (bundle != null) {
            JSONObject json = new JSONObject();
            Iterator iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = bundle.get(key);
                if (value instanceof List) {
                    value = toJsonArray((List) value);
                } else if (value instanceof Map) {
                    value = mapToJson((Map) value);
                } else if (value instanceof Bundle) {
                    value = bundleToJson((Bundle) value);
                }
                // Other values go in unchanged; in org.json, putting a null value removes the key
                // instead of storing it.
                json.put(key, value);
            }
            return json;
        } else {
            return null;
        }
    }

    public static JSONObject mapToJson(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            // A key that is not a String throws ClassCastException, whereas Bundle keys are always
            // strings.
            String key = (String) iterator.next();
            Object val = map.get(key);
            if (val instanceof List) {
                val = toJsonArray((List) val);
            } else if (val instanceof Map) {
                val = mapToJson((Map) val);
            } else if (val instanceof Bundle) {
                val = bundleToJson((Bundle) val);
            }
            json.put(key, val);
        }
        return json;
    }
}
