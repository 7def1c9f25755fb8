/*
 * Shows the chapters of one standard, picked by the intent's standard_id and standard_name extras,
 * as a paged list read from the local database. A side drawer lists the heading chapters for quick
 * jumps. Chapters are fetched 20 at a time into mChapters, and every change to that list is
 * followed by resetMenu so drawer entries keep indexes that match list rows. The toggle reloads
 * from page one with a new isForced flag. Tapping a chapter reloads it by id and opens a dialog
 * whose WebView switches between two local files built from that record.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.Chapter;
import com.ixvivel.cloudaqjc.bean.Menu;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.util.StandardData;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准详情
 * 
 */
public class StandardDetailActivity extends Activity implements
		View.OnClickListener {
	private AqjcSystemDBOperation sDB;
	private ImageButton title_back;
	private TextView title_name;
	private PullToRefreshListView refreshView;
	private ListView lv_chapter, lv_menu;
	private LinearLayout ll_menu;
	/**
	 * Page size for every getChapters query; a page shorter than this means no more pages exist.
	 */
	private static final int mPagerCount = 20;
	/**
	 * One-based number of the last page loaded into mChapters.
	 */
	private int mPager = 1;
	private String standard_id;
	private List<Chapter> mChapters;
	private MenuAdapter mMenuAdapter;
	private ChapterAdapter mAdapter;
	private DrawerLayout drawerlayout;
	private ToggleButton tb_chapter;
	/**
	 * Passed to every chapter query and set only by the toggle.
	 */
	private boolean isForced;
	/**
	 * Refilled by setBkey before each dialog and passed to StandardData.getdata.
	 */
	private byte[] bKey;
	/**
	 * Rebuilt by resetMenu; each entry stores the index of its chapter in mChapters.
	 */
	private List<Menu> mMenus = new ArrayList<Menu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_detail_aqjc);
		initView();
	}

	private void initView() {
		sDB = AqjcSystemDBOperation.getInstance(1);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The drawer takes half the screen width, for example 540 px on a 1080 px wide display.
		ll_menu.getLayoutParams().width = dm.widthPixels / 2;// 设置菜单的宽度
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		tb_chapter = (ToggleButton) findViewById(R.id.tb_chapter);
		tb_chapter.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(getIntent()
				.getStringExtra("standard_name"));
		standard_id = getIntent().getStringExtra("standard_id");

		refreshView = (PullToRefreshListView) findViewById(R.id.refreshView);
		// Only a pull up from the bottom of the list triggers loading the next page.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull asks for the next page. With 45 chapters, the pages hold 20,
						// 20 and 5 rows, so the third pull appends 5 and turns pulling off.
						++mPager;
						List<Chapter> chapters = sDB.getChapters(mPager,
								mPagerCount, standard_id, isForced);
						if (chapters.size() > 0) {
							mChapters.addAll(chapters);
							mAdapter.notifyDataSetChanged();
							resetMenu();
							if (chapters.size() < mPagerCount) {
								refreshView.setPullToRefreshEnabled(false);
							}
						} else {
							refreshView.setPullToRefreshEnabled(false);
							// An empty page leaves mPager at the last page that had rows, so a
							// later reload does not skip a page.
							--mPager;
						}
						refreshView.onRefreshComplete();
					}
				});
		// The first page must be loaded before the adapters are attached, because getCount and
		// resetMenu read mChapters.
		mChapters = sDB.getChapters(mPager, mPagerCount, standard_id,
				isForced);
		lv_chapter = refreshView.getRefreshableView();
		mAdapter = new ChapterAdapter();
		lv_chapter.setAdapter(mAdapter);
		mMenuAdapter = new MenuAdapter();
		lv_menu.setAdapter(mMenuAdapter);
		// Runs after mMenuAdapter exists, since resetMenu notifies that adapter.
		resetMenu();
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The stored index is the chapter's row in mChapters, so the list scrolls straight
				// to that heading.
				lv_chapter.setSelection(mMenus.get(pos).getPosition());
				drawerlayout.closeDrawers();
			}
		});
		lv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chapter is read again by id through getChapter, and that record is what the
				// dialog's file paths are built from.
				showChapterDialog(sDB.getChapter(mChapters.get(position)
						.getId()));
			}
		});
		tb_chapter
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isForced = isChecked;
						// Changing the filter discards all loaded pages and starts again at page
						// one.
						mPager = 1;
						mChapters = sDB.getChapters(mPager, mPagerCount,
								standard_id, isForced);
						mAdapter.notifyDataSetChanged();
						resetMenu();
						// Pulling is allowed again only when the first page came back full, since
						// a shorter page already holds every row.
						if (mChapters.size() == mPagerCount)
							refreshView.setPullToRefreshEnabled(true);
						else
							refreshView.setPullToRefreshEnabled(false);
					}
				});
	}

	/**
	 * Creates a fresh two-byte array each time, so no earlier contents carry into getdata.
	 */
	private void setBkey() {
		 bKey = new byte[2];
		 bKey[0] = (byte) 0x00;
		 bKey[1] = (byte) 0x00;
	}

	private void showChapterDialog(Chapter chapter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				StandardDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		final View view = LayoutInflater.from(StandardDetailActivity.this)
				.inflate(R.layout.dialog_chapter_aqjc, null, false);
		Button btnCaption = (Button) view.findViewById(R.id.btn_caption);
		Button btnContent = (Button) view.findViewById(R.id.btn_content);
		final WebView tvChapter = (WebView) view.findViewById(R.id.tv_chapter);
		final View line_content = view.findViewById(R.id.line_content);
		final View line_caption = view.findViewById(R.id.line_caption);

		setBkey();
		// getdata is called with 'a' for the path the content button loads and with 'b' for the
		// path the caption button loads.
		final String conPath = StandardData.getdata(chapter, bKey, 'a');
		final String capePath = StandardData.getdata(chapter, bKey, 'b');
		
		WebSettings ws = tvChapter.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        // The dialog opens on the content file. Each button reloads its file and shows the
        // underline view that matches it.
        tvChapter.loadUrl("file:///"+conPath);
        btnContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvChapter.loadUrl("file:///"+conPath);
				line_content.setVisibility(View.VISIBLE);
				line_caption.setVisibility(View.INVISIBLE);
			}
		});
		btnCaption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChapter.loadUrl("file:///"+capePath);
				line_content.setVisibility(View.INVISIBLE);
				line_caption.setVisibility(View.VISIBLE);
			}
		});
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Rebuilds the drawer entries from all of mChapters, keeping each heading's row index, and
	 * then refreshes the drawer list.
	 */
	private void resetMenu() {
		mMenus.clear();
		for (int i = 0; i < mChapters.size(); i++) {
			String name = mChapters.get(i).getName();
			if (isMenu(name)) {
				Menu menu = new Menu();
				menu.setName(name);
				menu.setPosition(i);
				mMenus.add(menu);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * A name counts as a heading unless its first char is an ASCII digit (48 to 57). For example,
	 * "3.1 …" gives false, a name starting with a letter or Chinese character gives true, and a
	 * null or empty name also gives true.
	 */
	private boolean isMenu(String name) {
		boolean result = false;
		if (!TextUtils.isEmpty(name) && name.length() > 0) {
			char c = name.charAt(0);
			if (c >= 48 && c <= 57) {
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener; it closes the screen.
		int id = v.getId();
		if (id == R.id.title_back) {
			finish();
		}
	}

	/**
	 * Reads the mChapters field on each call, so it follows the list that the toggle swaps in
	 * without needing a new adapter.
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
			// The TextView is kept as the row's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(StandardDetailActivity.this)
						.inflate(R.layout.item_standard_aqjc, parent, false);
				tv_brief = (TextView) convertView
						.findViewById(R.id.standard_name);
				convertView.setTag(tv_brief);
			} else
				tv_brief = (TextView) convertView.getTag();
			Chapter chapter = mChapters.get(position);
			tv_brief.setText(chapter.getBrief());
			// Chapters flagged as forced are drawn in red and the rest in black; both branches are
			// needed because recycled rows keep their old color.
			if (chapter.isIsforced()) {
				tv_brief.setTextColor(Color.RED);
			} else {
				tv_brief.setTextColor(Color.BLACK);
			}
			// The row's own clickable flag follows isMenu: heading rows are set clickable, and
			// digit-numbered rows are not.
			boolean isMenu = isMenu(chapter.getName());
			if (!isMenu)
				convertView.setClickable(false);
			else
				convertView.setClickable(true);
			tv_brief.setSingleLine(false);
			return convertView;
		}

	}

	/**
	 * Shows the heading names from mMenus using the same row layout as the chapter list.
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
						.inflate(R.layout.item_standard_aqjc, parent, false);
				tv_brief = (TextView) convertView
						.findViewById(R.id.standard_name);
				convertView.setTag(tv_brief);
			} else
				tv_brief = (TextView) convertView.getTag();
			tv_brief.setText(mMenus.get(position).getName());
			return convertView;
		}

	}
}
