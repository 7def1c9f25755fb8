/*
 * Stand-in for Volley's Response (com.android.volley): the listener types of the small working
 * replacement of Volley. Unlike any published Volley, Listener.onResponse also receives the
 * request's tag as a String flag, as the app's callers expect.
 */
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response, String flag);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
