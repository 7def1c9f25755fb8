/*
 * Stand-in for Volley's StringRequest (com.android.volley.toolbox): a request of the small working
 * replacement of Volley whose result is the response body as text; the request's tag is handed to
 * the listener as the flag.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] body, String charset) throws Exception {
        return new String(body, charset);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response, getTag() == null ? null : String.valueOf(getTag()));
        }
    }
}
