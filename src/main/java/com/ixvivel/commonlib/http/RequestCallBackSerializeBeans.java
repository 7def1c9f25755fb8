package com.ixvivel.commonlib.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.http.bean.SerializeBeans;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the reply into a SerializeBeans (a list) of the subclass's type argument and hands it to
 * onSuccess(result, beans, tag); the beans are null when the reply does not parse into them.
 */
public abstract class RequestCallBackSerializeBeans<T> extends RequestCallBackModel {

    @Override
    public void onSuccess(String result, String tag) {
        super.onSuccess(result, tag);
        SerializeBeans<T> beans = null;
        try {
            Type item = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            beans = new Gson().fromJson(result, TypeToken.getParameterized(SerializeBeans.class, item).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        onSuccess(result, beans, tag);
    }

    public void onSuccess(String result, SerializeBeans<T> serializeBeans, String tag) {
    }
}
