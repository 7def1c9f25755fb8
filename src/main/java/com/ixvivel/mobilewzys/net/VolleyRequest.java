package com.ixvivel.mobilewzys.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * The module's request queue: volleyPost sends the map as a form POST, and the reply reaches the
 * module's RequestListener with the tag as flag, on the main thread.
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
