package com.ixvivel.commonlib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.http.bean.GsonObjModel;

public class JsonUtil {

    /** The reply envelope with its Data read as cls; null when the text does not parse. */
    public static <T> GsonObjModel<T> parseGsonObjModel(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, TypeToken.getParameterized(GsonObjModel.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
