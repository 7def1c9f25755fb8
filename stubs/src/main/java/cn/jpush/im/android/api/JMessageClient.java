/*
 * Stand-in for the JMessage chat SDK (not served here). The chat server cannot be reached from
 * here. Signing in is kept on the phone so that the app's own login, which requires it, goes
 * on: the account becomes the current user until logout. Nothing else is available: no
 * messages arrive (unread count 0, no events) and looking up another user answers
 * "not found", which the callers report as no chat account. Callbacks come on the main thread.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static volatile UserInfo myInfo;

    /** No chat server can be reached from here, so there is no connection to open. */
    public static void init(Context context) {
    }

    public static void login(final String userName, String password, final BasicCallback callback) {
        myInfo = new UserInfo(userName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success");
            }
        });
    }

    public static void logout() {
        myInfo = null;
    }

    /** The signed-in account, or null. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static int getAllUnReadMsgCount() {
        return 0;
    }

    public static void getUserInfo(final String userName, final GetUserInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(1, "chat server not reachable", null);
            }
        });
    }

    /** No event ever comes, so there is nothing to deliver to the receiver. */
    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }
}
