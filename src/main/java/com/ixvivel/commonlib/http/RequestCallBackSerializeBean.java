package com.ixvivel.commonlib.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.http.bean.SerializeBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the reply into a SerializeBean of the subclass's type argument and hands it to
 * onSuccess(result, bean, tag); the bean is null when the reply does not parse into it.
 */
public abstract class RequestCallBackSerializeBean<T> extends RequestCallBackModel {

    @Override
    public void onSuccess(String result, String tag) {
        super.onSuccess(result, tag);
        SerializeBean<T> bean = null;
        try {
            Type item = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            bean = new Gson().fromJson(result, TypeToken.getParameterized(SerializeBean.class, item).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        onSuccess(result, bean, tag);
    }

    public void onSuccess(String result, SerializeBean<T> serializeBean, String tag) {
    }
}
