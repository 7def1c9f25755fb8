/*
 * Static helpers that configure MPAndroidChart views and a custom progress ring for
 * green-construction figures, then load data into them. Each chart has an init method that sets
 * appearance and axes and then calls, or is followed by, a data method: initSaveMaterialChartData
 * styles a horizontal bar chart and passes the volume list through setSaveMaterialChartData to
 * setHValue, initSaveLandPieChartView styles a pie and calls setPieChartData, and
 * initWaterElectricityLineChart builds two lines through setWaterElectricityDataLine. Axis label
 * formatters capture the list given to the init call and map an entry's x position, its list
 * index, back to a date. No state is kept between calls; everything lives on the chart objects
 * passed in.
 */
package com.ixvivel.mobile_xmxt.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.MyValueFormatter;
import com.ixvivel.mobile_xmxt.view.CircleProgressBar2;
import com.ixvivel.mobile_xmxt.view.mpchartview.MyMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GreenSaveData {
    /**
     * 初始化“绿色建造”节材率进度圆环
     *
     * @param mCircleProgressBar
     * @param currentNum
     */
    public static void initSaveMaterialProgressData(final CircleProgressBar2 mCircleProgressBar, final int currentNum) {

        // The maximum is set to 100 before the update, so currentNum is read on a 0 to 100 scale.
        mCircleProgressBar.setMaxStepNum(100);
        mCircleProgressBar.setColor();
        mCircleProgressBar.update(currentNum, 1000);

    }

    /**
     * 初始化“绿色建造”节材率图表
     */
    public static void initSaveMaterialChartData(final Context context, final HorizontalBarChart mChart, final Material mMaterialData) {
        ArrayList<String> xValues = new ArrayList<>();
        // With a null material, a null list or an empty list the chart is left untouched and keeps
        // whatever it showed before.
        if (mMaterialData != null && mMaterialData.getVolumeList() != null && mMaterialData.getVolumeList().size() > 0) {
            final List<Material.Volume> volumeList = mMaterialData.getVolumeList();
            // Reverses the volume list in place; a horizontal bar chart draws index 0 at the
            // bottom, so the list's original first entry ends up at the top, and both the
            // formatter and setHValue index this reversed order so labels and bars stay aligned.
            Collections.reverse(volumeList);
            //以下是设置bar的图表
            mChart.setBackgroundColor(Color.WHITE);
            mChart.setExtraLeftOffset(10f);
            mChart.setExtraRightOffset(-30f);
            mChart.setExtraBottomOffset(10f);
            mChart.setExtraTopOffset(10f);
            //此方法设置柱形图是否要画阴影   true标识要画
            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(true);
            mChart.getDescription().setEnabled(false);
            // scaling can now only be done on x- and y-axis separately
            mChart.setPinchZoom(false);
            mChart.setDrawGridBackground(false);
            mChart.setFitBars(true);
            mChart.animateY(2500);

            //下面是设置bar上部的label的。
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setTextColor(Color.BLACK);
            xAxis.setTextSize(12f);
            // One label per entry with granularity 1 keeps labels on whole indices, one per bar,
            // since each bar's x is its list index.
            xAxis.setLabelCount(volumeList.size());
            xAxis.setGranularity(1f);


            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setDrawLabels(false);
            leftAxis.setSpaceTop(25f);
            leftAxis.setSpaceBottom(25f);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);

            leftAxis.setDrawZeroLine(true); // draw a zero line
            leftAxis.setZeroLineColor(Color.GRAY);
            leftAxis.setZeroLineWidth(0.7f);

            // In a horizontal bar chart the left axis carries the values; its labels are hidden
            // and its floor fixed at -100 so negative volumes down to -100 fit, with the gray zero
            // line marking 0.
            leftAxis.setAxisMinValue(-100f);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            xAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Truncates the axis value to an index and clamps it to the list, so positions
                    // off either end show the first or last date; e.g. with 3 entries, 5.0 gives
                    // index 2 and -0.4 gives 0.
                    return volumeList.get(Math.min(Math.max((int) value, 0), volumeList.size() - 1)).getDate();
                }
            });
            setSaveMaterialChartData(context, mChart, volumeList);
        }

    }

    /**
     * Loads or refreshes bar data; a null or empty list does nothing. Bars are placed by list
     * position, while the axis labels come from the list captured in initSaveMaterialChartData.
     */
    public static void setSaveMaterialChartData(final Context context, final HorizontalBarChart mChart, final List<Material.Volume> volumeList) {


        if (volumeList != null && volumeList.size() > 0) {
            setHValue(context, mChart, volumeList);
        }
    }


    private static void setHValue(Context context, final HorizontalBarChart mChart, final List<Material.Volume> volumeList) {

        //初始化设置图表的数据
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < volumeList.size(); i++) {
            // Each volume string must parse as a float: a non-numeric value throws
            // NumberFormatException and a null one NullPointerException, aborting the update; the
            // x value is the list index that the formatter turns back into a date.
            float val = Float.parseFloat(volumeList.get(i).getVolume());
            BarEntry entry = new BarEntry(i, val);

            values.add(entry);
        }


        BarDataSet set1;
        // When the chart already holds data, only the first data set's entries are swapped,
        // keeping its color and formatter; both notify calls are needed so the data and the chart
        // recompute their ranges before invalidate redraws.
        if (mChart.getData() != null
                && mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData()
                    .getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();

        } else {
            set1 = new BarDataSet(values, "Values");

            set1.setColor(context.getResources().getColor(R.color.head_color));
            set1.setValueTextColor(Color.BLACK);

            BarData data = new BarData(set1);
            data.setValueTextSize(10f);
            //清除bar上部值的小数点位数
            data.setValueFormatter(new MyValueFormatter());
            // Bar width is in x units and bars sit one unit apart, so each bar fills 30% of its
            // slot.
            data.setBarWidth(0.3f);
            mChart.setData(data);
            mChart.invalidate();

        }


    }

    /**
     * Styles the pie as a ring that shows each slice as a percentage of the total, loads the data,
     * then starts a 1.4 second animation; the data is set before animating so the animation has
     * values to grow. The legend is configured but left disabled.
     */
    public static void initSaveLandPieChartView(final Context context, final PieChart mChart, final SaveLandValue mSaveLandValue) {

        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        //设置偏移量
        mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        // The hole takes 55% of the radius and the translucent ring reaches 58%, leaving a 3% band
        // drawn in white at alpha 110 out of 255 around the hole.
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        //设置饼图的孔半径
        mChart.setHoleRadius(55);
        //设置透明隐藏的圆饼的半径
        mChart.setTransparentCircleRadius(58f);

        mChart.setDrawCenterText(true);
        //设置饼图的旋转角度
        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        setPieChartData(context, mChart, mSaveLandValue);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        l.setEnabled(false);


    }

    /**
     * Does nothing for null input. Builds eight unlabeled slices in a fixed order, elseArea first
     * and builtArea last; the colors list below must keep the same order because setColors assigns
     * colors by index.
     */
    public static void setPieChartData(final Context context, final PieChart mChart, final SaveLandValue mSaveLandValue) {
        if (mSaveLandValue != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();

            entries.add(new PieEntry(mSaveLandValue.getElseArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getGreenbeltArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getLivingArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getMaterialProcessArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getMaterialStackArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getOfficeArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getMakeshiftRoadArea(), ""));
            entries.add(new PieEntry(mSaveLandValue.getBuiltArea(), ""));


            PieDataSet dataSet = new PieDataSet(entries, "Election Results");

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(8f);
            ArrayList<Integer> colors = new ArrayList<>();

            colors.add(context.getResources().getColor(R.color.color_saveland_qt));
            colors.add(context.getResources().getColor(R.color.color_saveland_xclh));
            colors.add(context.getResources().getColor(R.color.color_saveland_shqfw));
            colors.add(context.getResources().getColor(R.color.color_saveland_cljgq));
            colors.add(context.getResources().getColor(R.color.color_saveland_cldfq));
            colors.add(context.getResources().getColor(R.color.color_saveland_bgsfw));
            colors.add(context.getResources().getColor(R.color.color_saveland_lsdl));
            colors.add(context.getResources().getColor(R.color.color_saveland_jzwzdmj));

            dataSet.setColors(colors);

            // Loads the font from the app's assets on every call; if OpenSans-Regular.ttf is
            // missing, createFromAsset throws a RuntimeException.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");


            //设置展示在饼图以外，字体的偏移量。
            dataSet.setValueLinePart1OffsetPercentage(80.f);
            // Value labels are drawn outside the slices on a two-part leader line starting at 80%
            // of the radius, so small slices still get a readable label.
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            PieData data = new PieData(dataSet);
            // With percent values on, each slice shows its share of the eight-area sum; e.g. areas
            // of 200, 100 and 100 with the rest 0 show 50.0 %, 25.0 % and 25.0 %.
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);//字体颜色
            data.setValueTypeface(tf);//字体库
            mChart.setData(data);


            // undo all highlights
            mChart.highlightValues(null);
            // Redraws after the highlight reset, so no slice stays pushed out by the selection
            // shift from the old data.
            mChart.invalidate();
        }


    }

    /**
     * 初始化“绿色建造”能耗用水分析图表
     */
    public static void initWaterElectricityLineChart(final int mModuleNum, final Context mContext, final LineChart mAnalysisChart, final WaterElectricity.Meter mSelectMeter) {

        // mSelectMeter must not be null; with a null or empty analysis list the chart is left as
        // it was.
        final List<WaterElectricity.Analyse> analyseList = mSelectMeter.getAnalyseList();
        if (analyseList != null && analyseList.size() > 0) {
            MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
            mv.setChartView(mAnalysisChart); // For bounds control
            mAnalysisChart.setMarker(mv); // Set the marker to the chart

            Legend legend = mAnalysisChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            // Both value axes are hidden, but the minimums set on them further down still fix the
            // bottom of the value scale at 0.
            mAnalysisChart.getAxisRight().setEnabled(false);
            mAnalysisChart.getAxisLeft().setEnabled(false);

            LineData data_temperature = setWaterElectricityDataLine(mModuleNum, mContext, analyseList);

            mAnalysisChart.getDescription().setEnabled(false);//左下角、右下角的描述说明文字
            mAnalysisChart.setDrawGridBackground(false);

            XAxis xAxis_tem = mAnalysisChart.getXAxis();
            xAxis_tem.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis_tem.setDrawGridLines(false);
            xAxis_tem.setDrawAxisLine(true);
            xAxis_tem.setTextColor(Color.BLACK);
            xAxis_tem.setTextSize(8f);
            xAxis_tem.setAxisMinimum(0f);
            xAxis_tem.setGranularity(1f);
            xAxis_tem.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Wraps the index with modulo so any non-negative axis value maps into the
                    // list; e.g. with 7 entries, 8.0 gives index 1. The x-axis minimum of 0 keeps
                    // values from going negative.
                    return analyseList.get((int) value % analyseList.size()).getAnalyseDate();
                }

            });


            YAxis leftAxis_tem = mAnalysisChart.getAxisLeft();
            leftAxis_tem.setLabelCount(5, false);
            leftAxis_tem.setAxisMinimum(0f);
            leftAxis_tem.setTextColor(Color.BLACK);

            YAxis rightAxis_tem = mAnalysisChart.getAxisRight();
            rightAxis_tem.setLabelCount(5, false);
            rightAxis_tem.setDrawGridLines(false);
            rightAxis_tem.setTextColor(Color.BLACK);
            rightAxis_tem.setAxisMinimum(0f);


            // setData comes after all axis settings so ranges are computed with them; animateX
            // then draws the lines in from left to right over 750 ms.
            mAnalysisChart.setData(data_temperature);

            mAnalysisChart.animateX(750);
        }

    }

    /**
     * Builds the theoretical line from getTheoryVolume and the actual line from getActualVolume,
     * both indexed by list position; the theoretical set is added first, so it comes first in the
     * legend.
     */
    private static LineData setWaterElectricityDataLine(int mModuleNum, final Context mContext, final List<WaterElectricity.Analyse> analyseList) {

        ArrayList<Entry> e1 = new ArrayList<Entry>();

        for (int i = 0; i < analyseList.size(); i++) {
            // Each volume string must parse as a float, otherwise NumberFormatException ends the
            // build.
            e1.add(new Entry(i, Float.parseFloat(analyseList.get(i).getTheoryVolume())));
        }

        LineDataSet d1 = null;
        // mModuleNum must be 39 (water labels) or 38 (electricity labels); any other value leaves
        // the set null and the styling call below throws NullPointerException.
        if (mModuleNum == 39) {
            d1 = new LineDataSet(e1, "理论用水量");
        } else if (mModuleNum == 38) {
            d1 = new LineDataSet(e1, "理论用电量");
        }
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setColor(mContext.getResources().getColor(R.color.head_color));//同下面的
        d1.setCircleColor(mContext.getResources().getColor(R.color.head_color));
        d1.setCircleColorHole(mContext.getResources().getColor(R.color.head_color));
        // Highlight color 0 is fully transparent, so touching a point draws no visible highlight
        // lines.
        d1.setHighLightColor(0);
        d1.setDrawValues(false);

        ArrayList<Entry> e2 = new ArrayList<Entry>();

        for (int i = 0; i < analyseList.size(); i++) {
                e2.add(new Entry(i, Float.parseFloat(analyseList.get(i).getActualVolume())));


        }
        LineDataSet d2 = null;
        if (mModuleNum == 39) {
            d2 = new LineDataSet(e2, "实际用水量");
        } else if (mModuleNum == 38) {
            d2 = new LineDataSet(e2, "实际用电量");
        }

        d2.setLineWidth(2.5f);
        d2.setCircleRadius(4.5f);
        d2.setColor(mContext.getResources().getColor(R.color.darkorange));
        d2.setCircleColor(mContext.getResources().getColor(R.color.darkorange));
        d2.setCircleColorHole(mContext.getResources().getColor(R.color.darkorange));
        d2.setHighLightColor(0);
        d2.setDrawValues(false);

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);
        sets.add(d2);


        LineData cd = new LineData(sets);

        return cd;
    }
}
