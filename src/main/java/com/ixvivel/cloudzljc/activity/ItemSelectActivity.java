/*
 * Runs a two-pane picker that narrows a check target in three steps, all read from SystemDBHelper
 * on background tasks. The left expandable list shows deps with their sub-deps. Tapping a sub-dep
 * fills the right pane with its items. Tapping an item loads that item's standards, grouped by
 * type_dir, into a second expandable list, and tapping a standard opens StandardAct. The taps
 * build fbName, then fbfxName and itemId, in that order, and results for request codes 100 and 300
 * are handed back to the caller before this screen finishes.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Dep;
import com.ixvivel.cloudzljc.entity.BeanT_Item;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.BeanT_Sub_Dep;
import com.ixvivel.cloudzljc.entity.Bean_TstandardData;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部分项选择界面
 */
public class ItemSelectActivity extends BaseActivity {

	private LinearLayout ll_left_container, ll_container;
	private TextView tv_safety_item, t_itemName;
	private ExpandableListView elv_safety_item, elv_check_item;
	private SafetyItemAdapter safetyItemAdapter;
	ContentAndDetailAdapter contentAndDetailAdapter;
	private Context context;
	private SystemDBHelper sysdb;
	private MyScrollView myView;
	/**
	 * Written by GetItemContentAndDetailsTask on its worker thread and replaced on every item tap.
	 */
	private List<BeanT_Standard> itemsubCursorStd;
	/**
	 * Filled in GetSafetyItemTask.doInBackground and read only in its onPostExecute, so the list
	 * is complete before the adapter sees it.
	 */
	private List<BeanT_Dep> checkdepItems;
	/**
	 * Distinct type_dir values of the current item, in display order; rebuilt by each
	 * GetItemContentAndDetailsTask run.
	 */
	private int[] fgs;
	private ImageView   img_back;
	/**
	 * Id of the last tapped item; set before its standards load and forwarded to StandardAct as
	 * "itemId".
	 */
	private String itemId = "";
	private ListView  itemListview;
	private int mScreenWidth;//屏幕宽度	
	private CreateBmpFactory    mCreateBmpFactory;
	/**
	 * Launch mode read from the intent; setCameraView assigns it last, so its default of 200 is
	 * the one that holds when the extra is absent.
	 */
	private int   flag = 0;
	private String  fbName = "";//选择的分部
	/**
	 * Built as fbName plus "-" plus the item name, e.g. fbName "A-B" and item "C" give "A-B-C".
	 */
	private String  fbfxName = "";//选择的分部-分项名称
	private String projectName, checkDate ;//项目名称,检查日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_zljc);
		initView();
	}



	/**
	 * Finds views before setCameraView and setListener use them, then starts the dep load and
	 * registers an observer that finishes this screen when TO_NORMAL_CHECK is notified.
	 */
	private void initView() {
		setTitle("选择分部");
		// These visibilities are set again by setCameraView from flag, so they act only as initial
		// values.
		iv_random_check.setVisibility(View.VISIBLE);
		tv_total_score.setVisibility(View.VISIBLE);
		tv_total_score.setText("随机检查");
		tv_total_score.setTextColor(Color.WHITE);
		
		context = this;
		sysdb = SystemDBHelper.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		// Overwritten in setCameraView, which falls back to 200 instead of 0.
		flag = getIntent().getIntExtra("flag", 0);
		projectName = getIntent().getStringExtra("projectName");
		checkDate = getIntent().getStringExtra("checkDate");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		int sw = dm.widthPixels;
		ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
		tv_safety_item = (TextView) findViewById(R.id.tv_safety_item);
		elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);

		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);
		itemListview = (ListView) findViewById(R.id.itemListview);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.INVISIBLE);
		t_itemName = (TextView) findViewById(R.id.t_itemName);

		setCameraView();
		myView.setScreenWidth(mScreenWidth);
		myView.setView(ll_container);
		// Offsets the right pane by one third of the screen width, e.g. 1080 px wide gives a 360
		// px left margin.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ll_container.getLayoutParams();
		params.leftMargin = sw/3 ;
		ll_container.setLayoutParams(params);
		setListener();

		// The task installs the left adapter in onPostExecute, so the list stays empty until the
		// database read ends.
		new GetSafetyItemTask().execute();
		AppObserverUtils.registerObserver(MobileZljcApplication.TO_NORMAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object msg) {
				finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Flags 100 and 300 hide and disable both photo entry points; any other value shows them and
	 * gives both the same camera or gallery popup.
	 */
	private void setCameraView() {
		flag = getIntent().getIntExtra("flag", 200);

		iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
		if (flag == 100 || flag == 300) {
			iv_random_check.setVisibility(View.GONE);
			tv_total_score.setVisibility(View.GONE);
			iv_random_check.setClickable(false);
		} else {
			iv_random_check.setVisibility(View.VISIBLE);
			tv_total_score.setVisibility(View.VISIBLE);
			iv_random_check.setClickable(true);
			tv_total_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int position, String content) {
							// Position 0 is "拍照" and opens the camera; any other position opens
							// the gallery.
							if (position == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}

						}

						@Override
						public void myCancleClick(String content) {

						}

					});
				}
			});

			iv_random_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int position, String content) {
							if (position == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}

						}

						@Override
						public void myCancleClick(String content) {

						}

					});
				}
			});
		}
		
	}

	/**
	 * The back arrow switches from the standards list back to the item list and hides itself,
	 * undoing what GetItemAdapter's click shows.
	 */
	private void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				elv_check_item.setVisibility(View.GONE);
				itemListview.setVisibility(View.VISIBLE);
				img_back.setVisibility(View.INVISIBLE);
				t_itemName.setText("分项");

			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through mCreateBmpFactory first; a non-empty photo path starts a new
		// check screen picked by mVerEnum, with flag 1 and an empty fbfxName.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(String photopath) {
				if (!TextUtils.isEmpty(photopath)) {
					Intent init = null;
					if(VerEnum.MobileZLJC  == MobileZljcApplication.getInstance().mVerEnum){
						init = new Intent(ItemSelectActivity.this, NewCheckActivity_DanJiBan.class);
					}else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum){
						init = new Intent(ItemSelectActivity.this, NewCheckActivity_XMXT.class);
					}
					init.putExtra("flag", 1);
					init.putExtra("photopath", photopath);
					init.putExtra("projectName", projectName);
					init.putExtra("checkDate", checkDate);
					init.putExtra("fbfxName", "");
					startActivity(init);
				}
			}

		});
		// Matches the startActivityForResult calls in ContentAndDetailAdapter: when the result
		// code equals the request code, the data goes back to this screen's caller and the screen
		// closes.
		if (requestCode == 100 && resultCode == 100) {
			setResult(100, data);
			finish();
		}
		if (requestCode == 300 && resultCode == 300) {
			setResult(300, data);
			finish();
		}
	}

	/**
	 * 内容数据的适配器
	 * @ClassName ContentAndDetailAdapter
	 */
	class ContentAndDetailAdapter extends BaseExpandableListAdapter {

		/**
		 * Groups are category headers built by GetItemContentAndDetailsTask; children are single
		 * standards whose ids go to StandardAct.
		 */
		private List<Bean_TstandardData> itemContents;

		/**
		 * Selected row; -1 for either value means nothing is highlighted.
		 */
		private int groupPosition;
		private int childPosition;

		public ContentAndDetailAdapter(List<Bean_TstandardData> itemContents, int groupPosition, int childPosition) {
			this.itemContents = itemContents;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * Only records the position; the caller must call notifyDataSetChanged to redraw the
		 * highlight.
		 */
		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<Bean_TstandardData> itemContents) {
			this.itemContents = itemContents;
			this.notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return itemContents.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return itemContents.get(groupPosition).getmChildList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemContents.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemContents.get(groupPosition).getmChildList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are positions, so they change whenever the data changes.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bean_TstandardData itemContent = itemContents.get(groupPosition);
			holder.text.setText(itemContent.getName());
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean_TstandardData detail = itemContents.get(groupPosition).getmChildList().get(childPosition);
			holder.text.setText(detail.getName());

			// Both branches set a background because a recycled row keeps the one set on its
			// previous bind.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					convertView.setBackgroundResource(R.drawable.item_bg);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.item_bg);
			}
			// Reattached on every bind so the captured positions and detail match the row's
			// current content.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this row as the only highlighted one, then redraws the list.
					setSelectedPosition(groupPosition, childPosition);
					notifyDataSetChanged();
					myView.open();

					// 点击分项内容跳转至StandardAct
					Intent intent = new Intent(context, StandardAct.class);

					intent.putExtra("itemId", itemId);
					intent.putExtra("stadId", detail.getId());
					intent.putExtra("sname", detail.getName());
					intent.putExtra("fbfxName", fbfxName);
					// 100 and 300 start StandardAct for a result with the same number as request
					// code; 3 starts it plainly with checkDate; any other flag starts nothing.
					if (flag == 100) {
						intent.putExtra("flag", 100);
						// CLEAR_TOP removes activities above an existing StandardAct instance in
						// the task instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ItemSelectActivity.this.startActivityForResult(intent, 100);
					} else if(flag == 3) {
						intent.putExtra("checkDate", checkDate);
						intent.putExtra("flag", 3);
						ItemSelectActivity.this.startActivity(intent);
					} else if (flag == 300) {
						intent.putExtra("flag", 300);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ItemSelectActivity.this.startActivityForResult(intent, 300);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * 根据分项ID异步获取标准内容和详情
	 * @ClassName GetItemContentAndDetailsTask
	 */
	class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Each task instance builds its own list, which onPostExecute hands to a fresh adapter.
		 */
		private List<Bean_TstandardData> mlistData = new ArrayList<Bean_TstandardData>();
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
			// Indexed by type_dir value, so each type must be a valid index into this array.
			String[] category = getResources().getStringArray(R.array.category);
			itemsubCursorStd = sysdb.selectRangeByItemIDNew(checkItemId);
			// Collects distinct type_dir values in first-seen order, e.g. types [2,0,2,5] give
			// [2,0,5].
			List<Integer> itemsubCursor_rs = new ArrayList<Integer>();
			for (int i = 0; i < itemsubCursorStd.size(); i++) {
				int temp = itemsubCursorStd.get(i).getType_dir();
				boolean ifnohave = true;
				for (int j = 0; j < itemsubCursor_rs.size(); j++) {
					if (itemsubCursor_rs.get(j) == temp) {
						ifnohave = false;
						break;
					}
				}
				if (ifnohave) itemsubCursor_rs.add(temp);
			}
			
			for (Integer id : itemsubCursor_rs) {
				Log.e("TAG", " id ----- " + id);
			}
			// With no standards, a toast is posted to the UI thread and the task ends;
			// onPostExecute still installs an adapter over the empty list.
			if (itemsubCursor_rs.size() == 0) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ItemSelectActivity.this, "您好，你的标准库中没有本分项对应数据，请升级标准库。", Toast.LENGTH_LONG).show();					}
				});
				
				return null;
			}

			int itemsubcount = itemsubCursor_rs.size();
			String[] category2 = new String[itemsubcount];
			// 调整各类型的显示顺序
			int i = 0;
			int n = -1;// 类型为5的项所在位置
			boolean sj = false;// 是否存在类型为0的项
			// Working copy of the distinct types from which fgs is built in display order.
			int[] vfg = new int[itemsubcount];
			fgs = new int[itemsubcount];
			for (int r = 0; r < itemsubcount; r++) {
				int tempInt = itemsubCursor_rs.get(r);
				vfg[i] = tempInt;
				if (tempInt == 0) {
					sj = true;
				} else if (tempInt == 5) {
					n = i;
				}
				i++;
			}
			if (n > -1 && sj) {
				// For example, types {0, 2, 5} become {0, 5, 2}: type 0 takes slot 0, type 5
				// takes slot 1, and the other types follow in their original order.
				fgs[0] = 0;
				fgs[1] = vfg[n];// 类型5的项放到下标1
				int p = 2;
				for (int j = 0; j < itemsubcount; j++) {// 其余项保持原顺序，从下标2开始
					if (vfg[j] != 0 && vfg[j] != 5) fgs[p++] = vfg[j];
				}
			} else if (n > -1 && !sj) {
				fgs[0] = vfg[n];
				for (int j = n; j > 0; j--) {
					fgs[j] = vfg[j - 1];
				}
				for (int j = n + 1; j < itemsubcount; j++) {
					fgs[j] = vfg[j];
				}
			} else {
				// Without type 5 the first-seen order stays, and fgs shares the vfg array.
				fgs = vfg;
			}
			// Maps each ordered type to its header label, e.g. fgs[y] = 5 takes category[5].
			for (int y = 0; y < fgs.length; y++) {
				category2[y] = category[fgs[y]];
			}
			// Each header gathers the standards of its type in database order; every type came
			// from this list, so each group gets at least one child.
			for (int o = 0; o < category2.length; o++) {
				List<BeanT_Standard> itemSubList = new ArrayList<BeanT_Standard>();
				for (int m = 0; m < itemsubCursorStd.size(); m++) {
					if (fgs[o] == itemsubCursorStd.get(m).getType_dir()) {
						BeanT_Standard BTS = itemsubCursorStd.get(m);
						itemSubList.add(BTS);
					}
				}
				if (itemSubList.size() == 0) return null;

				Bean_TstandardData objParent = new Bean_TstandardData();
				objParent.setName(category2[o]);
				// The header carries the item id, while each child carries its own standard id.
				objParent.setId(checkItemId);
				List<Bean_TstandardData> list1 = new ArrayList<Bean_TstandardData>();
				for (int k = 0; k < itemSubList.size(); k++) {
					BeanT_Standard BTS = itemSubList.get(k);
					// Child label is the standard name followed by its serial number in
					// parentheses.
					String fiveString = BTS.getName() + " (" + BTS.getSerialnumber() + ")";
					Bean_TstandardData btsd = new Bean_TstandardData();
					btsd.setName(fiveString);
					btsd.setId(BTS.get_id());
					list1.add(btsd);
					objParent.setmChildList(list1);
				}
				mlistData.add(objParent);
			}

			return null;
		}

		/**
		 * Closes the progress shown in onPreExecute and replaces any previous standards adapter,
		 * clearing the old highlight.
		 */
		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			contentAndDetailAdapter = new ContentAndDetailAdapter(mlistData, -1, -1);
			elv_check_item.setAdapter(contentAndDetailAdapter);
		}

	}

	/**
	 * 分部分项数据的适配器
	 * @ClassName SafetyItemAdapter
	 */
	class SafetyItemAdapter extends BaseExpandableListAdapter {

		/**
		 * Groups are deps; children are their sub-deps, whose items fill itemListview.
		 */
		private List<BeanT_Dep> checkItems;

		private int groupPosition;
		private int childPosition;

		public SafetyItemAdapter(List<BeanT_Dep> checkItems, int groupPosition, int childPosition) {
			this.checkItems = checkItems;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<BeanT_Dep> checkItems) {
			this.checkItems = checkItems;
			this.notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return checkItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return checkItems.get(groupPosition).getT_Sub_Deps().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return checkItems.get(groupPosition).getT_Sub_Deps().get(childPosition);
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

		/**
		 * Stores the highlighted sub-dep; -1 values mean none.
		 */
		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BeanT_Dep checkItem = checkItems.get(groupPosition);
			holder.text.setText(checkItem.getName().trim());
			convertView.setClickable(false);
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BeanT_Sub_Dep subCheckItem = checkItems.get(groupPosition).getT_Sub_Deps().get(childPosition);
			holder.text.setText(subCheckItem.getName().trim());
			// Same highlight rule as ContentAndDetailAdapter, setting a background in every case
			// so recycled rows stay correct.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					convertView.setBackgroundResource(R.drawable.item_bg);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.item_bg);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the untrimmed names, e.g. dep "A" and sub-dep "B" give "A-B"; an item
					// tap later appends to this.
					fbName = checkItems.get(groupPosition).getName()+"-"+subCheckItem.getName();
					setSelectedPosition(groupPosition, childPosition);
					notifyDataSetChanged();

					// 点击分部后显示其下的分项列表
					myView.open();
					// Shows the item list and hides the standards list, so a new sub-dep always
					// starts at the item level.
					itemListview.setVisibility(View.VISIBLE);
					elv_check_item.setVisibility(View.GONE);
					img_back.setVisibility(View.INVISIBLE);
					t_itemName.setText("分项");
					// A fresh adapter per tap shows only this sub-dep's items.
					itemListview.setAdapter(new GetItemAdapter(subCheckItem.getBeanT_Items()));
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * 点击分部要显示的分项
	 * @ClassName GetItemAdapter
	 */
	class GetItemAdapter extends BaseAdapter {
		
		private List<BeanT_Item> mList;

		public GetItemAdapter(List<BeanT_Item> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				// Inflated without a parent, so the row layout's own layout params are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_fx_item, null);
				vh.tvname = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tvname.setText(mList.get(position).getName());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// fbfxName must be built here from the fbName set by the sub-dep tap before
					// it.
					fbfxName = fbName + "-" + mList.get(position).getName();
					itemId = mList.get(position).getId();
					// Loads in the background; the standards list appears empty until
					// onPostExecute sets its adapter.
					new GetItemContentAndDetailsTask(itemId).execute();
					t_itemName.setText(mList.get(position).getName());
					// Swaps to the standards list and shows the back arrow that setListener wires
					// to undo this.
					elv_check_item.setVisibility(View.VISIBLE);
					itemListview.setVisibility(View.GONE);
					img_back.setVisibility(View.VISIBLE);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvname;
		}

	}

	/**
	 * 异步获取分部分项数据
	 * @ClassName GetSafetyItemTask
	 */
	class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread; the adapter is built only in onPostExecute.
			checkdepItems = sysdb.getAllT_Dep();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// Starts with no sub-dep highlighted.
			safetyItemAdapter = new SafetyItemAdapter(checkdepItems, -1, -1);
			elv_safety_item.setAdapter(safetyItemAdapter);
		}

	}
}
