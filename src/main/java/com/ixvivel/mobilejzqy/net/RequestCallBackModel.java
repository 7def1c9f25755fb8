/*
 * Parses a network reply body as JSON into the public fields code, msg and data, which subclasses
 * read after calling this method. Lower-case keys are read first and capitalized ones ("Code",
 * "Msg", "Data") afterwards, so a capitalized key wins when both appear. A failed request is only
 * logged.
 */
package com.ixvivel.mobilejzqy.net;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCallBackModel extends RequestListener
{

    /**
     * -1 means no code key was found in the last reply, or the body could not be parsed.
     */
    public int    code = -1;
    public String msg;
    public String data;


    @Override
    public void onSuccess(String result, String flag)
    {
        // code, msg and data are reset between responses, so a body that lacks them keeps none
        // of the previous values.
        code = -1;
        msg = null;
        data = null;
        try
        {
            JSONObject json = new JSONObject(result.toString());
            if (!json.isNull("code")) {
                code = Integer.parseInt(json.getString("code"));
            }
            if (!json.isNull("errorCode")) {
                // When both "code" and "errorCode" are present, errorCode is read later and so
                // overrides code.
                code = Integer.parseInt(json.getString("errorCode"));
            }
            if (!json.isNull("msg")) {
                msg = json.getString("msg");
            }
            if (!json.isNull("data")) {
                data = json.getString("data");
            }

            if (!json.isNull("Code")) {
                code = Integer.parseInt(json.getString("Code"));
            }
            if (!json.isNull("Msg")) {
                msg = json.getString("Msg");
            }
            if (!json.isNull("Data")) {
                data = json.getString("Data");
            }

        } catch (JSONException e) {
            // For a malformed body, the fields keep whatever was set before the parse stopped,
            // which may be only the reset values.
            e.printStackTrace();
        }

    }


    @Override
    public void onFailed(VolleyError error)
    {
        Log.e("错误信息", error.toString());
    }
}
