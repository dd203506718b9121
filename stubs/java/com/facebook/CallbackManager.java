// Stand-in for the Facebook SDK (sign-in service not rebuilt): CallbackManager. Hands activity
// results to the callback registered for their request code (see FacebookSdk).
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

    /** Receives the activity result of one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    private CallbackManager() {
    }

    /** Registers (or replaces) the callback for requestCode. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
