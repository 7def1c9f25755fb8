/*
 * Turns a JSON reply into the public fields code, msg and data, which a subclass can read after
 * calling super.onSuccess; errors are only logged.
 */
package com.ixvivel.zlys.net;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCallBackModel extends RequestListener{
    public int code = -1;
    public String msg;
    public String data;

    @Override
    public void onSuccess(String result, String flag) {
        // Reset first so a reply without Code or errorCode, or one that fails to parse, leaves
        // code at -1 and msg and data null.
        code = -1;
        msg = null;
        data = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("Code")){
                code = jsonObject.getInt("Code");
            }
            if (!jsonObject.isNull("Msg")){
                msg = jsonObject.getString("Msg");
            }
            if (!jsonObject.isNull("Data")){
                // getString returns a nested object or array as its JSON text, so data may hold
                // JSON that needs parsing again.
                data = jsonObject.getString("Data");
            }
            // errorCode is read last and so wins over Code: {"Code":0,"errorCode":5} leaves code
            // at 5.
            if (!jsonObject.isNull("errorCode")){
                code = jsonObject.getInt("errorCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        // Only logs; nothing is reset or reported further.
        Log.e("错误信息", error.toString());
    }
}
