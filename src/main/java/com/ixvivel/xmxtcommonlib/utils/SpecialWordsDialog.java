/*
 * Pops up a list of special characters when constructed. The picked character goes into the given
 * field.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 特殊字符：构造时即弹出，点选的字符插入到输入框光标处（普通文本框则追加在末尾）
 */
public class SpecialWordsDialog {
	private static final String[] WORDS = {"Φ", "φ", "±", "×", "÷", "≥", "≤", "≠", "≈", "°", "℃", "‰", "%", "²", "³",
			"㎡", "m³", "㎜", "㎝", "㎏", "Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "α", "β", "γ", "δ", "λ", "μ", "Ω", "∮", "√", "∑"};

	public SpecialWordsDialog(Context context, final TextView field) {
		new AlertDialog.Builder(context).setTitle("特殊字符").setItems(WORDS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (field instanceof EditText) {
					EditText edit = (EditText) field;
					// getSelectionStart gives -1 when the field has no cursor, and clamping it to
					// 0 inserts at the start instead of failing.
					int start = Math.max(edit.getSelectionStart(), 0);
					edit.getText().insert(start, WORDS[which]);
				} else {
					// A non-editable TextView has no cursor, so the character is added at the end.
					field.append(WORDS[which]);
				}
			}
		}).setNegativeButton("取消", null).show();
	}
}
