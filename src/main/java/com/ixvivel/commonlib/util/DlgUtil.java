package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.widget.TextView;

public class DlgUtil {

    /** Picks a date and time, starting at the view's text, into the view ("yyyy-MM-dd HH:mm"). */
    public static void showDateTimePickerDlg(Activity activity, TextView textView) {
        new DateTimePickDialogUtil(activity, textView.getText().toString()).dateTimePicKDialog(textView);
    }
}
