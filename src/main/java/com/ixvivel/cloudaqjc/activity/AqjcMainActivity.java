/*
 * Shows three header labels above a ViewPager and keeps the two in step. Tapping a label moves the
 * pager to the page index stored in that label's tag. Each page change makes that page's underline
 * visible and its label blue, and greys the other two. The fragment adapter gets its fragments
 * from initViewPager, which builds a new list on every call. The finish button closes the
 * activity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class AqjcMainActivity extends FragmentActivity{
	private ViewPager viewPager;
	
	private ImageButton ibtn_finish;    			//完成按钮
	private TextView tv_normal_check;      			//常规检查
	private TextView tv_score_check; 				//安全评分
	private TextView tv_special_check;				//专项检查
	private View moveView1,moveView2,moveView3;     //下划线
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqjc_main_aqjc);
		initView();
		initEvent();
	}

	private void initView() {
		ibtn_finish=(ImageButton) findViewById(R.id.ibtn_finish);
		//常规检查，安全评分，专项检查
		tv_normal_check=(TextView) findViewById(R.id.tv_normal_check);
		tv_score_check=(TextView) findViewById(R.id.tv_score_check);
		tv_special_check=(TextView) findViewById(R.id.tv_special_check);
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		//提示栏滚动条
		moveView1=findViewById(R.id.move_view1);
		moveView2=findViewById(R.id.move_view2);
		moveView3=findViewById(R.id.move_view3);
		
		// These tags are the page indexes that exchangeTextviewListener passes to setCurrentItem,
		// and they must follow the same order as the branches in onPageSelected.
		tv_normal_check.setTag(0);
		tv_score_check.setTag(1);
		tv_special_check.setTag(2);
		
		tv_normal_check.setOnClickListener(exchangeTextviewListener);
		tv_score_check.setOnClickListener(exchangeTextviewListener);
		tv_special_check.setOnClickListener(exchangeTextviewListener);
	}
	
	private void initEvent() {
		// The listener is only attached after the adapter, so it is not called for page 0 during
		// setup and the initial underline comes from the layout.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		//返回按钮
		ibtn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 监听Viewpager滑动事件
	 */
	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only index 0 and index 1 are checked; every other index falls into the last branch
			// and selects the third label. 0xff196ac0 marks the selected label and 0xff3d3b37 the
			// others.
			if(arg0==0){
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				
				tv_normal_check.setTextColor(0xff196ac0);
				tv_score_check.setTextColor(0xff3d3b37);
				tv_special_check.setTextColor(0xff3d3b37);
			}else if(arg0==1){
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				
				tv_normal_check.setTextColor(0xff3d3b37);
				tv_score_check.setTextColor(0xff196ac0);
				tv_special_check.setTextColor(0xff3d3b37);
			}else{
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.VISIBLE);
				
				tv_normal_check.setTextColor(0xff3d3b37);
				tv_score_check.setTextColor(0xff3d3b37);
				tv_special_check.setTextColor(0xff196ac0);
			}
		}
	};

	/**
	 * 提示条按钮点击监听
	 */
	private View.OnClickListener exchangeTextviewListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Moves the pager to the label's index, and pageChangeListener then updates the
			// underlines and colours.
			viewPager.setCurrentItem((Integer)v.getTag());
		}
	};

	/**
	 * viewPager加载Fragment
	 * @return List<Fragment>
	 */
	private List<Fragment> initViewPager() {
		List<Fragment> fragments=new ArrayList<Fragment>();
		return fragments;
	}
	/**
	 *	viewpager适配器 
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// A new list is built each time, so getItem and getCount never share one list
			// instance.
			return initViewPager().get(arg0);
		}

		@Override
		public int getCount() {
			return initViewPager().size();
		}
		
	}
	
}
