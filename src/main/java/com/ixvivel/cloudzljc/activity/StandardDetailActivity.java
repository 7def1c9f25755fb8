/*
 * Shows one standard's chapters, loaded from SystemDBHelper in pages of 20, in a pull-up list
 * whose rows show each chapter's brief, in red when the chapter is flagged forced. A side drawer
 * lists the chapters whose names do not start with a digit, and picking one scrolls the chapter
 * list to that row. The page counter, the toggle state and the two lists are shared by the
 * listeners and both adapters, so every change to mChapters is followed by notifying the chapter
 * adapter and calling resetMenu. Tapping a chapter reloads it by id and opens a dialog whose
 * WebView switches between two local files built by StandardData.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.Bean_Menu;
import com.ixvivel.cloudzljc.util.StandardData;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

public class StandardDetailActivity extends Activity {
	private TextView title_name;
	private ImageButton title_back;
	private ListView lv_chapter, lv_menu;
	private LinearLayout ll_menu;
	private ToggleButton tb_chapter;
	private DrawerLayout drawerlayout;
	private PullToRefreshListView refreshView;

	/**
	 * Mirrors the tb_chapter toggle and is passed to every getChapters query, so paging continues
	 * under the same setting.
	 */
	private boolean isForced;
	private ChapterAdapter mAdapter;
	private MenuAdapter mMenuAdapter;

	private SystemDBHelper sDB;

	/**
	 * One-based number of the last page appended to mChapters.
	 */
	private int mPager = 1;
	private final static int mPagerCount = 20;
	private List<BeanT_Chapter> mChapters; // 数据集合
	/**
	 * Rebuilt from mChapters by resetMenu; each entry's position is an index into mChapters.
	 */
	private List<Bean_Menu> mMenus = new ArrayList<Bean_Menu>(); // 目录集合
	private String standard_id; // 标准ID
	/**
	 * Filled by setBkey just before each StandardData call.
	 */
	private byte[] bKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_detail);
		initView();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Must be set before the first chapter query below.
		sDB = SystemDBHelper.getInstance();
		title_back = ((ImageButton) findViewById(R.id.title_back));
		title_back.setVisibility(View.VISIBLE);
		title_name = ((TextView) findViewById(R.id.title_name));
		title_name.setVisibility(View.VISIBLE);
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 目录宽度为窗口宽度的一半
		int screenWidth = dm.widthPixels * 1 / 2;
		// The drawer takes half the screen width, e.g. 1080 px wide gives a 540 px menu.
		ll_menu.getLayoutParams().width = screenWidth;
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		tb_chapter = (ToggleButton) findViewById(R.id.tb_chapter);
		tb_chapter.setVisibility(View.VISIBLE);
		title_name.setText(getIntent().getStringExtra("standard_name"));
		standard_id = getIntent().getStringExtra("standard_id");
		refreshView = (PullToRefreshListView) findViewById(R.id.refreshView);
		// 设置上拉刷新事件
		refreshView.setMode(Mode.PULL_UP_TO_REFRESH);

		// 查询出来的数据
		mChapters = sDB
				.getChapters(mPager, mPagerCount, standard_id, isForced);
		lv_chapter = refreshView.getRefreshableView();
		// The adapter reads the mChapters field on every call, so it follows the list even after
		// the toggle replaces it.
		mAdapter = new ChapterAdapter();
		lv_chapter.setAdapter(mAdapter);
		// The menu adapter must exist before resetMenu runs, because resetMenu notifies it.
		mMenuAdapter = new MenuAdapter();
		lv_menu.setAdapter(mMenuAdapter);
		resetMenu();
	}

	private void setListener() {
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is requested first and the counter is stepped back if that page is
				// empty.
				mPager++;
				List<BeanT_Chapter> chapters = sDB.getChapters(mPager,
						mPagerCount, standard_id, isForced);
				if (chapters.size() > 0) {
					mChapters.addAll(chapters);
					mAdapter.notifyDataSetChanged();// 刷新数据
					resetMenu();
					// A short page is the last one: with 45 chapters the pages hold 20, 20 and 5,
					// and the third disables pulling.
					if (chapters.size() < mPagerCount) {
						refreshView.setPullToRefreshEnabled(false);
					}
				} else {
					// 若加载不到新数据
					refreshView.setPullToRefreshEnabled(false);
					// 当前页加载不到，则倒退到上一页
					mPager--;
				}
				// Runs on every path so the pull indicator always stops.
				refreshView.onRefreshComplete();
			}
		});

		lv_menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// getPosition is the row index in mChapters that resetMenu recorded for this
				// drawer entry.
				lv_chapter.setSelection(mMenus.get(pos).getPosition());
				drawerlayout.closeDrawers();
			}
		});
		// The dialog receives a chapter fetched again by id, not the list's row object.
		lv_chapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 条目点击事件处理
				showChapterDialog(sDB
						.getChapter(mChapters.get(position).get_id()));
			}
		});
		tb_chapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switching the toggle restarts paging at page 1 and replaces the whole list
				// rather than appending to it.
				isForced = isChecked;
				mPager = 1;
				mChapters = sDB.getChapters(mPager, mPagerCount, standard_id,
						isForced);
				mAdapter.notifyDataSetChanged();
				resetMenu();
				// Pulling stays on only after a full first page, e.g. 20 rows enables it and 12
				// disables it.
				if (mChapters.size() == mPagerCount) {
					refreshView.setPullToRefreshEnabled(true);
				} else {
					refreshView.setPullToRefreshEnabled(false);
				}
			}
		});
	}

	/**
	 * Rebuilds the two-byte key passed to StandardData.getdata for each dialog.
	 */
	private void setBkey() {
		bKey = new byte[2];
		bKey[0] = (byte) 0x00;
		bKey[1] = (byte) 0x00;
	}

	/** 判断是否是目录标题 **/
	private boolean isMenu(String name) {
		// A null or empty name counts as a menu title because the checks below are skipped.
		boolean result = true;
		if (!TextUtils.isEmpty(name)) {
			if (name.length() > 0) {
				char first = name.charAt(0);
				// For example, "3.1 Scope" is a plain chapter, while "General rules" becomes a
				// menu entry.
				if (first >= '0' && first <= '9') {
					// 以数字开头的不是目录标题
					result = false;
				}
			}
		}
		return result;
	}

	/** 重置目录列表 **/
	private void resetMenu() {
		// The menu list is rebuilt from scratch, so positions always match the current mChapters
		// indices, including rows appended by paging.
		mMenus.clear();
		for (int i = 0; i < mChapters.size(); i++) {
			BeanT_Chapter mItem = mChapters.get(i);
			String name = mItem.getName();
			// 只有是目录级才加上
			if (isMenu(name)) {
				Bean_Menu mMenu = new Bean_Menu();
				mMenu.setName(name);
				mMenu.setPosition(i);
				mMenus.add(mMenu);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示详情弹窗
	 */
	private void showChapterDialog(BeanT_Chapter chapter) {
		Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_chapter,
				null, false);
		Button btnCaption = (Button) view.findViewById(R.id.btn_caption);
		Button btnContent = (Button) view.findViewById(R.id.btn_content);
		final WebView tvChapter = (WebView) view.findViewById(R.id.tv_chapter);
		final View line_content = view.findViewById(R.id.line_content);
		final View line_caption = view.findViewById(R.id.line_caption);
		setBkey();
		// The selector characters choose which of two paths is built for the same chapter; the
		// first path is what the dialog shows on open.
		final String conPath = StandardData.getdata(chapter, bKey, 'a');
		final String capePath = StandardData.getdata(chapter, bKey, 'b');
		// 实例化WebSettings：
		WebSettings ws = tvChapter.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setUseWideViewPort(true);
		// The file is loaded once here so content appears before either button is pressed; the
		// underline views keep their layout defaults until a button is tapped.
		tvChapter.loadUrl("file:///" + conPath);// 读本地文件
		btnContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button reloads its file and moves the underline to itself.
				tvChapter.loadUrl("file:///" + conPath);// 加载信息显示页面
				line_content.setVisibility(View.VISIBLE);
				line_caption.setVisibility(View.INVISIBLE);
			}

		});
		btnCaption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvChapter.loadUrl("file:///" + capePath);// 加载信息显示页面
				line_content.setVisibility(View.INVISIBLE);
				line_caption.setVisibility(View.VISIBLE);
			}
		});
		builder.setView(view);
		builder.create().show();

	}

	/**
	 * Lists mMenus in the same row layout as the chapters, caching the TextView in the row's tag
	 * so recycled rows skip findViewById.
	 */
	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return mMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_brief;
			if (convertView == null) {
				convertView = LayoutInflater.from(StandardDetailActivity.this)
						.inflate(R.layout.item_standard, parent, false);
				tv_brief = (TextView) convertView
						.findViewById(R.id.standard_name);
				convertView.setTag(tv_brief);
			} else {
				tv_brief = (TextView) convertView.getTag();
			}
			tv_brief.setText(mMenus.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Lists mChapters, showing each chapter's brief instead of its name.
	 */
	private class ChapterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mChapters.size();
		}

		@Override
		public Object getItem(int position) {
			return mChapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_brief;
			if (convertView == null) {
				convertView = LayoutInflater.from(StandardDetailActivity.this)
						.inflate(R.layout.item_standard, parent, false);
				tv_brief = (TextView) convertView
						.findViewById(R.id.standard_name);
				convertView.setTag(tv_brief);
			} else {
				tv_brief = (TextView) convertView.getTag();
			}
			BeanT_Chapter chapter = mChapters.get(position);
			tv_brief.setText(chapter.getBrief());
			// Both colors are set because recycled rows keep the color of the chapter they last
			// showed.
			if (chapter.isForced()) {
				tv_brief.setTextColor(Color.RED);
			} else {
				tv_brief.setTextColor(Color.BLACK);
			}
			// The same digit rule as the drawer decides clickability, set in both branches so
			// recycled rows are reset.
			boolean isMenu = isMenu(chapter.getName());
			if (!isMenu) {
				convertView.setClickable(false);
			} else {
				convertView.setClickable(true);
			}
			// Lets long briefs wrap across lines.
			tv_brief.setSingleLine(false);
			return convertView;
		}

	}
}
