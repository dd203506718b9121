package com.lanviza.sensor;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;
import com.lanviza.lifecycle.Session;
import com.lanviza.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports the battery charge (percent) and status ("Charging", "Discharging", "Full"...) as the
 * kernel's power supply files give them, whenever either changes during an active session.
 */
public class BatteryHook extends Collector {

    private static final String BATTERY_DIR = "/sys/class/power_supply/battery/";

    private final Session session;
    private String lastLevel = null;
    private String lastStatus = null;

    public BatteryHook(EventQueue sink, Session session) {
        super(sink);
        this.session = session;
    }

    private static String read(String name) {
        try {
            return FileUtils.readText(new File(BATTERY_DIR + name)).trim();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void collect() {
        if (!session.isSessionActive()) {
            return;
        }

        String level = read("capacity");
        String status = read("status");
        if (level == null || (level.equals(lastLevel) && status != null && status.equals(lastStatus))) {
            return;
        }
        lastLevel = level;
        lastStatus = status;

        Map<String, String> props = new HashMap<String, String>(2);
        props.put("level", level);
        props.put("status", status);
        getSink().enqueue(new Event(2, props));
    }
}
