package com.lanviza.hooks.monitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The identities found on the device (IdentityHook adds them), sent with every start request.
 * Shared by all instances, kept for the life of the process.
 */
public class IdentityBuffer {

    private static final Set<String> ids = new LinkedHashSet<String>();

    static void add(Collection<String> found) {
        synchronized (ids) {
            ids.addAll(found);
        }
    }

    public Iterable<String> getIds() {
        synchronized (ids) {
            return new ArrayList<String>(ids);
        }
    }
}
