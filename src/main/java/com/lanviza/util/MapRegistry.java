/*
 * A process-wide registry that hands out rising int keys for Map objects, so a map can be referred
 * to by number and later fetched or removed. The singleton is created lazily with double-checked
 * locking. Keys come from a counter guarded by the instance lock, and the backing map is
 * synchronized per operation.
 */
package com.lanviza.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapRegistry {
    private final Map entries = Collections.synchronizedMap(new HashMap());

    private int nextKey = 0;

    private static MapRegistry instance = null;

    public static MapRegistry getInstance() {
        if (instance == null) {
            synchronized (MapRegistry.class) {
                if (instance == null)
                    instance = new MapRegistry();
            }
        }
        return instance;
    }

    public int register(Map val) {
        int key;
        synchronized (this) {
            key = nextKey++;
        }
        // Keys are never reused after remove; after Integer.MAX_VALUE registrations the counter
        // wraps to negative numbers.
        entries.put(key, val);
        return key;
    }

    public Map get(Integer key) {
        return (Map) entries.get(key);
    }

    public int size() {
        return entries.size();
    }

    public void remove(Integer key) {
        entries.remove(key);
    }
}
