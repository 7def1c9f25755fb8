/*
 * Lets the user pick a side-station process from sub-items grouped in an expandable list, which
 * opens CheckPartActivity for the chosen child, or add a new process name through a dialog. The
 * list comes from SystemDBOperation and is re-read and pushed to the adapter after each successful
 * insert, so subItems and the adapter stay in step.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.SubItemAdapter;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;

import java.util.List;

public class StartSideActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ibtn_add;
	private TextView tv_title;
	private ExpandableListView elv_subitem;

	private SystemDBOperation sdb;

	private List<SimpleData> subItems;
	private SubItemAdapter mSubItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_side);

		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add_jlpz);
		elv_subitem = (ExpandableListView) findViewById(R.id.elv_subitem);

		tv_title.setText("开始旁站监理");
		ibtn_add.setVisibility(View.VISIBLE);

		ibtn_add.setOnClickListener(this);
		tv_title.setOnClickListener(this);

		sdb = SystemDBOperation.getInstance();
		subItems = sdb.getSubItems();

		mSubItemAdapter = new SubItemAdapter(subItems, this);
		elv_subitem.setAdapter(mSubItemAdapter);
		elv_subitem
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Reads from subItems, which holds the latest list after an insert, so
						// positions match what the adapter shows.
						SimpleData mData = subItems.get(groupPosition)
								.getSonDatas().get(childPosition);

						// Highlights the chosen child before the next screen opens.
						mSubItemAdapter.setCurrentItem(mData.getId());

						Intent intent = new Intent(StartSideActivity.this,
								CheckPartActivity.class);
						intent.putExtra("side_id", mData.getId());
						intent.putExtra("name", mData.getName());
						startActivity(intent);
						// Returning false leaves the click unconsumed, so the list's default
						// child-click handling still runs.
						return false;
					}
				});

		elv_subitem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so only one group is expanded at a time.
				for (int i = 0; i < subItems.size(); i++) {
					if (i != groupPosition) {
						elv_subitem.collapseGroup(i);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtn_add_jlpz) {// 新增旁站
			showAddDialog();
		} else if (id == R.id.tv_title) {
			finish();
		}
	}

	private AlertDialog dialog;
	private EditText editText;

	/**
	 * The dialog is built once and reused; the input is cleared only when the dialog is not
	 * already showing.
	 */
	private void showAddDialog() {
		if (dialog == null) {
			addDialog();
		}
		if (!dialog.isShowing()) {
			editText.setText("");
			dialog.show();
		}
	}

	private void addDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_side, null);
		editText = (EditText) view.findViewById(R.id.et_input);

		Button btn_add = (Button) view.findViewById(R.id.btn_add);

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String side_name = editText.getText().toString().trim();

				if (TextUtils.isEmpty(side_name)) {
					showShortToast("请输入旁站名称");
				} else {
					// A result of 0 is treated as a new row; any other value is reported as a
					// duplicate name, and the dialog stays open.
					int i = sdb.insertCheckItem(side_name);
					if (i == 0) {
						showShortToast("添加成功");
						// Both the field and the adapter are refreshed, so later child clicks
						// index the same list the user sees.
						subItems = sdb.getSubItems();
						mSubItemAdapter.setDatas(subItems);
						dialog.dismiss();
					} else {
						showShortToast("此旁站过程已存在");
					}
				}
			}
		});

		builder.setView(view);
		dialog = builder.create();
	}

}
