/*
 * Shows a swipeable guide of four full-screen images and then sends the user to the login screen
 * or the main screen. onCreate first loads the stored user fields into the static Constants
 * fields. It then checks the "haveEntered" flag in the "sp_Mobile_XMXT" preferences and starts
 * WellcomeActivity if that flag is set. Finally it builds one page and one indicator dot per
 * drawable. The page-change listener moves the focused dot and shows the enter button on the last
 * page. A GestureDetector fed by onTouch catches a leftward fling on that page, and both the
 * button and the fling end in startNextActivity. An intent whose "stop" extra is true finishes the
 * activity and exits the process, whether it arrives in onCreate or onNewIntent.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import java.util.ArrayList;

/**
 *项目首次启动时的引导界面
 */
public class GuideActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * The page count comes from this array: pageViews, imageViews and every last-page check are
	 * sized from it, so each added drawable adds a page and a dot.
	 */
	private static int[] picIds = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
	private ArrayList<View> pageViews;
	private LinearLayout viewPoints;
	private Button btn_enter;
	private ViewGroup contentView;
	private ViewPager viewPager;

	/**
	 * A fling counts only if the finger travels more than 80 px from right to left; with a minimum
	 * velocity of 0, any nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 80, FLING_MIN_VELOCITY = 0;
	private GestureDetector gd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().getBooleanExtra("stop", false)) {
			finish();
			System.exit(0);
		}

		// initSp runs before the flag check, so Constants.USER_ID is filled in before
		// startNextActivity reads it.
		initSp();
		// The flag defaults to false, so the guide shows on first launch; startNextActivity writes
		// it as true.
		boolean haveEntered = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getBoolean("haveEntered", false);
		if (haveEntered) {
			startActivity(new Intent(GuideActivity.this, WellcomeActivity.class));
			finish();
		}
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// The activity is its own gesture listener, and only onFling acts on gestures.
		gd = new GestureDetector(this);

		for (int i = 0; i < picIds.length; i++) {
			ImageView picView = new ImageView(this);
			picView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			picView.setScaleType(ImageView.ScaleType.CENTER);
			picView.setBackgroundResource(picIds[i]);
			pageViews.add(picView);
		}
		// The dot array has the same length as the page list, so dot i always belongs to page i.
		imageViews = new ImageView[pageViews.size()];
		contentView = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		viewPager = (ViewPager) contentView.findViewById(R.id.guidePagers);
		viewPoints = (LinearLayout) contentView.findViewById(R.id.viewPoints);
		btn_enter = (Button) contentView.findViewById(R.id.btn_enter);
		FontUtil.yinYongFonts_Button(this, "fonts/huawen.ttf", btn_enter, "马上进入");

		// Touches on the pager go to the gesture detector first; the listener methods here return
		// false, so the pager still handles the swipe.
		viewPager.setOnTouchListener(this);
		viewPager.setLongClickable(true);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuideActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 0, 20, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// The pager opens on page 0 and onPageSelected does not fire for the first page, so
			// the first dot is focused here by hand.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
			}
			viewPoints.addView(imageViews[i]);
		}
		setContentView(contentView);
		hideHeadBar();// 首页隐藏头部
		viewPager.setAdapter(new NavigationPageAdapter());
		viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
		btn_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startNextActivity();
			}
		});
	}

	private void initSp() {
		// Each value is read from stored preferences, with "" or 0 when nothing was saved, and
		// copied into a static Constants field that other screens read.
		Constants.USER_ID = PreferenceUtil.getString("user_id", ""); // 用户sp中的用户ID
		Constants.USER_NAME = PreferenceUtil.getString("user_name", ""); // 用户sp中的用户名
		Constants.USER_TYPE = PreferenceUtil.getInt("user_type", 0); // 用户身份类型
		Constants.UserInfo = new User();
		Constants.UserInfo.ID = Constants.USER_ID; // 用户id
		Constants.UserInfo.UserType = Constants.USER_TYPE; // 用户类型
		Constants.UserInfo.FunctionModule = PreferenceUtil.getString("model_id", ""); // 用户的模块ID
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");// 单位
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");// 职责
		Constants.USER_ACCOUNT = PreferenceUtil.getString("sp_user_account", "");// 用户帐号
		Constants.UNIT_TYPE = PreferenceUtil.getString("unit_type", "");// 单位类型
		Constants.USER_PRO_TYPE = PreferenceUtil.getString("user_pro_type", "");

		// Only user types 1 and 3 count as personal; any other value, including the default 0,
		// sets IS_PERSONAL to false.
		if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
			Constants.IS_PERSONAL = true;
		} else {
			Constants.IS_PERSONAL = false;
		}

	}

	/**
	 * 未登录的跳转至登录页,登录过的直接跳转至主页
	 */
	public void startNextActivity() {
		// A null or empty stored user ID, as on a fresh install, goes to login; otherwise
		// MainActivity opens with CLEAR_TOP.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			startActivity(new Intent(GuideActivity.this, LoginActivity_Xmxt.class));
		} else {
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// commit() writes the flag synchronously before finish(), so the next launch goes straight
		// to WellcomeActivity.
		getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putBoolean("haveEntered", true).commit();
		finish();
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * Every dot is set to focused and then all but the selected one are reset; for example,
		 * selecting page 2 of 4 leaves dot 2 focused and shows the enter button only on page 3.
		 */
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
				if (arg0 != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
				}
			}
			if (arg0 == pageViews.size() - 1) {
				btn_enter.setVisibility(View.VISIBLE);
			} else {
				btn_enter.setVisibility(View.GONE);
			}
		}
	}

	class NavigationPageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size();
		}

		/**
		 * instantiateItem returns the page view itself as the key, so comparing by identity is
		 * enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for this position to the pager, and destroyItem removes that same
		 * view so it can be added again when the page comes back.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

	}

	/**
	 * The gesture callbacks other than onFling do nothing and return false.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling only counts on the last page; for example, a start x of 500 and an end x of
		// 380 gives 120 > 80 and leaves the guide.
		if (viewPager.getCurrentItem() == pageViews.size() - 1) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				startNextActivity();
				getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putBoolean("haveEntered", true).commit();
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A "stop" extra delivered to the running instance exits the process, just as it does in
		// onCreate.
		boolean isStop = intent.getBooleanExtra("stop", false);
		if (isStop) {
			finish();
			System.exit(0);
		} else {
			super.onNewIntent(intent);
		}
	}

}
