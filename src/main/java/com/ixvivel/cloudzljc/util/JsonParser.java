/*
 * Loads a word dictionary from a GB2312-encoded JSON asset and returns its words ordered by the
 * first letter of their spelling. paserDicWord reads the file through getInitJson, sorts each word
 * into one of 26 static buckets with getPosition, then flattens the buckets in a-to-z order into a
 * new list. The buckets are static and cleared at the start of each call, so calls must not
 * overlap.
 */
package com.ixvivel.cloudzljc.util;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.entity.Word;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = "JsonParser";
	/**
	 * Twenty-six buckets, one per letter, created by the static block below and reused by every
	 * parse.
	 */
	private static List<List<Word>> list = new ArrayList<List<Word>>();

	static {
		for (int i = 0; i < 26; i++) {
			List<Word> wordList = new ArrayList<Word>();
			list.add(wordList);
		}
	}

	public static int getPosition(String firstLetter) {
		int index = 0;
		// Comparison is case-insensitive and needs the whole string to equal one letter; "z", any
		// other string and null all land in bucket 25.
		if ("a".equalsIgnoreCase(firstLetter)) {
			index = 0;
		} else if ("b".equalsIgnoreCase(firstLetter)) {
			index = 1;
		} else if ("c".equalsIgnoreCase(firstLetter)) {
			index = 2;
		} else if ("d".equalsIgnoreCase(firstLetter)) {
			index = 3;
		} else if ("e".equalsIgnoreCase(firstLetter)) {
			index = 4;
		} else if ("f".equalsIgnoreCase(firstLetter)) {
			index = 5;
		} else if ("g".equalsIgnoreCase(firstLetter)) {
			index = 6;
		} else if ("h".equalsIgnoreCase(firstLetter)) {
			index = 7;
		} else if ("i".equalsIgnoreCase(firstLetter)) {
			index = 8;
		} else if ("j".equalsIgnoreCase(firstLetter)) {
			index = 9;
		} else if ("k".equalsIgnoreCase(firstLetter)) {
			index = 10;
		} else if ("l".equalsIgnoreCase(firstLetter)) {
			index = 11;
		} else if ("m".equalsIgnoreCase(firstLetter)) {
			index = 12;
		} else if ("n".equalsIgnoreCase(firstLetter)) {
			index = 13;
		} else if ("o".equalsIgnoreCase(firstLetter)) {
			index = 14;
		} else if ("p".equalsIgnoreCase(firstLetter)) {
			index = 15;
		} else if ("q".equalsIgnoreCase(firstLetter)) {
			index = 16;
		} else if ("r".equalsIgnoreCase(firstLetter)) {
			index = 17;
		} else if ("s".equalsIgnoreCase(firstLetter)) {
			index = 18;
		} else if ("t".equalsIgnoreCase(firstLetter)) {
			index = 19;
		} else if ("u".equalsIgnoreCase(firstLetter)) {
			index = 20;
		} else if ("v".equalsIgnoreCase(firstLetter)) {
			index = 21;
		} else if ("w".equalsIgnoreCase(firstLetter)) {
			index = 22;
		} else if ("x".equalsIgnoreCase(firstLetter)) {
			index = 23;
		} else if ("y".equalsIgnoreCase(firstLetter)) {
			index = 24;
		} else {
			index = 25;
		}
		return index;
	}

	public static List<Word> paserDicWord(String filename) {
		List<Word> secondList = new ArrayList<Word>();
		String json = getInitJson(filename);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).clear();
		}
		try {
			// If this parse throws, the buckets stay empty, and no words from the previous
			// call are returned.
			JSONObject wordJson = new JSONObject(json);
			// Expects a top-level "word" array; a missing key throws JSONException before any word
			// is added.
			JSONArray wordArray = wordJson.getJSONArray("word");
			for (int i = 0; i < wordArray.length(); i++) {
				JSONObject jo = wordArray.getJSONObject(i);
				Word item = new Word();
				// optString and optInt fall back to defaults when a key is missing, so one
				// incomplete entry does not stop the parse.
				item.setDesc(jo.optString("desc"));
				item.setStat(jo.optInt("stat"));
				item.setType(jo.optInt("type"));
				String word = item.getDesc();
				// The letter comes from CnToSpell applied to the description, and getPosition
				// picks the bucket, with unmatched letters going to the last one.
				item.setLetter(CnToSpell.getFirstSpell(word));
				list.get(getPosition(item.getLetter())).add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 按照声母表的顺序，将数据排序
		for (List<Word> list2 : list) {
			for (Word word2 : list2) {
				secondList.add(word2);
			}
		}
		return secondList;
	}

	public static String getInitJson(String filename) {
		// Lines are joined with no separator, so line breaks in the file are dropped.
		String Result = "";
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(MobileZljcApplication
					.getInstance().getResources().getAssets().open(filename), "GB2312");
			BufferedReader bufReader = new BufferedReader(isr);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			// A read failure is only printed; whatever text was read up to that point is returned,
			// which is the initial value if opening failed.
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					// Closing the reader also closes the asset stream it wraps.
					isr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}
}
