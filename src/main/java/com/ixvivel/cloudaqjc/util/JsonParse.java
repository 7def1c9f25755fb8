/*
 * Thin wrappers around Gson for turning JSON into objects or a list of BaseSafeAcceptanceItem and
 * back; each call creates its own Gson instance.
 */
package com.ixvivel.cloudaqjc.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json解析工具
 *
 */
public class JsonParse {

    /**
     * json转对象
     */
    public static <T> T toObject(String json,Class<T> claxx){
        Gson gson=new Gson();
        T object=gson.fromJson(json,claxx);
        return object;
    }

    /**
     * json转list
     */
    public static List<BaseSafeAcceptanceItem> toList(String json){
        Gson gson=new Gson();
        // An anonymous TypeToken subclass keeps the generic element type, which a plain Class
        // object cannot carry, so Gson builds BaseSafeAcceptanceItem elements instead of maps.
        Type type=new TypeToken<List<BaseSafeAcceptanceItem>>(){}.getType();
        List<BaseSafeAcceptanceItem> list=gson.fromJson(json,type);
        return list;
    }

    /**
     * 对象转json
     */
    public static String toJson(Object object){
        Gson gson=new Gson();
        String json=gson.toJson(object);
        return json;
    }
}
