/*
 * Activity lifecycle callbacks that track which activity is in front and turn activity switches
 * into session events for a SessionListener. A resume records the activity's class name and a weak
 * reference to it, reports a name change once, and reports onForeground only when coming back from
 * background. A pause drops the reference. On stop, if no current activity can be found, the app
 * counts as backgrounded and onBackground fires once until the next resume. While no reference is
 * held, the current activity is looked up by reflection on the framework's ActivityThread.
 */
package com.lanviza.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanviza.LogTags;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final SessionListener listener;
    private String currentActivityName;
    private String lastActivityName;
    /**
     * Starts false, so the first resume after construction does not report onForeground.
     */
    private boolean inBackground = false;
    /**
     * Weak, so the tracker does not keep an activity alive; once that activity is collected,
     * getCurrentActivity returns null without the reflective fallback.
     */
    private WeakReference activityRef;

    public ActivityTracker(Context context, SessionListener listener) {
        this.listener = listener;
        if (context instanceof Activity) {
            setActivity((Activity) context);
        }
    }

    // looks up the first non-paused activity record of the ActivityThread via reflection
    private static Activity findResumedActivity() {
        // Relies on the hidden fields mActivities, paused and activity. Any exception, such as a
        // missing field, yields null, as does finding every record paused. With several unpaused
        // records, the map's iteration order decides which one is returned.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void resumeSession(Activity activity) {
        // Only a change from background to foreground fires onForeground; repeated resumes while
        // in front do not.
        if (inBackground) {
            listener.onForeground(activity);
        }
        inBackground = false;
    }

    private void pauseSession() {
        if (!inBackground) {
            listener.onBackground();
        }
        inBackground = true;
    }

    private void notifyActivityChanged() {
        // Nothing is reported for a null name (no resume yet) or for the same class as last time,
        // for example when returning to the same screen after being in background.
        if (currentActivityName == null || currentActivityName.equals(lastActivityName)) {
            return;
        }

        lastActivityName = currentActivityName;

        listener.onActivityChanged(currentActivityName);
    }

    public Activity getCurrentActivity() {
        WeakReference activityRef = this.activityRef;
        // Null from onActivityPaused until the next resume; in that window the reflective lookup
        // decides.
        if (activityRef == null) {
            return findResumedActivity();
        }
        return (Activity) activityRef.get();
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        currentActivityName = activity.getClass().getName();
        notifyActivityChanged();
        setActivity(activity);
        resumeSession(activity);
        Log.d(LogTags.TAG, "onActivityResumed " + currentActivityName);
        listener.onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
        // Clearing here lets onActivityStopped tell a switch between activities from leaving the
        // app. When A pauses and B resumes, B is stored before A stops, so the stop finds B and no
        // background event fires.
        activityRef = null;
        listener.onActivityPaused(activity);
    }

    public void onActivityStopped(Activity activity) {
        // When the app leaves the screen, the last activity has paused and nothing has resumed, so
        // the lookup returns null and onBackground fires.
        if (getCurrentActivity() == null) {
            pauseSession();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
