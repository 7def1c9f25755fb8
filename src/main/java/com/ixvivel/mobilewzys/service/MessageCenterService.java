/*
 * Polls the server for messages every 30 seconds on a Timer thread, stores them locally and posts
 * a notification when a message not yet stored is dated today. onStartCommand schedules
 * MessageFetchTask unless Constants.IS_PERSONAL is set. Each run reads the stored user id and
 * calls MobileEduServiceNew.getMessageNew with a MessageFetchListener. That listener parses
 * "messageList" into the service's messages field, and getSuccess then saves each message and its
 * details and notifies observers. The Timer is cancelled in onDestroy.
 */
package com.ixvivel.mobilewzys.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.activity.MessageCenterNewActivity;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduServiceNew;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.mobilewzys.WZYSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息中心 获取消息
 */
public class MessageCenterService extends Service {

    private String suppliesId;
    /**
     * Counts fetch attempts for the log only; it is incremented on the Timer thread.
     */
    int counter = 0;
    static final int UPDATE_INTERVAL = 30*1000;
    /**
     * One Timer per service instance; every onStartCommand adds another fixed-rate task to it, so
     * two starts give two fetches per interval.
     */
    private Timer timer = new Timer();

    private final static int NOTIFICATION_FLAG = 1;

    @Override
    public void onCreate() {
        Log.i("devuser","MessageCenterService onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("devuser","MessageCenterService onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("devuser","MessageCenterService onStartCommand");
        //如果是个人版，不会每30秒请求消息
        if (!Constants.IS_PERSONAL) {
            scheduleMessageFetch();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleMessageFetch() {
        // A delay of 0 runs the first fetch at once, then every UPDATE_INTERVAL (30000 ms).
        timer.scheduleAtFixedRate(new MessageFetchTask(this), 0, UPDATE_INTERVAL);
    }

    /**
     * Written by MessageFetchListener and read by getSuccess; null until the first parsed reply.
     */
    List<Message> messages;
    String ids;

    /**
     * 获取消息成功
     */
    protected void getSuccess() {

        // The existence check must run before insertOrUpdateMessage, or every message would look
        // stored already. Example: an unsaved message dated today sets the flag; a saved one dated
        // today, or an unsaved one from yesterday, does not.
        boolean showNotification = false;
        // 与本地消息数据对比，有今天的新消息时提示
        for (int i = 0; i < messages.size(); i++) {
            if (!UserDBOperation.getInstance().messageIsExist(messages.get(i).getId())) {
                if (messages.get(i).getDate().equals(TimeUtil.getStringDateShort())) {
                    showNotification = true;
                }
            }
            // Falls back to "" when no user id is stored; it is reread on every pass of the loop.
            String userId = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getString("user_id", "");

            messages.get(i).setUserId(userId);
            // Every received message is marked unread before saving, including ones already
            // stored.
            messages.get(i).setIsReade("0");//默认未读
            UserDBOperation.getInstance().insertOrUpdateMessage(messages.get(i));

            String id = messages.get(i).getId();

            List<Message.MessageDetail> details = messages.get(i).getDetailList();
            // A null or empty detail list is skipped.
            if (details != null && details.size() > 0) {
                for (Message.MessageDetail messageDetail : details) {
                    UserDBOperation.getInstance().insertOrUpdateMessageDetail(id, messageDetail);
                }
            }
        }
        // 通知消息列表数据改变
        AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);
        // Observers are notified once after the loop even when the list is empty.
        if (showNotification) {
            showNotification();
            // When a notification is shown, UPDATE_MESSAGE_NUMBER_NEW observers are notified a second time.
            AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);
        }
    }

    private void showNotification() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, MessageCenterNewActivity.class);
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notify = new Notification.Builder(this)
                .setSmallIcon(com.ixvivel.mobilewzys.R.drawable.ic_launcher)
                .setTicker("您有新的物资")
                .setContentTitle("物资验收")
                .setContentText("您有新的物资，请注意查收！")
                .setContentIntent(contentItent)
                .getNotification();

        // defaults is assigned first so sound replaces any earlier value, then vibration is added
        // to it.
        notify.defaults = Notification.DEFAULT_SOUND;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it, which opens
        // MessageCenterNewActivity.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 1 makes each new notification replace the previous one.
        mNotificationManager.notify(NOTIFICATION_FLAG, notify);
    }

    /**
     * 定时获取消息
     */
    static class MessageFetchTask extends TimerTask
    {
      /**
       * Keeps the service so the task can reach its preferences, counter and messages field.
       */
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
        // With no stored user id this tick sends nothing, and the Timer keeps the task scheduled
        // for the next interval.
        if (!TextUtils.isEmpty(userId))
        {
          Log.i("devuser", "累计获取消息 " + String.valueOf(++service.counter) + " 次");
          Log.i("devuser", "开始获取消息");
          // A new listener is made for each request, and "getMessage" is passed as the tag.
          MobileEduServiceNew.getInstance(service.getApplicationContext()).getMessageNew(userId, "getMessage", new MessageFetchListener(this));
        }
      }
    }

    /**
     * 解析消息列表并保存
     */
    static class MessageFetchListener extends RequestListener
    {
      /**
       * Gives the listener a path back to the service through task.service.
       */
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
          // A reply without "messageList" throws JSONException, which is caught below, so messages
          // keeps its earlier value and getSuccess is not called.
          String jsonArray = new JSONObject(data).getString("messageList");
          task.service.messages = new Gson().fromJson(jsonArray, new TypeToken<List<Message>>()
          {
          }
          .getType());
          // Gson yields null for a JSON null, so nothing is saved in that case.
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

    /**
     * 请求成功（code 为 0）时刷新本地消息
     */
    static class MessageResultCallBack extends RequestCallBackBase<GsonObjModel<String>> {
       /**
        * When the base class sets code to 0, it calls getSuccess on the list stored by the last
        * MessageFetchListener success.
        */
       final MessageFetchListener listener;

       MessageResultCallBack(MessageFetchListener listener) {
          super();
          this.listener = listener;
       }

       @Override
       public void onSuccess(String result, String tag) {
          // super must run first because it fills code from the reply.
          super.onSuccess(result, tag);
          if (code == 0) {
             listener.task.service.getSuccess();
          }
       }

       @Override
       public void onFailed(VolleyError error) {
          super.onFailed(error);
       }
    }
}
