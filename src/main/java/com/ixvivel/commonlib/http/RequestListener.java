/*
 * Adapts Volley's success and error listeners to two abstract callbacks that subclasses implement.
 * The constructor builds both adapters once; callers hand getListener and getErrorListener to a
 * request, and each adapter forwards to onSuccess or onFailed, then logs.
 */
package com.ixvivel.commonlib.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvivel.commonlib.util.LogUtil;

public abstract class RequestListener {
	private Response.Listener<String> successListener;
	private Response.ErrorListener errorListener;

	public RequestListener() {
		super();
		init();
	}

	public Response.Listener<String> getListener() {
		return successListener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	private void init() {
		successListener = new Response.Listener<String>() {
			public void onResponse(String result, String flag) {
				// The subclass callback runs first, so the log line appears only after onSuccess
				// returns, and not at all if it throws.
				RequestListener.this.onSuccess(result, flag);
				LogUtil.e("https: ", "-----flag is: " + flag + "   result is: " + result);
			}
		};

		errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				RequestListener.this.onFailed(error);
				LogUtil.e("https: ", "   Failed: " + error.toString());
			}
		};
	}

	public abstract void onFailed(VolleyError error);

	public abstract void onSuccess(String result, String flag);
}
