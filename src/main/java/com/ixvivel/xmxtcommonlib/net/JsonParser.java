/*
 * Joins the recognised words of one dictation result into plain text. Only the first candidate of
 * each segment is kept.
 */
package com.ixvivel.xmxtcommonlib.net;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * 听写结果 {"ws":[{"cw":[{"w":"词"}]}]} 中各段首选词连成的文字；无法解析时为空串
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Taking index 0 of each "cw" array keeps the top candidate. Words appended before
				// a parse error stay in the returned text.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
