/*
 * Helpers for the home screen: banner images chosen by app, and a pass-through network check.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.content.Context;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;

import java.util.List;

/**
 * 首页用的小工具：广告条、网络状态
 */
public class UpUtils {

	/**
	 * 按应用填入首页广告条（本地图片，不带链接）
	 */
	public static void getBannerList(VerEnum verEnum, List<BannerIcon> list) {
		// The list is cleared first, so repeated calls replace the banners instead of adding to
		// them.
		list.clear();
		int[] images;
		if (verEnum == VerEnum.MobileAQJC) {
			images = new int[]{R.drawable.home_module_aqjc, R.drawable.home_safety_mag};
		} else if (verEnum == VerEnum.MobileZLJC) {
			images = new int[]{R.drawable.home_module_zljc, R.drawable.home_quality_mag};
		} else if (verEnum == VerEnum.MobileZLYS) {
			images = new int[]{R.drawable.home_module_zlys, R.drawable.home_quality_mag};
		} else if (verEnum == VerEnum.MobileJLPZ) {
			images = new int[]{R.drawable.home_module_jlpz, R.drawable.home_quality_mag};
		} else if (verEnum == VerEnum.MobileFHYS) {
			images = new int[]{R.drawable.home_module_fhys, R.drawable.home_quality_mag};
		} else {
			// Apps without their own images, namely MobileXMXT, MobileWZYS and MobileJZQY, get a
			// single default image.
			images = new int[]{R.drawable.defelt_icon};
		}
		for (int image : images) {
			// Each banner gets an empty link, so these entries point nowhere.
			list.add(new BannerIcon(image, ""));
		}
	}

	public static boolean checkNetInfo(Context context) {
		return PhoneUtil.checkNetInfo(context);
	}
}
