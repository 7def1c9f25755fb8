package com.ixvivel.commonlib.http;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.bean.HttpBaseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Besides the envelope fields of RequestCallBackModel, parses the reply into jsonResult, of the
 * type argument that the subclass gives (e.g. GsonObjModel&lt;User&gt;); jsonResult is null when
 * the reply does not parse into it.
 */
public abstract class RequestCallBackBase<T> extends RequestCallBackModel {

    public T jsonResult;

    @Override
    public void onSuccess(String result, String tag) {
        super.onSuccess(result, tag);
        jsonResult = parseNetworkResponse(result, false, tag, tag, null);
        if (jsonResult == null) {
            onError(new HttpBaseBean(code, msg), tag);
            return;
        }
        onSuccess(jsonResult, tag);
        onSuccess(jsonResult, false, tag, tag, null);
    }

    @Override
    public void onFailed(VolleyError error) {
        super.onFailed(error);
        onError(new HttpBaseBean(-1, error.getMessage()), null);
    }

    public T parseNetworkResponse(String response, boolean isFromCache, String requestAction, Object flag, String version) {
        try {
            return new Gson().fromJson(response, resultType());
        } catch (Exception e) {
            return null;
        }
    }

    public void onSuccess(T t, String tag) {
    }

    public void onSuccess(T t, boolean isFromCache, String requestAction, Object flag, String version) {
    }

    /** A reply that does not parse, or a failed request (flag null). */
    public void onError(HttpBaseBean bean, Object flag) {
    }

    private Type resultType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != RequestCallBackBase.class) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
