package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Volley answers on the paused main looper: the tests run it until what they wait for is there.
 */
public class Waits {

    public interface Check {
        boolean done() throws Exception;
    }

    public static void until(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Done once a request of the type has finished on the app's queue, answered or cancelled. */
    public static Check finished(Context context, final Class<?> type) {
        final AtomicBoolean finished = new AtomicBoolean();
        VolleyRequestQueue.getInstance(context).getQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if (type.isInstance(request)) {
                    finished.set(true);
                }
            }
        });
        return new Check() {
            @Override
            public boolean done() {
                return finished.get();
            }
        };
    }

    /**
     * Each start of the app gets a new request queue, as a new process would. Requests still in flight
     * are let finish first: their parsing writes the caches.
     */
    public static void newQueue() {
        VolleyRequestQueue old = ReflectionHelpers.getStaticField(VolleyRequestQueue.class, "instance");
        if (old != null) {
            stop(old.getQueue());
        }
        ReflectionHelpers.setStaticField(VolleyRequestQueue.class, "instance", null);
    }

    /** Stops the queue and lets the requests under way finish. */
    public static void stop(RequestQueue queue) {
        queue.stop();
        for (Thread dispatcher : ReflectionHelpers.<Thread[]>getField(queue, "mDispatchers")) {
            try {
                dispatcher.join(2000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
