/*
 * Lists a project's check records and lets the user filter them by material from a popup, by
 * status type from a dropdown, and by keyword search. The project id and an optional material id
 * arrive as extras. The status choices run their query on a Threads worker and post the new list
 * back through handler. The observer registered on JzqyApplication.HZ_DETAIL reloads through
 * getCheckRecordsByproId, without material or type. Keyword search goes through notifyMaterials
 * and getNoEntryCheckRecords2. Each row's time label and click target depend on the record's entry
 * time and reportprogress. A row opens ReportInputActivity with a flag, and the start button opens
 * ChooseSimpleActivity.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.PopMaterial;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 抽检记录列表，可按材料、状态筛选及搜索
 */
public class HzRecordsActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private UserDBOperation_JZQY udb;
    private TextView title_name;
    private ImageButton ibtn_add;
    private LinearLayout ll_select_material;
    private ListView lv_remind_list;
    private List<Checkrecords> checkrecords;
    private ReminderAdapter mAdapter;
    private TextView tv_material_name;
    private List<MaterialStandard> materials;
    private View view;
    private String projectId;
    private String proName = "";
    private EditText et_search;
    private Button btn_select; // 筛选
    private View mTitleBarView;
    private Button btn_start_jz; // 开始见证
    /**
     * Empty means no material filter. initView and notifyMaterials send "0" in that case;
     * otherwise the id chosen in the popup or passed in the "material_id" extra is sent.
     */
    private String material_id = "";
    /**
     * Recomputed on every showPopView call, but read only when pop is first created, so the popup
     * keeps its first size.
     */
    private int height;// popwindow的高
    private int width;// popwindow的宽
    private TextView tv_select_all;
    private TextView tv_select_hege;
    private TextView tv_select_buhege;
    private TextView tv_select_weiluru;
    /**
     * Created on the first showPopView and reused afterwards. It is also dismissed by onTouchEvent
     * and by each Threads result.
     */
    private PopupWindow pop;
    /**
     * Status code for getAllCheckRecords, starting at 0. The dropdown items set it to 0, 5, 6 or
     * 2. The material popup passes the current value, so the material and status filters combine.
     */
    private int type = 0;
    private boolean initFlag; // 进入ReportInputActivity时传的flag，二次待见证/二次待试验为true，其余为false
    private Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_reminder);
        // Registered before initView, yet its callback uses udb, projectId and mAdapter, which
        // initView sets, so it relies on being notified only after creation. It reloads all of the
        // project's records, ignoring material, type and keyword, and re-attaches the adapter
        // instead of notifying it.
        AppObserverUtils.registerObserver(JzqyApplication.HZ_DETAIL, new ObserverListener() {
            
            @Override
            public void notifyChange(Bundle extra, Object data) {
                checkrecords = udb.getCheckRecordsByproId(projectId);
                lv_remind_list.setAdapter(mAdapter);
            }
        });
        initView();
        
    }
    
    /**
     * 初始化 控件
     */
    private void initView() {
        context = this;
        title_name = (TextView) findViewById(R.id.title_name);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        ll_select_material = (LinearLayout) findViewById(R.id.ll_select_material);
        view = findViewById(R.id.view);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_select.setVisibility(View.VISIBLE);
        lv_remind_list = (ListView) findViewById(R.id.lv_remind_list);
        tv_material_name = (TextView) findViewById(R.id.tv_material_name);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_start_jz = (Button) findViewById(R.id.btn_start_jz);
        udb = UserDBOperation_JZQY.getInstance();
        //  获取上个活动传递过来的 数据
        Intent intent = getIntent();
        projectId = intent.getStringExtra("project_id");
        // The field is overwritten only when the extra exists, so without it the default "" stays
        // and the first query uses "0".
        if (intent.hasExtra("material_id")) {
            material_id = intent.getStringExtra("material_id");
        }
        proName = Constants.PROJECT_NAME;
        if (TextUtils.isEmpty(material_id)) {
            checkrecords = udb.getAllCheckRecords(projectId, "0", type);
        } else {
            checkrecords = udb.getAllCheckRecords(projectId, material_id, type);
        }
        title_name.setText(proName);
        // In this screen the add button is restyled as a query icon and opens the search box.
        ibtn_add.setImageResource(R.drawable.ic_query);
        ibtn_add.setVisibility(View.VISIBLE);
        ibtn_add.setOnClickListener(this);
        title_name.setOnClickListener(this);
        ll_select_material.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_start_jz.setOnClickListener(this);
        mAdapter = new ReminderAdapter();
        lv_remind_list.setAdapter(mAdapter);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        notifyMaterials(key);
                        // 更新数据
                    } else {
                        Toast.makeText(context, "请输入关键字搜索！", Toast.LENGTH_SHORT).show();
                    }
                    
                }
                return false;
            }
        });
        
        mTitleBarView = findViewById(R.id.ry_base_widget_title_bar);
        // 在 API 19 以下版本，将 TitleBar 高度设为 47dp
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47));
            mTitleBarView.setLayoutParams(lp);
        }
    }
    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Also serves the four dropdown items, because showPopView registers this activity as
        // their listener. Each status choice sets type, shows its label on btn_select and starts a
        // Threads query.
        if (viewId == R.id.ibtn_add) {// 搜索
            setSearchEditText(true);
        } else if (viewId == R.id.btn_select) {
            // 显示筛选
            showPopView(v);
        } else if (viewId == R.id.ll_select_material) {// 材料
            // Re-queried when the cached list is null or empty, so an empty result is fetched
            // again on the next open.
            if (materials == null || materials.size() == 0) {
                materials = udb.getAllMaterials(projectId);
            }
            PopMaterial pop = new PopMaterial(materials, this);
            pop.show(v);
            view.setVisibility(View.VISIBLE);
            pop.setOnDismissListener(new PopMaterial.DismissListener() {
                @Override
                public void onDismiss(String id, String name) {
                    System.out.println("material_id = " + id);
                    material_id = id;
                    view.setVisibility(View.GONE);
                    // material_id takes even an empty id. An empty id skips the reload and keeps
                    // the old label, but a later notifyMaterials then sends "0".
                    if (!TextUtils.isEmpty(id)) {
                        checkrecords = udb.getAllCheckRecords(projectId, id, type);
                        mAdapter.notifyDataSetChanged();
                        tv_material_name.setText(name);
                    }
                    
                }
            });
        } else if (viewId == R.id.tv_select_all) {
            // 全部
            type = 0;
            // Each choice starts a new worker. The dropdown is dismissed by that worker's posted
            // result, not here.
            new Threads(type).start();
            btn_select.setText("全部");
        } else if (viewId == R.id.tv_select_hege) {
            // 合格（getAllCheckRecords: 5）
            type = 5;
            new Threads(type).start();
            btn_select.setText("合格");
        } else if (viewId == R.id.tv_select_buhege) {
            // 不合格（6）
            type = 6;
            new Threads(type).start();
            btn_select.setText("不合格");
        } else if (viewId == R.id.tv_select_weiluru) {
            // 未录入：待试验（2）
            type = 2;
            new Threads(type).start();
            btn_select.setText("未录入");
        } else if (viewId == R.id.title_name) {
            back();
        } else if (viewId == R.id.btn_start_jz) {
            // 进入开始见证
            Intent intent2 = new Intent(context, ChooseSimpleActivity.class);
            intent2.putExtra("project_id", projectId);
            startActivity(intent2);
        }
    }

    /**
     * 通知更新数据
     * @param key 存在，then 表示从 搜索过来，else ： 从其他地方
     */
    private void notifyMaterials(String key) {
        // Both branches query getNoEntryCheckRecords2 without the status type. An empty
        // material_id becomes "0", so an empty filter and "0" give the same query.
        if (!TextUtils.isEmpty(material_id)) {
            checkrecords = udb.getNoEntryCheckRecords2(projectId, material_id, key);
            mAdapter.notifyDataSetChanged();
        } else {
            checkrecords = udb.getNoEntryCheckRecords2(projectId, "0", key);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Two-step exit: the first back only closes search mode and reloads without a keyword, and a
     * back with the box hidden finishes.
     */
    private void back() {
        if (et_search.getVisibility() == View.VISIBLE) {
            setSearchEditText(false);
            notifyMaterials(null); // 点击返回时，更新数据
        } else {
            finish();
        }
    }
    
    /**
     * Besides swapping title and search box, it hides the status button during search and restores
     * it on close. Opening clears the box, and it never reloads by itself.
     */
    private void setSearchEditText(boolean visable) {
        if (visable) {
            et_search.setVisibility(View.VISIBLE);
            ibtn_add.setVisibility(View.GONE);
            btn_select.setVisibility(View.GONE);
            title_name.setText("");
            et_search.setText("");
            
        } else {
            et_search.setVisibility(View.GONE);
            ibtn_add.setVisibility(View.VISIBLE);
            btn_select.setVisibility(View.VISIBLE);
            title_name.setText(proName);
        }
    }
    @Override
    public void onBackPressed() {
        back();
    }
    /**
     * lisView的适配器
     *
     */
    class ReminderAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            // A null list reads as an empty list.
            return checkrecords == null ? 0 : checkrecords.size();
        }
        
        @Override
        public Object getItem(int position) {
            return checkrecords.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // ViewHolder recycling: the four labels are looked up once per inflated row and reused
            // on later binds.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent,
                        false);
                vh.reportentrytime = (TextView) convertView.findViewById(R.id.tv_reportentrytime);
                vh.reportentrytime2 = (TextView) convertView.findViewById(R.id.tv_reportentrytime2);
                vh.sampling_name = (TextView) convertView.findViewById(R.id.tv_sampling_name);
                vh.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Checkrecords checkrecord = checkrecords.get(position);
            vh.sampling_name.setText(checkrecord.getSampling_name());
            //设置检验点位
            FontUtil.yinYongFonts_TextView(context,
                    "fonts/Numbers.TTF", vh.sPoint, checkrecord.getQybw().toString().trim());
            
            // Trimmed once and kept final so the click listener below branches on the same value
            // the display used.
            final String time = checkrecord.getReportentrytime().toString().trim();
            final int reportprogress = checkrecord
                    .getReportprogress();
            // A non-empty time is shown by its length and reportprogress. A 10-character time with
            // progress 1 or 2 shows in black beside a red underlined second label. A 10-character
            // time with progress 3 shows alone. A longer time with progress 3 shows alone, split
            // over two lines. No other combination is matched here. An empty time shows red
            // underlined 待试验 instead.
            if (!TextUtils.isEmpty(time)) {// 录入时间不为空，则根据不同的复测progress显示内容
                if (time.length() == 10 && reportprogress == 1) {
                    vh.reportentrytime.setText(time);
                    vh.reportentrytime2.setVisibility(View.VISIBLE);
                    vh.reportentrytime2.setText("二次待见证");
                    vh.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    // setFlags(0) clears the underline a recycled row may carry from the 待试验
                    // branch. It replaces every paint flag, not just the underline.
                    vh.reportentrytime.getPaint().setFlags(0);
                    vh.reportentrytime2.setTextColor(getResources().getColor(R.color.red));
                    vh.reportentrytime2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (time.length() == 10 && reportprogress == 2) {
                    vh.reportentrytime.setText(time);
                    vh.reportentrytime2.setVisibility(View.VISIBLE);
                    vh.reportentrytime2.setText("二次待试验");
                    vh.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    vh.reportentrytime.getPaint().setFlags(0);
                    vh.reportentrytime2.setTextColor(getResources().getColor(R.color.red));
                    vh.reportentrytime2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    
                } else if (time.length() == 10 && reportprogress == 3) {
                    vh.reportentrytime.setText(time);
                    vh.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    vh.reportentrytime.getPaint().setFlags(0);
                    vh.reportentrytime2.setVisibility(View.GONE);
                } else if (time.length() > 10 && reportprogress == 3) {
                    // Keeps the first ten characters, a line break, then everything from index 11,
                    // so the character at index 10 is dropped. For a 16-character time, indexes
                    // 0-9 form line one and 11-15 form line two.
                    vh.reportentrytime.setText(time.subSequence(0, 10) + "\n" + time.substring(11));
                    vh.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    vh.reportentrytime.getPaint().setFlags(0);
                    vh.reportentrytime2.setVisibility(View.GONE);
                }
                
            } else {// 录入时间为空时
                vh.reportentrytime.setText("待试验");
                vh.reportentrytime2.setVisibility(View.GONE);
                vh.reportentrytime.setTextColor(getResources().getColor(R.color.red));
                vh.reportentrytime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the display branches: true only for a 10-character time with
                    // progress 1 or 2, and false for an empty time and both progress-3 cases.
                    if (!TextUtils.isEmpty(time)) {
                        if (time.length() == 10 && reportprogress == 1) {
                            initFlag = true;
                        } else if (time.length() == 10 && reportprogress == 2) {
                            initFlag = true;
                        } else if (time.length() == 10 && reportprogress == 3) {
                            initFlag = false;
                        } else if (time.length() > 10 && reportprogress == 3) {
                            initFlag = false;
                        }
                    } else {
                        initFlag = false;
                    }
                    Intent intent = new Intent(context, ReportInputActivity.class);
                    // 将抽检记录的id、工程id和材料id传过去
                    intent.putExtra("checkrecordId", checkrecord.getId());
                    intent.putExtra("project_id", checkrecord.getProjectID());
                    intent.putExtra("material_id", checkrecord.getT_chapterID());
                    // ReportInputActivity receives this flag alongside the three ids.
                    intent.putExtra("flag", initFlag);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        class ViewHolder {
            TextView reportentrytime, reportentrytime2, sampling_name, sPoint;
            
        }
        
    }

    /**
     * Sizes the dropdown to a quarter of the screen's width and height. It inflates a fresh
     * layout, wires its four items to onClick, and toggles the popup under btn_select, 20 pixels
     * down. Because pop is built only once, later inflations are not shown in it.
     */
    private void showPopView(View view) {
        WindowManager wm = getWindowManager();
        // 通过windows的宽高控制popupwindow的宽高，这里控制为1/4
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        height = dm.heightPixels / 4;
        width = dm.widthPixels / 4;
        // 设置popwindow的布局
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_pop_hz_select, null);
        tv_select_all = (TextView) popView.findViewById(R.id.tv_select_all);
        tv_select_hege = (TextView) popView.findViewById(R.id.tv_select_hege);
        tv_select_buhege = (TextView) popView.findViewById(R.id.tv_select_buhege);
        tv_select_weiluru = (TextView) popView.findViewById(R.id.tv_select_weiluru);
        tv_select_all.setOnClickListener(this);
        tv_select_hege.setOnClickListener(this);
        tv_select_buhege.setOnClickListener(this);
        tv_select_weiluru.setOnClickListener(this);

        if (pop == null) {
            pop = new PopupWindow(popView, width, height);
        }
        // A non-focusable popup leaves touches outside it to the activity, where onTouchEvent
        // closes it.
        pop.setFocusable(false);
        int[] location = new int[2];
        view.getLocationOnScreen(location);// 得到控件在屏幕上的位置，左上角为标准
        // 已显示则关闭，未显示则显示
        if (!pop.isShowing()) {
            // Anchored to the btn_select view by id rather than to the view argument.
            pop.showAsDropDown(findViewById(R.id.btn_select), 0, 20);
        } else {
            pop.dismiss();
        }
    }

    /**
     * Reached only by touches no child view consumed, so tapping a list row does not close the
     * dropdown this way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 开启一个子线程，查询对应数据
     *
     */
    class Threads extends Thread {
        /**
         * Shadows the activity's type, so the query uses the value given at construction even if
         * another choice changes the field meanwhile.
         */
        private int type;
        public Threads(int type) {
            this.type = type;
        }
        @Override
        public void run() {
            super.run();
            // The query runs off the main thread into a local list. The list, the adapter swap and
            // the dismiss are posted to the handler, which was created with the activity on the
            // main thread. material_id is read when the thread runs, while type was fixed when the
            // thread was constructed.
            final List<Checkrecords> loaded = udb.getAllCheckRecords(projectId, material_id, type);
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    checkrecords = loaded;
                    lv_remind_list.setAdapter(mAdapter);
                    // pop is non-null here, because workers are started only from dropdown items,
                    // which exist only after showPopView created pop.
                    pop.dismiss();
                    
                }
            });
        }
    }
}
