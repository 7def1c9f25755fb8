package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text that changes by sliding: after next(), the following setText slides the old
 * text up and out and the new text up and in.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Animation mInUp, mOutUp;

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		mInUp = createAnim(1f, 0f);
		mOutUp = createAnim(0f, -1f);
	}

	private Animation createAnim(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		return anim;
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setTextSize(14);
		tv.setTextColor(0xFF333333);
		return tv;
	}

	/** The next text change slides upwards. */
	public void next() {
		setInAnimation(mInUp);
		setOutAnimation(mOutUp);
	}
}
