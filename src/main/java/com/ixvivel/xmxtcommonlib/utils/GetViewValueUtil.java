/*
 * Reads the current value of one generated form row and writes it into the caller's JSONObject,
 * keyed by an id kept on the row widget's tag. Each method expects a LinearLayout whose input
 * widget sits at a fixed child index, usually 1, and casts it to the widget type for that row
 * kind, so a different layout throws a ClassCastException or NullPointerException. The methods put
 * into the JSONObject passed in and return that same object, so calls for many rows can build one
 * record, except that getTypeThreeValue returns a new empty object when the row or its field is
 * missing.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetViewValueUtil {


    //控件值的类型  0：title  类型
    public static JSONObject getTypeZeroValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        // The tag becomes text through + "", so a null tag gives the key "null"; the text is
        // trimmed, so a field holding only spaces stores an empty string.
        EditText et = (EditText) itemView.getChildAt(1);
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }


    //控件值的类型  1：填空  类型
    public static JSONObject getTypeOneValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        EditText et = (EditText) itemView.getChildAt(1);
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }


    //控件值的类型  2：日期  类型
    public static JSONObject getTypeTwoValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        EditText et = (EditText) itemView.getChildAt(1);
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }


    //控件值的类型  3：说明  类型
    public static JSONObject getTypeThreeValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        // Unlike the other readers, a missing row or a missing second child returns a new empty
        // JSONObject instead of throwing, and whatever the caller's object held is not returned.
        if (itemView == null) {
            jsonObject = new JSONObject();
            return jsonObject;
        }
        EditText et = (EditText) itemView.getChildAt(1);
        if (et == null) {
            jsonObject = new JSONObject();
            return jsonObject;
        }
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }


    //控件值的类型  4：参数描述  类型
    public static JSONObject getTypeFourValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        EditText et = (EditText) itemView.getChildAt(1);
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }



    //控件值的类型  5：检测项目  类型
    public static JSONObject getTypeFiveValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        EditText et = (EditText) itemView.getChildAt(1);
        // The id comes from the keyed tag R.id.select_view_detial_id, not from the plain tag that
        // the text rows use.
        String view_detial_id = et.getTag(R.id.select_view_detial_id) + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        return jsonObject;
    }


    //控件值的类型  7：方向数据  类型
    public static JSONObject getTypeSevenValue(LinearLayout itemView, JSONObject jsonObject, String fxIdStr, String fbfxStr) throws JSONException {
        EditText et = (EditText) itemView.getChildAt(1);
        String view_detial_id = et.getTag() + "";
        String value = et.getText().toString().trim();
        jsonObject.put("" + view_detial_id, value);
        // Besides the field value, the direction ids and names are stored under the fixed keys
        // fxIdStr and fbfxNameStr, replacing values an earlier call put in the same object.
        jsonObject.put("fxIdStr", fxIdStr);
        jsonObject.put("fbfxNameStr", fbfxStr);
        return jsonObject;
    }


    //控件值的类型  8：单选  类型
    public static JSONObject getTypeEightValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        // Each RadioButton tag must read "dicId,showName"; only the checked button writes, storing
        // showName under dicId, e.g. a checked tag "12,Pass" adds "12":"Pass". With none checked
        // nothing is added, and a tag with no comma throws for any button, checked or not, since
        // it is split first.
        RadioGroup radiogroup = (RadioGroup) itemView.getChildAt(1);
        for (int j = 0; j < radiogroup.getChildCount(); j++) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(j);
            String rbtnTag = (String) radiobutton.getTag();
            String dicId = rbtnTag.split(",")[0];
            String showName = rbtnTag.split(",")[1];
            if (radiobutton.isChecked()) {
                jsonObject.put("" + dicId, showName);
            }
        }
        return jsonObject;
    }


    //控件值的类型  9：单独 类型
    public static JSONObject getTypeNineValue(LinearLayout itemView, JSONObject jsonObject) throws JSONException {
        CheckBox ck = (CheckBox) itemView.getChildAt(1);
        String ckTag = (String) ck.getTag();

        // Stores "1" or "0" as a string under the dicId part of the "dicId,showName" tag; the box
        // text and showName read in the checked branch are not stored.
        if (ck.isChecked()) {
            String value = ck.getText().toString().trim();
            String dicId = ckTag.split(",")[0];
            String showName = ckTag.split(",")[1];

            jsonObject.put(dicId, 1+"");
        }else{
            String dicId = ckTag.split(",")[0];
            jsonObject.put(dicId,  0+"");
        }
        return jsonObject;
    }

    //控件值的类型 11：图片  类型
    public static JSONObject getTypeElevenValue(LinearLayout itemView, String mPhotoPath, JSONObject jsonObject) throws JSONException {
        // Every photo row uses the single key PhotoPath, so each call replaces the previous photo
        // entry in the same object; the value joins id, path and a random UUID with "####", e.g.
        // "7####/a.jpg####" followed by the UUID.
        TextView tv = (TextView) itemView.getChildAt(1);
        String view_detial_id = tv.getTag() + "";
        String photoPath = mPhotoPath.trim();
        jsonObject.put("PhotoPath", view_detial_id + "####" + photoPath+"####"+ UUID.randomUUID().toString());
        return jsonObject;
    }


    //控件值的类型 12：图片  类型
    public static JSONObject getTypeTwelveValue(LinearLayout itemView, String mPhotoPath, JSONObject jsonObject) throws JSONException {
        // Same as the type 11 reader, but the tagged TextView is the first child.
        TextView tv = (TextView) itemView.getChildAt(0);
        String view_detial_id = tv.getTag() + "";
        String photoPath = mPhotoPath.trim();
        jsonObject.put("PhotoPath", view_detial_id + "####" + photoPath+"####"+ UUID.randomUUID().toString());
        return jsonObject;
    }

    //控件值的类型 12：图片  类型
    public static JSONObject getTypeTwelveValue(LinearLayout itemView, Map<String, String> mPhotoPathMap, JSONObject jsonObject) throws JSONException {
        TextView tv = (TextView) itemView.getChildAt(0);
        String view_detial_id = tv.getTag() + "";
        String photoPath = "";
        if (mPhotoPathMap.size() > 0) {
            Iterator<String> iterator = mPhotoPathMap.keySet().iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                if (TextUtils.equals(type, view_detial_id)) {
                    photoPath = mPhotoPathMap.get(view_detial_id);
                    break;
                }
            }
        }


        jsonObject.put("PhotoPath", view_detial_id + "####" + photoPath+"####"+ UUID.randomUUID().toString());
        return jsonObject;
    }




}
