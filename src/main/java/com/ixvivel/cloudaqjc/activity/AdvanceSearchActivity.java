/*
 * Builds its layout in code: a single-line keyword box above a list. An editor action on the box
 * queries standards from the DB592 system database and shows "serial number name" rows. A tap on a
 * row opens StandardDetailActivity with that standard's name and id. mStandards holds the latest
 * result so that list positions map back to items.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudzljc.bean.StandardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准高级搜索：按名称或编号搜索全部标准，点选后打开标准详情
 */
public class AdvanceSearchActivity extends Activity {

	private List<StandardItem> mStandards = new ArrayList<StandardItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("高级搜索");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText keyword = new EditText(this);
		keyword.setHint("输入标准名称或编号");
		keyword.setSingleLine(true);
		final ListView listView = new ListView(this);
		layout.addView(keyword);
		layout.addView(listView);
		setContentView(layout);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The query runs on the main thread on every editor action, including when the
				// keyword is empty. The other arguments are passed as they stand.
				mStandards = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592)
						.queryStandards(keyword.getText().toString().trim(), -1, 1, 100);
				List<String> rows = new ArrayList<String>();
				for (StandardItem item : mStandards) {
					rows.add(item.getSerialnumber() + " " + item.getName());
				}
				listView.setAdapter(new ArrayAdapter<String>(AdvanceSearchActivity.this,
						android.R.layout.simple_list_item_1, rows));
				// Returning true consumes the action for every action id, so the system's own
				// handling of that action does not run.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AdvanceSearchActivity.this, StandardDetailActivity.class);
				// Positions line up because the rows were built from this same list, in the same
				// order, in the same search.
				intent.putExtra("standard_name", mStandards.get(position).getName());
				intent.putExtra("standard_id", mStandards.get(position).getId());
				startActivity(intent);
			}
		});
	}
}
