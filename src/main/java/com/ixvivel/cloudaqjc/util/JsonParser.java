/*
 * Loads a word dictionary JSON file from the app assets, reads it as GB2312 text, and builds Word
 * objects from its "word" array. Each word is filed into one of 26 static buckets by the
 * first-letter key from CnToSpell, and the buckets are then flattened so the result is grouped by
 * letter. The buckets are static and shared by every call; each parse clears them before filling
 * them again.
 */
package com.ixvivel.cloudaqjc.util;

import com.ixvivel.cloudzljc.util.CnToSpell;
import android.content.Context;
import android.util.Log;

import com.ixvivel.cloudzljc.entity.Word;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";
    /**
     * Index 0 holds words keyed "a" and index 25 holds "z" plus anything getPosition does not
     * recognise.
     */
    private static List<List<Word>> list = new ArrayList<>();//将数据按照首字母进行分类

    static {
        // The static block runs once when the class loads, so the buckets exist before any parse.
        for (int i = 0; i < 26; i++) {//创建26个字母的集合
            List<Word> mList = new ArrayList<>();
            list.add(mList);
        }
    }


    /**
     * 将首字母转换成 数字  a : 0   b: 1
     * @param letter
     * @return
     */
    public static int getPosition(String letter) {
        // Comparison ignores case, so "C" gives 2. Anything that is not a letter from a to y,
        // including "z", a digit, an empty string or null, falls through to 25.
        return ("a".equalsIgnoreCase(letter) ? 0
                : ("b".equalsIgnoreCase(letter) ? 1
                : ("c".equalsIgnoreCase(letter) ? 2
                : ("d".equalsIgnoreCase(letter) ? 3
                : ("e".equalsIgnoreCase(letter) ? 4
                : ("f".equalsIgnoreCase(letter) ? 5
                : ("g".equalsIgnoreCase(letter) ? 6
                : ("h".equalsIgnoreCase(letter) ? 7
                : ("i".equalsIgnoreCase(letter) ? 8
                : ("j".equalsIgnoreCase(letter) ? 9
                : ("k".equalsIgnoreCase(letter) ? 10
                : ("l".equalsIgnoreCase(letter) ? 11
                : ("m".equalsIgnoreCase(letter) ? 12
                : ("n".equalsIgnoreCase(letter) ? 13
                : ("o".equalsIgnoreCase(letter) ? 14
                : ("p".equalsIgnoreCase(letter) ? 15
                : ("q".equalsIgnoreCase(letter) ? 16
                : ("r".equalsIgnoreCase(letter) ? 17
                : ("s".equalsIgnoreCase(letter) ? 18
                : ("t".equalsIgnoreCase(letter) ? 19
                : ("u".equalsIgnoreCase(letter) ? 20
                : ("v".equalsIgnoreCase(letter) ? 21
                : ("w".equalsIgnoreCase(letter) ? 22
                : ("x".equalsIgnoreCase(letter) ? 23 : ("y".equalsIgnoreCase(letter) ? 24 : 25)))))))))))))))))))))))));
    }

    public static List<Word> paserDicWord(String resultString,Context context) {
        List<Word> wordList = new ArrayList<>();
        // If the asset cannot be read, json is empty or partial, the JSONObject constructor
        // throws, and the method returns an empty list.
        String json = getInitJson(resultString ,context);
        try {
            // If this throws, the buckets are cleared, so no words from the previous call are
            // returned.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("word");
            // Buckets are cleared only after the "word" array is found, so a file without that key
            // also takes the catch path below.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Word word;
                JSONObject object = jsonArray.getJSONObject(i);
                word = new Word();
                word.setDesc(object.optString("desc"));
                word.setStat(object.optInt("stat"));
                word.setType(object.optInt("type"));

                String a = word.getDesc();
                // The letter returned by CnToSpell decides the bucket through getPosition.
                word.setLetter(CnToSpell.getFirstSpell(a));
                list.get(getPosition(word.getLetter())).add(word);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).clear();
            }
        }
        // Flattening in bucket order sorts by letter; within a letter, words keep their order in
        // the JSON array.
        for (List<Word> list1 : list
                ) {
            for (Word word : list1
                    ) {
                wordList.add(word);
            }
        }
        return wordList;
    }

    //从Assets文件夹获取json字符串库
    public static String getInitJson(String fileNmae,Context context) {
        // On an exception, whatever text was read before the failure is returned, possibly "".
        String result = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileNmae);
            // The asset is decoded as GB2312 regardless of the device charset.
            InputStreamReader streamReader=new InputStreamReader(is,
                    "GB2312");
            BufferedReader br=new BufferedReader(streamReader);
            String line;
            while ((line=br.readLine())!=null){
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // this works for JSON, where whitespace between tokens is optional.
                result+=line;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getInitJosn form assets has exception the Result is" + result);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
