/*
 * Shows a read-only detail screen for one inspection side of a check record. The record and side
 * ids come from the launching intent, and a background task uses them to load the side, its
 * pictures and its item details from the user database. The item details arrive grouped under
 * integer keys. When loading finishes on the UI thread, the screen adds header and footer views,
 * attaches the expandable list adapter, expands every group, then fills in the problem, suggestion
 * and time fields and a photo grid. Tapping a photo opens a dialog with a larger image, and a
 * shared flag limits how often that dialog can be opened.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.zlys.R;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.ItemDetail;
import com.ixvivel.zlys.bean.PzPicture;
import com.ixvivel.zlys.db.JLPZ_UserDBOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个检查面的所有检查内容
 */
public class PreviewActivit_Zlys extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to this activity in initView, and used by both adapters for inflating layouts and
	 * building the dialog.
	 */
	private Context context;
	private ExpandableListView elp_listview;
	private MyAdapter adapter;
	/**
	 * Keys are 1-based group numbers, so list group position p reads key p+1; the background task
	 * replaces this map with the database result.
	 */
	private Map<Integer, List<ItemDetail>> allCheckSideMap;
	private JLPZ_UserDBOperation udb;
	private String check_record_id;
	private String side_id;
	private CheckSide checkSide;
	private TextView tv_problen;
	private TextView tv_suggestion;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private MyGridView gv_scene_photo;
	private GridViewAdapter picAdapter;
	/**
	 * Starts empty and is replaced by the task's result before GridViewAdapter is created, so the
	 * grid only ever reads the loaded list.
	 */
	private List<PzPicture> pictures;
	private TextView tv_remarks;
	/**
	 * True while a photo tap may open the enlarged-image dialog; cleared when a dialog opens and
	 * set back by setShow about 800 ms later.
	 */
	private boolean doubleClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_zlys);

		initView();
	}

	private void initView() {
		setTitle("");
		context = this;
		udb = JLPZ_UserDBOperation.getInstance();
		allCheckSideMap = new HashMap<Integer, List<ItemDetail>>();
		pictures = new ArrayList<PzPicture>();
		elp_listview = (ExpandableListView) findViewById(R.id.elp_listview);
		check_record_id = getIntent().getStringExtra("check_record_id");
		side_id = getIntent().getStringExtra("side_id");
		// The task is asynchronous, so checkSide, the adapters and the header and footer views
		// stay null until its onPostExecute runs.
		new setDateTask().execute();
		
		elp_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so the groups expanded after loading
				// cannot be collapsed by tapping them.
				return true;
			}
		});
	}

	

	/**
	 * Called from onPostExecute before setAdapter, so the header and footer are already attached
	 * when the adapter is set.
	 */
	private void addHeaderFooterView() {
		//往底部增加了一个addFooterView
		View footerView = LayoutInflater.from(context).inflate(R.layout.layout_preview_bottom_zlys, null);
		tv_problen = (TextView) footerView.findViewById(R.id.tv_problen);
		tv_suggestion = (TextView) footerView.findViewById(R.id.tv_suggestion);
		tv_remarks = (TextView) footerView.findViewById(R.id.tv_remarks);
		elp_listview.addFooterView(footerView);
		
		//往头部增加了一个addHeaderView
		View heaeView = LayoutInflater.from(context).inflate(R.layout.layout_preview_header_zlys, null);
		tv_start_time = (TextView) heaeView.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) heaeView.findViewById(R.id.tv_end_time);
		gv_scene_photo = (MyGridView) heaeView.findViewById(R.id.gv_scene_photo);
		elp_listview.addHeaderView(heaeView);
		
		//设置文字不可编辑(只用于查看)
		tv_start_time.setEnabled(false);
		tv_end_time.setEnabled(false);
		tv_problen.setEnabled(false);
		tv_suggestion.setEnabled(false);
		tv_remarks.setEnabled(false);
	}
	
	/**
	 * 设置ListView的头部与脚部的数据
	 */
	private void setHerdFooterDate(){
		tv_problen.setText(checkSide.getProblem());
		tv_suggestion.setText(checkSide.getSuggestion());
		initCheckTime();
		picAdapter = new GridViewAdapter();
		gv_scene_photo.setAdapter(picAdapter);
	}

	private void initCheckTime() {
		// An empty or null stored start time falls back to the current time, formatted by
		// longToDate3.
		if(!TextUtils.isEmpty(checkSide.getStartTime())) {
			tv_start_time.setText(checkSide.getStartTime());
		}else{
			tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
		if(!TextUtils.isEmpty(checkSide.getEndTime())) {
			// For example "08:30" is shown unchanged, while a digit-only value is parsed with
			// Long.parseLong as epoch milliseconds and formatted.
			if(checkSide.getEndTime().contains(":")){ //如果包含:说明不是时间戳类型，直接赋值
				tv_end_time.setText(checkSide.getEndTime());
			}else{  //包含了时间戳毫秒数，需要转换
				Long endTime = Long.parseLong(checkSide.getEndTime());
				tv_end_time.setText(TimeUtil.longToDate3(endTime));
			}
		}else{
			tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	class setDateTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// All three queries run on the worker thread and only assign fields; every view update
			// waits for onPostExecute on the UI thread.
			checkSide = udb.getCheckSide(check_record_id);
			pictures = udb.getPictures(check_record_id);
			// Only this query also filters by side_id; the side and the pictures are looked up by
			// the record id alone.
			allCheckSideMap = udb.getAllCheckSideDetails(check_record_id, side_id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setTitle(checkSide.getSideName()+"   详情");
			adapter = new MyAdapter();
			addHeaderFooterView();
			elp_listview.setAdapter(adapter);
			// Expands every group once the adapter is set, because group clicks are consumed and
			// users cannot expand them themselves.
			for (int i=0; i<adapter.getGroupCount(); i++) { //展开ExpandableListView
				elp_listview.expandGroup(i);
			}
			setHerdFooterDate();
		}
		
	}
	
	class MyAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			// Equals the map size, or zero when the map is null or empty, so positions 0..size-1
			// read keys 1..size.
			int gCount = 0;
			if(allCheckSideMap!=null && allCheckSideMap.size()>0){
				gCount = allCheckSideMap.size();
			}
			return gCount;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int cCount = 0;
			if(allCheckSideMap!=null && allCheckSideMap.size()>0){
				// A group whose key is absent or whose list is empty reports zero children, and
				// getGroupView then shows its no-child label.
				if(allCheckSideMap.get(groupPosition+1)!=null && allCheckSideMap.get(groupPosition+1).size()>0){
					cCount = allCheckSideMap.get(groupPosition+1).size();
				}
			}
			return cCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			String name = "";
			if(allCheckSideMap!=null && allCheckSideMap.size()>groupPosition){
				// Positions 0 to 4 map to the labels for keys 1 to 5; a position past 4, or not
				// below the map size, yields an empty string.
				if(groupPosition+1 == 1) {
					name = "人";
				}else if (groupPosition+1 == 2){
					name = "机";
				}else if (groupPosition+1 == 3){
					name = "料";
				}else if (groupPosition+1 == 4){
					name = "法";
				}else if (groupPosition+1 == 5){
					name = "环";
				}
			}
			return name;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ItemDetail itemDetail;
			if(allCheckSideMap!=null && allCheckSideMap.size()>0){
				if(allCheckSideMap.get(groupPosition+1)!=null && allCheckSideMap.get(groupPosition+1).size()>0){
					itemDetail = allCheckSideMap.get(groupPosition+1).get(childPosition);
				}else{
					// An empty ItemDetail is returned as a placeholder when the group has no list,
					// so callers get a non-null object.
					itemDetail = new ItemDetail();
				}
			}else{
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
			// A new row is inflated on every call and convertView is not reused; the same holo
			// blue background is set for every group.
			View view = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			final TextView tv_no_child = (TextView) view.findViewById(R.id.tv_no_child);
			String typeName = (String) getGroup(groupPosition);
			textView.setText(typeName);
			view.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
			if(getChildrenCount(groupPosition) == 0) {
				tv_no_child.setVisibility(View.VISIBLE);
			}else{
				tv_no_child.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child rows reuse convertView through the ViewHolder tag, so the findViewById lookups
			// happen only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_checkside_details, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemDetail detail = (ItemDetail) getChild(groupPosition, childPosition);
			// Numbering is 1-based within each group: childPosition 0 with name "A" shows "1. A".
			holder.tv_name.setText((childPosition+1)+". "+detail.getName());
			holder.tv_input.setText(detail.getResultName());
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
	
	/**
	 * The lint warning is suppressed because getView inflates a fresh item view every call instead
	 * of reusing convertView.
	 */
	@SuppressLint("ViewHolder")
	class GridViewAdapter extends BaseAdapter{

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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_picture_item, parent, false);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iconImageView);
			// Each grid cell shows the same placeholder drawable; the picture's own image appears
			// only in the dialog.
			iv_icon.setImageResource(R.drawable.photo_up);
			iv_icon.setTag(pictures.get(position));
			iv_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While the flag is false, further taps on any photo do nothing, which stops
					// repeated taps from stacking several dialogs.
					if(doubleClick){
						doubleClick = false;
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
						View view = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
						ImageView bigPhoto = (ImageView)view.findViewById(R.id.bigPic);
						// The large image is decoded from the picture's stored file path through
						// BitmapHelp.getSmallBitmap.
						bigPhoto.setImageBitmap(BitmapHelp.getSmallBitmap(pictures.get(position).getPath()));
						builder.setView(view)
							   .setNegativeButton("返回", null)
							   .create().show();
						// 800毫秒后才允许再次打开大图
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// The worker thread only sleeps and resets the flag; it never
									// touches views, so it needs no hand-off to the UI thread.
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
	 * Synchronized on the activity instance; it is called from the timer thread to make photo taps
	 * able to open the dialog again.
	 */
	synchronized private void setShow() {
		doubleClick = true;
	}
}
