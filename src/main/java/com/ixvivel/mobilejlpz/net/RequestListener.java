/*
 * Adapts Volley's callback interfaces to two abstract methods. The constructor builds one success
 * listener and one error listener that forward to onSuccess and onFailed on this object.
 * getListener and getErrorListener hand those same two objects to the request code.
 */
package com.ixvivel.mobilejlpz.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class RequestListener extends com.ixvivel.commonlib.http.RequestListener
{
    private Response.ErrorListener      errorListener;
    private Response.Listener<String> successListener;


    public RequestListener()
    {
        // The listeners are built in the constructor, so the getters return non-null values for
        // every constructed instance.
        init();
    }


    private void init()
    {
        successListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response, String flag)
            {
                onSuccess(response, flag);
                // The log line runs after onSuccess, so it is skipped if onSuccess throws.
                Log.i("https: ", "-----" + "flag is: " + flag + "   result is: " + response);
            }
        };

        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                onFailed(error);
            }
        };
    }


    public abstract void onSuccess(String result, String flag);


    public abstract void onFailed(VolleyError error);


    public Response.Listener<String> getListener()
    {
        return successListener;
    }


    public Response.ErrorListener getErrorListener()
    {
        return errorListener;
    }
}
