/*
 * Runs one request for the encryption-lock owner list and reports the outcome through
 * OnGetHttpDataListener. getEncryptionLockMan checks connectivity, shows a loading dialog and
 * posts through MobileEduServiceNew. The callback closes the dialog and, on code 0,
 * parseEncryptionLockMan stores each OwnerMan in the local database before signalling success.
 * mRequestTag is shared state: it is set before each request and is the tag handed to every
 * listener callback.
 */
package com.ixvivel.cloudaqjc.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;

import java.util.List;

public class GetHttpDataUtil {
    /**
     * Starts empty, so any listener call made before the first request carries an empty tag.
     */
    private String mRequestTag = "";
    /**
     * Optional, and every call on it is null-checked, so results are silently dropped when none is
     * set.
     */
    private OnGetHttpDataListener onGetHttpDataListener;
    private Context mContext;
    private int mRequestNum = 0;
    private int mRespondNum = 0;

    /**
     * 获取执法锁责任人
     */
    private RequestListener getEncryptionLockManListener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            AnimationLoadingDialog.CloseProgressDialog();
            // A response with any other tag is ignored, and the listener hears nothing about it.
            if (tag.equals("getEncryptionLockManRequest")) {
                // code and data are fields inherited from RequestCallBackModel and are read after
                // the super call. Only code 0 counts as success; any other code reports failure.
                if (code == 0) {
                    parseEncryptionLockMan(data);
                } else{
                    if (onGetHttpDataListener != null) {
                        onGetHttpDataListener.onGetHttpDataFailed(mRequestTag);
                    }
                }
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // Both the success and the failure path close the dialog that getEncryptionLockMan
            // opened.
            AnimationLoadingDialog.CloseProgressDialog();
            if (onGetHttpDataListener != null) {
                onGetHttpDataListener.onGetHttpDataFailed(mRequestTag);
            }
        }
    };
    
    public GetHttpDataUtil(Context context) {
        mContext = context;
    }
    
    public void getEncryptionLockMan() {
        mRequestTag = "getEncryptionLockManRequest";
        // Without a connection no request is sent and no dialog is shown. The listener gets
        // onGetHttpDataNoting, not onGetHttpDataFailed.
        if (!PhoneUtil.checkNetInfo(mContext)) {
            ToastUtil.showToast(mContext, "请检查网络");
            if (onGetHttpDataListener != null) {
                onGetHttpDataListener.onGetHttpDataNoting(mRequestTag, "无网络");
            }
        } else {
            AnimationLoadingDialog.ShowProgressDialog(mContext);
            MobileEduServiceNew.getInstance(mContext).getEncryptionLockMan(getEncryptionLockManListener, mRequestTag);
        }
    }
    
    /**
     * 解析执法锁人
     */
    protected void parseEncryptionLockMan(String data) {
        // Null or empty data skips parsing but still falls through to the success callback below.
        if(!TextUtils.isEmpty(data)){
            List<OwnerMan> manList = JsonTools.jsonToArrayList(data, OwnerMan.class);
            if (manList != null && manList.size() > 0) {
                // Each parsed OwnerMan is inserted into the local database one at a time.
                for (OwnerMan ownerMan : manList) {
                    AqjcUserDBOperation.getInstance().insertOwnerMan(ownerMan);
                }
            }
            Log.i("wtt", "责任人解析： " + String.valueOf(manList));
        }
        if (onGetHttpDataListener != null) {
            onGetHttpDataListener.onGetHttpDataSuccess(mRequestTag);
        }
    }

    
    public interface OnGetHttpDataListener {
        public void onGetHttpDataSuccess(String requestTag);
        public void onGetHttpDataFailed(String requestTag);
        public void onGetHttpDataNoting(String requestTag, String msg);
    }
    
    public void setOnGetHttpDataListener(OnGetHttpDataListener l) {
        this.onGetHttpDataListener = l;
    }

}
