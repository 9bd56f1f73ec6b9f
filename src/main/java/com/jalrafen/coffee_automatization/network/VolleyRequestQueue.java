/*
 * Keeps one Volley request queue for the whole process, built over an OkHttpStack transport, and
 * lets callers add requests, optionally tagged, and cancel them by tag.
 */
package com.jalrafen.coffee_automatization.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrafen.coffee_automatization.network.request.OkHttpStack;

public class VolleyRequestQueue
{
	private static final String TAG = "queue_tag";
	private static VolleyRequestQueue instance;
	private RequestQueue queue;

	private VolleyRequestQueue(Context context) {
		if(queue == null)
			queue = Volley.newRequestQueue(context,
					new OkHttpStack());
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; later calls ignore their
	 * context argument and return the existing queue.
	 */
	public static synchronized VolleyRequestQueue getInstance(Context context) {
		if(instance == null)
			instance = new VolleyRequestQueue(context);
		return instance;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public <T> void add(Request<T> request) {
		Log.e("queue " + toString(), request.getUrl());
		queue.add(request);
	}

	/**
	 * The tag set here is what cancelAll(Object) matches against.
	 */
	public <T> void add(Request<T> request, Object tag) {
		request.setTag(tag);
		queue.add(request);
	}

	public void cancelAll() {
		queue.cancelAll(TAG);
	}

	public void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}
}
