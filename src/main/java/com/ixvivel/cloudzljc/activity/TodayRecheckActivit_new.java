/*
 * Fragment that lists rechecks in a three-page ViewPager: normal-check rechecks, a middle page
 * inflated from layout_zlbzh_review_record, and special-check rechecks. getCheckAgains reads both
 * lists from the UserDBHelperZLJC singleton and creates or refills the two CheckAgainAdapter
 * instances. Header taps and swipes keep the highlighted header and its underline in step with the
 * current page. A row tap calls checkAgain, which chooses the target screen from the adapter's
 * flag and starts it. onResume reloads both lists so rows reflect what the opened screen changed.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 *今日复查
 */
public class TodayRecheckActivit_new extends BaseFragment implements
		View.OnClickListener{
	/**
	 * Header texts in pager order: tv_normal_check is page 0, mZlbzhTv page 1, tv_special_check
	 * page 2.
	 */
	private TextView tv_normal_check,tv_special_check,mZlbzhTv;
	/**
	 * Underlines for pages 0 (move_view1), 1 (mMoveView2) and 2 (move_view3); after a page is
	 * selected exactly one is visible.
	 */
	private View mMoveView2,move_view3,move_view1;
	private ViewPager mViewPager;
	private ListView normalCheckList,specialCheckList;
	private List<View> mViews;
	/**
	 * Built once by the first getCheckAgains call and kept; normalAdapter carries flag 0,
	 * specialAdapter flag 2.
	 */
	private CheckAgainAdapter normalAdapter,specialAdapter;
	private UserDBHelperZLJC mDB;
	private List<Bean_CheckAgain> mSpecialCheckAgains;
	List<Bean_CheckAgain> mNormalCheckAgains;
	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept because getPagerViews, the row adapter and checkAgain all inflate views or build
		// intents from it.
		mContext = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_today_recheck_aqjc_new, null);
		mDB = UserDBHelperZLJC.getInstance();
		tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
		mZlbzhTv = (TextView) view.findViewById(R.id.tv_zlbzh);
		tv_special_check = (TextView) view.findViewById(R.id.tv_special_check);
		move_view1 = view.findViewById(R.id.move_view1);
		mMoveView2 = view.findViewById(R.id.move_view2);
		move_view3 = view.findViewById(R.id.move_view3);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_today_recheck);
		// Order matters: getCheckAgains creates the adapters that getPagerViews sets on the two
		// ListViews; swapped, both lists would get null adapters. onResume then queries again and
		// refills the same adapters.
		getCheckAgains();
		getPagerViews();
		tv_special_check.setOnClickListener(this);
		mZlbzhTv.setOnClickListener(this);
		tv_normal_check.setOnClickListener(this);
		// The pager adapter serves mViews, which getPagerViews has just filled.
		mViewPager.setAdapter(new CheckAgainPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position is the page index (0 normal, 1 middle, 2 special); only header colours
				// and underline visibility change, list data is untouched.
				switch (position) {
				case 0:
					tv_normal_check.setTextColor(getResources().getColor(R.color.text_sel_color));
					mZlbzhTv.setTextColor(getResources().getColor(R.color.black));
					tv_special_check.setTextColor(getResources().getColor(R.color.black));
					move_view1.setVisibility(View.VISIBLE);
					mMoveView2.setVisibility(View.INVISIBLE);
					move_view3.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tv_normal_check.setTextColor(getResources().getColor(R.color.black));
					mZlbzhTv.setTextColor(getResources().getColor(R.color.text_sel_color));
					tv_special_check.setTextColor(getResources().getColor(R.color.black));
					move_view1.setVisibility(View.INVISIBLE);
					mMoveView2.setVisibility(View.VISIBLE);
					move_view3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					tv_normal_check.setTextColor(getResources().getColor(R.color.black));
					mZlbzhTv.setTextColor(getResources().getColor(R.color.black));
					tv_special_check.setTextColor(getResources().getColor(R.color.text_sel_color));
					move_view1.setVisibility(View.INVISIBLE);
					mMoveView2.setVisibility(View.INVISIBLE);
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
		return view;
	}
	
	/**
	 * Both list pages inflate the same layout and differ only in which adapter their
	 * lv_check_again list receives.
	 */
	private void getPagerViews(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		//常规检查复查
		View normalCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again_aqjc, null, false);
		 //专项检查复查
		View specialCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again_aqjc, null, false);
		normalCheckList = (ListView) normalCheckVeiw.findViewById(R.id.lv_check_again);
		specialCheckList = (ListView) specialCheckVeiw.findViewById(R.id.lv_check_again);
		normalCheckList.setAdapter(normalAdapter);
		specialCheckList.setAdapter(specialAdapter);
		// The index in mViews is the pager position that onClick and onPageSelected use, so the
		// add order must stay normal, middle, special.
		mViews = new ArrayList<View>();
		mViews.add(normalCheckVeiw);
		mViews.add(getZlbzhReviewView());
		mViews.add(specialCheckVeiw);
	}
	/**
	 * The middle page gets no adapter or data here; it shows the layout as inflated.
	 */
	private View getZlbzhReviewView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_zlbzh_review_record,null);
		return view;
	}
	/**
	 * 跳转复查
	 */
	private void checkAgain(int flag,String checkResultId) {
		Intent intent = new Intent();
		intent.putExtra("checkResultId", checkResultId);
		intent.putExtra("projectId", Constants.PROJECT_ID);
		if (flag == 0) {
			intent.setClass(mContext, CheckDetailAndAgainActivity_N.class);
			intent.putExtra("normalCheckId", mDB.getNormalCheckId(checkResultId));
		}else if(flag == 1){
			intent.setClass(mContext, AssementRecheckActivity.class);
			intent.putExtra("flag", 0);
		}else if(flag == 2){
			// The detail is used without a null check, so the database must hold a detail for
			// every special-check result id shown.
			Bean_SpecialCheckDetail checkDetail = mDB.getSpecialCheckDetail(checkResultId);
			if (checkDetail.getCheckType()==1) {
				intent.setClass(mContext, AssementRecheckActivity.class);
				intent.putExtra("special_check_id", checkDetail.getSpecialCheckID());
			}else {
				intent.setClass(mContext, SpecialCheckDetialActivity.class);
				intent.putExtra("specialCheckId", checkDetail.getSpecialCheckID());
				intent.putExtra("score_according_to", checkDetail.getScoreAccordingTo());
				intent.putExtra("content", checkDetail.getContent());
				intent.putExtra("id", checkDetail.getID());
				intent.putExtra("part", checkDetail.getCheckPart());
			}		
			// Put after the inner branch so both special-check targets receive flag 1.
			intent.putExtra("flag", 1);
		}
		startActivity(intent);
	}
	
	private void getCheckAgains() {
		// Normal rechecks are looked up by the monomer id with type 0, while special rechecks
		// below use the project id with type 2.
		String projectId = Constants.MONOMER_ID;
		//常规检查的复查
		 mNormalCheckAgains = mDB.getTodayCheckAgain(projectId, 0);
		//专项检查复查
		  mSpecialCheckAgains = mDB.getTodayCheckAgain(Constants.PROJECT_ID, 2);
		// A null normalAdapter marks the first call; specialAdapter is made in the same branch, so
		// one check covers both. Later calls swap in the new lists, and the ListViews stay bound
		// to the same adapters.
		if (normalAdapter == null) {
			normalAdapter = new CheckAgainAdapter(mNormalCheckAgains,0);
			specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains,2);
		} else {
			normalAdapter.setDatas(mNormalCheckAgains);
			specialAdapter.setDatas(mSpecialCheckAgains);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads both lists each time the fragment returns to the foreground, including the first
		// resume after onCreateView.
		getCheckAgains();
	}
	
	
	/**
	 * Adapter for one recheck category; its flag is fixed at construction and decides both the row
	 * text and the screen checkAgain opens.
	 */
	class CheckAgainAdapter extends BaseAdapter{
		
		private List<Bean_CheckAgain> checkAgains;
		private int flag;
		public CheckAgainAdapter(List<Bean_CheckAgain> mNormalCheckAgains,int flag) {
			this.checkAgains = mNormalCheckAgains;
			this.flag = flag;
		}
		public void setDatas(List<Bean_CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list from the database shows as an empty list instead of throwing.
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
			// Rows are recycled: the holder is made once per inflated row and read back from its
			// tag on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_again_aqjc, parent,false);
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
				// Only 19-character values are shortened, keeping characters 11 to 15: for
				// yyyy-MM-dd HH:mm:ss that slice is HH:mm, and any '-' in it becomes ':'. Values
				// of any other length are shown as stored.
				if (time.length() == 19) {
					time = time.substring(11, 16).replace("-", ":");
				}
			}
			holder.tv_recheck_time.setText(time);
			//隐患情况描述（也就是隐患描述）
			if (flag == 1) {//评分检查
				String part = mDB.getScoreCheckPart(checkAgain.getCheckResultID());
				holder.tv_check_des.setText(part);
			}else {
				holder.tv_check_des.setText(checkAgain.getResultDescription());
			}
			
			// Reattached on every bind so a recycled row opens the item it now shows, not the one
			// it was first built for.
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
	
	/**
	 * Each page's view is also its key object, which is why isViewFromObject compares by identity.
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
			// Removes by position; this is the same view instantiateItem returned for that
			// position.
			container.removeView(mViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Header taps select the matching page; setCurrentItem fires onPageSelected, which updates
		// the highlight.
		int id = v.getId();
		if (id == R.id.tv_normal_check) {
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.tv_zlbzh) {
			mViewPager.setCurrentItem(1);
		} else if (id == R.id.tv_special_check) {
			mViewPager.setCurrentItem(2);
		}
	}
}
