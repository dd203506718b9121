package com.lanviza.hooks.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.lanviza.event.Event;
import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * When the options record user interactions, records each tap on a resumed activity's window:
 * where it was lifted (x, y in pixels) and the activity's class. The window's callback is wrapped
 * once; every call still goes to the activity.
 */
public class ViewRecorder extends SessionListener {

    private final Session session;

    public ViewRecorder(Session session) {
        this.session = session;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (session.getSessionOptions() == null || !session.getSessionOptions().getUserInteractionEnabled()) {
            return;
        }
        Window window = activity.getWindow();
        final Window.Callback callback = window.getCallback();
        if (callback == null || Proxy.isProxyClass(callback.getClass())) {
            return;
        }

        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("dispatchTouchEvent") && session.isSessionActive()) {
                            record((MotionEvent) args[0], activity);
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
    }

    private void record(MotionEvent event, Activity activity) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        Map<String, Object> props = new HashMap<String, Object>(3);
        props.put("x", (int) event.getRawX());
        props.put("y", (int) event.getRawY());
        props.put("screen", activity.getClass().getName());
        session.getEventQueue().enqueue(new Event(12, props));
    }
}
