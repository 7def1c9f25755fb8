/*
 * Converts JSON text to objects and objects to JSON using a new Gson instance on each call.
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.google.gson.Gson;

public class JsonParse {

	public static  <T> T toObject(String response, Class<T> claxx) {
		Gson gson = new Gson();
		return gson.fromJson(response, claxx);
	}

	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

}
