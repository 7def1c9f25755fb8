package com.ixvivel.mobilewzys.net;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the common Code/Msg/Data envelope into fields. Subclasses call super.onSuccess first and
 * then read them.
 */
public abstract class RequestCallBackModel extends RequestListener {

    public int code = -1;
    public String msg;
    public String data;

    @Override
    public void onSuccess(String result, String flag) {

        // code is reset to -1 on every call, so a missing Code or an unparsable body never keeps
        // an earlier success. msg and data are reset too.
        code = -1;
        msg = null;
        data = null;

        try {
            JSONObject jsonObject = new JSONObject(result);

            if (!jsonObject.isNull("Code")) {
                code = jsonObject.getInt("Code");
            }

            if (!jsonObject.isNull("Msg")) {
                msg = jsonObject.getString("Msg");
            }

            if (!jsonObject.isNull("Data")) {
                // getString turns a nested object or array into its JSON text.
                data = jsonObject.getString("Data");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(VolleyError error) {
        Log.e("错误信息", error.toString());

    }
}
