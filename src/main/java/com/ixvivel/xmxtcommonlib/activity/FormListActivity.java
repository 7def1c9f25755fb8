/*
 * Lists the forms of one rule for the current module and opens a blank record of the chosen form.
 * onCreate first makes sure the form library is in place, then reads the forms by the RULEID extra
 * and Constants.MODULE_TYPE and shows their names. A tap passes the chosen form's id and name to
 * CommonFormViewActivity and closes this screen.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;

import java.io.IOException;
import java.util.List;

/**
 * 选择表单开始检查或试验（extra RULEID），点选后填写新记录；表单库 gdjt.db 不在数据库目录时从 assets 拷入
 */
public class FormListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_list);
		// MODULE_TYPE 8 gets the field-test title; any other value gets the construction-record
		// title.
		setTitle(Constants.MODULE_TYPE == 8 ? "现场试验" : "施工记录");
		try {
			// A copy failure is only logged. If no library file results, getForms returns an empty
			// list and the no-forms text is shown.
			FileUtil.copySingleSystemdb(this, "gdjt.db");
		} catch (IOException e) {
			e.printStackTrace();
		}
		final List<FormItemBean> forms = GdjtFormDBOperation.getInstance().getForms(getIntent().getStringExtra("RULEID"), Constants.MODULE_TYPE);
		// Names keep the order of forms, so a list position indexes straight back into forms in
		// the click handler.
		String[] names = new String[forms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = forms.get(i).TableName;
		}
		ListView listView = (ListView) findViewById(R.id.lv_forms);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		findViewById(R.id.tv_no_forms).setVisibility(forms.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FormListActivity.this, CommonFormViewActivity.class);
				intent.putExtra("intent_from", 2);
				intent.putExtra("TableId", forms.get(position).TableID);
				intent.putExtra("TableName", forms.get(position).TableName);
				startActivity(intent);
				finish();
			}
		});
	}
}
