/*
 * Wraps one reusable AlertDialog that has a title, a text field and an OK button. On OK, trimmed
 * text that is non-empty and not "删除" goes to onComplete. Empty text or exactly "删除" goes to
 * onDelete, and the dialog closes in every case.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;

public class InputDialog {

	private AlertDialog dialog;
	private OnCompleteListener listener;
	private OnDeleteListener dListener;
	private Context context;
	private TextView tv_title, tv_ok;
	private EditText et_input;

	public InputDialog(Context context) {
		this.context = context;
		createDialog();
	}

	private void createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		tv_title = (TextView) view.findViewById(R.id.tv_check_name);
		et_input = (EditText) view.findViewById(R.id.et_input);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = et_input.getText().toString().trim();
				// If no complete listener is set, normal text falls to the else branch, where the
				// condition fails and no callback fires. Input "  " trims to "" and reaches
				// onDelete("").
				if (listener != null && !TextUtils.isEmpty(result) && !TextUtils.equals("删除", result)) {
					listener.onComplete(result);
				}else{
					if (dListener != null && (TextUtils.isEmpty(result) || TextUtils.equals("删除", result))) {
						dListener.onDelete(result);
					}
				}
				dialog.dismiss();
			}
		});
		builder.setView(view);
		dialog = builder.create();

	}

	public void showInputDialog(String title, String txt) {

		// A call while the dialog is open does nothing, so text already typed is not reset.
		if (!dialog.isShowing()) {
			tv_title.setText(title);
			if (!TextUtils.isEmpty(txt)) {
				et_input.setText(txt);
				// Places the cursor after the prefilled text.
				et_input.setSelection(txt.length());
			}else{
				et_input.setText("");
			}
			dialog.show();
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}
	
	public void setOnDeleteListener(OnDeleteListener dListener){
		this.dListener = dListener;
	}

	public interface OnCompleteListener {
		public void onComplete(String result);
	}
	
	public interface OnDeleteListener{
		public void onDelete(String result);
	}

}
