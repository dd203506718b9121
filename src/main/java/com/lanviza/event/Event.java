package com.lanviza.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event, sent in the "events" array of an upload batch as
 * {"type": 16, "timestamp": 1700000000123, "properties": {"type": 4}}.
 */
public class Event {

    private final int type;
    private final Map<String, ?> properties;

    /**
     * Wall-clock milliseconds when the event was created, unless setTimestamp replaced it.
     */
    private long timestamp = System.currentTimeMillis();

    public Event(int type) {
        this(type, new HashMap<String, Object>(0));
    }

    /**
     * Values are put into the JSON as they are: strings and numbers as JSON values, a
     * JSONObject (such as a view tree) as a nested object, anything else as its toString().
     * Null values are left out.
     */
    public Event(int type, Map<String, ?> properties) {
        this.type = type;
        this.properties = properties;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, ?> entry : properties.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }

        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("timestamp", timestamp);
        json.put("properties", data);
        return json;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", timestamp=" + timestamp + ", properties=" + properties + "}";
    }
}
