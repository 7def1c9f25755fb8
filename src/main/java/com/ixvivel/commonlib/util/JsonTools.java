/*
 * Wraps Gson with a new instance per call, and the two parsing methods log and swallow any parse
 * exception.
 */
package com.ixvivel.commonlib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson conversions; text that does not parse gives null.
 */
public class JsonTools {

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJsonString(Object object) {
        // This call is not guarded, and a null object gives the text "null".
        return new Gson().toJson(object);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        try {
            // getParameterized keeps the element type, so the items are cls instances rather than
            // Gson's generic maps.
            return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
