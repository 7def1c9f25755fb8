/*
 * Lists each check-basis detail under one check content, looking up each detail's basis text as
 * the screen is created. If the "flag" extra is false, tapping a row returns the detail id, the
 * content id and the article to the caller.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查依据：列出检查内容（itemContentId）下的各条依据。flag 为 true 时只查看，
 * 否则点选一条后以结果码 222 返回 itemContentDetailId、itemContentId 和 article
 */
public class CheckBasisActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("检查依据");
		final String itemContentId = getIntent().getStringExtra("itemContentId");
		// The extra defaults to false when it is missing, which turns on selection mode.
		final boolean viewOnly = getIntent().getBooleanExtra("flag", false);
		// "db59" 为安全评价用的 aqjc.db；否则沿用调用方已选的库
		AqjcSystemDBOperation sysdb = AqjcSystemDBOperation.getInstance(
				"db59".equals(getIntent().getStringExtra("DBFlag")) ? AqjcSystemDBOperation.DB592 : 0);
		// Each detail needs its own getCheckBasis lookup, and all of them run on the main thread
		// inside onCreate.
		final List<B_T_ItemContent_Detail> details = sysdb.getItemContentDetails(itemContentId);
		// articles, details and rows are filled in the same order, so one position indexes all
		// three.
		final List<String> articles = new ArrayList<String>();
		List<String> rows = new ArrayList<String>();
		for (B_T_ItemContent_Detail detail : details) {
			String article = sysdb.getCheckBasis(detail.getId());
			articles.add(article);
			rows.add(detail.getCheckName() + "\n" + article);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
		// In view-only mode no click listener is set, so tapping a row does nothing.
		if (viewOnly) {
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("itemContentDetailId", details.get(position).getId());
				data.putExtra("itemContentId", itemContentId);
				data.putExtra("article", articles.get(position));
				// The result code is 222 rather than RESULT_OK, so a caller must compare against
				// 222.
				setResult(222, data);
				finish();
			}
		});
	}
}
