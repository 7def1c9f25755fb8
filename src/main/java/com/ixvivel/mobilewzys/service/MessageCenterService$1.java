package com.ixvivel.mobilewzys.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.net.MobileEduServiceNew;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.TimerTask;

/**
 * 定时获取消息
 */
class MessageFetchTask extends TimerTask
{
  final MessageCenterService service;

  MessageFetchTask(MessageCenterService service)
  {
    super();
    this.service = service;
  }

  @Override
  public void run()
  {
    String userId = service.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "");
    // An empty user id skips the fetch, so counter counts only the requests actually sent.
    if (!TextUtils.isEmpty(userId))
    {
      Log.i("devuser", "累计获取消息 " + String.valueOf(++service.counter) + " 次");
      Log.i("devuser", "开始获取消息");
      // The tag "getMessage" labels this request in the logs.
      MobileEduServiceNew.getInstance(service.getApplicationContext()).getMessageNew(userId, "getMessage", new MessageFetchListener(this));
    }
  }
}

/**
 * 解析消息列表并保存
 */
class MessageFetchListener extends RequestListener
{
  final MessageFetchTask task;

  MessageFetchListener(MessageFetchTask task)
  {
    super();
    this.task = task;
  }

  @Override
  public void onFailed(VolleyError error)
  {
    Log.e("错误日志", error.toString());
  }

  @Override
  public void onSuccess(String data, String tag)
  {
    try
    {
      // The body must be an object holding "messageList". A missing key throws JSONException and
      // nothing is saved.
      String jsonArray = new JSONObject(data).getString("messageList");
      // The TypeToken keeps the List<Message> element type for Gson. A malformed list throws
      // Gson's JsonSyntaxException, which this catch does not handle.
      task.service.messages = new Gson().fromJson(jsonArray, new TypeToken<List<Message>>()
      {
      }
      .getType());
      if (task.service.messages != null)
      {
        task.service.getSuccess();
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
