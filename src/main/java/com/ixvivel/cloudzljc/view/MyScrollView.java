/*
 * Lets a panel view be dragged right to close and animated back in, with this LinearLayout
 * catching horizontal drags. setView and setScreenWidth must be called before any touch or open(),
 * because both paths read rightView and mScreenWidth. onInterceptTouchEvent takes over a gesture
 * once it moves more sideways than vertically. onTouchEvent then drags the panel, and on release
 * anim either returns it to its resting left edge at a third of the screen width or slides it off
 * and hides this layout. Every anim call is guarded by the animing flag, which is set while an
 * animation runs.
 */
package com.ixvivel.cloudzljc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class MyScrollView extends LinearLayout{

	private View rightView;
	private int mScreenWidth;
	/**
	 * Panel's on-screen position, refreshed on each DOWN; index 0 is its left edge.
	 */
	private int [] location = new int[2];
	private int x,y;
	private VelocityTracker vTracker;
	private boolean move;
	/**
	 * Last horizontal velocity in pixels per second, capped at 2000 by computeCurrentVelocity.
	 */
	private float xMax;
	private static long animTime = 1000;//左右滑动的时间
	private OnScorllChangedListener mListener;
	/**
	 * Stays true from the first mostly-horizontal MOVE until the next DOWN, UP or CANCEL.
	 */
	private boolean intercept;
	/**
	 * Whether the panel counts as open; drags only move it while this is true.
	 */
	private boolean isShow = true ;
	private boolean animing = false;

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public void setView(View view){
		this.rightView = view;
	}

	public void setScreenWidth(int width){
		this.mScreenWidth = width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) ev.getX();
			y = (int)ev.getY();
			rightView.getLocationOnScreen(location);
			intercept = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(intercept){
				intercept = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tox = (int) ev.getX() - x;
			int toy = (int) ev.getY() - y;
			// Example: a move of 30 px right and 10 px down intercepts, while 10 right and 30 down
			// leaves the event to the children.
			if(Math.abs(tox) > Math.abs(toy)){
				intercept = true;
			}
			break;
		}
		return intercept? true:super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(vTracker == null){
			vTracker = VelocityTracker.obtain();   //初始化速度追踪器
		}
		vTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			rightView.getLocationOnScreen(location);
			move = false;
			// A tap left of the panel's edge slides it off by a full screen width, and the layout
			// is hidden when the animation ends.
			if(x < location[0] && !animing){//再次点击关闭
				anim(0, mScreenWidth, 0, 0,  false);
				isShow = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The tracker is released on every UP or CANCEL and obtained again on the next event.
			vTracker.clear();
			vTracker.recycle(); 
			vTracker = null;
			if(move){
				move = false;
				int [] location_up = new int[2];
				rightView.getLocationOnScreen(location_up);
				// Keeps the panel open when its left edge is at most two thirds across and the
				// last velocity was below the 2000 cap; a fling that hit the cap closes it.
				// Example with a 1080 px screen: an edge at 500 is under 720, so it animates by
				// 360 - 500 = -140 back to 360.
				if(location_up[0] <= mScreenWidth/3*2 && xMax != 2000){
					if(!animing){
						anim(0, mScreenWidth/3 - location_up[0], 0, 0, true);
						isShow = true;
					}
				}else{ 
					if(!animing){
						anim(0, mScreenWidth, 0, 0, false);
						isShow = false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tox = (int) event.getX() - x;   
			// Only rightward drags that started right of the panel's edge move it, and the panel
			// follows the finger from its DOWN position.
			if(x > location[0] && tox > 0){//向右滑动
				move = true;
				int mx = location[0] + tox;
				if(isShow){
					//位置布局
					rightView.layout(mx, 0, mx + rightView.getWidth(), rightView.getHeight());
					/****** 计算滑动速度 ******/
					vTracker.computeCurrentVelocity(1000, 2000);
					xMax = vTracker.getXVelocity(); 
				}
			} 
			break;
		}
		return true;
	}


	public void open(){
		if(getVisibility() != View.VISIBLE){
			if(!animing){
				setVisibility(View.VISIBLE);
				// Starts two thirds of the screen width to the right (720 px on a 1080 px screen)
				// and slides to its laid-out place.
				anim(mScreenWidth/3*2, 0, 0, 0, true);
				isShow = true;
			}
		}
	}

	private void anim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final boolean visbility) {

		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

		// Duration scales with distance: a full screen width takes animTime (1000 ms) and 720 of
		// 1080 px takes 666 ms. Negative distances are made positive below.
		final long time = (long) ((toXDelta-fromXDelta)/mScreenWidth*animTime);

		ta.setDuration(Math.abs(time));

		ta.setInterpolator(new LinearInterpolator(){
			@Override
			public float getInterpolation(float input) {
				// Reports progress from 0 to 1 to the listener, together with the target
				// visibility, each time the animation asks for it.
				if(mListener != null){
					mListener.onScorlling(input, visbility);
				}
				return super.getInterpolation(input);
			}
		});
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animing = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animing = false;
				// The translation is not kept, so after clearing it the panel is laid out directly
				// at a third of the screen width; when closing, the GONE visibility covers it.
				rightView.clearAnimation();
				setVisibility(visbility?View.VISIBLE:View.GONE);
				rightView.layout(mScreenWidth/3, 0, mScreenWidth/3 + rightView.getWidth() ,rightView.getHeight());
			}
		});
		rightView.startAnimation(ta);
	}


	public void setOnScorllChangedListener(OnScorllChangedListener listener){
		this.mListener = listener;
	}

	/**
	 * Receives animation progress from 0 to 1 and whether the panel ends visible.
	 */
	public interface OnScorllChangedListener {

		void onScorlling(float progress, boolean visbility);
	}

}
