package com.ixvivel.cloudaqjc.db;

/**
 * 区分 安全验收系统，分数查询共用同个AqjcUserDBOperation的数据库辨别
 * SCOREChECKDB = 2;
 * 
 */
public class DbDistinguish {
    /** 当前是分数查询用的数据库 */
    public static int SCOREChECKDB = 2;
}
