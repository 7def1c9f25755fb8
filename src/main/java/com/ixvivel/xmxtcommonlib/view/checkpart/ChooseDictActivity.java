/*
 * A picker screen that chooses one of three string-array resources from the "type" extra and lists
 * its words. It returns the tapped word to the starting activity and finishes.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.R;

/**
 * 常用词：点选一项，以 extra "word" 返回（RESULT_OK，请求码 11）。type 1 质量、2 安全、3 见证取样
 */
public class ChooseDictActivity extends BaseActivity {

	public static void actionStartForResult(Activity activity, int type) {
		Intent intent = new Intent(activity, ChooseDictActivity.class);
		intent.putExtra("type", type);
		// The result comes back to this activity's onActivityResult, so the caller must check the
		// same request code there.
		activity.startActivityForResult(intent, 11);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_dict);
		setTitle("常用词");
		int type = getIntent().getIntExtra("type", 1);
		// A missing extra defaults to 1. Any value other than 2 or 3, e.g. 0 or 5, also falls back
		// to the quality list.
		int arrayId = type == 2 ? R.array.dict_words_safety : type == 3 ? R.array.dict_words_sampling : R.array.dict_words_quality;
		final String[] words = getResources().getStringArray(arrayId);
		ListView listView = (ListView) findViewById(R.id.lv_dict);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// words is final and is the same array the adapter shows, so position indexes it
				// directly.
				setResult(RESULT_OK, new Intent().putExtra("word", words[position]));
				finish();
			}
		});
	}
}
