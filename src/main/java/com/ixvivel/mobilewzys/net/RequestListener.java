/*
 * Adapts Volley's callback pair to two abstract methods. Construction builds one success listener
 * and one error listener that forward to onSuccess and onFailed, and the getters hand those same
 * objects to the request code. Each listener calls the subclass first and logs afterwards.
 */
package com.ixvivel.mobilewzys.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvivel.commonlib.util.TimeUtil;

public abstract class RequestListener {

    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    /**
     * init runs in the constructor, so both getters return non-null listeners from the moment an
     * instance exists.
     */
    public RequestListener(){
        init();
    }

    private void init(){
        successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result,String tag) {
                // The subclass runs before the logs, so an exception thrown from onSuccess skips
                // both log lines.
                onSuccess(result,tag);
                Log.e("devuser",tag + "请求成功："+ TimeUtil.getStringDate());
                Log.i("https: ", "-----flag is: " + tag + "   result is: " + result);
            }
        };

        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is passed on before the failure time is logged.
                onFailed(error);
                Log.e("devuser",error.toString() + "请求失败："+ TimeUtil.getStringDate());
            }
        };
    }

    public Response.Listener<String> getListener(){
        return successListener;
    }
    public Response.ErrorListener getErrorListener(){
        return errorListener;
    }



    public abstract void onSuccess(String data, String flag);
    public abstract void onFailed(VolleyError error);


}
