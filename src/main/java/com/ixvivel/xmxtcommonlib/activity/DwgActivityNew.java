package com.ixvivel.xmxtcommonlib.activity;

/**
 * 在图纸上标记位置（extra file、filename、point_xy，结果码 200 带回 point_xy 和 file），见物资验收的同名页面
 */
public class DwgActivityNew extends com.ixvivel.mobilewzys.activity.DwgActivityDwgActivity {
}
