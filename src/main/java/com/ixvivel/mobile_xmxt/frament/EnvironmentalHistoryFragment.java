/*
 * Fetches a day's environmental history from the network and draws it as five bar charts and one
 * temperature line chart above a horizontal strip of selectable dates. onCreateView builds the
 * views, then calls getData, which sends the request with the selected date to the shared
 * listener. On success, updateView replaces the series lists from the parsed bean and rebuilds
 * each chart from them through its init and generate method pair. Tapping a date stores its value
 * and index, then refetches. Pull-to-refresh reloads without the progress dialog, and both the
 * dialog and the refresh indicator are closed on every reply.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.FileUtils;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.HorizontalListViewAdapter;
import com.ixvivel.mobile_xmxt.bean.EnvironmentHistoryBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.view.HorizontalListView;
import com.ixvivel.mobile_xmxt.view.mpchartview.MyMarkerView;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EnvironmentalHistoryFragment extends Fragment{
    private PullToRefreshScrollView mPullToRefreshScv;
    /**
     * Series lists from the latest response, one per chart. updateView replaces each with the
     * bean's list object rather than copying into it, so code must read the field again after a
     * reload and not keep an older reference.
     */
    private List<EnvironmentHistoryBean.DataBean.DateBean> date = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.PMTpfBean> PMTpf = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.PMTenBean> PMTen = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.TemperatureBean> temperature = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.HumidityBean> humidity = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.WindforceBean> windForce = new ArrayList<>();
    private List<EnvironmentHistoryBean.DataBean.NoiseBean> noise = new ArrayList<>();

    /**
     * Charts are filled as follows: mChartPmOne from PMTpf, mChartPmTwo from PMTen, mChartSd from
     * humidity, mChartFl from windForce, mChartZy from noise, and this line chart from
     * temperature.
     */
    private LineChart mTemperatureLineChart;

    protected BarChart mChartPmOne;
    protected BarChart mChartPmTwo;
    protected BarChart mChartFl;
    protected BarChart mChartSd;
    protected BarChart mChartZy;
    private HorizontalListView mHorizontalListView;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;

    private List<BarEntry> mSinusData;
    protected Typeface mTfLight;
    protected Typeface mTfRegular;
    /**
     * Index of the selected date in the strip. It starts at 0, so the first date is marked after
     * the first load, and updateView reads it to set each item's select flag.
     */
    private int mPosition;
    /**
     * Date sent with each request. It starts empty and is replaced by the tapped item's date
     * string, so a pull-to-refresh reloads whichever day was last chosen.
     */
    private String mDate = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_environmental_history,null);
        // If any asset load throws, the loads after it are skipped and their fields stay unset;
        // the exception is printed and the view is still built and loaded.
        try {
            // load a vector file from assets and parse it
            mSinusData = FileUtils.loadBarEntriesFromAssets(getActivity().getAssets(), "othersine.txt");
            mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
            mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must run before getData, because the no-network branch of getData calls
        // onRefreshComplete on the pull-to-refresh view that initView looks up.
        initView(view);
        getData(1);


        return view;
    }

    /**
     * Called with 1 on first load and on date taps, and with 2 from pull-to-refresh. No other
     * state value is used in this class.
     */
    public void getData(int state) {
        // With no network, a toast is shown, the refresh indicator is closed and no request is sent.
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            ToastUtil.showToast(getActivity(), "请检查网络连接");
            mPullToRefreshScv.onRefreshComplete();
        } else {
            // State 1 shows the blocking progress dialog. State 2 comes from pull-to-refresh,
            // which already shows its own indicator. Both paths close through onSuccess or onFailed.
            if (state == 1) {
                AnimationLoadingDialog.ShowProgressDialog(getContext());
            }
            // The tag string must match the one onSuccess compares against; a reply with any other
            // tag still closes the indicators but leaves the charts as they are.
            MobileEduService.getInstance(getActivity()).getEnvironmentHistoryData(mDate, "getDataBean", listener);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreateView and is reused by every
     * request. Its callbacks touch the views that initView sets up.
     */
    private RequestListener listener = new RequestCallBackModel() {
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The refresh view and the progress dialog are closed before the tag is checked, so
            // every successful reply, whatever its tag, ends the loading state.
            mPullToRefreshScv.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
            if ("getDataBean".equals(tag)) {
                // code and msg are members of the base callback. A code of 0 is the only case that
                // parses and redraws; any other code shows msg as a toast and keeps the current
                // charts.
                if (code == 0) {
                    EnvironmentHistoryBean bean = JsonParse.toObject(result, EnvironmentHistoryBean.class);
                    // Chart building calls getResources, which needs the fragment to be attached,
                    // so a reply that arrives after the fragment has been removed is parsed but
                    // not drawn.
                    if (EnvironmentalHistoryFragment.this.isAdded()) {
                        updateView(bean);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
                mPullToRefreshScv.onRefreshComplete();
            }

        }

        // On a network failure, only the indicators are closed here; the charts and the date strip
        // keep their previous data.
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mPullToRefreshScv.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();

        }
    };


    private void initView(View view) {
        mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        // Only pulling down from the top starts a refresh; pulling up at the bottom does nothing.
        mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(2);
            }
        });


        mHorizontalListView = (HorizontalListView)view.findViewById(R.id.horizontal_lv);
        // The adapter starts with the empty initial list. Later lists reach it through setDatas in
        // updateView, since updateView replaces the field instead of filling this list.
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), date);
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click handler reads the date field at tap time, so it sees the list from the
                // latest response, not the empty one passed to the adapter.
                mDate = date.get(position).getDate();
                getData(1);
                // mPosition is set here and read by updateView when the new response is applied,
                // which is what moves the highlight to the tapped item.
                mPosition = position;
                mHorizontalListViewAdapter.notifyDataSetChanged();
            }
        });

        mChartPmOne = (BarChart) view.findViewById(R.id.chart_pm_one);
        mChartPmTwo = (BarChart) view.findViewById(R.id.chart_pm_two);
        mChartSd = (BarChart) view.findViewById(R.id.chart_sd);
        mChartFl = (BarChart) view.findViewById(R.id.chart_fl);
        mChartZy = (BarChart) view.findViewById(R.id.chart_zy);

        mTemperatureLineChart = (LineChart) view.findViewById(R.id.chart_temperature);



    }

    /**
     * Runs only on a successful, attached reply. It assumes getData() and every series getter
     * return non-null lists, and it rebuilds all six charts from scratch on each call.
     */
    private void updateView(EnvironmentHistoryBean bean) {
        date = bean.getData().getDate();
        // Exactly one item is marked when mPosition is within the list. For example, with 7 dates
        // and mPosition 2, only item 2 is true. If the new list is shorter than mPosition, no item
        // is marked.
        for (int i = 0; i < date.size(); i++) {
            if (i == mPosition) {
                date.get(i).setSelect(true);
            } else {
                date.get(i).setSelect(false);
            }
        }
        PMTpf = bean.getData().getPMTpf();
        PMTen = bean.getData().getPMTen();
        temperature = bean.getData().getTemperature();
        humidity = bean.getData().getHumidity();
        windForce = bean.getData().getWindforce();
        noise = bean.getData().getNoise();


        mHorizontalListViewAdapter.setDatas(date);
        // Each init method reads its series field, so every field must be assigned above before
        // these calls.
        initChartPmPtf();

        initChartPmTen();
        initChartSd();
        initChartFl();
        initNoiseChart();
        initTemperatureLineChart();
    }


    /**
     * Builds the data first, then styles the axes and sets the data last, so the axis settings are
     * in place before the chart lays out and animates.
     */
    private void initTemperatureLineChart() {
        LineData data_temperature = generateTemperatureData();

        mTemperatureLineChart.getDescription().setEnabled(false);
        mTemperatureLineChart.setDrawGridBackground(false);

        XAxis xAxis_tem = mTemperatureLineChart.getXAxis();
        xAxis_tem.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_tem.setTypeface(mTfLight);
        xAxis_tem.setDrawGridLines(false);
        xAxis_tem.setDrawAxisLine(true);
        xAxis_tem.setTextColor(Color.WHITE);

        xAxis_tem.setValueFormatter(new IAxisValueFormatter() {

            // One formatter instance is owned by this axis. The time zone is set on each call,
            // which makes every label independent of the device's zone.
            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Each x value is a list index, read here as a number of hours since the epoch.
                // Fractions are cut off, so 2.7 becomes 2. Index 3 gives 10,800,000 ms, which
                // prints "03:00" because the format is set to UTC.
                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        // The marker shows a popup for the touched point using the custom_marker_view layout;
        // setChartView ties it to this chart so it can be positioned within the chart's bounds.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mTemperatureLineChart);
        mTemperatureLineChart.setMarker(mv);

        YAxis leftAxis_tem = mTemperatureLineChart.getAxisLeft();
        leftAxis_tem.setTypeface(mTfLight);
        // Asks for about 5 labels on the value axis. Passing false lets the library round the
        // steps rather than force exactly 5.
        leftAxis_tem.setLabelCount(5, false);
        leftAxis_tem.setTextColor(Color.WHITE);

        YAxis rightAxis = mTemperatureLineChart.getAxisRight();


        rightAxis.setEnabled(false);

        mTemperatureLineChart.getLegend().setEnabled(false);

        mTemperatureLineChart.setData(data_temperature);
        // The line is drawn left to right over 750 ms.
        mTemperatureLineChart.animateX(750);
    }

    /**
     * Noise bar chart. Its styling matches the other single-series bar charts; only the chart and
     * the data source differ.
     */
    private void initNoiseChart() {
        BarData data = generateNoiseData();

        data.setValueTypeface(mTfLight);
        data.setValueTextColor(Color.BLACK);


        mChartZy.getDescription().setEnabled(false);
        mChartZy.setDrawGridBackground(false);

        XAxis xAxis = mChartZy.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Same hour-based label rule as the temperature chart: x is the entry index read
                // as hours and printed in UTC.
                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChartZy.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setLabelCount(5, false);
        // Reserves 15 percent of the axis range above the tallest bar, so bar value labels are not
        // clipped at the top.
        leftAxis.setSpaceTop(15f);
        leftAxis.setTextColor(Color.WHITE);




        YAxis rightAxis = mChartZy.getAxisRight();
        rightAxis.setEnabled(false);

        mChartZy.getLegend().setEnabled(false);

        mChartZy.setData(data);
        // Pads the x range by half a bar on each side, so the first and last bars are drawn whole
        // rather than cut at the chart edges.
        mChartZy.setFitBars(true);
        mChartZy.animateY(700);
    }


    /**
     * Wind force bar chart, built from generateWindForce with the same hour labels and axis
     * settings as the other bar charts.
     */
    private void initChartFl() {
        BarData data = generateWindForce();

        data.setValueTypeface(mTfLight);
        data.setValueTextColor(Color.BLACK);


        mChartFl.getDescription().setEnabled(false);
        mChartFl.setDrawGridBackground(false);

        XAxis xAxis = mChartFl.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Same hour-index label rule as above: index 5 becomes 18,000,000 ms and prints
                // "05:00".
                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChartFl.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setTextColor(Color.WHITE);




        YAxis rightAxis = mChartFl.getAxisRight();
        rightAxis.setEnabled(false);

        mChartFl.getLegend().setEnabled(false);

        mChartFl.setData(data);
        mChartFl.setFitBars(true);
        mChartFl.animateY(700);
    }

    /**
     * Humidity bar chart, built from generateDataHumidity. Setting the data last makes the
     * formatter and axis options apply on the first draw.
     */
    private void initChartSd() {
        BarData data = generateDataHumidity();

        data.setValueTypeface(mTfLight);
        data.setValueTextColor(Color.BLACK);


        mChartSd.getDescription().setEnabled(false);
        mChartSd.setDrawGridBackground(false);

        XAxis xAxis = mChartSd.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChartSd.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setTextColor(Color.WHITE);




        YAxis rightAxis = mChartSd.getAxisRight();
        rightAxis.setEnabled(false);

        mChartSd.getLegend().setEnabled(false);

        mChartSd.setData(data);
        mChartSd.setFitBars(true);
        mChartSd.animateY(700);
    }

    /**
     * PM bar chart fed by the PMTen list, drawn as a single colored series.
     */
    private void initChartPmTen() {
        BarData data = generateDataPmTen();

        data.setValueTypeface(mTfLight);
        data.setValueTextColor(Color.BLACK);


        mChartPmTwo.getDescription().setEnabled(false);
        mChartPmTwo.setDrawGridBackground(false);

        XAxis xAxis = mChartPmTwo.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChartPmTwo.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setTextColor(Color.WHITE);




        YAxis rightAxis = mChartPmTwo.getAxisRight();
        rightAxis.setEnabled(false);

        mChartPmTwo.getLegend().setEnabled(false);

        mChartPmTwo.setData(data);
        mChartPmTwo.setFitBars(true);
        mChartPmTwo.animateY(700);
    }

    /**
     * PM bar chart fed by the PMTpf list, whose bars are colored by score band through
     * generateDataPmPtf.
     */
    private void initChartPmPtf() {
        BarData data = generateDataPmPtf();

        data.setValueTypeface(mTfLight);
        data.setValueTextColor(Color.BLACK);


        mChartPmOne.getDescription().setEnabled(false);
        mChartPmOne.setDrawGridBackground(false);
        // The grid background color is set, but the grid background itself is disabled on the line
        // above, so this color is not drawn.
        mChartPmOne.setGridBackgroundColor(Color.WHITE);

        XAxis xAxis = mChartPmOne.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                long millis = TimeUnit.HOURS.toMillis((long) value);
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChartPmOne.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);




        YAxis rightAxis = mChartPmOne.getAxisRight();
        rightAxis.setEnabled(false);

        // Data is set before the legend call here; the legend is still disabled before the
        // animation starts.
        mChartPmOne.setData(data);

        mChartPmOne.getLegend();


        mChartPmOne.getLegend().setEnabled(false);
        mChartPmOne.setFitBars(true);
        mChartPmOne.animateY(700);
    }


    /**
     * Splits one series into six data sets by score band so each band gets its own color. Each
     * entry keeps its list index as x, so bars from different sets still line up in time order on
     * one axis.
     */
    private BarData generateDataPmPtf() {

        ArrayList<BarEntry> entriesExcellent = new ArrayList<>();
        ArrayList<BarEntry> entriesGood = new ArrayList<>();
        ArrayList<BarEntry> entriesMild = new ArrayList<>();
        ArrayList<BarEntry> entriesModerate = new ArrayList<>();
        ArrayList<BarEntry> entriesSevere = new ArrayList<>();
        ArrayList<BarEntry> entriesSerious = new ArrayList<>();

        for (int i = 0; i < PMTpf.size(); i++) {
            int state = i;
            // Scores arrive as strings. A value that is not a number makes parseFloat throw
            // NumberFormatException, and a null makes it throw NullPointerException; either one
            // stops the whole chart update.
            float count = Float.parseFloat(PMTpf.get(i).getScore());

            BarEntry barEntry = new BarEntry(i, count, Integer.valueOf(state));
            // Bands are half-open. For example, 80 fails the first two tests and lands in 75 to
            // 115, so it joins the third set. A score of 250 or more goes to the last set, and so
            // does a negative score, since it fails every range test.
            if (count >= 0 && count < 35) {
                entriesExcellent.add(barEntry);
            } else if (count >= 35 && count < 75) {
                entriesGood.add(barEntry);
            } else if (count >= 75 && count < 115) {
                entriesMild.add(barEntry);
            } else if (count >= 115 && count < 150) {
                entriesModerate.add(barEntry);
            } else if (count >= 150 && count < 250) {
                entriesSevere.add(barEntry);
            } else {
                entriesSerious.add(barEntry);
            }

        }

        // All six sets are created and added even when empty, which keeps the set order fixed so
        // each band keeps its color.
        BarDataSet barDataSetExcellent = new BarDataSet(entriesExcellent, "优");
        BarDataSet barDataSetGood = new BarDataSet(entriesGood, "良");
        BarDataSet barDataSetMild = new BarDataSet(entriesMild, "良");
        BarDataSet barDataSetModerate = new BarDataSet(entriesModerate, "良");
        BarDataSet barDataSetSevere = new BarDataSet(entriesSevere, "良");
        BarDataSet barDataSetSerious = new BarDataSet(entriesSerious, "良");

        barDataSetExcellent.setColor(getResources().getColor(R.color.color_environment_excellent));
        barDataSetExcellent.setBarShadowColor(Color.rgb(203, 203, 203));
        barDataSetGood.setColor(getResources().getColor(R.color.color_environment_good));
        barDataSetGood.setBarShadowColor(Color.rgb(203, 203, 203));
        barDataSetMild.setColor(getResources().getColor(R.color.color_environment_mild));
        barDataSetMild.setBarShadowColor(Color.rgb(203, 203, 203));
        barDataSetModerate.setColor(getResources().getColor(R.color.color_environment_moderate));
        barDataSetModerate.setBarShadowColor(Color.rgb(203, 203, 203));
        barDataSetSevere.setColor(getResources().getColor(R.color.color_environment_severe));
        barDataSetSevere.setBarShadowColor(Color.rgb(203, 203, 203));
        barDataSetSerious.setColor(getResources().getColor(R.color.color_environment_serious));
        barDataSetSerious.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(barDataSetExcellent);
        sets.add(barDataSetGood);
        sets.add(barDataSetMild);
        sets.add(barDataSetModerate);
        sets.add(barDataSetSevere);
        sets.add(barDataSetSerious);

        BarData cd = new BarData(sets);
        // With x values one apart, a width of 0.9 leaves a 0.1 gap between neighbouring bars.
        cd.setBarWidth(0.9f);
        return cd;
    }

    /**
     * Single-set version of the bar builder: every PMTen score becomes one bar at its list index,
     * all in one color, with no banding.
     */
    private BarData generateDataPmTen() {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < PMTen.size(); i++) {
            int state = i;
            float count = Float.parseFloat(PMTen.get(i).getScore());

            BarEntry barEntry = new BarEntry(i, count, Integer.valueOf(state));
            entries.add(barEntry);

        }

        BarDataSet d = new BarDataSet(entries, "Pm10");
        d.setColor(getResources().getColor(R.color.color_environment_transparent));
        d.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();
        sets.add(d);

        BarData cd = new BarData(sets);
        cd.setBarWidth(0.9f);
        return cd;
    }

    /**
     * Same single-set builder as above, reading the humidity list instead.
     */
    private BarData generateDataHumidity() {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < humidity.size(); i++) {
            int state = i;
            float count = Float.parseFloat(humidity.get(i).getScore());

            BarEntry barEntry = new BarEntry(i, count, Integer.valueOf(state));
            entries.add(barEntry);

        }

        BarDataSet d = new BarDataSet(entries, "Pm10");
        d.setColor(getResources().getColor(R.color.color_environment_transparent));
        d.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();
        sets.add(d);

        BarData cd = new BarData(sets);
        cd.setBarWidth(0.9f);
        return cd;
    }

    /**
     * Same single-set builder, reading the windForce list. An empty list yields a data set with no
     * entries.
     */
    private BarData generateWindForce() {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < windForce.size(); i++) {
            int state = i;
            float count = Float.parseFloat(windForce.get(i).getScore());

            BarEntry barEntry = new BarEntry(i, count, Integer.valueOf(state));
            entries.add(barEntry);

        }

        BarDataSet d = new BarDataSet(entries, "Pm10");
        d.setColor(getResources().getColor(R.color.color_environment_transparent));
        d.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();
        sets.add(d);

        BarData cd = new BarData(sets);
        cd.setBarWidth(0.9f);
        return cd;
    }

    /**
     * Same single-set builder, reading the noise list. Its bar width of 0.9 matches the other bar
     * charts.
     */
    private BarData generateNoiseData() {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < noise.size(); i++) {
            int state = i;
            float count = Float.parseFloat(noise.get(i).getScore());

            BarEntry barEntry = new BarEntry(i, count, Integer.valueOf(state));
            entries.add(barEntry);

        }

        BarDataSet d = new BarDataSet(entries, "Pm10");
        d.setColor(getResources().getColor(R.color.color_environment_transparent));
        d.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();
        sets.add(d);

        BarData cd = new BarData(sets);
        cd.setBarWidth(0.9f);
        return cd;
    }

    /**
     * Each temperature score becomes a point whose x is its list index, which the axis formatter
     * then shows as an hour label.
     */
    private LineData generateTemperatureData() {

        ArrayList<Entry> e1 = new ArrayList<>();

        for (int i = 0; i < temperature.size(); i++) {
            // A non-numeric or null score throws here, just as it does in the bar builders.
            Float count = (Float) Float.parseFloat(temperature.get(i).getScore());
            e1.add(new Entry(i, count));

        }

        LineDataSet d1 = new LineDataSet(e1, "温度曲线");
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        // 点圈颜色
        d1.setCircleColor(Color.WHITE);
        // 高亮线设置透明
        d1.setHighLightColor(Color.TRANSPARENT);
        // 线条颜色
        d1.setColor(Color.WHITE);
        //点字体是否显示
        d1.setDrawValues(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);

        LineData cd = new LineData(sets);
        return cd;
    }

    /**
     * Draws the scroll view's content into a new bitmap at full content height, so even the parts
     * scrolled out of view are captured. It must be called after layout; a width or height of 0
     * makes createBitmap throw, and a scroll view with no child throws on getChildAt(0).
     */
    public static Bitmap getViewGroupBitmap(ScrollView viewGroup) {

        int h = 0;
        // 累加子 View 高度，随后以第一个子 View 的高度为准
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            h += viewGroup.getChildAt(i).getHeight();
        }
        // A ScrollView holds one direct child, so the first child's height is the full height of
        // the scrolled content.
        h = viewGroup.getChildAt(0).getHeight();
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 5000 capture takes about 21.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing the scroll view itself renders its child from the top, so the whole content
        // height is painted onto the canvas.
        viewGroup.draw(canvas);
        return  bitmap;
    }

}
