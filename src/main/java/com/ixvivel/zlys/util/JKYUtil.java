package com.ixvivel.zlys.util;

import android.text.TextUtils;

import com.ixvivel.zlys.bean.JypItem;

/**
 * The sampling and point rules of a check item: how many points a lot of the given capacity needs,
 * and an item's result from its points (1 passed, 2 failed, 0 nothing checked).
 */
public class JKYUtil {

    /** Points needed: the item's sample number (a share of the capacity when below 1), at least its minimum and 1. */
    public static int getMinSampleNum(JypItem item, Double capacity) {
        double sample = item.getSampleNum();
        int num = (int) Math.ceil(sample < 1 ? sample * (capacity == null ? 0 : capacity) : sample);
        if (item.getMinSample() != null && num < item.getMinSample()) {
            num = item.getMinSample();
        }
        return Math.max(num, 1);
    }

    /** "checked/needed"; enough[0] tells whether enough points were checked. */
    public static String getMinSampleText(JypItem item, double capacity, int checked, boolean[] enough) {
        int need = getMinSampleNum(item, capacity);
        enough[0] = checked >= need;
        return checked + "/" + need;
    }

    /** Yes/no points: each point's own mark in pointPass ("1" passed, "2" failed). nums = [passed, total]. */
    public static int evaluateYN(JypItem item, String content, int[] nums, Double capacity, String pointPass) {
        String[] values = split(content);
        String[] marks = split(pointPass);
        int passed = 0, total = 0;
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i]) || "null".equals(values[i])) {
                continue;
            }
            total++;
            if (i < marks.length ? "1".equals(marks[i]) : !values[i].contains("×")) {
                passed++;
            }
        }
        return result(nums, passed, total);
    }

    /** Measured points: a point passes when its value lies within the item's min..max. nums = [passed, total]. */
    public static int evaluateVar(JypItem item, String variable, String content, int[] nums, Double capacity, String pointPass) {
        String[] values = split(content);
        int passed = 0, total = 0;
        for (String v : values) {
            double d;
            try {
                d = Double.parseDouble(v.trim());
            } catch (Exception e) {
                continue;
            }
            total++;
            if (within(d, item.getMin(), true) && within(d, item.getMax(), false)) {
                passed++;
            }
        }
        return result(nums, passed, total);
    }

    private static boolean within(double d, String bound, boolean lower) {
        try {
            double b = Double.parseDouble(bound.trim());
            return lower ? d >= b : d <= b;
        } catch (Exception e) {
            return true;
        }
    }

    private static int result(int[] nums, int passed, int total) {
        nums[0] = passed;
        nums[1] = total;
        return total == 0 ? 0 : (passed == total ? 1 : 2);
    }

    private static String[] split(String s) {
        return TextUtils.isEmpty(s) ? new String[0] : s.split("\\|");
    }
}
