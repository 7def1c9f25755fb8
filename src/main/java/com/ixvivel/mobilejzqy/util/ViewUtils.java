package com.ixvivel.mobilejzqy.util;

/**
 * The shared view helper (setListViewHeightBasedOnChildren) under this module's name.
 */
public class ViewUtils extends com.ixvivel.xmxtcommonlib.utils.ViewUtil {
}
