/*
 * Opens a system date picker seeded from a given date or the field's text, and writes the picked
 * date back into that field.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，结果以 "yyyy年MM月dd日" 写入文本框
 */
public class DatePickDialogUtil {
	private Activity activity;
	private String initDate;

	/**
	 * @param initDate 初始日期 "yyyy年MM月dd日"；为空时取文本框中的日期，再不然取今天
	 */
	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		// The pattern has the 年, 月 and 日 characters built in, so parsing and output both use that
		// exact form.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		// Starts at now; the same instance is also written by the listener when a date is picked.
		final Calendar calendar = Calendar.getInstance();
		// A non-empty initDate wins over whatever the field currently shows.
		String date = TextUtils.isEmpty(initDate) ? inputDate.getText().toString() : initDate;
		try {
			// On any parse failure the calendar keeps today, so a blank or malformed field still
			// opens the picker.
			calendar.setTime(sdf.parse(date));
		} catch (Exception e) {
			// 无法解析时保留今天
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based like Calendar's, so it passes straight through.
				calendar.set(year, month, day);
				inputDate.setText(sdf.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
