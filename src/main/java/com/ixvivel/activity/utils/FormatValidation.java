/*
 * Static helpers for input checks: a phone number pattern test, and a short sideways shake that
 * marks a view as holding bad input.
 */
package com.ixvivel.activity.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 输入格式校验
 */
public class FormatValidation {

	/**
	 * 11 位、1 开头的手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// matches tests the whole string, so "13800000000" passes, "+8613800000000" fails, and
		// null returns false.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 左右抖动控件，提示输入有误
	 */
	public static void shakeView(View view) {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		// CycleInterpolator(4) swings the view 10 px back and forth four times within the 500 ms.
		shake.setInterpolator(new CycleInterpolator(4));
		view.startAnimation(shake);
	}
}
