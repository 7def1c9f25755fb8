/*
 * Formats how long ago a millisecond timestamp was, as whole days, hours or minutes, or "刚刚" under
 * one minute.
 */
package com.ixvivel.commonlib.util;

public class UpdateTimeUtil {

    /*设置更新时间*/
    public static String setUpdateTimeToText(long updateTimeLong) {
        String updateTime = "";
        // 获得两个时间的毫秒时间差异
        long nowTime = System.currentTimeMillis();
        if (updateTimeLong == 0) {
            updateTimeLong = nowTime;
        }
        // A timestamp of 0 counts as now. For example, a 90-minute diff gives day 0, hour 1 and
        // min 30, which yields "1小时前".
        long diff = nowTime - updateTimeLong;
        // 计算差多少天
        long day = diff / (24 * 60 * 60 * 1000);
        // 计算差多少小时
        long hour = (diff - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        // 计算差多少分钟
        long min = ((diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000));
        if (day >= 1) {
            updateTime = day + "天前";
        } else if (hour < 1 && min < 1) {
            updateTime = "刚刚";
        } else if (hour < 1) {
            updateTime = min + "分钟前";
        } else if (hour >= 1 && hour < 24) {
            updateTime = hour + "小时前";
        }
        return updateTime;
    }
}
