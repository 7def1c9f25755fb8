/*
 * Shows the chapters of one standard in a scrolling list, with a slide-in catalog of named
 * chapters for jumping around and a toggle that narrows both lists to forced chapters. Launch
 * extras pick the standard, an optional item filter and the caller mode. An AsyncTask loads
 * chapters from SystemDBHelper off the main thread, then builds the content adapter and, through
 * setDir, the catalog adapter. Both adapters share the same BeanT_Chapter objects, and each
 * catalog entry stores through setPosition its index in the list now shown, so a catalog tap can
 * scroll the content list. The activity finishes itself when the TO_NORMAL_CHECK observer event is
 * raised.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;

/**
 * 标准搜索
 *
 */
public class StandardAct extends BaseActivity {
    private ImageView iv_catelog;
    /**
     * Switches between all chapters and forced chapters only; which view is showing is tracked in
     * isforck, not read from the button's checked state.
     */
    private ToggleButton togglebutton_AllorStrong;
    private ListView lv_chapter, lv_catelog;
    /**
     * Panel holding lv_catelog, sized in initview to two fifths of the screen width and slid in
     * and out with the two animations.
     */
    private View ll_catelog;
    private TranslateAnimation openAnimation, closeAnimation;
    /**
     * contentAapter is built in mode 'a' for lv_chapter and dirAapter in mode 'b' for lv_catelog;
     * both stay null until the load task's onPostExecute runs.
     */
    private ListWebAdapter contentAapter, dirAapter;
    /**
     * chapters is the full list from the database; forcechapters is built from it on the first
     * toggle and then reused; chapters_dir is the catalog subset, refilled in place from whichever
     * list is showing.
     */
    private ArrayList<BeanT_Chapter> chapters_dir, chapters, forcechapters;
    private SystemDBHelper sdb;
    private String itemId = "";
    private String stadId = "";
    private String sname = "";
    /**
     * True while the forced-only view is showing; it changes only in the toggle handler.
     */
    private boolean isforck = false;
    /**
     * Caller mode from the intent, 0 when absent: 100 returns the tapped chapter as a result, 3
     * and 300 open a check screen, and any other value leaves chapter taps without effect.
     */
    private int flag = 0;
    private String projectName = "";
    private String checkDate = "";
    /**
     * Empty-list tip, shown by setTipVisibile when the shown list is null or empty.
     */
    private View mNoStaView;
    private String fbfxName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_standard_layout);

        initview();
        setListener();

    }

    private void initview() {
        flag = getIntent().getIntExtra("flag", 0);
        // getStringExtra gives null for a missing extra; a null or empty itemId makes the load
        // task query by standard id only.
        itemId = getIntent().getStringExtra("itemId");
        stadId = getIntent().getStringExtra("stadId");
        sname = getIntent().getStringExtra("sname");
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        fbfxName = getIntent().getStringExtra("fbfxName");
        mEditTitle.setText(sname);

        context = this;
        sdb = SystemDBHelper.getInstance();
        iv_catelog = (ImageView) findViewById(R.id.iv_catelog);
        togglebutton_AllorStrong = (ToggleButton) findViewById(R.id.togglebutton_AllorStrong);
        lv_chapter = (ListView) findViewById(R.id.lv_chapter);
        ll_catelog = findViewById(R.id.ll_catelog);
        lv_catelog = (ListView) findViewById(R.id.lv_catelog);
        mNoStaView = findViewById(R.id.error_tip);
        ll_catelog.setVisibility(View.GONE);

        // Parameters are passed as standard id then item id, the order doInBackground reads them
        // in; the toggle and catalog handlers need the adapters this task creates.
        new LL_catelogData().execute(stadId, itemId);

        ViewGroup.LayoutParams layoutParams = ll_catelog.getLayoutParams();
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // Integer division runs first: a 1080-pixel-wide display gives 1080 / 5 = 216, then 216 *
        // 2 = 432 pixels; 1084 pixels also gives 432.
        layoutParams.width = outSize.x / 5 * 2;
        ll_catelog.setLayoutParams(layoutParams);

        // Both offsets are relative to the panel's own width: opening starts one full width to the
        // left (-1) and slides to its place (0), closing does the reverse; each lasts 800 ms.
        openAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        closeAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, -1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);

        openAnimation.setDuration(800);
        closeAnimation.setDuration(800);

        // When another screen raises TO_NORMAL_CHECK, this screen closes so it does not stay in
        // the back stack.
        AppObserverUtils.registerObserver(MobileZljcApplication.TO_NORMAL_CHECK, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                finish();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private void setTipVisibile(ArrayList<BeanT_Chapter> chapters) {
        if (null != chapters && chapters.size() > 0) {
            mNoStaView.setVisibility(View.GONE);
        } else {
            mNoStaView.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        // isShown is true only when the panel and all its ancestors are visible, so a tap opens a
        // hidden panel and closes a showing one.
        iv_catelog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isShown;
                isShown = ll_catelog.isShown();
                if (false == isShown) {
                    ll_catelog.startAnimation(openAnimation);
                    ll_catelog.setVisibility(View.VISIBLE);
                } else {
                    ll_catelog.startAnimation(closeAnimation);
                    ll_catelog.setVisibility(View.GONE);
                }
            }
        });

        togglebutton_AllorStrong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to the full list: chapters_dir is refilled in place because dirAapter holds
                // that same list object, and positions are reset against chapters, since the
                // forced view renumbered the shared objects. For example, forced chapters at full
                // indices 4 and 9 held positions 0 and 1 and get 4 and 9 again if they have names.
                if (isforck == true) {
                    chapters_dir.clear();
                    for (int i = 0; i < chapters.size(); i++) {
                        String name = chapters.get(i).getName();
                        if (!TextUtils.isEmpty(name) && !TextUtils.equals("NULL", name)) {
                            chapters.get(i).setPosition(i);
                            chapters_dir.add(chapters.get(i));
                        }
                    }
                    contentAapter.setChapters(chapters);
                    dirAapter.setChapters(chapters_dir);
                    dirAapter.notifyDataSetChanged();
                    contentAapter.notifyDataSetChanged();
                    isforck = false;
                    setTipVisibile(chapters);
                } else {
                    // The forced subset is filtered from chapters once and cached, so later
                    // toggles reuse it.
                    if (forcechapters == null) {
                        forcechapters = new ArrayList<BeanT_Chapter>();
                        for (BeanT_Chapter c : chapters) {
                            if (c.isForced()) {
                                forcechapters.add(c);
                            }
                        }
                    }
                    chapters_dir.clear();
                    for (int i = 0; i < forcechapters.size(); i++) {
                        String name = forcechapters.get(i).getName();
                        if (!TextUtils.isEmpty(name) && !TextUtils.equals("NULL", name)) {
                            // Positions index into forcechapters here, because that is the list
                            // the content adapter shows after this switch.
                            forcechapters.get(i).setPosition(i);
                            chapters_dir.add(forcechapters.get(i));
                        }
                    }
                    contentAapter.setChapters(forcechapters);
                    dirAapter.setChapters(chapters_dir);
                    dirAapter.notifyDataSetChanged();
                    contentAapter.notifyDataSetChanged();
                    isforck = true;
                    setTipVisibile(forcechapters);
                }
                // After either switch both lists scroll to the top and an open catalog is closed,
                // so no stale scroll offset or catalog row stays in view.
                lv_chapter.setSelection(0);
                lv_catelog.setSelection(0);
                boolean isShown;
                isShown = ll_catelog.isShown();
                if (isShown) {
                    ll_catelog.startAnimation(closeAnimation);
                    ll_catelog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the catalog from chapters, keeping only entries whose name is neither empty nor the
     * literal "NULL", and records each one's index in chapters. For names [A, "", "NULL", B] the
     * catalog is A with position 0 and B with position 3.
     */
    private void setDir() {
        chapters_dir = new ArrayList<BeanT_Chapter>();
        for (int i = 0; i < chapters.size(); i++) {
            String name = chapters.get(i).getName();
            if (!TextUtils.isEmpty(name) && !TextUtils.equals("NULL", name)) {
                chapters.get(i).setPosition(i);
                chapters_dir.add(chapters.get(i));
            }
        }
        dirAapter = new ListWebAdapter(this, chapters_dir, 'b');
        lv_catelog.setAdapter(dirAapter);
        lv_catelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The catalog row index (arg2) is kept as current and the catalog redrawn; the
                // stored position then maps that row to the content row to scroll to.
                dirAapter.setCurrentIndex(arg2);
                dirAapter.notifyDataSetChanged();
                lv_chapter.setSelection(chapters_dir.get(arg2).getPosition());
                ll_catelog.startAnimation(closeAnimation);
                ll_catelog.setVisibility(View.GONE);
            }
        });
    }

    @SuppressWarnings("deprecation")
    class ListWebAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;
        private ArrayList<BeanT_Chapter> chapters;
        private int currentIndex = 0;
        private final char flag;

        public ListWebAdapter(Context c, ArrayList<BeanT_Chapter> chapters, char flag) {
            this.flag = flag;
            this.chapters = chapters;
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        /**
         * Only swaps the list reference; callers call notifyDataSetChanged afterwards so the
         * ListView redraws.
         */
        public void setChapters(ArrayList<BeanT_Chapter> chapters) {
            this.chapters = chapters;
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BeanT_Chapter c = chapters.get(position);
            // Both branches reuse recycled rows through a ViewHolder stored as the view's tag, so
            // findViewById runs only when a row is first inflated.
            if (flag == 'a') {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chapter_item, null);
                    holder.tView = (TextView) convertView.findViewById(R.id.tv_chapter_brief);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // forced chapters in red
                if (c.isForced()) {
                    holder.tView.setTextColor(0xffff0000);
                } else {
                    // Black is set explicitly because a recycled row may still carry red from a
                    // forced chapter it showed before.
                    holder.tView.setTextColor(0xff000000);
                }
                holder.tView.setText(c.getBrief());
                // A new listener is attached on every bind so it captures the chapter now shown in
                // a recycled row, not the one it showed before.
                holder.tView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 100 reuses the intent this activity was started with, adds the
                        // tapped chapter's standard id, brief and id, sets result code 100 and
                        // finishes.
                        if (StandardAct.this.flag == 100) {
                            Intent intent = getIntent();
                            intent.putExtra("itemId", itemId);
                            intent.putExtra("stadId", c.getStandard_id());
                            intent.putExtra("cname", c.getBrief());
                            intent.putExtra("t_chapterId", c.get_id());
                            setResult(100, intent);
                            finish();
                        } else if (StandardAct.this.flag == 3) {
                            Intent intent = null;
                            // The check screen class depends on the application's version enum:
                            // one class for MobileZLJC, another for MobileXMXT.
                            if (VerEnum.MobileZLJC == MobileZljcApplication
                                    .getInstance().mVerEnum) {
                                intent = new Intent(StandardAct.this,
                                        NewCheckActivity_DanJiBan.class);
                            } else if (VerEnum.MobileXMXT == MobileZljcApplication
                                    .getInstance().mVerEnum) {
                                intent = new Intent(StandardAct.this,
                                        NewCheckActivity_XMXT.class);
                            }

                            intent.putExtra("flag", 3);
                            intent.putExtra("projectName", projectName);// 项目名称
                            intent.putExtra("checkDate", checkDate);// 检查日期
                            intent.putExtra("itemId", itemId);
                            intent.putExtra("stadId", c.getStandard_id());// 标准号id
                            intent.putExtra("cname", c.getBrief());// 文本显示

                            intent.putExtra("t_chapterId", c.get_id());
                            intent.putExtra("stadId", c.getStandard_id());
                            intent.putExtra("cname", c.getBrief());
                            intent.putExtra("fbfxName", fbfxName);
                            // With CLEAR_TOP, if the target activity is already in the task, the
                            // activities above it are removed and it gets this intent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (StandardAct.this.flag == 300) {
                            Intent intent = null;
                            if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
                                intent = new Intent(StandardAct.this,
                                        NewCheckActivity_DanJiBan.class);
                            } else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
                                intent = new Intent(StandardAct.this,
                                        NewCheckActivity_XMXT.class);
                            }

                            intent.putExtra("flag", 3);
                            intent.putExtra("projectName", projectName);// 项目名称
                            intent.putExtra("checkDate", checkDate);// 检查日期
                            intent.putExtra("itemId", itemId);
                            intent.putExtra("stadId", c.getStandard_id());// 标准号id
                            intent.putExtra("cname", c.getBrief());// 文本显示

                            intent.putExtra("t_chapterId", c.get_id());
                            intent.putExtra("stadId", c.getStandard_id());
                            intent.putExtra("cname", c.getBrief());
                            intent.putExtra("fbfxName", fbfxName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Catalog branch, reached for the 'b' adapter built in setDir.
                Log.i("123", "StandardAct--340+");
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(
                            R.layout.standard_catelog_item, null);
                    holder.tView = (TextView) convertView
                            .findViewById(R.id.tv_catelog);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Catalog rows read as serial number, a space, then the chapter name.
                holder.tView.setText(c.getSerialNumber() + " " + c.getName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tView;
        }
    }

    /**
     * Loads chapters for a standard: progress is shown on the main thread before the query and
     * closed after it, and the adapters are built only once the list exists.
     */
    class LL_catelogData extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            // A null or empty item id loads every chapter of the standard; otherwise chapters are
            // also filtered by item.
            if (TextUtils.isEmpty(params[1])) {
                chapters = sdb
                        .getChaptersByStandardId(params[0]);
            } else {
                chapters = sdb
                        .getChaptersByStandardIdAndItemId(params[0], params[1]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            closeConnectionProgress();
            // The content adapter takes the list loaded above; setDir then builds the catalog from
            // that same list, so it must run after chapters is set.
            contentAapter = new ListWebAdapter(StandardAct.this, chapters, 'a');
            lv_chapter.setAdapter(contentAapter);

            setTipVisibile(chapters);
            setDir();
        }

    }

    /**
     * True only when Integer.parseInt accepts the text: "42" is true, while "4.2", "3000000000"
     * (out of int range) and null all throw NumberFormatException and give false.
     */
    public static boolean isInteger(String value) {
        boolean isInteger = false;
        try {
            Integer.parseInt(value);
            isInteger = true;
        } catch (NumberFormatException e) {
        }
        return isInteger;
    }

}
