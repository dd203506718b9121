package com.lanviza.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One log line: {"level", "tag", "payload", "time"} in its properties.
 */
public class LogEvent extends Event {

    private static final int TYPE = 1;

    /**
     * @param time seconds since the session start
     */
    public LogEvent(double time, String level, String tag, String payload) {
        super(TYPE, properties(time, level, tag, payload));
    }

    private static Map<String, Object> properties(double time, String level, String tag, String payload) {
        Map<String, Object> properties = new HashMap<String, Object>(4);
        properties.put("time", time);
        properties.put("level", level);
        properties.put("tag", tag);
        properties.put("payload", payload);
        return properties;
    }
}
