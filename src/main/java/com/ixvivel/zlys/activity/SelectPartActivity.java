/*
 * Lets the user pick a construction location (stage, floor, building, unit, axis ranges,
 * component, elevation) and hands it back to the calling activity as JSON plus a short summary
 * string. On creation it asks MobileEduService for the option lists, and the shared response
 * listener stores the stage, floor and building lists, then defaults the stage to ZTJG. Each row
 * opens a dropdown popup filled from a loaded list or a fixed array, and writes the choice into a
 * TextView, keeping codes or IDs in the view's tag. setView reads mSelectSgjdBh to decide which
 * rows are shown, so that field must be set before it runs. Confirm gathers every view's value in
 * saveData, sets RESULT_OK and finishes.
 */
package com.ixvivel.zlys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.view.CusSpinerAdapter;
import com.ixvivel.xmxtcommonlib.view.SpinerPopWindow;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.SelectPartInfo;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.zlys.net.RequestCallBackModel;
import com.ixvivel.zlys.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPartActivity extends BaseActivity {

    private View mSelectSgjdLl;
    private TextView mSelectSgjdTv;
    /**
     * Code of the chosen stage, not its display name. It is null until the response arrives or the
     * user picks a stage, and it drives both setView and the "sgjd" and "nwq" JSON properties.
     */
    private String mSelectSgjdBh;
    private String mSelectSgjdName;
    /**
     * Building list from the response, shown in the building popup. The whole list is replaced
     * when data loads, not appended to.
     */
    public ArrayList<SelectPartInfo.DepProLSDInfo> DepProLSDList = new ArrayList<SelectPartInfo.DepProLSDInfo>();
    /**
     * Components of the currently chosen stage. Picking a stage replaces it with that stage's own
     * list, which the component popup then reads.
     */
    public ArrayList<SelectPartInfo.SGGJInfo.GJInfo> GjList = new ArrayList<SelectPartInfo.SGGJInfo.GJInfo>();
    public ArrayList<SelectPartInfo.LCXXInfo> LCXXList = new ArrayList<SelectPartInfo.LCXXInfo>();
    /**
     * Fixed choices for the unit popup. The selected text itself, for example "3单元", is what
     * saveData sends as "dy".
     */
    private String[] mDyArr = {"1单元", "2单元", "3单元", "4单元", "5单元", "6单元", "7单元", "8单元", "9单元", "10单元"};
    /**
     * Fixed choices for both ends of the first axis range. Start and end are picked independently,
     * so nothing keeps start no greater than end.
     */
    private String[] mHzArr = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Letters A to Z for both ends of the second axis range. As with the numeric range, the two
     * ends are not checked against each other.
     */
    private String[] mSzArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private View mSelectCsLl;
    private View mSelectLsdLl;
    private View mSelectDyLl;
    private View mSelectGjbhLl;
    private View mSelectHzLl;
    private View mSelectSzLl;
    private TextView mSrbgEt;
    private View mSrbgLl;
    private TextView mSelectDyTv;
    private TextView mSelectCsTv;
    private TextView mSelectHzStartTv;
    private TextView mSelectHzEndTv;
    private TextView mSelectSzStartTv;
    private TextView mSelectSzEndTv;
    private TextView mSelectLsdTv;
    private TextView mSelectGjTv;
    private View mSelectGjLl;
    private EditText mSelectGjbhEt;
    /**
     * Stage list from the response. Each stage carries its own component list, which is copied
     * into GjList when that stage is picked.
     */
    public ArrayList<SelectPartInfo.SGGJInfo> SGGJList = new ArrayList<SelectPartInfo.SGGJInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before getData so every view field already exists when the response
        // callback writes to mSelectSgjdTv and calls setView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_part);
        setTitle("选择部位");
        initView();
        getData();
    }

    private void initView() {
        mSelectSgjdLl = findViewById(R.id.select_sgjd_ll);
        mSelectCsLl = findViewById(R.id.select_cs_ll);
        mSrbgLl = findViewById(R.id.srbg_ll);
        mSelectLsdLl = findViewById(R.id.select_lsd_ll);
        mSelectDyLl = findViewById(R.id.select_dy_ll);
        mSelectGjbhLl = findViewById(R.id.select_gjbh_ll);
        mSelectHzLl = findViewById(R.id.select_hz_ll);
        mSelectSzLl = findViewById(R.id.select_sz_ll);
        mSelectGjLl = findViewById(R.id.select_gj_ll);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mSelectGjbhEt = (EditText) findViewById(R.id.select_gjbh_et);
        mSrbgEt = (EditText) findViewById(R.id.srbg_et);
        mSelectDyTv = (TextView) findViewById(R.id.select_dy_tv);
        mSelectCsTv = (TextView) findViewById(R.id.select_cs_tv);
        mSelectSgjdTv = (TextView) findViewById(R.id.select_sgjd_tv);
        mSelectHzStartTv = (TextView) findViewById(R.id.select_hz_start_tv);
        mSelectHzEndTv = (TextView) findViewById(R.id.select_hz_end_tv);
        mSelectSzStartTv = (TextView) findViewById(R.id.select_sz_start_tv);
        mSelectSzEndTv = (TextView) findViewById(R.id.select_sz_end_tv);
        mSelectLsdTv = (TextView) findViewById(R.id.select_lsd_tv);
        // An empty tag lets saveData call getTag().toString() before any building is chosen.
        // Without it getTag() would return null and the call would throw.
        mSelectLsdTv.setTag("");
        mSelectGjTv = (TextView) findViewById(R.id.select_gj_tv);
        // Same empty-tag default for the component row, whose tag later holds the component code.
        mSelectGjTv.setTag("");

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button, so its label is what gets
                // stored for the "nwq" property.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                mSelectRb = rb.getText().toString();
                Log.i("tag", "lsn 单选按钮，您的选择是：" + rb.getText());
            }
        });

        // Every row routes its clicks to the shared onClick below, which tells them apart by view
        // id.
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        mSelectCsLl.setOnClickListener(this);
        mSelectLsdLl.setOnClickListener(this);
        mSelectGjLl.setOnClickListener(this);
        mSelectDyLl.setOnClickListener(this);
        mSelectSgjdLl.setOnClickListener(this);
        mSelectHzStartTv.setOnClickListener(this);
        mSelectHzEndTv.setOnClickListener(this);
        mSelectSzStartTv.setOnClickListener(this);
        mSelectSzEndTv.setOnClickListener(this);
    }

    /**
     * Builds the result from what the views show now, so any row hidden by setView still
     * contributes its last or default value.
     */
    private void saveData() {
        String sgjd = mSelectSgjdTv.getText().toString();
        String cs = mSelectCsTv.getText().toString();
        // The building ID is taken from the tag, while the building name goes into the summary
        // string below.
        String lsd = mSelectLsdTv.getTag().toString();
        String dy = mSelectDyTv.getText().toString();
        String gjbh = mSelectGjbhEt.getText().toString();
        String hzStart = mSelectHzStartTv.getText().toString();
        String hzEnd = mSelectHzEndTv.getText().toString();
        String szStart = mSelectSzStartTv.getText().toString();
        String szEnd = mSelectSzEndTv.getText().toString();
        String gj = mSelectGjTv.getTag().toString();
        String bg = mSrbgEt.getText().toString();

        JsonObject jsonObject = new JsonObject();
        // Sends the stage code rather than the displayed stage name. If no data has loaded yet the
        // code is null, and Gson stores a JSON null for it.
        jsonObject.addProperty("sgjd", mSelectSgjdBh);
        jsonObject.addProperty("cs", cs);
        jsonObject.addProperty("lsd", lsd);
        jsonObject.addProperty("dy", dy);
        jsonObject.addProperty("bg", bg);
        jsonObject.addProperty("gjbh", gjbh);
        jsonObject.addProperty("hzStart", hzStart);
        jsonObject.addProperty("hzEnd", hzEnd);
        jsonObject.addProperty("szStart", szStart);
        jsonObject.addProperty("szEnd", szEnd);
        jsonObject.addProperty("gj", gj);
        // mSelectRb stays null until a radio button is checked. It is sent only for ZSZX.
        jsonObject.addProperty("nwq", "ZSZX".equals(mSelectSgjdBh) ? mSelectRb : null);

        String lsdName = mSelectLsdTv.getText().toString();
        String gjName = mSelectGjTv.getText().toString();
        // Summary text, for example floor "F3", building "B1", ranges 2 to 5 and A to C, component
        // "G" gives "F3B12-5/A-CG". Empty pieces simply drop out of the string.
        String cs_lsdName = cs + lsdName + hzStart + "-" + hzEnd + "/" + szStart + "-" + szEnd + gjName;

        Intent intent = new Intent(this, NewJypActivity.class);
        // Concatenating with an empty string calls JsonObject.toString, which passes the object on
        // as JSON text.
        intent.putExtra("json", jsonObject + "");
        intent.putExtra("jsonNew", cs_lsdName + "");
        // The caller receives both extras through onActivityResult, together with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    // Shows or hides the input rows that belong to the selected construction stage
    private void setView() {
        // ZTJG, DJJC and ZSZX show the building row. Every other code hides it, and any building
        // chosen earlier stays in the tag.
        if (mSelectSgjdBh.equals("ZTJG") || mSelectSgjdBh.equals("DJJC") || mSelectSgjdBh.equals("ZSZX")) {
            mSelectLsdLl.setVisibility(View.VISIBLE);
        } else {
            mSelectLsdLl.setVisibility(View.GONE);
        }

        // The ZSZX/DT branch does not touch the axis-range rows. For DT they keep whatever
        // visibility they had, while ZSZX turns them on again in the last block.
        if (mSelectSgjdBh.equals("ZSZX") || mSelectSgjdBh.equals("DT")) {
            mSelectGjbhLl.setVisibility(View.VISIBLE);
        } else {
            mSelectGjbhLl.setVisibility(View.GONE);
            mSelectHzLl.setVisibility(View.VISIBLE);
            mSelectSzLl.setVisibility(View.VISIBLE);
        }

        if (mSelectSgjdBh.equals("ZSZX")) {
            // Only ZSZX uses the unit row, matching the one stage for which saveData sends the
            // radio choice.
            mSelectDyLl.setVisibility(View.VISIBLE);
        } else {
            mSelectDyLl.setVisibility(View.GONE);
        }

        // DJJC shows the elevation row and DT hides it. For these two stages the floor row keeps
        // its previous visibility and the radio group is hidden.
        if (mSelectSgjdBh.equals("DJJC") || mSelectSgjdBh.equals("DT")) {
            mRadioGroup.setVisibility(View.GONE);
            if (mSelectSgjdBh.equals("DJJC")) {
                mSrbgLl.setVisibility(View.VISIBLE);
            } else {
                mSrbgLl.setVisibility(View.GONE);
            }
        } else {
            // Every stage other than DJJC and DT forces the floor and axis-range rows visible and
            // hides the elevation row. Worked case: ZTJG ends with building, floor, ranges and
            // component visible, and unit, component number, elevation and radio hidden.
            mSelectCsLl.setVisibility(View.VISIBLE);
            mSelectHzLl.setVisibility(View.VISIBLE);
            mSelectSzLl.setVisibility(View.VISIBLE);
            mSrbgLl.setVisibility(View.GONE);
            if (mSelectSgjdBh.equals("ZSZX")) {
                mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                mRadioGroup.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Declared below the methods but assigned in initView, before any of them can run.
     */
    private RadioGroup mRadioGroup;
    /**
     * Label of the checked radio button. It is null until the user taps one.
     */
    private String mSelectRb;

    public void getData() {
        // The "getData" tag is what onSuccess matches on to recognise this response.
        MobileEduService.getInstance(this).getPartData("getData", listener);
    }

    @Override
    public void onClick(View v) {
        // The back id closes the screen without setting a result.
        if (R.id.iv_common_back == v.getId()) {
            finish();
        } else if (R.id.tv_confirm == v.getId()) {
            saveData();
        } else if (R.id.select_sgjd_ll == v.getId()) {
            // Popup entries are stage names in SGGJList order, so pos indexes SGGJList directly.
            final List<String> ll = new ArrayList<String>();
            for (int i = 0; i < SGGJList.size(); i++) {
                ll.add(SGGJList.get(i).getSgjdName());
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // GjList must be replaced before the defaults below, because they read its
                    // first entry.
                    GjList = SGGJList.get(pos).getGjList();
                    mSelectSgjdTv.setText(SGGJList.get(pos).getSgjdName());
                    mSelectSgjdTv.setTag(SGGJList.get(pos).getSgjdDMZ());
                    // mSelectSgjdBh is set before setView, which reads it to choose the visible
                    // rows.
                    mSelectSgjdBh=SGGJList.get(pos).getSgjdDMZ();

                    // Changing the stage resets the component to the first one in that stage's
                    // list, so a component from the previous stage cannot stay selected.
                    mSelectGjTv.setText(GjList.get(0).getGjName());
                    mSelectGjTv.setTag(GjList.get(0).getGjDMZ());
                    setView();
                }
            });
            mSpinerPopWindow.setWidth(mSelectSgjdTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectSgjdTv);
        } else if (R.id.select_gj_ll == v.getId()) {
            final List<String> ll = new ArrayList<String>();
            for (int i = 0; i < GjList.size(); i++) {
                ll.add(GjList.get(i).getGjName());
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectGjTv.setText(GjList.get(pos).getGjName());
                    mSelectGjTv.setTag(GjList.get(pos).getGjDMZ());
                    // The stage has not changed here, so setView produces the same layout as
                    // before.
                    setView();
                }
            });
            mSpinerPopWindow.setWidth(mSelectGjTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectGjTv);
        } else if (R.id.select_hz_start_tv == v.getId()) {
            // ll is final so the item listener can read it. pos is an index into this same list.
            final ArrayList<String> ll = new ArrayList<String>();
            for (int i = 0; i < mHzArr.length; i++) {
                ll.add(mHzArr[i]);
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // Only the text is set. saveData reads hzStart straight from this TextView.
                    mSelectHzStartTv.setText(ll.get(pos));
                }
            });
            mSpinerPopWindow.setWidth(mSelectHzStartTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectHzStartTv);
        } else if (R.id.select_hz_end_tv == v.getId()) {
            final ArrayList<String> ll = new ArrayList<String>();
            for (int i = 0; i < mHzArr.length; i++) {
                ll.add(mHzArr[i]);
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectHzEndTv.setText(ll.get(pos));
                }
            });
            mSpinerPopWindow.setWidth(mSelectHzEndTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectHzEndTv);
        } else if (R.id.select_sz_start_tv == v.getId()) {
            final ArrayList<String> ll = new ArrayList<String>();
            for (int i = 0; i < mSzArr.length; i++) {
                ll.add(mSzArr[i]);
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectSzStartTv.setText(ll.get(pos));
                }
            });
            mSpinerPopWindow.setWidth(mSelectSzStartTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectSzStartTv);
        } else if (R.id.select_sz_end_tv == v.getId()) {
            final ArrayList<String> ll = new ArrayList<String>();
            for (int i = 0; i < mSzArr.length; i++) {
                ll.add(mSzArr[i]);
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectSzEndTv.setText(ll.get(pos));
                }
            });
            mSpinerPopWindow.setWidth(mSelectSzEndTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectSzEndTv);
        } else if (R.id.select_cs_ll == v.getId()) {
            // Floors come from LCXXList. Only the name is kept, so "cs" in the JSON is the floor's
            // display name.
            final List<String> ll = new ArrayList<String>();
            for (int i = 0; i < LCXXList.size(); i++) {
                ll.add(LCXXList.get(i).getLcName());
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectCsTv.setText(LCXXList.get(pos).getLcName());
                }
            });
            mSpinerPopWindow.setWidth(mSelectCsTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectCsTv);
        } else if (R.id.select_lsd_ll == v.getId()) {
            final List<String> ll = new ArrayList<String>();
            for (int i = 0; i < DepProLSDList.size(); i++) {
                ll.add(DepProLSDList.get(i).getLsdName());
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    mSelectLsdTv.setText(DepProLSDList.get(pos).getLsdName());
                    // The building ID goes into the tag, replacing the empty default set in
                    // initView.
                    mSelectLsdTv.setTag(DepProLSDList.get(pos).getLsdID());
                }
            });
            mSpinerPopWindow.setWidth(mSelectLsdTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectLsdTv);
        } else if (R.id.select_dy_ll == v.getId()) {
            final ArrayList<String> ll = new ArrayList<String>();
            for (int i = 0; i < mDyArr.length; i++) {
                ll.add(mDyArr[i]);
            }

            SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this, R.layout.spiner_window_layout, true);
            CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(this);
            adapter.refreshData(ll, 0);
            mSpinerPopWindow.setAdatper(adapter);
            mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // The unit label, such as "3单元", is stored as-is and sent as "dy".
                    mSelectDyTv.setText(ll.get(pos));
                }
            });
            mSpinerPopWindow.setWidth(mSelectDyTv.getWidth());
            mSpinerPopWindow.setHeight(400);
            mSpinerPopWindow.showAsDropDown(mSelectDyTv);
        }


    }

    /**
     * Built as a field initializer, so it already exists when onCreate calls getData.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            // On failure the lists stay as they were, which is empty before the first successful
            // load, and the user is asked to retry.
            SelectPartActivity.this.closeConnectionProgress();
            SelectPartActivity.this.showShortToast("获取失败请重试！");
        }

        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // code, data and msg are fields of RequestCallBackModel, read after the superclass
            // handles the raw result.
            if ("getData".equals(tag)) {
                if (code == 0) {
                    SelectPartInfo selectPartInfo = JsonParse.toObject(data, SelectPartInfo.class);
                    // The three lists are replaced with the parsed ones rather than merged, so a
                    // repeated load shows only the latest data.
                    SGGJList = selectPartInfo.getSGGJList();
                    LCXXList = selectPartInfo.getLCXXList();
                    DepProLSDList = selectPartInfo.getDepProLSDList();

                    // Defaults the stage to ZTJG and shows its display name. No stage tag or
                    // component is set here, so GjList stays as it was until the user picks a
                    // stage.
                    mSelectSgjdBh = "ZTJG";
                    mSelectSgjdTv.setText("主体结构");

                    // Applies the ZTJG layout as soon as the data arrives.
                    setView();
                } else {
                    // A non-zero code shows the server message, and the lists are left unchanged.
                    SelectPartActivity.this.showShortToast(msg);
                }
            }
        }
    };

}
