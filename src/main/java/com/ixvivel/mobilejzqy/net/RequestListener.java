/*
 * Adapts Volley's separate success and error listeners into one abstract class. The constructor
 * builds both listeners: the success listener forwards the response and flag to onSuccess and then
 * logs them, and the error listener forwards the VolleyError to onFailed. Callers subclass it, and
 * the request layer collects the two listeners through the getters.
 */
package com.ixvivel.mobilejzqy.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class RequestListener {

    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    public RequestListener() {
        init();
    }

    private void init() {
        successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String flag) {
                // onSuccess runs before the log call, so an exception thrown from it skips the log
                // line.
                onSuccess(response, flag);
                Log.i("https: ", "-----flag is: " + flag + "   result is: " + response);
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailed(error);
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
