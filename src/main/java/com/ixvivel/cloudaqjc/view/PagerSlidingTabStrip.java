/*
 * Draws a scrollable row of tab titles for a ViewPager. It keeps the highlighted tab, its text
 * colour and the indicator line in step with the pager's current page. setViewPager must come
 * first: it registers a page listener and builds one TextView per adapter page, and the later
 * rebuild and styling calls depend on mPager being set. Style setters either restyle the existing
 * tabs or only trigger a redraw, and onDraw paints a full-width underline plus an indicator under
 * the tab at mCurrentPosition.
 */
package com.ixvivel.cloudaqjc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，当前页标题变色并在下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * One Paint shared by both rectangles in onDraw; its colour is reset before each one is drawn.
     */
    private Paint mPaint = new Paint();
    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the strip width equally;
     * when false, tabs wrap their text.
     */
    private boolean mShouldExpand;
    /**
     * The heights and the text size are in pixels; the text size is applied with COMPLEX_UNIT_PX.
     */
    private int mUnderlineHeight = 2;
    private int mIndicatorHeight = 8;
    private int mTextSize = 28;
    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mTextColor = 0xFF666666;
    /**
     * Defaults to the same colour as mTextColor, so the selected title looks no different until
     * setSelectedTextColor is called.
     */
    private int mSelectedTextColor = 0xFF666666;
    /**
     * 0 means no background resource is applied to the tabs.
     */
    private int mTabBackground;
    /**
     * Index of the highlighted tab, taken from the pager on each rebuild and updated by the page
     * listener.
     */
    private int mCurrentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab container to at least the strip's width, which is what
        // lets expanded tabs share it.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and without onDraw neither line would
        // be drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        // A new listener is added on every call, so calling setViewPager twice with the same pager
        // registers two listeners.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateTabStyles();
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Throws NullPointerException if called before setViewPager, or if the pager has no adapter.
     * It drops all tabs and builds one per page again, so call it after the adapter's page count
     * or titles change.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener needs its own final copy of the index, so a tap selects the page
            // that matches its tab.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Syncs the highlight with the pager's current page, because the page listener only reacts
        // to later changes.
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // A zero resource is skipped, so clearing it back to 0 leaves the old background on
            // existing tabs.
            if (mTabBackground != 0) {
                tab.setBackgroundResource(mTabBackground);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The underline spans the container's width, which can be wider than the visible strip
        // when the tabs scroll.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        // getChildAt returns null when there are no tabs or the position is out of range, and then
        // only the underline is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null) {
            mPaint.setColor(mIndicatorColor);
            // Drawn after the underline, so with the default heights (8 over 2) the indicator
            // covers the underline under the current tab.
            canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.mShouldExpand = shouldExpand;
        // Before setViewPager this only stores the flag, and it takes effect when the tabs are
        // first built.
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Line heights and indicator colour are only read in onDraw, so a redraw is enough for them.
     */
    public void setUnderlineHeight(int underlineHeight) {
        this.mUnderlineHeight = underlineHeight;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.mIndicatorHeight = indicatorHeight;
        invalidate();
    }

    /**
     * Text size, colours and background are set on each TextView, so these setters restyle the
     * tabs instead of only redrawing.
     */
    public void setTextSize(int textSizePx) {
        this.mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.mSelectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.mTabBackground = resId;
        updateTabStyles();
    }
}
