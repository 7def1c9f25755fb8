/*
 * Stand-in for Volley's VolleyError (com.android.volley): a small working replacement of the part
 * of Volley that this app calls. Own code, written from the app's callers.
 */
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError() {
        super();
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
