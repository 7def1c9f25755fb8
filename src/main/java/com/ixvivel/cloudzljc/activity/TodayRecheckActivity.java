/*
 * Activity that lists rechecks on two ViewPager pages, normal-check rechecks and special-check
 * rechecks, each a ListView backed by a CheckAgainAdapter. onCreate runs init, which titles the
 * screen with the current time formatted by TimeUtil, loads both lists, builds the pages and
 * attaches the pager adapter; setListener then wires header taps, page changes and the back
 * button. A row tap goes through checkAgain to open the matching detail or recheck screen.
 * onResume reloads both lists and posts a change under observerREFRESHRECHECKNUM so listeners for
 * that key can refresh.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class TodayRecheckActivity extends Activity {
	/**
	 * tv_normal_check heads page 0 and tv_special_check page 1.
	 */
	private TextView tv_normal_check,tv_special_check;
	/**
	 * Underlines for page 0 (move_view1) and page 1 (move_view3); one is visible at a time after a
	 * page is selected.
	 */
	private View move_view1,move_view3;
	private ViewPager mViewPager;
	private ImageButton title_back;
	private TextView title_name,tvName ;
	private ListView normalCheckList,specialCheckList;
	private List<View> mViews;
	private CheckAgainAdapter normalAdapter,specialAdapter;
	/**
	 * Singleton helper that supplies both lists and the lookups checkAgain needs.
	 */
	private UserDBHelperZLJC udb;
	private List<Bean_CheckAgain> mSpecialCheckAgains;
	private List<Bean_CheckAgain> mNormalCheckAgains;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_recheck);
		udb = UserDBHelperZLJC.getInstance();
		// init must come first, because setListener uses the views and pager that init finds.
		init();
		setListener();
	}
	
	private void init() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		// Shared title bar: back button and title shown, tvName hidden.
		title_back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setVisibility(View.GONE);
		tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
		tv_special_check = (TextView) findViewById(R.id.tv_special_check);
		mViewPager = (ViewPager) findViewById(R.id.vp_today_recheck);
		move_view1 = findViewById(R.id.move_view1);
		move_view3 = findViewById(R.id.move_view3);
		 // The title is the fixed label followed by the current time formatted by
		 // TimeUtil.longToDate4.
		 String currentTime = TimeUtil.longToDate4(System.currentTimeMillis());
		 title_name.setText("今日复查  "+currentTime);
		// getCheckAgains must run before getPagerViews so the adapters exist when the ListViews
		// are bound.
		getCheckAgains();
		getPagerViews();
		mViewPager.setAdapter(new CheckAgainPagerAdapter());
	}
	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 is the normal list and page 1 the special list; only header colours and
				// underline visibility change.
				switch (position) {
				case 0:
					tv_normal_check.setTextColor(getResources().getColor(R.color.text_sel_color));
					
					tv_special_check.setTextColor(getResources().getColor(R.color.black));
					move_view1.setVisibility(View.VISIBLE);
					move_view3.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tv_normal_check.setTextColor(getResources().getColor(R.color.black));
					tv_special_check.setTextColor(getResources().getColor(R.color.text_sel_color));
					move_view1.setVisibility(View.INVISIBLE);
					move_view3.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Header taps select pages 1 and 0; setCurrentItem fires onPageSelected, which moves the
		// highlight.
		tv_special_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		tv_normal_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		// The title bar back button closes the screen.
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Normal rechecks are queried by Constants.MONOMER_ID with type 0, special ones by
	 * Constants.PROJECT_ID (the project their items are stored under) with type 2. The first call
	 * creates the adapters, and later calls from onResume refill them in place.
	 */
	private void getCheckAgains() {
		String projectId = Constants.MONOMER_ID;
		//常规检查的复查
		 mNormalCheckAgains = udb.getTodayCheckAgain(projectId, 0);
		//专项检查复查
		  mSpecialCheckAgains = udb.getTodayCheckAgain(Constants.PROJECT_ID, 2);
		if (normalAdapter == null) {
			normalAdapter = new CheckAgainAdapter(mNormalCheckAgains,0);
			specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains,2);
		} else {
			// setDatas replaces the list reference and calls notifyDataSetChanged, so the bound
			// ListViews redraw without rebinding.
			normalAdapter.setDatas(mNormalCheckAgains);
			specialAdapter.setDatas(mSpecialCheckAgains);
		}
	}
	/**
	 * Both pages inflate one layout and differ only in the adapter given to their lv_check_again
	 * list; the order in mViews is the pager position.
	 */
	private void getPagerViews(){
		LayoutInflater inflater = LayoutInflater.from(this);
		//常规检查复查
		View normalCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again, null, false);
		 //专项检查复查
		View specialCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again, null, false);
		normalCheckList = (ListView) normalCheckVeiw.findViewById(R.id.lv_check_again);
		specialCheckList = (ListView) specialCheckVeiw.findViewById(R.id.lv_check_again);
		normalCheckList.setAdapter(normalAdapter);
		specialCheckList.setAdapter(specialAdapter);
		mViews = new ArrayList<View>();
		mViews.add(normalCheckVeiw);
		mViews.add(specialCheckVeiw);
		
	}
	
	/**
	 * 跳转复查
	 */
	private void checkAgain(int flag,String checkResultId) {
		// Every row passes checkResultId and projectId. flag 0 targets
		// CheckDetailAndAgainActivity_N and adds the normal check id read from the DB for this
		// result. flag 2 opens, by the item's check type, the assessment recheck (type 1) or the
		// item's record page, as the special check screen opens a result that needs a recheck.
		Intent intent = new Intent();
		intent.putExtra("checkResultId", checkResultId);
		intent.putExtra("projectId", Constants.PROJECT_ID);
		if (flag == 0) {
			intent.setClass(this, CheckDetailAndAgainActivity_N.class);
			intent.putExtra("normalCheckId", udb.getNormalCheckId(checkResultId));
		} else if (flag == 2) {
			// Used without a null check, so a detail must exist for every special-check result id
			// listed.
			Bean_SpecialCheckDetail checkDetail = udb.getSpecialCheckDetail(checkResultId);
			if (checkDetail.getCheckType() == 1) {
				intent.setClass(this, AssementRecheckActivity.class);
				intent.putExtra("special_check_id", checkDetail.getSpecialCheckID());
				// The assessment screen gets flag 1 here, while the record page below gets
				// selectFlag 1 and the special check detail id as "id".
				intent.putExtra("flag", 1);
			} else {
				intent.setClass(this, SpecialCheckDetialActivity.class);
				intent.putExtra("specialCheckId", checkDetail.getSpecialCheckID());
				intent.putExtra("score_according_to", checkDetail.getScoreAccordingTo());
				intent.putExtra("content", checkDetail.getContent());
				intent.putExtra("id", checkDetail.getSpecialCheckDetailID());
				intent.putExtra("part", checkDetail.getCheckPart());
				intent.putExtra("selectFlag", 1);
			}
		}
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getCheckAgains();
		// Posted on every resume after the reload, with null arguments, whether or not the lists
		// changed.
		AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each page's view also serves as its key, so isViewFromObject compares by identity.
	 */
	class CheckAgainPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position; that is the same view instantiateItem added and returned.
			container.removeView(mViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}
	
	
	/**
	 * List adapter for one recheck category; flag is fixed at construction and passed to
	 * checkAgain on row taps, while every row shows the result description.
	 */
	class CheckAgainAdapter extends BaseAdapter{
		
		private List<Bean_CheckAgain> checkAgains;
		private int flag;
		public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains,int flag) {
			this.checkAgains = checkAgains;
			this.flag =flag;
		}
		public void setDatas(List<Bean_CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list from the database shows as empty instead of throwing.
			return checkAgains==null?0:checkAgains.size();
		}

		@Override
		public Object getItem(int position) {
			return checkAgains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder is built once per inflated row and read back from its
			// tag later.
			if (convertView == null) {
				convertView = LayoutInflater.from(TodayRecheckActivity.this).inflate(R.layout.item_check_again, parent,false);
				holder = new ViewHolder();
				holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
				holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean_CheckAgain checkAgain = checkAgains.get(position);
			String time = checkAgain.getCheckTimePlan();
			if (!TextUtils.isEmpty(time)) {
				// Only 19-character values are cut to characters 11 to 15; for yyyy-MM-dd HH:mm:ss
				// that is HH:mm, with any '-' turned into ':'. Other lengths are shown as stored.
				if (time.length() == 19) {
					time = time.substring(11, 16).replace("-", ":");
				}
			}
			holder.tv_recheck_time.setText(time);
			//隐患情况描述（也就是隐患描述）
			holder.tv_check_des.setText(checkAgain.getResultDescription());
			
			// Reattached on each bind so a recycled row opens the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkAgain(flag,checkAgain.getCheckResultID());
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_recheck_time;
			TextView tv_check_des;
			
		}
	}
	
		
}
