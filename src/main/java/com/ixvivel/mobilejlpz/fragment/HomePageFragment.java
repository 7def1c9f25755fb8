/*
 * Builds the home screen: an auto-scrolling banner carousel with dot indicators, a label showing
 * the chosen project and unit, and three entries that open activities only once a project is
 * chosen. onCreateView inflates the layout and calls initView. initView loads the banners, wires
 * the clicks, and copies the saved selection from the sp_Mobile_XMXT preferences into the static
 * Constants fields. It also registers observers on ids 17, 25, 1002 and 33 and starts an update
 * check on a new thread. mHandler drives the carousel: message 273 advances the pager and
 * schedules itself again, and message 274 from the page listener moves the highlighted dot.
 * Picking a unit in the popup saves it and notifies 1002 so the label refreshes; onDestroy
 * unregisters the observers and clears mHandler.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.mobilejlpz.PlanActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectCheckSideActivity;
import com.ixvivel.mobilejlpz.SideListActivity;
import com.ixvivel.mobilejlpz.SwapProjectActivity;
import com.ixvivel.mobilejlpz.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends Fragment implements OnClickListener {
	private View view;
	private ViewPager viewPager;
    /**
     * 广告数据
     */
    private List<BannerIcon> photoList = new ArrayList<>();
	/** 线性布局控件，包含小圆点，可以是其它 */
	private LinearLayout viewGroup;

	private ImageView ibtn_select_project;// 切换项目
	private TextView tv_project_name;// 项目名称显示
	private RelativeLayout rl_start_side;// 开始旁站
	private RelativeLayout rl_plan;// 计划
	private RelativeLayout rl_records;// 记录

	/**
	 * Kept as a field so the row click listener in TypeSelectAdapter can dismiss the popup most
	 * recently shown.
	 */
	private PopupWindow popupWindow;
	private UserDBOperation udb;
	private String url;

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);

		initView();
		// On KitKat and newer the status bar is made translucent; older versions switch the window
		// to fullscreen instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		return view;
	}

	private void initView() {
		// udb must be set before updateProject runs, because updateProject looks up names through
		// it.
		udb = UserDBOperation.getInstance();
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
		ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
		tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
		rl_start_side = (RelativeLayout) view.findViewById(R.id.rl_start_side);
		rl_plan = (RelativeLayout) view.findViewById(R.id.rl_plan);
		rl_records = (RelativeLayout) view.findViewById(R.id.rl_records);
		
		// Runs after viewPager and viewGroup are looked up, because it fills both.
		initPhotoView();
		
		ibtn_select_project.setOnClickListener(this);
		tv_project_name.setOnClickListener(this);
		rl_start_side.setOnClickListener(this);
		rl_plan.setOnClickListener(this);
		rl_records.setOnClickListener(this);
		
		// 初始化
		updateProject();
		
		// Observers 17, 25 and 1002 each rerun updateProject, which re-reads the saved selection
		// and redraws the label. 1002 is also fired by the unit popup in this class. onDestroy
		// removes each of them by id.
		AppObserverUtils.registerObserver(17,new ObserverListener() {
			@Override
			public void notifyChange(Bundle args, Object msg) {
				updateProject();
			}
		});

		AppObserverUtils.registerObserver(25, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				updateProject();
			}
		});
		
		AppObserverUtils.registerObserver(1002, new ObserverListener() {
			@Override
			public void notifyChange(Bundle args, Object msg) {
				updateProject();
			}

		});
		
		// The update check runs on its own thread so its network call stays off the main thread.
		url = ServerConst.getNewFullURL("/api/SYS/Update");
		// 检查更新
		new Thread(new CheckAppUpdate(
                getActivity(), url, "33", false,
                1)).start();
		// When notified, this shows the first-login dialog and then asks GetProjectUtil to fetch
		// projects.
		AppObserverUtils.registerObserver(33, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				NewProjectUtils pro = new NewProjectUtils(getActivity());
				pro.showFristLoginDialog();
				GetProjectUtil getProjectUtil =new GetProjectUtil(getActivity());
				getProjectUtil.getProject();
			}
		});
	}

	//更新项目名称和监理单位。
	private void updateProject(){
		// Reloads the ids on every call, so changes saved elsewhere under the same keys are picked
		// up. IS_PERSONAL falls back to true when the key is absent.
		SharedPreferences sp=getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		Constants.MONOMER_ID=sp.getString("monmer_id", null);
		Constants.PROJECT_ID=sp.getString("project_id", null);
		Constants.IS_PERSONAL=sp.getBoolean("u_isperson", true);
		
		String pname="";
		String sname="";
		
		// 显示名称
		if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
			pname=udb.getProjectName(Constants.PROJECT_ID);
		}
		if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
			sname=udb.getProjectName(Constants.MONOMER_ID);
		}
		
		// Both names must resolve. For example, with project_id "p1" found but monmer_id missing,
		// sname stays "", so the label resets and both saved ids are cleared.
		if(!TextUtils.isEmpty(pname)&&!TextUtils.isEmpty(sname)){
			tv_project_name.setText(pname +"-"+sname);
		}else{
			// 显示请选择工程字样
			tv_project_name.setText("请选择工程");
			// Clearing both ids keeps Constants and the preferences consistent with the reset
			// label, so the project checks in onClick fail until the user chooses again.
			Constants.MONOMER_ID ="";
			Constants.PROJECT_ID ="";

			// 本地保存
			Editor edit = sp.edit();
			edit.putString("monmer_id", Constants.MONOMER_ID);
			edit.putString("project_id", Constants.PROJECT_ID);
			// commit writes synchronously, so the cleared values are on disk before this method
			// returns.
			edit.commit();
		}
		
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observers registered in initView are removed here.
        AppObserverUtils.unRegisterObserver(17);
        AppObserverUtils.unRegisterObserver(25);
        AppObserverUtils.unRegisterObserver(33);
        AppObserverUtils.unRegisterObserver(1002);
        // Drops every pending 273 and 274 message; without this the self-rescheduling carousel
        // loop would keep posting after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
	
	private void initPhotoView() {
        //初始化广告数据
        UpUtils.getBannerList(VerEnum.MobileJLPZ, photoList);

        if (photoList != null) {
            int dian;
            // Clears old dots first so the dot count always equals the number of banners.
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // The first dot starts highlighted with tap2 because the pager starts on a page
                // whose index modulo the banner count is 0.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);

                // Converts 5 dp to pixels for the current density; at density 2.0 that gives 10 px
                // of margin on each side.
                dian = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(dian, dian, dian, dian);
                imageView.setLayoutParams(params);
            }
			viewPager.setAdapter(new MyPagerAdapter());
			// Starts at a multiple of the banner count so the first banner shows and there are
			// many pages to swipe back through; with 3 banners it starts at page 600, and 600 % 3
			// = 0.
			viewPager.setCurrentItem(photoList.size() * 200);
			// Removes any pending 273 before scheduling one, so repeated calls never run two
			// advancing loops at once.
			mHandler.removeMessages(273);
			mHandler.sendEmptyMessageDelayed(273, 2000);
			viewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch down stops auto-scrolling; lifting the finger restarts it after 10
					// seconds instead of 2. Returning false lets the pager still handle the swipe.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mHandler.removeMessages(273);
						break;
					case MotionEvent.ACTION_UP:
						mHandler.removeMessages(273);
						mHandler.sendEmptyMessageDelayed(273, 10000);
						break;
					default:
						break;
					}
					return false;
				}
			});
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Maps the endless page index to a banner; with 3 banners, page 601 gives dot
					// 1. The index is sent as message 274 so swapTip runs through mHandler.
					int pos = arg0 % photoList.size();
					Message msg = new Message();
					msg.obj = pos;
					msg.what = 274;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Advances one page with smooth scrolling and posts the next 273 after 2000 ms, so the
			// loop keeps running until a touch or onDestroy removes it.
			if (msg.what == 273) {
				int currenItem = viewPager.getCurrentItem();
				currenItem++;
				viewPager.setCurrentItem(currenItem, true);
				sendEmptyMessageDelayed(273, 2000);
			} else if (msg.what == 274) {
				int pos = (Integer) msg.obj;
				swapTip(pos);
			}
		}

	};
	
	/**
	 * Highlights only the child whose index equals item; every other dot is reset to tap1.
	 */
	private void swapTip(int item) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (item == i) {
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Pool of page views removed by destroyItem. instantiateItem takes from the front before
		 * inflating a new one, so only a few views are ever created.
		 */
		private LinkedList<View> views = new LinkedList<View>();
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if(object!=null){
				views.addLast((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view;
			ImageView img;
			// A recycled view still shows its previous banner, so its image is set again for the
			// new position.
			if (views.size()>0) {
				view=views.getFirst();
				views.removeFirst();
				img=(ImageView) view.findViewById(R.id.imageview);
				img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
			}else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);
				img=(ImageView) view.findViewById(R.id.imageview);
				img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
			}
			// The listener captures this page's position and looks up the banner's url when it is
			// tapped.
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// An effectively endless page count makes the carousel wrap; the banner shown is
			// always position modulo the banner count.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtn_select_project) {// 切换项目
			startNewActivity(SwapProjectActivity.class);
		} else if (id == R.id.tv_project_name) {// 点击项目名称
			clickProjectName();
		} else if (id == R.id.rl_start_side) {// 开始旁站
			// Start side, plan and records all require a non-empty PROJECT_ID; otherwise a toast
			// asks the user to choose a project.
			if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
				Toast.makeText(getActivity(), "请选择工程", Toast.LENGTH_SHORT).show();
			} else {
				startNewActivity(SelectCheckSideActivity.class);
			}
		} else if (id == R.id.rl_plan) {// 计划表
			if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
				Toast.makeText(getActivity(), "请选择工程", Toast.LENGTH_SHORT).show();
			} else {
				startNewActivity(PlanActivity.class);
			}
		} else if (id == R.id.rl_records) {// 记录
			if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
				Toast.makeText(getActivity(), "请选择工程", Toast.LENGTH_SHORT).show();
			} else {
				startNewActivity(SideListActivity.class);
			}
		}
	}

	/**
	 * 点击项目名称
	 */
	private void clickProjectName() {
		// 检查本地工程id是否存在
		if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
			// With no project chosen, the label opens the project switcher; otherwise it shows the
			// unit popup for the current project.
			startNewActivity(SwapProjectActivity.class);
		} else {
            System.out.println(Constants.PROJECT_ID);
            showUnitPop();
		}
	}	
	
	/** 判断是否为字母或数字 */
	public static boolean isLetterDigit(String str) {
		// Matches only when the whole string is one or more ASCII letters or digits, so an empty
		// string returns false.
		String regex = "^[a-z0-9A-Z]+$";
		return str.matches(regex);
	}

	/**
	 * 显示监理单位
	 */
	private void showUnitPop() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unitpop, null);
		// 动态设置popupWindow大小
		TextView tv_maxlength = (TextView) contentView.findViewById(R.id.tv_maxlength);

		// 获取监理单位集合
		String maxLengthUnit = "";
		// Units are the child projects of the current PROJECT_ID.
		List<Project> units = udb.getProjectsByPid(Constants.PROJECT_ID);

		if (units != null && units.size() > 0) {
			for (Project monomer : units) {
				String mName = monomer.getProjectName();

				// Keeps the longest unit name; the hidden text view then sizes the popup to fit
				// it. With no units the text stays "".
				if (mName.length() > maxLengthUnit.length()) {
					maxLengthUnit = mName;
				}
			}
		}
		tv_maxlength.setText(maxLengthUnit);

		// Measuring with UNSPECIFIED gives the content its natural width before the popup is
		// shown, which getMeasuredWidth reads below.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 创建PopupWindow
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// ListView显示监理单位
		ListView lv_units = (ListView) contentView.findViewById(R.id.lv_units); 
		lv_units.setAdapter(new TypeSelectAdapter(getActivity(), units));

		// 设置PopupWindow外部区域是否可触摸
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		popupWindow.update();

		// 系统自带类以实现消失disMiss退出效果
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Shifts the popup so its right edge lines up with the label's right edge; a 600 px label
		// and a 400 px popup give an x offset of 200, and -25 lifts it 25 px.
		int tvWide = tv_project_name.getWidth();
		tv_project_name.getHeight();
		int popWide = popupWindow.getContentView().getMeasuredWidth();

		// 右对齐
		popupWindow.showAsDropDown(tv_project_name, tvWide - popWide, -25);

	}

	class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

		public TypeSelectAdapter(Context context, List<Project> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes the list passed to the constructor, the units of the current
			// project.
			String unitName = lists.get(position).getProjectName();
			final String unitId = lists.get(position).getId();
			holder.text.setText(unitName);

			// item的背景选择器
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭pop
					popupWindow.dismiss();
					// 保存被选择单位项目id到本地
					Constants.MONOMER_ID = unitId;

					// 保存pop选择的监理单位 到本地
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
					sharedPreferences.edit().putString("monmer_id", Constants.MONOMER_ID).commit();
                    AppObserverUtils.notifyDataChange(1002, null, null);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

	private void showShortToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the given activity with a plain intent that carries no extras.
	 */
	private void startNewActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

}
