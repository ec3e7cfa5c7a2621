package com.lorvidor.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the app. Melon.onCreate calls init once; every request is then
 * added through getInstance(), and screens cancel their own tags in onDestroy.
 */
public class RequestManager {

    /** Tag given to requests added without one. */
    private static final String TAG = RequestManager.class.getSimpleName();

    private static RequestManager mInstance = null;

    private final RequestQueue mRequestQueue;

    private RequestManager (Context context) {
        // The application context keeps the queue from holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized void init (Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context);
        }
    }

    /**
     * @throws IllegalStateException if init has not been called yet
     */
    public static synchronized RequestManager getInstance () {
        if (mInstance == null) {
            throw new IllegalStateException(TAG + " is not initialized, call init(Context) first");
        }

        return mInstance;
    }

    public <T> void addToRequestQueue (Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public <T> void addToRequestQueue (Request<T> request) {
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request with this tag; their listeners are not called.
     */
    public void cancelPendingRequests (Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
