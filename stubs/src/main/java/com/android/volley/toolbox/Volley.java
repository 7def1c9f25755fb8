/*
 * Stand-in for Volley's Volley factory (com.android.volley.toolbox) of the small working
 * replacement of Volley.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
