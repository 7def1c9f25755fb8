/*
 * A LinearLayout that lets a side panel, rightView, be dragged rightward and then snapped back or
 * slid away; open() slides it back in. onInterceptTouchEvent takes mostly horizontal gestures from
 * children. onTouchEvent moves the panel with the finger and, on release, picks an animation from
 * the panel's position and speed. anim runs each slide, reports its progress to the listener, and
 * at the end re-lays the panel at one third of the screen width. setView and setScreenWidth must
 * be called before any touch or open().
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class MyScrollView extends LinearLayout {
    private OnScorllChangedListener mListener;
    private View rightView;
    private int mScreenWidth;
    private int[] location = new int[2];
    private int x;
    private int y;
    private boolean move;
    private VelocityTracker vTracker;
    private float xMax;
    // 动画时间
    private static long animTime = 1000;

    private boolean intercept;
    /**
     * Whether the panel is in its shown state; a drag moves the panel only while this is true.
     */
    private boolean isShow = true;
    /**
     * Set from animation start to animation end; every caller of anim checks it first, so slides
     * never overlap.
     */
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

    public void setView(View view) {
        rightView = view;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {// 是否截获事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (intercept) {
                    intercept = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                rightView.getLocationOnScreen(location);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tox = (int) ev.getX() - x;
                int toy = (int) ev.getY() - y;
                // Intercepts once horizontal travel beats vertical travel by more than 10 px. For
                // example, dx 25 and dy 12 give 15 > 12, so vertical scrolls stay with the
                // children.
                if (Math.abs(tox) - 10 > Math.abs(toy)) {
                    intercept = true;
                }
                break;
        }
        return intercept ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on the first event of a gesture and recycled on release or cancel, so each
        // gesture measures its own speed.
        if (vTracker == null) {
            vTracker = VelocityTracker.obtain();
        }
        vTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                vTracker.clear();
                vTracker.recycle();
                vTracker = null;
                if (move) {
                    move = false;
                    int[] location_up = new int[2];
                    // With mScreenWidth 1080 the threshold is 720. A left edge at 600 moving at
                    // 1500 px/s snaps back by 360 - 600 = -240 px. A left edge at 800, or a speed
                    // at the 2000 cap, slides the panel 720 px right and hides it.
                    rightView.getLocationOnScreen(location_up);
                    // 未越过2/3屏宽且速度未达上限时回到展开位置，否则收起
                    if (location_up[0] <= mScreenWidth / 3 * 2 && xMax != 2000F) {
                        if (!animing) {
                            anim(0, mScreenWidth / 3 - location_up[0], 0, 0, true);
                            isShow = true;
                        }
                    } else {
                        if (!animing) {
                            anim(0, mScreenWidth / 3 * 2, 0, 0, false);
                            isShow = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                rightView.getLocationOnScreen(location);
                move = false;
                // A press that lands left of the panel's x hides the panel by sliding it two
                // thirds of the screen width to the right.
                if (x < location[0]) {
                    if (!animing) {
                        anim(0, mScreenWidth / 3 * 2, 0, 0, false);
                        isShow = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tox = (int) ev.getX() - x;
                // Only rightward drags that started over the panel count. The left edge follows
                // the finger as location[0] + dx, with width and height kept.
                if (x > location[0] && tox > 0) {
                    move = true;
                    int mx = location[0] + tox;
                    if (isShow) {
                        rightView.layout(
                                mx, 0, mx + rightView.getWidth(),
                                rightView.getHeight());
                        vTracker.computeCurrentVelocity(1000, 2000);// 记录横向速度，上限2000
                        xMax = vTracker.getXVelocity();
                    }
                }
                break;
        }
        return true;
    }

    public void open() {
        // Skipped while visible or mid-slide. Otherwise the panel starts two thirds of the screen
        // width to the right and slides back to its laid-out place.
        if (getVisibility() == View.VISIBLE || animing) {
            return;
        }
        setVisibility(View.VISIBLE);
        anim(mScreenWidth / 3 * 2, 0, 0, 0, true);
        isShow = true;
    }

    /**
     * 传入view开始移动，具体移动距离，是否可见
     */
    private void anim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final boolean visbility) {
        TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // Duration scales with distance: a full screen width takes animTime, so 720 px on a 1080
        // px screen takes about 666 ms. abs covers leftward slides.
        long time = (long) ((toXDelta - fromXDelta) / mScreenWidth * animTime);
        ta.setDuration(Math.abs(time));
        ta.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (mListener != null) {
                    mListener.onScorlling(input, visbility);
                }
                return super.getInterpolation(input);
            }
        });
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // TranslateAnimation moves only the drawing, so the animation is cleared and the
                // panel is re-laid at its rest position, with its left edge at one third of the
                // screen width.
                animing = false;
                rightView.clearAnimation();
                setVisibility(visbility ? View.VISIBLE : View.GONE);
                rightView.layout(mScreenWidth / 3, 0, mScreenWidth / 3
                                + rightView.getWidth(),
                        rightView.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animing = true;
            }
        });
        rightView.startAnimation(ta);
    }

    /**
     * 动画过程中的回调事件
     */
    public void setOnScorllChangedListener(OnScorllChangedListener listener) {
        mListener = listener;
    }

    public interface OnScorllChangedListener {
        public void onScorlling(float x, boolean isOpening);
    }
}
