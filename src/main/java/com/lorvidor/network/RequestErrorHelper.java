/*
 * Turns a request failure into a user-facing string from the app's resources. getMessage checks
 * the error's type in a fixed order and returns the first match: timeouts, then server or auth
 * failures, then network failures, with a generic string for anything else. Server and auth
 * failures go through handleServerError, which prefers a message parsed from the JSON body of the
 * HTTP response and otherwise falls back to the error's own message or a generic string.
 */
package com.lorvidor.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvidor.bean.ErrorMapi;
import com.ixroto.melon.R;

public class RequestErrorHelper {
    /**
     * The argument is an Object, so anything that matches none of the checks yields generic_error,
     * null included since instanceof is false for null.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    private static String handleServerError(Object err, Context context) {

        // The cast holds because isServerProblem only lets ServerError and AuthFailureError
        // through, and both are Volley error types.
        VolleyError error = (VolleyError) err;

        final NetworkResponse response = error.networkResponse;
        // With no response there is no status code or body to read, so the generic string is
        // returned.
        if (response != null) {
            switch (response.statusCode) {
                // Only these status codes try the body; any other code, such as 502, skips the
                // switch and returns error.getMessage().
                case 400:
                case 401:
                case 403:
                case 404:
                case 405:
                case 420:
                case 500:
                case 501:
                    // Prefer the message sent by the server in the error body
                    try {
                        ErrorMapi result = new Gson().fromJson(new String(response.data), ErrorMapi.class);
                        if (null != result && !TextUtils.isEmpty(result.getMessage())) {
                            return result.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            return context.getResources().getString(R.string.generic_error);
        }
        // Reached for codes outside the list and when the body gave no non-empty message; for
        // example, a 404 whose body parses but has an empty message returns the Volley error's
        // message instead.
        return error.getMessage();
    }
}
