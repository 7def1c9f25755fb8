/*
 * Builds and shows an alert dialog with a date picker and a 24-hour time picker. Both pickers
 * start from initDateTime parsed with pattern, or from the current time when that parse fails. The
 * positive button copies the pickers into the same Calendar and writes it, formatted with pattern,
 * into the given TextView. pattern is read when parsing, when formatting and when deciding whether
 * the time picker shows, so a subclass that sets it in its constructor changes all three.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date and time, starting at initDateTime ("yyyy-MM-dd HH:mm") or now; the
 * choice is written to the text view as "yyyy-MM-dd HH:mm".
 */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final String initDateTime;
    protected String pattern = "yyyy-MM-dd HH:mm";

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        final Calendar calendar = Calendar.getInstance();
        try {
            // parse(String) ignores trailing text, so with the day-only pattern "2018-05-06 10:20"
            // still gives that day at midnight. Null or unparsable text throws, and the exception
            // is caught.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(initDateTime));
        } catch (Exception e) {
            // no usable start: now
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // the compact spinner forms of both pickers, so that the dialog fits a phone with its buttons
        Context spinners = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
        final DatePicker datePicker = new DatePicker(spinners);
        datePicker.setCalendarViewShown(false);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(spinners);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        if (!pattern.contains("HH")) {
            // A hidden time picker still holds the start hour and minute, and the click handler
            // copies them, but a day-only pattern drops them when formatting.
            timePicker.setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        inputDate.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // show() has already displayed the dialog, and it is returned so the caller can dismiss
        // it.
        return dialog;
    }
}
