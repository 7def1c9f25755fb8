/*
 * Stand-in for Volley's Request (com.android.volley): one HTTP request of the small working
 * replacement of Volley. RequestQueue performs it on a worker thread and delivers the parsed
 * result or the error on the main looper.
 */
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Form fields of a POST; null sends an empty body. */
    protected Map<String, String> getParams() {
        return null;
    }

    /** Turns the response body into the result; throwing reports a VolleyError instead. */
    protected abstract T parseResponse(byte[] body, String charset) throws Exception;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
