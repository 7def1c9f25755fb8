/*
 * Builds an AlertDialog that stacks a DatePicker over a 24-hour TimePicker, both seeded from the
 * given text or the current time. OK writes "yyyy-MM-dd HH:mm" into the field. Each button also
 * calls the optional listener. Flag 1 adds a third button that clears the field.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框，结果以 "yyyy-MM-dd HH:mm" 写入文本框。
 * flag 0：开始/结束时间（确定、取消）；flag 1：检查项（另有“删除”，清空文本框）。
 */
public class DateTimePickDialogUtil {
	private Context context;
	private String initDateTime;
	private int flag;
	/**
	 * Optional; each button checks it for null when clicked, so it may be set any time before the
	 * click.
	 */
	private OnDateTimeListener listener;

	public DateTimePickDialogUtil(Context context, String initDateTime, int flag) {
		this.context = context;
		this.initDateTime = initDateTime;
		this.flag = flag;
	}

	public void setOnDateTimeLister(OnDateTimeListener listener) {
		this.listener = listener;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// A null or malformed initDateTime throws here and is caught, so the pickers start at
			// now.
			calendar.setTime(sdf.parse(initDateTime));
		} catch (Exception e) {
			// 无法解析时取当前时间
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		final TimePicker timePicker = new TimePicker(context);
		// In 24-hour mode the hour is HOUR_OF_DAY, 0–23, both going in and coming out.
		timePicker.setIs24HourView(true);
		// No change listener is given; the pickers are read only when OK is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		// The title shows the field's current text, so an empty field gives an empty title.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(inputDate.getText()).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh calendar is set field by field; its seconds stay from now, but
						// the pattern drops them.
						Calendar c = Calendar.getInstance();
						// Picking year 2 of month index 0 (January), day 5, at 14:07 writes
						// "0002-01-05 14:07".
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(sdf.format(c.getTime()));
						if (listener != null) listener.onSet();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.onCancle();
					}
				});
		// Any flag other than 1 gets no delete button.
		if (flag == 1) {
			builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					inputDate.setText("");
					if (listener != null) listener.onDelete();
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		// The dialog is already shown when returned, so the caller can only keep it, for example
		// to dismiss it.
		return dialog;
	}

	public interface OnDateTimeListener {
		void onSet();

		void onDelete();

		void onCancle();
	}
}
