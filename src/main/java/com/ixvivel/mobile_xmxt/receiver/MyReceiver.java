/*
 * Handles JPush broadcasts and turns a tapped notification's extra data into stored records and a
 * screen to open. Each broadcast first requests storage permission. When that is granted,
 * permissionListener passes the saved bundle to insertMessage. insertMessage parses the JSON extra
 * into a PushMessage, copies its module type, type and ids into instance fields, and stores it
 * either as a push message or as a local check record. intentTo reads those same fields to choose
 * the activity to start when the notification-opened action arrives. Registration, custom-message,
 * notification-arrival, rich-push and connection broadcasts are only logged.
 */
package com.ixvivel.mobile_xmxt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobilejzqy.activity.NewCheckActivityWzPush;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Module type from the last parsed push message; while it or Type is empty, intentTo shows an
     * error toast instead of navigating.
     */
    private String ModuleType="";
    private String Type="";
    /**
     * Check result id, passed to CheckDetailActivity for module 1, type 1.
     */
    private String checkID;
    /**
     * Set only by insertJzqyWzMessage when the message has at least one goods detail; passed to
     * NewCheckActivityWzPush.
     */
    private String jzqyRecordId;
    /**
     * Extras of the latest broadcast, kept here because the permission callback receives only a
     * request code and must read the message from this field.
     */
    private Bundle bundle;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.bundle = bundle;
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // STORAGE is the request code that permissionListener checks before storing the message,
        // so saving happens in that callback rather than in the action dispatch below.
        AndPermission.with(context)
                .requestCode(PermissionCode.STORAGE)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(permissionListener)
                .start();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Read as an int, the same getter printBundle uses for this key.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Navigation depends on ModuleType and Type, which only insertMessage fills in.
            intentTo(context);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Keys with known types use their own getter; every other value goes through
            // getString, which gives null for a non-string value, so such values print as null.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra is skipped and adds no line to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line, e.g. an extra of {"Type":"1"}
                    // adds "key:cn.jpush.android.EXTRA, value: [Type - 1]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds no lines for the extra, and the remaining keys are still
                    // printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Module 1 with type 1 opens CheckDetailActivity, module 2 with types 1 to 3 opens
     * PushMessageActivity, and module 3 with type 4 opens NewCheckActivityWzPush. Module 1 with
     * any other type keeps the MainActivity default. Other types of modules 2 and 3, and any
     * unknown module, show the upgrade toast and start nothing.
     */
    private void intentTo(Context context){
        // Default target, which is kept only when the module is 1 and the type is not 1.
        Intent intentTo = new Intent(context, MainActivity.class);
        if (TextUtils.isEmpty(ModuleType)||TextUtils.isEmpty(Type)){
            ToastUtil.showToast(context,"消息有误，请联系开发人员！");
            return;
        }
        //检测的
        if (TextUtils.equals(ModuleType,"1")){
            if (TextUtils.equals(Type,"1")){
                //检测确认结果
                intentTo = new Intent(context, CheckDetailActivity.class);
                intentTo.putExtra("checkResultId", checkID);
                intentTo.putExtra("flag", 1);
            }
        }else if (TextUtils.equals(ModuleType,"2")){
            //质量安全
            if (TextUtils.equals(Type,"1")||TextUtils.equals(Type,"2")||TextUtils.equals(Type,"3")){
                intentTo = new Intent(context,PushMessageActivity.class);
            }else {
                showNewVersionTip(context);
                return;
            }
        }else if (TextUtils.equals(ModuleType,"3")){
            if (TextUtils.equals(Type,"4")){
                intentTo = new Intent(context,NewCheckActivityWzPush.class);
                intentTo.putExtra("jzqyRecordId",jzqyRecordId);
            }else {
                showNewVersionTip(context);
                return;
            }
        }else {
            showNewVersionTip(context);
            return;
        }
        // NEW_TASK is required to start an activity from a receiver's non-activity context, and
        // CLEAR_TOP closes activities above an existing instance of the target in that task.
        intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentTo);
    }
    private void showNewVersionTip(Context context){
        ToastUtil.showToast(context,"请升级最新版本享用此功能！");
    }
    //插入推送消息
    private void insertMessage(Bundle bundle){
        // A null bundle leaves the fields unchanged and stores nothing.
        if (bundle != null) {
            bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            bundle.getString("cn.jpush.android.ALERT");
            String json = bundle.getString("cn.jpush.android.EXTRA");
            Log.e("devlog",  "JpushBundle json " + json );
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    // Gson maps the extra onto PushMessage, and a message without an ID is dropped
                    // before any field is assigned.
                    PushMessage pushMessage = gson.fromJson(json.toString(), PushMessage.class);
                    if (pushMessage == null || TextUtils.isEmpty(pushMessage.getID())) {
                        return;
                    }
                    // These fields are assigned before the emptiness check, so a message with an
                    // ID but an empty type still overwrites the earlier values.
                    ModuleType = pushMessage.getModuleType();
                    Type= pushMessage.getType();
                    checkID = pushMessage.getCheckID();
                    if (TextUtils.isEmpty(ModuleType)||TextUtils.isEmpty(Type)){
                        return;
                    }
                    // Modules 1 and 2 share one path: types 1 to 3 are saved as push messages.
                    // Module 3 with type 4 becomes a local check record. Any other combination,
                    // e.g. module 1 with type 4, stores nothing.
                    if (TextUtils.equals(ModuleType,"1")||TextUtils.equals(ModuleType,"2")){
                        if (TextUtils.equals(Type,"1")||TextUtils.equals(Type,"2")||TextUtils.equals(Type,"3")){  //质量安全
                            UserDBOperationXMXTCommom.getInstance().insertPushMessage(pushMessage);
                        }else {
                            //版本过低，不能享用此功能
                            return;
                        }
                    }else if (TextUtils.equals(ModuleType,"3")){
                        if (TextUtils.equals(Type,"4")){
                            insertJzqyWzMessage(pushMessage);
                        }else {
                            //版本过低，不能享用此功能
                            return;
                        }
                    }
                }
            }
    }
    /**
     * Builds one Checkrecords row and one RecordsAttached row from the first goods detail only;
     * any further details are not read.
     */
    private void insertJzqyWzMessage(PushMessage pushMessage){
        List<GoodsDetail> goodsDetails = pushMessage.getGoodsDetails();
        // With no goods details nothing is inserted and jzqyRecordId keeps its earlier value, but
        // the observer notification at the end still runs.
        if (goodsDetails!=null&&goodsDetails.size()>0) {
        Checkrecords checkrecords  = new Checkrecords();
        RecordsAttached recordsAttached = new RecordsAttached();
        GoodsDetail goodsDetail = goodsDetails.get(0);
        // Looked up by goods id so the attached record can take its check standard name from it.
        MaterialStandard materialStandard = SystemDBOperation.getInstance().getMaterialStandard(goodsDetail.getGoods_id());
        checkrecords.setId(pushMessage.getJzqyRecordId());
        jzqyRecordId = pushMessage.getJzqyRecordId();
        checkrecords.setSampling_name(goodsDetail.getGood_name());
        checkrecords.setProjectID(pushMessage.getProjectId());
        checkrecords.setT_chapterID(goodsDetail.getGoods_id());
        checkrecords.setDbUnit(goodsDetail.getNumberUnit());
        checkrecords.setTest_period(goodsDetail.getTest_period());
        checkrecords.setQyr(goodsDetail.getQyMan());
        checkrecords.setJzr(goodsDetail.getJzMan());
        checkrecords.setReportprogress(4);
        checkrecords.setUploaded(0);
        checkrecords.setSreportentrytime(TimeUtil.getStringDateShort());
        checkrecords.setSourceType(1);
        // The check record is inserted first, and the attached row links to it through record_id,
        // which holds the same push-supplied id.
        UserDBOperation_JZQY.getInstance().insertCheckRecord(checkrecords);

        recordsAttached.set_id(pushMessage.getRecordsAttachedId());
        recordsAttached.setRecord_id(checkrecords.getId());
        recordsAttached.setApproach_number(goodsDetail.getNumber());
        recordsAttached.setSpecimen_size(goodsDetail.getSpecifications());
        recordsAttached.setManufacture_factory(goodsDetail.getProduce_factory());
        recordsAttached.setCheck_standard(materialStandard.getStandard_name());
        // Entry time and approach time both use TimeUtil's short date string taken at the moment
        // of insertion.
        recordsAttached.setApproach_time(TimeUtil.getStringDateShort());
        recordsAttached.setFactory_number(goodsDetail.getFactoryNum());
        UserDBOperation_JZQY.getInstance().insertRecordsattached(recordsAttached);
        }
        // Runs on every call, notifying observers of UPDATE_MESSAGE_NUMBER_NEW with null arguments
        // even when nothing was stored.
        AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW,null,null);
    }

    /**
     * Only a granted STORAGE request stores the message. A denial does nothing, so the message is
     * not saved and the fields that intentTo reads are not filled.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            if (requestCode == PermissionCode.STORAGE) {
                insertMessage(bundle);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
        }
    };
}
