/*
 * Attaches autocomplete from previously used check parts to an input box.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * 检查部位输入框：按历史部位自动补全
 */
public class CheckPartUtil {

	public static void setAutoPart(Activity activity, List<String> historyParts, AutoCompleteTextView partView) {
		partView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, historyParts));
		// A threshold of 1 shows suggestions as soon as one character is typed.
		partView.setThreshold(1);
	}
}
