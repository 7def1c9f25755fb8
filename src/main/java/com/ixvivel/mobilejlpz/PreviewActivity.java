/*
 * Shows a mostly read-only preview of one side-inspection record and lets the user edit it until
 * the record is uploaded. initView reads the record, side and project ids from the intent and
 * starts setDateTask. That task loads the record, its pictures and its item details off the main
 * thread, and its onPostExecute builds the header and footer, binds MyAdapter and fills the
 * fields. Item results, footer texts and the two times are written back through UserDBOperation as
 * each dialog completes. The shared foolterType and the current group and child positions tell the
 * single InputDialog which target its result belongs to.
 */
package com.ixvivel.mobilejlpz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejlpz.util.GetCheckSideMap;
import com.ixvivel.mobilejlpz.util.InputDialog;
import com.ixvivel.mobilejlpz.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PreviewActivity extends BaseActivity {

	/**
	 * Replaced wholesale by the background load; the grid adapter reads it by position.
	 */
	private List<Picture> pictures;

	private String check_record_id;
	private String side_id;
	private UserDBOperation udb;
	private Context context;
	private CheckSide checkSide;
	private MyAdapter adapter;
	private TextView tv_problen;
	private TextView tv_suggestion;
	private ExpandableListView elp_listview;

	private Button btn_ok;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private MyGridView gv_scene_photo;
	private GridViewAdapter picAdapter;
	private TextView tv_partinfo;
	private TextView tv_iteminfo;
	private TextView tv_remarks;
	/**
	 * Item details keyed by category number starting at 1, not 0, so group position p reads key p
	 * + 1.
	 */
	private Map<Integer, List<ItemDetail>> allCheckSideMap;
	private InputDialog mInputDialog;
	/**
	 * Stored already shifted by one so it can be used directly as a map key, while
	 * currentChildPosition is a plain list index.
	 */
	private int currentGroupPosition;
	private int currentChildPosition;
	private String projectId = "";
	/**
	 * False while a large-picture dialog is opening and for 800 ms afterwards; setShow resets it
	 * from a worker thread.
	 */
	private boolean doubleClick = true;
	/**
	 * Selects what the shared input dialog edits: 0 an item result, 1 the problem text, 2 the
	 * suggestion text, 3 the remarks. Each click handler sets it just before showing the dialog,
	 * and both dialog callbacks reset it to 0.
	 */
	private int foolterType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		initView();
	}

	private void initView() {
		setTitle("");
		context = this;
		udb = UserDBOperation.getInstance();
		allCheckSideMap = new HashMap<Integer, List<ItemDetail>>();
		pictures = new ArrayList<Picture>();
		mInputDialog = new InputDialog(context);
		elp_listview = (ExpandableListView) findViewById(R.id.elp_listview);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		check_record_id = getIntent().getStringExtra("check_record_id");
		side_id = getIntent().getStringExtra("side_id");
		projectId = getIntent().getStringExtra("projectId");
		// Everything that reads checkSide (header enabling, saving, the title) runs only after
		// this task finishes, because the list and its click targets are attached in
		// onPostExecute.
		new setDateTask().execute();

		elp_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Consuming every group click keeps groups from collapsing once they have all been
				// expanded.
				return true;
			}
		});
		mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {

			@Override
			public void onComplete(String result) {
				if (foolterType == 0) {
					saveResult(result);
				} else {
					saveFoolterDate(result);
				}
				foolterType = 0;
			}

		});

		mInputDialog.setOnDeleteListener(new InputDialog.OnDeleteListener() {

			@Override
			public void onDelete(String result) {
				if (foolterType == 0) {
					deleteResult();
				} else {
					// In footer mode a delete saves the dialog's result string the same way a
					// completion does, so the footer field is still written.
					saveFoolterDate(result);
				}
				foolterType = 0;
			}
		});

	}

	/**
	 * Writes the footer text chosen by foolterType to its view and, for types 1 and 2, to the
	 * record's problem or feedback column. Callers reach it only with a nonzero foolterType.
	 */
	private void saveFoolterDate(String result) {
		ContentValues values = new ContentValues();
		if (foolterType == 1) {
			values.put("problem", result);
			tv_problen.setText(result);
		} else if (foolterType == 2) {
			tv_suggestion.setText(result);
			values.put("feedback", result);
		} else if (foolterType == 3) {
			// The record has no remarks column, so type 3 only updates the view (an update with
			// no values would throw).
			tv_remarks.setText(result);
			return;
		}
		// Types 1 and 2 write the problem and feedback columns.
		udb.updateCheckSide(values, check_record_id);
	}

	/**
	 * Applies a result to the item at the current positions, first in memory so the list redraws,
	 * then as a detail row built from the item's id and name under this record. A fresh random id
	 * is generated on every save, and insertOrUpdateCheckSideDetail decides whether an existing
	 * row is replaced. For uploaded records (flag 1) the user only gets a toast.
	 */
	private void saveResult(String name) {
		if (checkSide.getUploaded() == 1) {
			Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
		} else {
			allCheckSideMap.get(currentGroupPosition)
					.get(currentChildPosition).setResultName(name);
			adapter.notifyDataSetChanged();

			SideDetail detail = new SideDetail();
			detail.setCheckResult(name);
			detail.setCheckSideId(check_record_id);
			detail.setId(UUID.randomUUID().toString());
			detail.setItemDetailsId(allCheckSideMap.get(currentGroupPosition)
					.get(currentChildPosition).getId());
			detail.setItemDetailsName(allCheckSideMap
					.get(currentGroupPosition).get(currentChildPosition)
					.getName());
			udb.insertOrUpdateCheckSideDetail(detail);
		}

	}

	/**
	 * Clears the displayed result and removes the stored detail row for this record and item. The
	 * row delete is skipped when either id is empty, but the on-screen value is still cleared.
	 */
	private void deleteResult() {
		if (checkSide.getUploaded() == 1) {
			Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
		} else {
			allCheckSideMap.get(currentGroupPosition)
					.get(currentChildPosition).setResultName("");

			adapter.notifyDataSetChanged();

			String sideId = check_record_id;
			String itemId = allCheckSideMap.get(currentGroupPosition)
					.get(currentChildPosition).getId();

			if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(sideId)) {
				udb.deleteSingleCheckSideDetail(sideId, itemId);
			}
		}
	}

	/**
	 * Must run before setAdapter and before setHerdFooterDate, which fill these views; setDateTask
	 * keeps that order, and older ListView versions reject headers added after an adapter is set.
	 */
	private void addHeaderFooterView() {
		View footerView = LayoutInflater.from(context).inflate(
				R.layout.layout_preview_bottom, null);
		tv_problen = (TextView) footerView.findViewById(R.id.tv_problen);
		tv_suggestion = (TextView) footerView.findViewById(R.id.tv_suggestion);
		tv_remarks = (TextView) footerView.findViewById(R.id.tv_remarks);
		elp_listview.addFooterView(footerView);

		View heaeView = LayoutInflater.from(context).inflate(
				R.layout.layout_preview_header, null);
		tv_start_time = (TextView) heaeView.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) heaeView.findViewById(R.id.tv_end_time);
		gv_scene_photo = (MyGridView) heaeView
				.findViewById(R.id.gv_scene_photo);
		tv_partinfo = (TextView) heaeView.findViewById(R.id.tv_partinfo);
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",
				tv_partinfo, "");
		tv_iteminfo = (TextView) heaeView.findViewById(R.id.tv_iteminfo);
		elp_listview.addHeaderView(heaeView);

		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_problen.setOnClickListener(this);
		tv_suggestion.setOnClickListener(this);
		tv_remarks.setOnClickListener(this);

		// Uploaded records keep the header and footer visible but disable their click targets;
		// item rows stay clickable and are blocked inside saveResult and deleteResult instead.
		if (checkSide.getUploaded() == 1) {
			tv_start_time.setEnabled(false);
			tv_end_time.setEnabled(false);
			tv_problen.setEnabled(false);
			tv_suggestion.setEnabled(false);
			tv_remarks.setEnabled(false);
		}
	}

	/**
	 * Fills the header and footer from the loaded record; remarks are not filled from the record.
	 */
	private void setHerdFooterDate() {
		tv_problen.setText(checkSide.getProblem());
		tv_suggestion.setText(checkSide.getSuggestion());

		initCheckTime();

		tv_partinfo.setText(checkSide.getPart());
		tv_iteminfo.setText(checkSide.getGlFbfxName());

		picAdapter = new GridViewAdapter();
		gv_scene_photo.setAdapter(picAdapter);
	}

	/**
	 * A missing time displays the current time but is not written until the user confirms a
	 * picker. The end time may be stored as formatted text, recognised by a colon, or as a string
	 * of milliseconds that is parsed and then formatted.
	 */
	private void initCheckTime() {
		if (!TextUtils.isEmpty(checkSide.getStartTime())) {
			tv_start_time.setText(checkSide.getStartTime());
		} else {
			tv_start_time.setText(TimeUtil.longToDate3(System
					.currentTimeMillis()));
		}
		if (!TextUtils.isEmpty(checkSide.getEndTime())) {
			if (checkSide.getEndTime().contains(":")) {
				tv_end_time.setText(checkSide.getEndTime());
			} else {
				// parseLong throws NumberFormatException if a value without a colon is not all
				// digits.
				Long endTime = Long.parseLong(checkSide.getEndTime());
				tv_end_time.setText(TimeUtil.longToDate3(endTime));
			}

		} else {
			tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
	}

	/**
	 * Called from the worker thread 800 ms after a picture dialog opens, re-enabling picture taps.
	 */
	private synchronized void setShow() {
		doubleClick = true;

	}

	/**
	 * Expandable list with one group per map entry and that group's item details as its children;
	 * group p maps to key p + 1.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			int gCount = 0;
			if (allCheckSideMap != null && allCheckSideMap.size() > 0) {
				gCount = allCheckSideMap.size();
			}
			return gCount;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int cCount = 0;
			// A missing or empty key yields 0 children, and getGroupView then shows the no-child
			// label.
			if (allCheckSideMap != null && allCheckSideMap.size() > 0
					&& allCheckSideMap.get(groupPosition + 1) != null
					&& allCheckSideMap.get(groupPosition + 1).size() > 0) {
				cCount = allCheckSideMap.get(groupPosition + 1).size();
			}
			return cCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			String name = "";
			// Labels come from a fixed table for keys 1 to 5; a position at or beyond the map
			// size, or above 5, gives an empty label.
			if (allCheckSideMap != null
					&& allCheckSideMap.size() > groupPosition) {
				if ((groupPosition + 1) == 1) {
					name = "人";
				} else if ((groupPosition + 1) == 2) {
					name = "机";
				} else if ((groupPosition + 1) == 3) {
					name = "料";
				} else if ((groupPosition + 1) == 4) {
					name = "法";
				} else if ((groupPosition + 1) == 5)
					name = "环";
			}
			return name;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ItemDetail itemDetail;
			if (allCheckSideMap != null && allCheckSideMap.size() > 0
					&& allCheckSideMap.get(groupPosition + 1) != null
					&& allCheckSideMap.get(groupPosition + 1).size() > 0) {
				itemDetail = allCheckSideMap.get(groupPosition + 1).get(
						childPosition);
			} else {
				// Placeholder returned when the group has no list, so getChildView never works on
				// null.
				itemDetail = new ItemDetail();
			}

			return itemDetail;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated on every call rather than reusing convertView.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_group, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			TextView tv_no_child = (TextView) view.findViewById(R.id.tv_no_child);
			String typeName = (String) getGroup(groupPosition);
			textView.setText(typeName);
			view.setBackgroundColor(getResources().getColor(R.color.common_blue));
			if (getChildrenCount(groupPosition) == 0) {
				tv_no_child.setVisibility(View.VISIBLE);
			} else {
				tv_no_child.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_checkside_details, parent, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_input = (TextView) convertView
						.findViewById(R.id.tv_input);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			final ItemDetail detail = (ItemDetail) getChild(groupPosition,
					childPosition);
			// Numbers items from 1: child 0 named "X" shows "1. X".
			holder.tv_name.setText(childPosition + 1 + ". " + detail.getName());

			final int itemCategory = detail.getItemCategory();
			holder.tv_input.setText(detail.getResultName());
			final TextView tvInput = holder.tv_input;
			convertView.setBackgroundResource(R.drawable.selector_button);
			// The listener is replaced on every bind, so a recycled row captures the positions and
			// detail it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The +1 matches the map-key convention that saveResult, deleteResult and
					// showSelectDialog rely on.
					currentGroupPosition = groupPosition + 1;
					currentChildPosition = childPosition;
					// itemCategory 1 opens free-text input, 2 a list of stored options, 3 a
					// date-time picker in mode 1; any other value does nothing.
					if (itemCategory == 1) {
						mInputDialog.showInputDialog(detail.getName(),
								detail.getResultName());
					} else if (itemCategory == 2) {

						showSelectDialog(detail.getOptionsIds(),
								detail.getName());
					} else if (itemCategory == 3) {
						DateTimePickDialogUtil dDialogUtil = 
								new DateTimePickDialogUtil(context,tvInput.getText().toString(),1);
						dDialogUtil.dateTimePicKDialog(tvInput);
						dDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
							
							@Override
							public void onSet() {
								// Saves the tvInput text after the picker has set it, so the
								// display and the stored result match.
								saveResult(tvInput.getText().toString());
							}
							
							@Override
							public void onDelete() {								
								deleteResult();
							}
							
							@Override
							public void onCancle() {
								
							}
						});
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_input;
		}

	}

	@SuppressLint("ViewHolder")
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each thumbnail is a fixed placeholder drawable, and the picture file is decoded only
		 * when tapped; every call inflates a new view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_picture_item, parent, false);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.iconImageView);
			iv_icon.setImageResource(R.drawable.preview_pic);
			iv_icon.setTag(pictures.get(position));
			iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (doubleClick) {
						doubleClick = false;
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
					    View view = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
					    ImageView bigPhoto = (ImageView) view.findViewById(R.id.bigPic);
					    // Decodes the picture from its stored path through
					    // BitmapHelp.getSmallBitmap on the main thread.
					    bigPhoto.setImageBitmap(BitmapHelp.getSmallBitmap(pictures.get(position).getPath()));
					    builder.setView(view).setNegativeButton("返回", null).create().show();
					    
						// re-enable clicks after a short delay to ignore double taps
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(800);
									setShow();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}).start();
					}
				}
			});

			return view;
		}

	}

	/**
	 * Offers the options whose ids are listed comma-separated in options_ids, then saves or
	 * deletes based on the pick; an empty options_ids shows nothing.
	 */
	private void showSelectDialog(String options_ids, String title) {
		if (!TextUtils.isEmpty(options_ids)) {
			String[] ids = options_ids.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				sb.append("'").append(ids[i]).append("',");
			}

			String idList = sb.toString();
			// For example, "a,b" builds "'a','b'," and becomes "('a','b')" once the trailing comma
			// is dropped.
			if (!TextUtils.isEmpty(idList) && idList.length() > 1) {
				idList = "("
						+ idList.substring(0, idList.length() - 1) + ")";

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// flag becomes 2 when a detail row already exists for this record and item,
				// otherwise 1; it is passed to getOptions unchanged.
				int flag = 1;
				if (udb.hasCheckSideDetailExist(check_record_id, allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).getId())) {
					flag = 2;
				}
				final List<SimpleData> datas = SystemDBOperation.getInstance()
						.getOptions(idList, flag);
				String[] items = new String[datas.size()];
				for (int i = 0; i < datas.size(); i++) {
					items[i] = datas.get(i).getName();
				}
				builder.setTitle(title);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = datas.get(which).getName();
						// Picking the option whose name equals the delete label removes the stored
						// result instead of saving that name.
						if (TextUtils.equals(name, "删除")) {
							deleteResult();
						} else {
							saveResult(name);
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	/**
	 * Loads the record, its pictures and the grouped item details in the background; onPostExecute
	 * then builds the UI so the header and footer exist before the adapter is set and before
	 * setHerdFooterDate fills them.
	 */
	class setDateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			checkSide = udb.getCheckSide(check_record_id);
			pictures = udb.getPictures(check_record_id);
			allCheckSideMap = new GetCheckSideMap().getAllCheckSideDetails(
					check_record_id, side_id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setTitle(checkSide.getSideName() + "   预览");
			adapter = new MyAdapter();
			addHeaderFooterView();
			elp_listview.setAdapter(adapter);
			// Groups are expanded once, and because group clicks are swallowed they stay open.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elp_listview.expandGroup(i);
			}
			setHerdFooterDate();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:
			showStartTime(tv_start_time);
			break;
		case R.id.tv_end_time:
			showStartTime(tv_end_time);
			break;
		case R.id.btn_ok:
			// Event 1004 is observed by SelectCheckSideActivity, which finishes itself, so the
			// selection screen closes as the side list opens.
			AppObserverUtils.notifyDataChange(1004,null,null);	
			Intent intent = new Intent(this,SideListActivity.class);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_problen:
			foolterType = 1;
			mInputDialog.showInputDialog("现场问题", tv_problen.getText().toString());
			break;
		case R.id.tv_suggestion:
			foolterType = 2;
			mInputDialog.showInputDialog("处理意见", tv_suggestion.getText().toString());
			break;	
		case R.id.tv_remarks:
			foolterType = 3;
			mInputDialog.showInputDialog("备注", tv_remarks.getText().toString());
			break;
		default:
			break;
		}

	}

	/**
	 * 显示时间选择对话框
	 * 
	 * @param tvInput
	 */
	private void showStartTime(TextView tvInput) {
		// Uses mode 0 here, while item date fields use mode 1.
		DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
				context, tvInput.getText().toString(), 0);
		dDialogUtil.dateTimePicKDialog(tvInput);
		dDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
			
			@Override
			public void onSet() {
				// Writes both times from their views whichever one was edited, so a fallback time
				// shown in the other field is stored too.
				ContentValues values = new ContentValues();
				values.put("start_time", tv_start_time.getText().toString());
				values.put("end_time", tv_end_time.getText().toString());
				udb.updateCheckSide(values, check_record_id);				
			}
			
			@Override
			public void onDelete() {
				
			}
			
			@Override
			public void onCancle() {
				
			}
		});
	}

}
