/*
 * A ViewPager whose swiping can be turned off with setScrollEnable(false). Both touch methods then
 * return false without calling ViewPager, so the pager neither intercepts nor consumes touches and
 * its children still receive them.
 */
package cn.solmevia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class FixedViewPager extends ViewPager {
    /**
     * 是否可以继续滚动
     */
    private boolean scrollEnabled = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scroll = false;
        // An IllegalArgumentException thrown by ViewPager's handling is printed, and the event is
        // reported as not consumed.
        try {
            if (scrollEnabled) {
                scroll = super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean touchScroll = false;
        try {
            if (scrollEnabled) {
                touchScroll = super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return touchScroll;
    }

    /**
     * false 页面不可以滚动
     *
     * @param scrollEnabled
     */
    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
