package com.ixvivel.commonlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixvivel.commonlib.R;

/**
 * The bottom sheet to share the app: QQ, QQ space, WeChat and WeChat moments. Each choice goes to
 * the caller's listener, which dismisses the dialog.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.dialog);
        setContentView(R.layout.layout_share_dialog);
        findViewById(R.id.tv_share_qq).setOnClickListener(listener);
        findViewById(R.id.tv_share_qq_kj).setOnClickListener(listener);
        findViewById(R.id.tv_share_wx).setOnClickListener(listener);
        findViewById(R.id.tv_share_wx_pyq).setOnClickListener(listener);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
