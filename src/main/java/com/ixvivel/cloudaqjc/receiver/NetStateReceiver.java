/*
 * Handles connectivity-change broadcasts and keeps the shared Constants.networkType in step with
 * the active network. It is set from NetUtil when a usable network exists and reset to 0 when none
 * does, so other code can read the current state without querying the system.
 */
package com.ixvivel.cloudaqjc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * @Description: 检测网络变化的广播接收类
 * 
 */
public class NetStateReceiver extends BroadcastReceiver {
 
	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); 
		Log.i("lisi", "PfDataTransReceiver receive action " + action);
        // Any other action delivered to this receiver is logged and otherwise ignored.
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
        	Log.i("lisi", "网络变化了");
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            netInfo = mConnectivityManager.getActiveNetworkInfo();  
            // A null result means there is no active network. An active network that is not
            // available is treated the same way, so both cases reach the branch that sets
            // networkType to 0.
            if (netInfo != null && netInfo.isAvailable()) { 
                /////////////网络连接  
                netInfo.getTypeName();  
                Constants.networkType = NetUtil.getCurrentNetWorkType(context);
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
                    /////WiFi网络   
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {  
                    /////有线网络   
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
                    /////3g网络   
                }  
            } else {  
                //////网络断开  
            	Constants.networkType = 0;
            }  
            Log.e("lisi", "Constants.networkType == " + Constants.networkType);

        }  
	}

}
