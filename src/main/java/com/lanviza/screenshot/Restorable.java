package com.lanviza.screenshot;

/**
 * A change made to the live view tree for one capture, undone by restore().
 */
public interface Restorable {

    void restore();
}
