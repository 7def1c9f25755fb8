/*
 * Turns a raw response string into a typed callback: Code 0 leads to parsing Data with Gson into
 * T, while any other code, a parse error or a request failure reports false with a message.
 */
package com.ixvivel.cloudaqjc.util;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestListener;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调：Code 为 0 时把返回的 Data 按子类声明的类型解析后交给 onResponse
 */
public abstract class BaseCallback<T> extends RequestListener {

    public abstract void onResponse(boolean isSuccess, T response, String errorMsg);

    @Override
    public void onSuccess(String result, String flag) {
        try {
            JSONObject object = new JSONObject(result);
            // A missing Code reads as -1, which counts as failure.
            if (object.optInt("Code", -1) != 0) {
                onResponse(false, null, object.optString("Msg"));
                return;
            }
            // Reads T from the direct superclass's type argument, so it works only when a subclass
            // names a concrete type, as in new BaseCallback<Company>() {}.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T data = new Gson().fromJson(object.optString("Data"), type);
            onResponse(true, data, null);
        } catch (Exception e) {
            onResponse(false, null, e.getMessage());
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        onResponse(false, null, error == null ? null : error.getMessage());
    }
}
