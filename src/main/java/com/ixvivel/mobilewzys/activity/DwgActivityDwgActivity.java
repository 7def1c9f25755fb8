package com.ixvivel.mobilewzys.activity;

/**
 * 在图纸上标记位置: the screen stands in xmxtcommonlib as DwgActivityNew, shared by every module.
 */
public class DwgActivityDwgActivity extends com.ixvivel.xmxtcommonlib.activity.DwgActivityNew {
}
