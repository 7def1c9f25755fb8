/*
 * Shows the check records returned by getNoEntryCheckRecords for the project whose id arrives in
 * the "project_id" extra, first with material filter "0" and no keyword. Picking a material in a
 * popup, or typing a keyword into the search box that replaces the title, re-runs that query
 * through notifyMaterials. notifyMaterials replaces the checkrecords list that ReminderAdapter
 * reads on every call, then notifies the adapter. The title tap and the system back key both go
 * through back(), which first leaves search mode and reloads without a keyword, and finishes the
 * activity only when search is already closed. Tapping a row opens ReportInputActivity for that
 * record.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.PopMaterial;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 录入提醒的activity
 *
 */

public class EntryReminderActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private UserDBOperation_JZQY udb;
    private TextView title_name;
    private ImageButton ibtn_add;
    private LinearLayout ll_select_material;
    private ListView lv_remind_list;
    /**
     * Shared with ReminderAdapter, which reads it on every call. It is replaced wholesale by each
     * query rather than edited in place, so it must be followed by notifyDataSetChanged.
     */
    private List<Checkrecords> checkrecords;
    private ReminderAdapter mAdapter;
    private TextView tv_material_name;
    /**
     * Loaded lazily on the first popup open and reused afterwards. If getMaterials yields null,
     * the next open queries again.
     */
    private List<MaterialStandard> materials;
    private View view;
    private String projectId;
    private String projectName;
    private EditText et_search;
    /**
     * Starts as "0", the same filter the initial query in initView uses. The popup's chosen id
     * replaces it, and notifyMaterials skips reloading while it is null or empty.
     */
    private String materialId = "0";

    private View mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_reminder);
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
        lv_remind_list = (ListView) findViewById(R.id.lv_remind_list);
        tv_material_name = (TextView) findViewById(R.id.tv_material_name);
        et_search = (EditText) findViewById(R.id.et_search);
        udb = UserDBOperation_JZQY.getInstance();
        //  获取上个活动传递过来的 数据
        Intent intent = getIntent();
        projectId = intent.getStringExtra("project_id");
        projectName = Constants.PROJECT_NAME;
        // Loaded before the adapter is attached below, so the first getCount already sees the
        // project's records.
        checkrecords = udb.getNoEntryCheckRecords(projectId, "0", null);
        title_name.setText(projectName);

        ibtn_add.setOnClickListener(this);
        title_name.setOnClickListener(this);
        ll_select_material.setOnClickListener(this);
        mAdapter = new ReminderAdapter();
        lv_remind_list.setAdapter(mAdapter);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning false leaves the
                // event unconsumed. A blank or whitespace-only keyword shows the toast and keeps
                // the current list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        notifyMaterials(key);
                    }else {
                        Toast.makeText(context, "请输入关键字搜索！", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        mTitleBarView = findViewById(R.id.ry_base_widget_title_bar);
        // 在 API 19 以下版本，将 TitleBar 高度设为 47dp
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this,47));
            mTitleBarView.setLayoutParams(lp);
        }
    }

    /**
     * Swaps the title text for the search box and back. Opening clears any old keyword, and
     * closing restores projectName. It never reloads data; its callers call notifyMaterials when
     * needed.
     */
    private void setSearchEditText(boolean visable){
        if (visable) {
            et_search.setVisibility(View.VISIBLE);
            ibtn_add.setVisibility(View.GONE);
            title_name.setText("");
            et_search.setText("");
        }else {
            et_search.setVisibility(View.GONE);
            ibtn_add.setVisibility(View.VISIBLE);
            title_name.setText(projectName);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ibtn_add) {
            setSearchEditText(true);
        } else if (viewId == R.id.title_name) {
            back();
        } else if (viewId == R.id.ll_select_material) {
            if (materials == null) {
                materials = udb.getMaterials(projectId);
            }
            PopMaterial pop = new PopMaterial(materials, this);
            pop.show(v);
            // Shown while the popup is open and hidden again in onDismiss.
            view.setVisibility(View.VISIBLE);
            pop.setOnDismissListener(new PopMaterial.DismissListener() {

                @Override
                public void onDismiss(String id, String name) {
                    // The popup's choice replaces the material filter, and the search box text is
                    // reused as the keyword while the bar is shown. That text is cleared only when
                    // search mode is opened, so it can still hold the last keyword after the bar is hidden.
                    materialId = id;
                    view.setVisibility(View.GONE);
                    String key = et_search.getVisibility() == View.VISIBLE
                            ? et_search.getText().toString().trim() : null;
                    notifyMaterials(key);
                    tv_material_name.setText(name);
                }
            });
        }
    }

    /**
     * 通知更新数据
     * @param key 存在，then 表示从 搜索过来，else ： 从其他地方
     */
    private void notifyMaterials(String key) {
            // With an empty or null materialId the whole reload is skipped, leaving both the list
            // and the adapter unchanged. A null key queries without a keyword.
            if (!TextUtils.isEmpty(materialId)) {
                checkrecords = udb.getNoEntryCheckRecords(projectId, materialId, key);
                mAdapter.notifyDataSetChanged();
            }
    }
    /**
     * Two-step exit: if the search box is visible, the first back closes it and reloads with the
     * current material and no keyword, and only the next back finishes.
     */
    private void back() {
        if (et_search.getVisibility() == View.VISIBLE) {
            setSearchEditText(false);
            notifyMaterials(null); // 点击返回时，更新数据
        }else {
            finish();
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
    class ReminderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list reads as an empty list instead of failing.
            return checkrecords == null ? 0 : checkrecords.size();
        }

        @Override
        public Object getItem(int position) {
            return checkrecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Views are inflated once per recycled row and cached in a ViewHolder tag. The time
            // label's red colour is set only here because nothing later changes it, and this
            // adapter never sets its text.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false);
                vh.tv_reportentrytime = (TextView) convertView.findViewById(R.id.tv_reportentrytime);
                vh.tv_reportentrytime.setTextColor(getResources().getColor(R.color.red));
                vh.sampling_name = (TextView) convertView.findViewById(R.id.tv_sampling_name);
                vh.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below captures this row's record. The listener is
            // replaced on every bind because the row view may be reused for another position.
            final Checkrecords checkrecord = checkrecords.get(position);
            vh.sampling_name.setText(checkrecord.getSampling_name());
            //设置检验点位
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", vh.sPoint, checkrecord.getQybw());
            // 点击事件的监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReportInputActivity.class);
                    // 将抽检记录的id、工程id和材料id传过去
                    intent.putExtra("checkrecordId", checkrecord.getId());
                    intent.putExtra("project_id", checkrecord.getProjectID());
                    intent.putExtra("material_id", checkrecord.getT_chapterID());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        class ViewHolder{
            TextView tv_reportentrytime;
            TextView sampling_name;
            TextView sPoint;
        }
        
    }
}
