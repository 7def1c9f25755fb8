/*
 * Plain node for a two-level catalogue of check items: group codes 1 to 4 name the top level, and
 * each child code is the group code times 1000 plus a running index. CheckItemFactory builds the
 * tree from these constants.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.List;

public class CheckItem {

    /**
     * 建筑给排水及供暖工程
     */
    public static final int check_item_group_jzgpsjgngc = 1;
    /**
     * 建筑电气工程
     */
    public static final int check_item_group_jzdqgc = 2;
    /**
     * 通风及空调工程
     */
    public static final int check_item_group_tfjktgc = 3;
    /**
     * 通用表格
     */
    public static final int check_item_group_tybg = 4;

    //------建筑给排水及供暖工程-----------------

    /**
     * 灌(满)水试验记录
     */
    public static final int check_item_child_gmssyjl = 1001;
    /**
     * 强度严密性试验记录
     */
    public static final int check_item_child_qdymxsyjl = 1002;
    /**
     * 通水试验记录
     */
    public static final int check_item_child_tssyjl = 1003;
    /**
     * 吹(冲)洗试验记录
     */
    public static final int check_item_child_ccxsyjl = 1004;
    /**
     * 通球试验记录
     */
    public static final int check_item_child_tqsyjl = 1005;
    /**
     * 补偿器安装记录
     */
    public static final int check_item_child_bcqazjl = 1006;
    /**
     * 消火栓试射记录
     */
    public static final int check_item_child_xhssyjl = 1007;
    /**
     * 自动喷水灭火系统质量验收缺陷项目判定记录
     */
    public static final int check_item_child_zdpsmhxtzlysqxxmpdjl = 1008;


    //-----建筑电气工程-------------------
    /**
     * 电气接地电阻测试记录
     */
    public static final int check_item_child_dqjddzcsjl = 2001;
    /**
     * 电气防雷接地装置隐检与平面示意图
     */
    public static final int check_item_child_dqfljdzzyjypmsyt = 2002;
    /**
     * 电气绝缘电阻测试记录
     */
    public static final int check_item_child_dqjydzcsjl = 2003;
    /**
     * 电气器具通电安全检查记录
     */
    public static final int check_item_child_dqqjtdaqjcjl = 2004;
    /**
     * 电气设备空载试运行记录
     */
    public static final int check_item_child_dqsbkzsyxjl = 2005;
    /**
     * 建筑物照明通电试运行记录
     */
    public static final int check_item_child_jzwzmtdsyxjl = 2006;
    /**
     * 大型照明灯具承载试验记录
     */
    public static final int check_item_child_dxzmdjczsyjl = 2007;
    /**
     * 漏电开关模拟试验记录
     */
    public static final int check_item_child_ldkgmnsyjl = 2008;
    /**
     * 大容量电气线路结点测温记录
     */
    public static final int check_item_child_drldqxljdcwjl = 2009;
    /**
     * 避雷带支架拉力测试记录
     */
    public static final int check_item_child_bldzjllcsjl = 2010;
    /**
     * 逆变应急电源测试试验记录
     */
    public static final int check_item_child_nbyjdycssyjl = 2011;
    /**
     * 柴油发电机测试试验记录
     */
    public static final int check_item_child_cyfdjcssyjl = 2012;
    /**
     * 低压配电电源质量测试记录
     */
    public static final int check_item_child_dypddyzlcsjl = 2013;

    //-----通风及空调工程-------------------------------------------
    /**
     * 风管漏光检测记录
     */
    public static final int check_item_child_fglgjcjl = 3001;
    /**
     * 风管漏风检测记录
     */
    public static final int check_item_child_fglfjcjl = 3002;
    /**
     * 现场组装除尘器、空调机漏风检测记录
     */
    public static final int check_item_child_xczzccqktjlfjcjl = 3003;
    /**
     * 各房间室内风量温度测量记录
     */
    public static final int check_item_child_gfjsnflwdcljl = 3004;
    /**
     * 管网风量平衡记录
     */
    public static final int check_item_child_gwflphjl = 3005;
    /**
     * 空调系统试运转调试记录
     */
    public static final int check_item_child_ktxtsyztsjl = 3006;
    /**
     * 空调水系统试运转调试记录
     */
    public static final int check_item_child_ktsxtsyztsjl = 3007;
    /**
     * 制冷系统气密性试验记录
     */
    public static final int check_item_child_zlxtqmxsyjl = 3008;
    /**
     * 净化空调系统测试记录
     */
    public static final int check_item_child_jhktxtcsjl = 3009;
    /**
     * 防排烟系统联合试运行记录
     */
    public static final int check_item_child_fpyxilhsyxjl = 3010;


    //-----------通用表格----------------------
    /**
     * 设备单机试运转记录（机电通用）
     */
    public static final int check_item_child_sbdjsyzjl_jdty = 4001;
    /**
     * 系统试运转调试记录（机电通用）
     */
    public static final int check_item_child_xtsyztsjl_jdty = 4002;
    /**
     * 施工试验记录（通用）
     */
    public static final int check_item_child_sgsyjl_ty = 4003;

    /**
     * Display text; the factory's strings can differ slightly from the Javadoc above, such as
     * full-width versus ASCII brackets, so compare by type rather than by name.
     */
    public String name;
    /**
     * Holds a group code for top-level nodes and a child code for leaves.
     */
    public int type;
    /**
     * CheckItemFactory leaves id unset, so it is null on every item it builds.
     */
    public String id;
    /**
     * Filled only on group nodes by the factory; leaf items keep null here.
     */
    public List<CheckItem> childList;

    @Override
    public String toString() {
        // Concatenation calls List.toString, which prints each child in turn; leaves print
        // childList=null.
        return "CheckItem [name=" + name + ", type=" + type + ", id=" + id + ", childList=" + childList + "]";
    }

}
