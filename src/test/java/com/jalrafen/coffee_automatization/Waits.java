package com.jalrafen.coffee_automatization;

import android.os.Looper;

import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;

import java.lang.reflect.Field;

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

    /** Each test starts with a new request queue, as a new process would. */
    public static void newQueue() throws Exception {
        Field instance = VolleyRequestQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        VolleyRequestQueue old = (VolleyRequestQueue) instance.get(null);
        if (old != null) {
            old.getQueue().stop();
        }
        instance.set(null, null);
    }
}
