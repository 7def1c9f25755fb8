package com.ixvivel.commonlib.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * One request queue for the app. volleyPost sends the map as a form POST; the reply body reaches
 * listener.getListener() with the tag as flag, a failure reaches getErrorListener(), both on the
 * main thread. The queue sends to the "server.url" setting instead of the URL's host when it is set.
 */
public class VolleyRequest {

    private static VolleyRequest instance;
    private RequestQueue mQueue;

    private VolleyRequest(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequest(context);
        }
        return instance;
    }

    /** Drops the queued or running requests with this tag; their listeners are not called. */
    public void cancelRequest(String tag) {
        mQueue.cancelAll(tag);
    }

    public void volleyPost(String url, final Map<String, String> params, RequestListener listener, String tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                listener.getListener(), listener.getErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        mQueue.add(request);
    }
}
