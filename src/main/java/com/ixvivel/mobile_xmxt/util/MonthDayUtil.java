/*
 * Builds a month calendar grid made of whole Sunday-to-Saturday weeks. getMonthDay uses Calendar
 * to find a month's length and the weekdays of its first and last days. getMonthDayList uses those
 * values to pad the month with the end of the previous month and the start of the next one, so the
 * list begins on a Sunday and ends on a Saturday. Each MyDay carries a year-month-day string
 * without zero padding, such as 2021-2-5.
 */
package com.ixvivel.mobile_xmxt.util;

import com.ixvivel.mobile_xmxt.bean.MyDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDayUtil {

    /**
     * 获得指定年月的天
     * @param year
     * @param month
     * @return
     */
    public static List<MyDay> getMonthDayList(int year, int month) {
        List<MyDay> dayList = new ArrayList<MyDay>();
        //得到本月天数
        int[] currentValue = getMonthDay(year, month);
        int currentMonthDays = currentValue[0];
        int currentMonthStartIndexOfWeek = currentValue[1];
        int currentMonthEndIndexOfWeek = currentValue[2];

        // Equals startIndexOfWeek - 1, because DAY_OF_WEEK runs from Sunday 1 to Saturday 7. For
        // example, February 2021 starts on a Monday (2), so one January day is added.
        int addStart = 6 - (7 - currentMonthStartIndexOfWeek);
        // A month ending on Saturday (7) adds no days. February 2021 ends on a Sunday (1), so six
        // March days follow, giving 1 + 28 + 6 = 35 cells.
        int addEnd = 7 - currentMonthEndIndexOfWeek;

        int lastYear = year;
        int lastMonth = month - 1;
        // January wraps to December of the previous year.
        if (month == 1) {
            lastYear = lastYear-1;
            lastMonth = 12;
        }
        int[] lastValue = getMonthDay(lastYear, lastMonth);
        int lastMonthDays = lastValue[0];

        //添加上个月的天
        for(int i=0;i<addStart;i++){
            MyDay accessDay = new MyDay();
            // Counts up to the previous month's last day, e.g. 31 - 1 + 0 + 1 = 31 gives
            // 2021-1-31.
            int day = lastMonthDays-addStart+i+1;
            accessDay.setDay(day);
            accessDay.setCurrentMonth(false);
            accessDay.setDate(lastYear+"-"+lastMonth+"-"+day);
            dayList.add(accessDay);
        }
        //添加本月的天
        for(int i=1;i<=currentMonthDays;i++){
            MyDay accessDay = new MyDay();
            accessDay.setDay(i);
            accessDay.setCurrentMonth(true);
            accessDay.setDate(year+"-"+month+"-"+i);
            dayList.add(accessDay);
        }

        int nextYear = year;
        int nextMonth = month+1;
        // December wraps to January of the next year.
        if (month==12){
            nextYear = nextYear +1;
            nextMonth = 1;
        }

        //添加下个月的天
        for (int i=1;i<=addEnd;i++){
            MyDay accessDay = new MyDay();
            accessDay.setDay(i);
            accessDay.setCurrentMonth(false);
            accessDay.setDate(nextYear+"-"+nextMonth+"-"+i);
            dayList.add(accessDay);
        }

        System.out.println(dayList.toString());
        return dayList;
    }

    /**
     * 取得指定月份的起终星期
     *
     * @param year
     * @param month 下标从1开始
     * @return 本月天数/起始星期/终了星期
     */
    public static int[] getMonthDay(int year, int month) {
        // Weekdays are Calendar's fixed DAY_OF_WEEK values, Sunday 1 to Saturday 7, whatever the
        // locale's first day of the week.
        int value[] = new int[3];

        // getInstance starts from the current moment, and only the year, month and day are
        // overwritten.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months start at zero, hence month - 1.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);

        //起始星期
        int startIndexOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        cal.roll(Calendar.DATE, -1);//在本月内回滚，变成本月最后一天

        //本月天数
        int monthDays = cal.get(Calendar.DAY_OF_MONTH);

        //末了星期
        int endIndexOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        value[0] = monthDays;
        value[1] = startIndexOfWeek;
        value[2] = endIndexOfWeek;

        System.err.println(year+"年"+month+"月  有"+monthDays+"天");
        System.err.println("startIndexOfWeek "+startIndexOfWeek +"  endIndexOfWeek "+endIndexOfWeek);

        return value;
    }


}
