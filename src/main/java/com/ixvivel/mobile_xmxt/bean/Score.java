package com.ixvivel.mobile_xmxt.bean;

/**
 * 知识测试时的每次测试分数
 */

public class Score {
    //考试日期
    public String date;
    //总题数
    public int total;
    //选对题数
    public int score;
}
