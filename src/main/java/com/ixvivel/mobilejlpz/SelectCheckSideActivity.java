/*
 * Lists the side-inspection processes from the system database and opens CheckPartActivity for the
 * tapped one, passing its id, name and the project id. The project id defaults to
 * Constants.MONOMER_ID unless the intent carries one. The add button opens CustomSideActivity and
 * closes this screen. An observer on event 1004 also closes it once a preview is confirmed.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejlpz.adapter.SimpleDataAdapter;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 选择旁站过程
 */
public class SelectCheckSideActivity extends BaseActivity{
	private Context context;
	private ListView lv_check_sides;
	private SystemDBOperation sdb;
	private List<SimpleData> checkSides;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_check_side);
		initView();
	}

	private void initView() {
		context = this;
		btn_add_side.setVisibility(View.VISIBLE);

		// The intent value replaces the default whenever the extra is present, even if that value
		// is null.
		projectId = Constants.MONOMER_ID;
		if (getIntent().hasExtra("projectId")) {
			projectId = getIntent().getStringExtra("projectId");
		}

		lv_check_sides = (ListView) findViewById(R.id.lv_check_side);
		mEditTitle.setText("旁站过程");

		sdb = SystemDBOperation.getInstance();
		// Loaded synchronously on the main thread; the adapter and the click handler share this
		// list, so row positions index it directly.
		checkSides = sdb.getCheckSides();
		lv_check_sides.setAdapter(new SimpleDataAdapter(checkSides, this));
		lv_check_sides.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, CheckPartActivity.class);
				intent.putExtra("side_id", checkSides.get(position).getId());
				intent.putExtra("name", checkSides.get(position).getName());
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		});

		btn_add_side.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CustomSideActivity.class);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				finish();
			}
		});

		// PreviewActivity sends 1004 when its OK button is pressed; finishing here keeps this
		// screen off the back stack beneath the side list.
		AppObserverUtils.registerObserver(1004,
				new ObserverListener() {
					@Override
					public void notifyChange(Bundle bundle, Object object) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
		super.onClick(v);
	}

}
