/*
 * Stand-in for the JPush push service SDK (not served here). The push server cannot be
 * reached from here, so setting an alias answers, on the main thread, with the SDK's timeout
 * code 6002, which the callers handle.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /** No push server can be reached from here, so there is no connection to open. */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(6002, alias, null);
            }
        });
    }
}
