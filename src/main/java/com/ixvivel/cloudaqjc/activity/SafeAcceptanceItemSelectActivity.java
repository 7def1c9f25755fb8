/*
 * Lets the user pick a safety-acceptance item from a two-pane screen and hands the choice to the
 * next screen. GetSafetyItemTask loads the top-level items from the system database off the UI
 * thread and binds them to the left expandable list. GetBitmapTask then loads each row's icon from
 * assets. Tapping a leaf group or any child there opens SelectItemContentActivity through
 * intoDetailItem, which reads the shared acceptanceItemBeans list. In the right-hand list, tapping
 * a group writes a new record to the user database and opens CheckPartActivity_AQYS. The right
 * list's data comes from itemContents, which GetItemContentAndDetailsTask fills when it runs.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SafeAcceptanceItemSelectActivity extends BaseActivity {
	private ExpandableListView elv_safety_item;
	private ExpandableListView elv_check_item;
	private LinearLayout ll_container;
	private MyScrollView myView;
	private int mScreenWidth;
	/**
	 * Read from the intent's "flag" extra, defaulting to 0 when the extra is absent.
	 */
	private int flag = 0;
	private String projectName;
	private String checkDate;
	/**
	 * Replaced wholesale by GetSafetyItemTask on a background thread; the left adapter and
	 * intoDetailItem both index into it by group position.
	 */
	List<SafeAcceptanceItemBean> acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();
	private AqjcUserDBOperation mdb;
	private AqysSystemDBOperation sysdb;
	private SafetyItemAdapter safetyItemAdapter;
	private ContentAndDetailAdapter contentAndDetailAdapter;
	private List<SafeAcceptanceItemBean> itemContents = new ArrayList<SafeAcceptanceItemBean>();
	private Context context;
	/**
	 * select_click, marked and uploaded keep their initial value of 0 in this class and are
	 * written as-is into each new record.
	 */
	private int select_click = 0;
	private int marked = 0;
	private int uploaded = 0;
	private AssetManager assetManager = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_aqjc);
		init();
		setListener();
	}

	/***
	 * 初始化
	 */
	private void init() {
		setTitle("选择验收类型");
		mdb = AqjcUserDBOperation.getInstance();
		context = this;
		assetManager = context.getAssets();
		sysdb = AqysSystemDBOperation.getInstance();
		projectName = getIntent().getStringExtra("projectName");
		checkDate = getIntent().getStringExtra("checkDate");
		// Screen width in pixels is shared by the custom scroll view and the left-margin
		// calculation below.
		flag = getIntent().getIntExtra("flag",0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);
		myView.setScreenWidth(mScreenWidth);
		layoutLeftView();
		// The container gets its left margin from layoutLeftView before it is handed to the scroll
		// view.
		myView.setView(ll_container);
		// Loading starts here, so safetyItemAdapter stays null until the task's onPostExecute
		// runs.
		new GetSafetyItemTask().execute();
		// The random-check button ends up hidden whichever value flag has.
		if(flag == 1){   //隐藏随机抽查按钮
			iv_random_check.setVisibility(View.GONE);
		}else{
			iv_random_check.setVisibility(View.GONE); //隐藏随机抽查按钮
		}
		// Closes this screen whenever another part of the app broadcasts IN_TO_NEW_AQYS.
		AppObserverUtils.registerObserver(AqjcApplication.IN_TO_NEW_AQYS, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object value) {
				finish();
			}
		});
	}

	/***
	 * 设置listener
	 */
	private void setListener() {
		// Accordion behaviour: expanding one group collapses every other expanded group, so at
		// most one stays open. It can fire only after an adapter is attached, so safetyItemAdapter
		// is non-null here.
		elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (elv_safety_item.isGroupExpanded(i)) {
							elv_safety_item.collapseGroup(i);
						}
					}
				}
			}
		});
		// Same one-open-group rule for the right-hand list, relying on contentAndDetailAdapter
		// having been set.
		elv_check_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < contentAndDetailAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (elv_check_item.isGroupExpanded(i)) {
							elv_check_item.collapseGroup(i);
						}
					}
				}
			}
		});
		iv_random_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * 设置左侧的view
	 */
	private void layoutLeftView() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// The left margin is one third of the screen width. For example, a 1080 px wide screen
		// gives a 360 px margin.
		layoutParams.leftMargin = mScreenWidth / 3;
		ll_container.setLayoutParams(layoutParams);
	}
	/***
	 * 进入所选大项的内容选择页面
	 */
	private void intoDetailItem(int position){
		// The checks keep the lookup below from running on a null or empty list.
		if (acceptanceItemBeans != null && acceptanceItemBeans.size() > 0 && acceptanceItemBeans.size() >= position) {
			SafeAcceptanceItemBean acceptanceItemBean = acceptanceItemBeans.get(position);
			Intent intent = new Intent(context, SelectItemContentActivity.class);
			// Only the chosen item's ID and name are forwarded; no child position is passed.
			intent.putExtra("bigItemId", acceptanceItemBean.getID());
			intent.putExtra("bigItemName", acceptanceItemBean.getItemName());
			startActivity(intent);
		}
	}
	/**
	 * 右侧内容的ExpandableAdapter
	 */
	class ContentAndDetailAdapter extends BaseExpandableListAdapter {
		private List<SafeAcceptanceItemBean> itemContents;
		/**
		 * groupPosition and childPosition hold the highlighted row, with -1 meaning nothing is
		 * selected. They shadow the parameters of the same names in the view methods, which is why
		 * those methods compare against this.groupPosition.
		 */
		private int groupPosition;
		private int childPosition;

		public ContentAndDetailAdapter(List<SafeAcceptanceItemBean> itemContents, int groupPosition, int childPosition) {
			this.itemContents = itemContents;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<SafeAcceptanceItemBean> itemContents) {
			this.itemContents = itemContents;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return itemContents.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// A null or empty sub-item list counts as zero children, so leaf groups draw without
			// an expand arrow.
			List<SafeAcceptanceItemBean> contentDetails = itemContents.get(groupPosition).getSubItem();
			int count = 0;
			if (contentDetails != null && contentDetails.size() > 0) {
				count = contentDetails.size();
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemContents.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<SafeAcceptanceItemBean> contentDetails = itemContents.get(groupPosition).getSubItem();
			SafeAcceptanceItemBean detail = null;
			if (contentDetails != null && contentDetails.size() > 0) {
				detail = contentDetails.get(childPosition);
			}
			return detail;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are plain positions, which is consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SafeAcceptanceItemBean itemContent = itemContents.get(groupPosition);
			holder.text.setText(itemContent.getItemName());
			// Groups with sub-items show an arrow that matches their expanded state. Groups
			// without sub-items instead get a highlight when they are the selected group.
			if (itemContent.getSubItem() != null && itemContent.getSubItem().size() != 0) {
				convertView.setClickable(false);
				if (isExpanded) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				} else {
					Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}
			} else {
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				// Backgrounds are set in every branch because convertView is recycled and would
				// otherwise keep another row's highlight.
				if (this.groupPosition != -1) {
					if (this.groupPosition == groupPosition) {
						convertView.setBackgroundResource(R.drawable.item_bg_pressed);
					} else {
						convertView.setBackgroundResource(android.R.color.transparent);
					}
				} else {
					convertView.setBackgroundResource(android.R.color.transparent);
				}
			}
			// The click handler is attached to every group row, including those with sub-items.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh random UUID becomes the record's id, so each tap inserts a new row
					// rather than updating an old one.
					String id = UUID.randomUUID().toString();
					// Stores the item ID, the new id, the three counters (all 0 here), the item
					// name and the current time string.
					mdb.insetRecodes(itemContent.getID(), id, marked, itemContent.getItemName(), uploaded, select_click, TimeUtil.getStringDate());
					// Tells observers of FLUSH_AQYS to refresh, passing no bundle or value.
					AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS, null, null);
					// Reads the record back by the same id and forwards its stored fields rather
					// than the local values.
					SafeRecode safe = mdb.getRecodes(id);
					Intent intent = new Intent(context, CheckPartActivity_AQYS.class);
					intent.putExtra("pid", safe.getPid());
					intent.putExtra("content", safe.getRecode_name());
					intent.putExtra("_id", safe.getId());
					intent.putExtra("marked", safe.getMarked());
					intent.putExtra("uploaded", safe.getUploaded());
					intent.putExtra("select_click", safe.getSelect_click());
					startActivity(intent);
					// This screen finishes after launching the check-part screen, so Back does not
					// return to it.
					finish();
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unlike getChild, this assumes the group's sub-item list is non-null, which holds
			// because the list asks only for positions below getChildrenCount.
			SafeAcceptanceItemBean detail = itemContents.get(groupPosition).getSubItem().get(childPosition);
			holder.text.setText(detail.getItemName());
			// A child is highlighted only when both stored indices match it; otherwise it is reset
			// to white for the same recycling reason as the group rows.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false turns off the list's own child selection, so child taps are handled
			// only by listeners set on the row views.
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/***
	 * 安全验收内容ExpandableList的Adapter
	 */
	class SafetyItemAdapter extends BaseExpandableListAdapter {
		private List<SafeAcceptanceItemBean> checkItems;
		/**
		 * Same -1-means-none selection convention as in ContentAndDetailAdapter.
		 */
		private int groupPosition, childPosition;

		public SafetyItemAdapter(List<SafeAcceptanceItemBean> checkItems, int groupPosition, int childPosition) {
			this.checkItems = checkItems;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<SafeAcceptanceItemBean> checkItems) {
			this.checkItems = checkItems;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return checkItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<SafeAcceptanceItemBean> subCheckItems = checkItems.get(groupPosition).getSubItem();
			int count = 0;
			if (subCheckItems != null && subCheckItems.size() > 0) {
				count = subCheckItems.size();
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<SafeAcceptanceItemBean> subCheckItems = checkItems.get(groupPosition).getSubItem();
			SafeAcceptanceItemBean subCheckItem = null;
			if (subCheckItems != null && subCheckItems.size() > 0) {
				subCheckItem = subCheckItems.get(childPosition);
			}
			return subCheckItem;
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc_aqys, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SafeAcceptanceItemBean checkItem = checkItems.get(groupPosition);
			holder.text.setText(checkItem.getItemName());
			List<SafeAcceptanceItemBean> subCheckItems = checkItem.getSubItem();
			// Groups with sub-items get no click listener here, so a tap falls through to the
			// list's expand and collapse, which the accordion listener then handles.
			if (subCheckItems != null && subCheckItems.size() != 0) {
				convertView.setClickable(false);
				if (isExpanded) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				} else {
					Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}
			} else {
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				if (this.groupPosition != -1) {
					if (this.groupPosition == groupPosition) {
						convertView.setBackgroundResource(R.drawable.item_bg_pressed);
					} else {
						convertView.setBackgroundResource(android.R.color.transparent);
					}
				} else {
					convertView.setBackgroundResource(android.R.color.transparent);
				}
				// Leaf groups select themselves with child -1, so any child highlight is cleared,
				// then redraw and open the detail screen.
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelectedPosition(groupPosition, -1);
						notifyDataSetChanged();
						intoDetailItem(groupPosition);
					}
				});
			}
			// The item ID is placed on the ImageView's tag so the background task can build the
			// asset file name from it.
			holder.icon.setTag(checkItem.getID());
			// A new image task starts on every bind, including each time a recycled row is bound
			// again.
			new GetBitmapTask().execute(holder.icon);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A child tap highlights that child but opens the detail screen for its parent group's
			// item.
			final SafeAcceptanceItemBean subCheckItem = checkItems.get(groupPosition).getSubItem().get(childPosition);
			holder.text.setText(subCheckItem.getItemName());
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedPosition(groupPosition, childPosition);
					notifyDataSetChanged();
                    intoDetailItem(groupPosition);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	/***
	 * 安全验收大项项，显示图片的task
	 */
	class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
		/**
		 * Per-task state: the background step fills bitmap, and onPostExecute reads it back on the
		 * UI thread.
		 */
		Bitmap bitmap = null;
		ImageView view = null;

		@Override
		protected ImageView doInBackground(ImageView... params) {
			view = params[0];
			String id = view.getTag().toString();
			InputStream in = null;
			try {
				in = assetManager.open("aqys_picture/" + id + ".png");
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// Any failure to open or decode only logs the missing image and leaves bitmap
				// null.
				LogUtils.e("图片" + id + "未找到");
			} finally {
				// The stream is closed whether or not decoding succeeded, and close errors are
				// ignored.
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
			return view;
		}

		@Override
		protected void onPostExecute(ImageView v) {
			// A null bitmap, whether from a missing asset or a failed decode, shows the default
			// icon instead.
			if (bitmap != null)
				v.setImageBitmap(bitmap);
			else
				v.setImageResource(R.drawable.defelt_icon);
			super.onPostExecute(v);
		}
	}

	/***
	 * 获取安全验收的大项的task
	 */
	class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The progress indicator shown here is closed in onPostExecute once the items are
			// bound.
			showConnectionProgress();
		}
		@Override
		protected Void doInBackground(Void... params) {
			acceptanceItemBeans = sysdb.getSafeAcceptanceItem();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// The adapter starts with no selected group or child (-1, -1).
			safetyItemAdapter = new SafetyItemAdapter(acceptanceItemBeans, -1, -1);
			elv_safety_item.setAdapter(safetyItemAdapter);
		}
	}

	/***
	 *  根据安全验收的大项点击右侧的子项的Task
	 */
	class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {
		private String checkItemId;

		public GetItemContentAndDetailsTask(String checkItemId) {
			this.checkItemId = checkItemId;
		}

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the shared itemContents list with the sub-items for checkItemId, passing
			// the fixed arguments false, "" and 0.
			itemContents = sysdb.getSubSafeAcceptanceItemChild(checkItemId, false, "", 0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// A new adapter with no selection is built on each run rather than calling setData on
			// the old one.
			contentAndDetailAdapter = new ContentAndDetailAdapter(itemContents, -1, -1);
			elv_check_item.setAdapter(contentAndDetailAdapter);
		}
	}
}
