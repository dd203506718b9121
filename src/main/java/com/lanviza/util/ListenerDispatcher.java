/*
 * Sends session lifecycle events to every registered SessionListener in the order they were added.
 * Each notify method walks the list and calls the matching callback from the for loop's update
 * clause, which is why the loop bodies are empty. An exception from one listener stops delivery to
 * the ones after it and reaches the caller. Adding a listener from inside a callback makes the
 * iterator throw ConcurrentModificationException, and since nothing removes listeners, they stay
 * for the dispatcher's lifetime.
 */
package com.lanviza.util;

import android.app.Activity;
import android.content.Context;

import com.lanviza.lifecycle.SessionListener;
import com.lanviza.screenshot.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ListenerDispatcher {

    /**
     * Raw list. Each notify method casts every element to SessionListener, so only listeners added
     * through addListener may go in.
     */
    ArrayList listeners = new ArrayList();


    public void notifyStopped() {

            Iterator iterator;
            // The condition is checked before the update runs, and the update both advances and
            // calls, so each listener is called exactly once per event.
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onStopped() )
            {
            }

    }

    public void notifyActivityResumed(Activity activity) {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onActivityResumed(activity) )
            {
            }

    }

    public void notifyContextReady(Context context) {
            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onContextReady(context) )
            {
            }
    }

    public void notifyConfigLoaded(Context context, JSONObject jsonobject ) {
            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onConfigLoaded(context, jsonobject) )
            {
            }

    }

    public void addListener( SessionListener sessionlistener ) {
        // Nulls are dropped but duplicates are not, so a listener added twice receives each event
        // twice.
        if( sessionlistener != null )
        {
            listeners.add(sessionlistener);
        }
    }

    public void notifyCrashReport(CrashReport crashreport ) {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onCrashReport(crashreport) )
            {
            }

    }

    public void notifyFileReady( File file  ) {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onFileReady(file) )
            {
            }

    }

    public void notifyError( Throwable throwable ) {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onError(throwable) )
            {
            }
    }

    public void notifyStarted() {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onStarted() )
            {
            }

    }

    public void notifyResumed() {

            Iterator iterator;
            for( iterator = listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onResumed() )
            {
            }

    }


}
