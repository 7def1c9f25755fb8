/*
 * Offers a ready-made dialog reporting a successful data upload, built on the commonlib
 * SimpleDialog rather than the one in this package.
 */
package com.ixvivel.mobile_xmxt.dialog;

import android.content.Context;

import com.ixvivel.commonlib.view.SimpleDialog;

public class DialogUtil extends SimpleDialog {
    public DialogUtil(Context context, String textTitle, String textContent, String textCancle, String textSure, boolean canceledOnTouchOutside) {
        super(context, textTitle, textContent, textCancle, textSure, canceledOnTouchOutside);
    }

    /**
     * Hides the cancel button right after construction, leaving only the confirm button, so the
     * empty cancel text is never seen.
     */
    public static SimpleDialog showUploadSuccessDlg(Context context) {
        String textTitle = "提示";
        String textContent = "数据上传成功";
        String textCancle = "";
        String textSure = "确定";
        SimpleDialog simpleDialog = new SimpleDialog(context, textTitle, textContent, textCancle, textSure, false);
        simpleDialog.setCancleBtnVisibility(false);
        return simpleDialog;

    }
}
