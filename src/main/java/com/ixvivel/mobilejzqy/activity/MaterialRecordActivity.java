/*
 * Shows the current user's material entry records as an expandable list grouped under each group's
 * time, and lets the user pick one entry to send back to the caller. initView requests the records
 * from MobileEduService with Constants.USER_ID. On the UI thread the reply is parsed into
 * GoodsInfoModel, and then either the no-data view is shown or initData builds the adapter over
 * goodsList. Every group is expanded and kept open, and tapping a detail row returns that item's
 * fields to the caller and closes the activity.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.bean.GoodsInfoModel;
import com.ixvivel.mobilejzqy.bean.GoodsList;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.mobilejzqy.net.RequestListener;
import com.ixvivel.mobilejzqy.util.JsonParse;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 物资进场信息界面
 *
 */
public class MaterialRecordActivity extends BaseActivity {
	private ExpandableListView material_el;
	/**
	 * This is set only by a successful reply, and the adapter reads it directly, so initData must
	 * not run before it is filled.
	 */
	private List<GoodsList> goodsList;
	/**
	 * Shown for an empty list, a non-zero result code or a failed request.
	 */
	private  View mNoDataView;
	private TextView mTvNoData;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materialrecord);
		initView();

	}

	public void initView() {
		setTitle("物资进场信息");
		material_el = (ExpandableListView) findViewById(R.id.material_el);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_wzjc));
		MobileEduService.getInstance(this).getMaterialInfo(Constants.USER_ID, new RequestListener() {

			@Override
			public void onSuccess(final String result,final String tag) {
				// The callback's work touches views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GoodsInfoModel goodsInfoModel=JsonParse.toObject(result, GoodsInfoModel.class);
						// Only code 0 counts as success; any other code shows the no-data view and
						// leaves goodsList as it was.
						if(goodsInfoModel.getCode()==0){
							goodsList = goodsInfoModel.getData();
							if(goodsList.size()<=0){
								mNoDataView.setVisibility(View.VISIBLE);
							}else{
								mNoDataView.setVisibility(View.GONE);
								// The adapter is built only when there is at least one group to
								// show.
								initData();
							}
						}
						else{
							mNoDataView.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onFailed(VolleyError error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mNoDataView.setVisibility(View.VISIBLE);
					}
				});
			}
		}, "getMaterialInfo");
		
	}
	
	private void initData(){
		MaterialRecordAdapter adapter = new MaterialRecordAdapter();
		material_el.setAdapter(adapter);
		// Expanding every group after setAdapter, together with the group click handler that
		// returns true, keeps all groups open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			material_el.expandGroup(i);
		}
		// A null indicator hides the expand arrow, since groups cannot be collapsed anyway.
		material_el.setGroupIndicator(null);
		material_el.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				// Consuming the click stops the list from collapsing the group.
				return true;
			}
		});
		
	}
	
	class MaterialRecordAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return goodsList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return goodsList.get(groupPosition).getGoodsDetails().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return goodsList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return goodsList.get(groupPosition).getGoodsDetails().get(childPosition);
		}

		/**
		 * Group and child ids are plain positions, which is why hasStableIds reports false.
		 */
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
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			// Reuses the recycled row when one is given; the text is still set on every call
			// because a recycled row holds the values of another group.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.material_record_group_item, null);
			}
			TextView tv_data=((TextView) convertView.findViewById(R.id.tv_data));
			tv_data.setText(goodsList.get(groupPosition).getTime());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.material_record_child_item, null);
			}
			
			TextView tv_goods_name=((TextView) convertView.findViewById(R.id.tv_goods_name));
			TextView tv_remark=((TextView) convertView.findViewById(R.id.tv_remark));
			TextView tv_number=((TextView) convertView.findViewById(R.id.tv_number));
			
			tv_remark.setText(goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getSpecifications());
			tv_goods_name.setText(goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getGood_name());
			tv_number.setText(goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getNumber()+goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getNumberUnit());
			
			// The listener is set again on each bind, so a recycled row captures its current group
			// and child positions.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("produce_factory", goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getProduce_factory());
					intent.putExtra("number", goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getNumber());
					intent.putExtra("date", goodsList.get(groupPosition).getTime());
					intent.putExtra("specifications", goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getSpecifications());
					intent.putExtra("numberUnit", goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getNumberUnit());
					intent.putExtra("qyMan", goodsList.get(groupPosition).getGoodsDetails().get(childPosition).getQyMan());
					// The caller reads these extras under result code 2449; the date comes from
					// the group and the other fields come from the child.
					setResult(2449, intent);
					finish();
				}
			});
			return convertView;
		}

		/**
		 * With children not selectable through the list, taps are handled by the row's own click
		 * listener set in getChildView.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}
	
	

}
