/*
 * Stand-in for MPAndroidChart's chart data (a chart renderer, not served here): the data sets
 * of one chart and how their value labels look.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {

    protected final List<T> dataSets;
    private float valueTextSize = 10f;
    private Integer valueTextColor;
    private Typeface valueTypeface;
    private IValueFormatter valueFormatter;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Set i as the plain charts draw it. */
    public DataSet<?> getSet(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    /** Nothing is cached: the charts read the entries each time they draw. */
    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** The colour for set i's value labels: the one set here, else the set's own. */
    public int getValueTextColor(int index) {
        return valueTextColor != null ? valueTextColor : getSet(index).getValueTextColor();
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label for an entry's value: the formatter's, else the value with at most one decimal. */
    public String formatValue(float value, Entry entry, int dataSetIndex) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, entry, dataSetIndex);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
