/*
 * Adapts two abstract callbacks to Volley's listener types. The constructor makes one success
 * listener and one error listener, and getListener and getErrorListener return those same objects
 * each time. Each reply goes to onSuccess with its flag and is then logged, and each error goes to
 * onFailed.
 */
package com.ixvivel.zlys.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class RequestListener {
    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    public RequestListener() {
        // Runs in the constructor, so both getters return non-null listeners from the start.
        init();

    }

    private void init() {
        successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String result, String flag) {
                // The subclass callback runs before the log line, so an exception thrown in it
                // skips the log.
                RequestListener.this.onSuccess(result, flag);
                Log.i("https: ", "-----flag is: " + flag + "   result is: " + result);
            }

        };
        errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                RequestListener.this.onFailed(error);
            }

        };
    }

    public Response.Listener<String> getListener() {

        return successListener;
    }

    public Response.ErrorListener getErrorListener() {

        return errorListener;
    }

    public abstract void onSuccess(String result, String flag);

    public abstract void onFailed(VolleyError error);
}
