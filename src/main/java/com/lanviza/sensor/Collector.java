package com.lanviza.sensor;

import com.lanviza.events.EventQueue;

/**
 * Base class for a data collector that passes its events to a sink.
 */
public abstract class Collector {

    /* Collected events are passed to this sink */
    private EventQueue sink;

    /**
     * Create a new collector that passes its events to the given sink
     * @param sink queue receiving the collected events
     */
    public Collector(EventQueue sink) {
        // The sink is fixed here and never replaced; subclasses reach it only through getSink().
        this.sink = sink;
    }

    /**
     * Implement to collect new events and pass to sink
     */
    abstract public void collect();

    protected EventQueue getSink() { return sink; }
}
