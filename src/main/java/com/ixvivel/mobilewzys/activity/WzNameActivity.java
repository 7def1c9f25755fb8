/*
 * onCreate loads every material standard of the top categories and their direct children into
 * materials once, then filter rebuilds the visible list on each edit of the search box. shown and
 * the adapter's strings are kept index-aligned, so a tap's position picks the matching standard to
 * return.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.db.SystemDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 物资名称搜索界面: lists the material standards of the system database, filtered by the typed
 * text. A tap returns its name (etname), id (selectGoodId) and test period (testPeriod) with
 * result code 222.
 */
public class WzNameActivity extends Activity {

	private List<MaterialStandard> materials = new ArrayList<>();
	/**
	 * Index-aligned with the adapter's rows; the click listener indexes it by position.
	 */
	private List<MaterialStandard> shown = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wz_name);
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		List<InspectionCategory> categorys = sdb.getAllInspectionCategory();
		// Used as index-aligned with categorys: childs.get(i) must hold the children of
		// categorys.get(i).
		List<List<InspectionCategory>> childs = sdb.getAllChildInspectionCategory(categorys);
		for (int i = 0; i < categorys.size(); i++) {
			// Only categories and their direct children are read here, each category before its
			// children.
			materials.addAll(sdb.getAllMaterialStandard(categorys.get(i).get_id()));
			for (InspectionCategory child : childs.get(i)) {
				materials.addAll(sdb.getAllMaterialStandard(child.get_id()));
			}
		}
		// Given its own ArrayList so the clear and add calls in filter are supported.
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lv_wz_name = (ListView) findViewById(R.id.lv_wz_name);
		lv_wz_name.setAdapter(adapter);
		lv_wz_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MaterialStandard ms = shown.get(position);
				Intent data = new Intent();
				data.putExtra("etname", ms.getMaterial_name());
				data.putExtra("selectGoodId", ms.get_id());
				data.putExtra("testPeriod", ms.getTest_period());
				setResult(222, data);
				finish();
			}
		});
		EditText et_search = (EditText) findViewById(R.id.et_wz_name_search);
		et_search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Trimmed text, filtered on every change.
				filter(s.toString().trim());
			}
		});
		// An empty query shows every standard with a name, since contains("") is true for each of
		// them.
		filter("");
	}

	private void filter(String text) {
		// Both lists are cleared together to keep their indexes aligned.
		shown.clear();
		adapter.clear();
		for (MaterialStandard ms : materials) {
			// Standards with a null name never appear; the match is a case-sensitive substring
			// anywhere in the name, so "钢" matches "钢筋".
			if (ms.getMaterial_name() != null && ms.getMaterial_name().contains(text)) {
				shown.add(ms);
				adapter.add(ms.getMaterial_name());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
