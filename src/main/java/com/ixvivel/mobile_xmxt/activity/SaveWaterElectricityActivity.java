/*
 * Shows live readings for water or electricity meters, choosing the layout and request type from
 * the "modeNum" extra, with 39 for water and 38 for electricity. getData requests the data on
 * start and on each pull-to-refresh. The listener stores the reply, keeps or resets the selected
 * meter and calls fresh, which redraws the chart, the warning list and the value fields. A popup
 * list lets the user choose another meter, which also goes through fresh. A background TimeThread
 * ticks once a second into the handler, which turns mLastUpTime into a relative "last updated"
 * text.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.WarnTipAdapter;
import com.ixvivel.mobile_xmxt.adapter.WaterEleTypeAdapter;
import com.ixvivel.mobile_xmxt.bean.GreenSaveData;
import com.ixvivel.mobile_xmxt.bean.WaterElectricity;
import com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils.ScreenUtil;
import com.ixvivel.mobile_xmxt.net.MobileEduService;

import java.util.ArrayList;
import java.util.List;

public class SaveWaterElectricityActivity extends BaseActivity {

    /**
     * Holds the "modeNum" extra; 39 and 38 are the only values that choose a layout and a request
     * type.
     */
    private int mModuleNum = 0;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private TextView mTypeTv;
    private LineChart mAnalysisChart;
    private ListViewForScrollView mWarnTipLv;
    private TextView mUpdateTimeTv;

    private TextView mCurrentValueTv;
    private TextView mDayValueTv;
    private TextView mMonthValueTv;
    private TextView mTotalValueTv;

    private PopupWindow mPop;

    protected Typeface mTfLight;
    private WarnTipAdapter mWarnTipAdapter;
    private WaterEleTypeAdapter mWaterEleAdapter;
    private TimeThread mTimeThread;
    /**
     * Serves as the start time for the relative update text until a meter reports its own update
     * time.
     */
    private String mLastUpTime = TimeUtil.getStringDate();
    private WaterElectricity mWaterElectricity = new WaterElectricity();
    /**
     * The meter whose figures fill the screen; it is an empty placeholder until data arrives, and
     * its ID is what survives a refresh.
     */
    private WaterElectricity.Meter mSelectMeter = new WaterElectricity.Meter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModuleNum = getIntent().getIntExtra("modeNum",0);
        if(mModuleNum == 39){
            setContentView(R.layout.activity_save_water);
        }else if(mModuleNum == 38){
            setContentView(R.layout.activity_save_electricitity);
        }

        // The font is optional: a missing asset is only logged and mTfLight stays null.
        try {
            mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView(){
        setTitle(getIntent().getStringExtra("modeName"));

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mTypeTv = (TextView) findViewById(R.id.tv_document_list);
        mAnalysisChart = (LineChart) findViewById(R.id.chart_analysis);
        mWarnTipLv = (ListViewForScrollView) findViewById(R.id.list_warn);
        mUpdateTimeTv = (TextView) findViewById(R.id.tv_recent_update_time);

        mCurrentValueTv = (TextView) findViewById(R.id.tv_current_value);
        mDayValueTv = (TextView) findViewById(R.id.tv_today_value);
        mMonthValueTv = (TextView) findViewById(R.id.tv_month_value);
        mTotalValueTv = (TextView) findViewById(R.id.tv_total_value);

        mTimeThread = new TimeThread();
        mTypeTv.setBackgroundResource(0);
        mTypeTv.setTextColor(getResources().getColor(R.color.white));
        mWarnTipAdapter = new WarnTipAdapter(context,mWaterElectricity.getWarnList());
        mWarnTipLv.setAdapter(mWarnTipAdapter);

        ViewClickAbleUtil.setOnClickListener(this, mTypeTv);

        // The meter picker is hidden when there is no connection at start.
        if (!PhoneUtil.checkNetInfo(context)) {
            mTypeTv.setVisibility(View.GONE);
        } else {
            mTypeTv.setVisibility(View.VISIBLE);
        }

        // Runs before any reply, against the object built by the field initializer; the list is
        // only replaced in the listener.
        if (mWaterElectricity.getMeterList() == null || mWaterElectricity.getMeterList().size() <= 0) {
            mTypeTv.setText("无数据");
        } else {
            mSelectMeter = mWaterElectricity.getMeterList().get(0);
            mTypeTv.setText(mSelectMeter.getMeterName());
        }


        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });

        getData();
    }

    /**
     * Both paths end the pull-to-refresh spinner: here directly when offline, otherwise in the
     * listener on success or failure.
     */
    private void getData(){
        if(!PhoneUtil.checkNetInfo(context)){
            showShortToast("请检查网络连接");
            mPullRefreshScrollView.onRefreshComplete();
        }else{
            showConnectionProgress();
            // Module 39 asks for type "1"; module 38 and any other value ask for "0".
            String type = "0";
            if(mModuleNum == 39){
                type = "1";
            }else if(mModuleNum == 38) {
                type = "0";
            }
            MobileEduService.getInstance(context).getWaterElectricityData(type,"getWaterElectricity",listener);
        }
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            closeConnectionProgress();
            if(TextUtils.equals("getWaterElectricity",tag)){
                // code and data are inherited from RequestCallBackModel and read after
                // super.onSuccess has handled the result.
                if(code == 0){
                    mWaterElectricity = JsonTools.fromJson(data,WaterElectricity.class);
                    if(mWaterElectricity.getMeterList() == null || mWaterElectricity.getMeterList().size() <= 0){
                        mTypeTv.setText("无数据");
                    }else{
                        // A selection with no ID, such as the initial placeholder, takes the first
                        // meter. Otherwise the meter with the same ID is looked up, so its new
                        // values replace the old object. For example, if meter "3" was shown and
                        // the new list still holds "3", that entry becomes the selection; if "3"
                        // is gone, the first meter is used.
                        if(mSelectMeter == null || TextUtils.isEmpty(mSelectMeter.getMeterId())){
                            mSelectMeter = mWaterElectricity.getMeterList().get(0);
                        }else{
                            // keep the previously selected meter if it is still in the list
                            boolean have = false;
                            for(WaterElectricity.Meter meter : mWaterElectricity.getMeterList()){
                                if(TextUtils.equals(meter.getMeterId(),mSelectMeter.getMeterId())){
                                    mSelectMeter = meter;
                                    have = true;
                                    break;
                                }
                            }
                            if(!have){
                                mSelectMeter = mWaterElectricity.getMeterList().get(0);
                            }
                        }
                        fresh();
                    }
                }else{
                    showShortToast("获取数据失败");
                }
            }
            // Runs for every tag and result code, so the refresh spinner stops after each
            // successful reply.
            mPullRefreshScrollView.onRefreshComplete();
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("获取数据失败");
            mPullRefreshScrollView.onRefreshComplete();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the thread's loop flag; the thread exits after its current one-second sleep.
        mTimeThread.stopMe();
        listener = null;
    }

    /**
     * Requires mSelectMeter to come from the current data. It updates the chart, the warnings and
     * the four value fields, and resets mLastUpTime to the meter's update time, or to now when
     * that is empty; the handler reads this on its next tick. The isAlive check means only the
     * first call starts the time thread.
     */
    private void fresh() {
        GreenSaveData.initWaterElectricityLineChart(mModuleNum,context,mAnalysisChart,mSelectMeter);
        mLastUpTime = mSelectMeter.getUpdateTime();
        mWarnTipAdapter.freshData(mWaterElectricity.getWarnList());

        if (TextUtils.isEmpty(mLastUpTime)) {
            mLastUpTime = TimeUtil.getStringDate();
        }

        if(!mTimeThread.isAlive()){
            mTimeThread.start();
        }

        mTypeTv.setText(mSelectMeter.getMeterName());

        setText(mCurrentValueTv,mSelectMeter.getCurrentValue());
        setText(mDayValueTv,mSelectMeter.getDayValue());
        setText(mMonthValueTv,mSelectMeter.getMonthValue());
        setText(mTotalValueTv,mSelectMeter.getTotalValue());

    }

    /**
     * Empty or null readings show as "0".
     */
    private void setText(TextView tv,String content){
        tv.setText(TextUtils.isEmpty(content)?"0":content);
    }


    private void initData() {
        String typeWord = "水";
        if(mModuleNum == 38){
            typeWord = "电";
        }
        mWaterElectricity = new WaterElectricity();
        List<WaterElectricity.Meter> meterList = new ArrayList<>();
        List<WaterElectricity.Warn> warnList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            WaterElectricity.Warn warn = new WaterElectricity.Warn();
            warn.setWarnContent("2018.2." + (i + 1) + "  " + i+"号表日用"+typeWord+"量超值");
            warnList.add(warn);
            WaterElectricity.Meter meter = new WaterElectricity.Meter();
            meter.setMeterId(i+"");
            meter.setMeterName(i + typeWord+"表");
            meter.setUpdateTime("2018-02-27 14:5"+i+":00");
            meter.setCurrentValue((i+50)+"");
            meter.setDayValue((i+100)+"");
            meter.setMonthValue((i+200)+"");
            meter.setTotalValue((i+300)+"");
            List<WaterElectricity.Analyse> analyseList = new ArrayList<>();
            for(int j = 0;j<8;j++){
                WaterElectricity.Analyse analyse = new WaterElectricity.Analyse();
                analyse.setAnalyseDate("201"+i+"."+(j+1));
                analyse.setTheoryVolume((i*30)+"");
                analyse.setActualVolume((i*40)+"");
                analyseList.add(analyse);
            }
            meter.setAnalyseList(analyseList);
            meterList.add(meter);
        }
        mWaterElectricity.setMeterList(meterList);
        mWaterElectricity.setWarnList(warnList);

        String json = JsonTools.toJsonString(mWaterElectricity);
        Log.i("wtt",json);
    }

    /**
     * Opens or closes the meter chooser under the type label. The popup view and adapter are
     * created on first use and then reused, refreshed with the current meters and selected ID on
     * each opening. A pick replaces mSelectMeter, closes the popup and redraws through fresh.
     */
    protected void showDocumentPop() {
        if(mWaterElectricity.getMeterList() == null || mWaterElectricity.getMeterList().size() <= 0){
            showShortToast("无数据");
            return;
        }

        int size = mWaterElectricity.getMeterList().size();

        // list height: at most five rows
        int itemH = ScreenUtil.dip2px(40);
        // Each row is 40dp high. With 3 meters the list is three rows tall; with 8 meters it is
        // capped at five rows' height.
        int popH = itemH * 5;
        if (size < 5) {
            popH = itemH * size;
        }

        // Integer division comes first: on a 1080-pixel-wide screen, 1080 / 5 = 216, and times 2
        // gives a 432-pixel popup.
        int popW = PhoneUtil.getScreenWidth(context) / 5 * 2;
        View view = mPop == null ? LayoutInflater.from(this).inflate(R.layout.layout_pop_water_electricity_type, null) : mPop.getContentView();
        ListView typeLv = (ListView) view.findViewById(R.id.lv_type);
        LinearLayout llView = (LinearLayout) view.findViewById(R.id.ll_data_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,popH);
        llView.setLayoutParams(params);

        if (mPop == null) {
            mPop = new PopupWindow(view, popW, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            // The background drawable is set together with outside touch so that a touch outside
            // can dismiss the popup, which older Android versions need a background for.
            mPop.setBackgroundDrawable(new BitmapDrawable());
        }
        if(mWaterEleAdapter == null){
            mWaterEleAdapter = new WaterEleTypeAdapter(context,mWaterElectricity.getMeterList(),mSelectMeter.getMeterId());
            typeLv.setAdapter(mWaterEleAdapter);
        }else{
            mWaterEleAdapter.freshData(mWaterElectricity.getMeterList(),mSelectMeter.getMeterId());
        }
        // Set again on each opening, replacing the previous listener.
        mWaterEleAdapter.setOnMyClickListener(new OnMyClickListener(){
            @Override
            public void onMyClick(Object object) {
                mSelectMeter = (WaterElectricity.Meter) object;
                mTypeTv.setText(mSelectMeter.getMeterName());
                mPop.dismiss();
                fresh();
            }
        });


        if (!mPop.isShowing()) {
            mPop.showAsDropDown(mTypeTv, 0, 20);
        } else {
            mPop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_document_list :
                showDocumentPop();
                break;
        }
    }


    public final int MSG_ONE = 1;
    /**
     * Runs on the main thread from TimeThread's messages. The update time is parsed by
     * TimeUtil.dateToLong3 and subtracted from the current epoch milliseconds, then split into
     * whole days, hours and minutes.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_ONE:
                    long nowTime = System.currentTimeMillis();
                    long lastTime = TimeUtil.dateToLong3(mLastUpTime);
                    long newDistanceTime = (nowTime-lastTime);
                    long distanceDay = newDistanceTime/(24 * 60 * 60 * 1000);
                    long distanceHour = (newDistanceTime - distanceDay*24 * 60 * 60 * 1000)/(60 * 60 * 1000);
                    long distanceMin = (newDistanceTime - distanceDay*24 * 60 * 60 * 1000 - distanceHour*60 * 60 * 1000)/(60 * 1000);

                    // Days take precedence over hours; under a day, anything below one minute
                    // reads as just now. For example, 5,400,000 ms is 0 days, 1 hour and 30
                    // minutes, shown as one hour ago; 45,000 ms is 0 hours and 0 minutes, shown as
                    // just now.
                    if(distanceDay >= 1){
                        mUpdateTimeTv.setText("最近更新："+distanceDay+"天前");
                    }else{
                        if(distanceHour < 1 && distanceMin < 1){
                            mUpdateTimeTv.setText("最近更新："+"刚刚");
                        }else if(distanceHour < 1){
                            mUpdateTimeTv.setText("最近更新："+distanceMin+"分钟之前");
                        }else if(distanceHour >= 1 && distanceHour < 24){
                            mUpdateTimeTv.setText("最近更新："+distanceHour+"小时之前");
                        }
                    }
                    break;
            }
        };
    };

    /**
     * Sends MSG_ONE to the handler about once a second until stopMe is called.
     */
    class TimeThread extends Thread{

        /**
         * True means keep looping; it is volatile so that the value set by stopMe on the main
         * thread is seen by this thread.
         */
        private volatile boolean stopMe = true;

        public void stopMe(){
            stopMe = false;
        }

        @Override
        public void run() {
            super.run();
            // The do-while sends at least one tick even if stopMe ran before the thread started.
            // An interrupt only cuts the current sleep short, and the loop continues.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = MSG_ONE;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Thread.yield();
            }while (stopMe);
        }
    }

}
