/*
 * The layout scrolls its own content vertically between 0 and the measured height of the top view,
 * so an upward drag first slides the top view off and leaves the indicator and pager filling the
 * screen. onInterceptTouchEvent takes a vertical drag from the children only in two cases: the
 * finger moves up while the top view still shows, or it moves down while the current page's
 * scrollable view is at its top and the layout is scrolled. onTouchEvent turns the drag into
 * scrollBy and a fast release into an OverScroller fling that computeScroll plays out frame by
 * frame. Every move passes through the clamping scrollTo, which also notifies the listener.
 */
package cn.solmevia.view.sticknav;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import cn.solmevia.R;

/**
 * Vertical layout of a top view, a tab indicator and a pager (children with the ids
 * id_stickynavlayout_topview / _indicator / _viewpager). Scrolling up first hides the top view;
 * the indicator then sticks at the top and the pager page scrolls. Scrolling down at the top of
 * the page brings the top view back.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * scrollTo calls exactly one of these for each real change of position: onTopStateReset when
     * the new scroll is 0 and onTopStateChanged for any other value.
     */
    public interface OnTopStateChangeListener {
        /** The layout scrolled; deltaY is the height of the top view. */
        void onTopStateChanged(int deltaY);

        /** The layout is back at its start (top view fully shown). */
        void onTopStateReset(int deltaY);
    }

    /**
     * Looked up by id in onFinishInflate; any of them stays null when its id is missing, and the
     * code below checks for null before use.
     */
    private View topView;
    private View navView;
    /**
     * Left null when the view with the pager id is not a ViewPager, which disables the pager
     * resizing and the page lookups.
     */
    private ViewPager viewPager;

    /**
     * Drives flings; a new ACTION_DOWN aborts it so the touch catches the content where it is.
     */
    private final OverScroller scroller;
    /**
     * Obtained on the first onTouchEvent and recycled on ACTION_UP or ACTION_CANCEL, so each
     * gesture starts with an empty history.
     */
    private VelocityTracker velocityTracker;
    /**
     * The slop and fling limits come from ViewConfiguration, already scaled for the screen
     * density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * The y of the last applied move; it is reset after each scroll so dy is always the step since
     * then.
     */
    private float lastY;
    /**
     * Set when this layout claims the drag, either in onInterceptTouchEvent or after the slop in
     * onTouchEvent; cleared on up, cancel and other actions.
     */
    private boolean dragging;
    private OnTopStateChangeListener topStateListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnTopStateChangeListener(OnTopStateChangeListener listener) {
        this.topStateListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        View pager = findViewById(R.id.id_stickynavlayout_viewpager);
        if (pager instanceof ViewPager) {
            viewPager = (ViewPager) pager;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager's height is known only after the first measure, so a second measure is needed
        // when it changes. For a 1000px layout with a 100px indicator the pager gets 900px; the
        // content is then taller than the layout by exactly the top view height, which is the
        // scroll range. An UNSPECIFIED height gives no usable measured height, so it is skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills the whole height below the sticky indicator.
        if (viewPager != null && navView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            int pagerHeight = getMeasuredHeight() - navView.getMeasuredHeight();
            // Re-measuring only on a change keeps later layout passes from measuring twice.
            if (params.height != pagerHeight) {
                params.height = pagerHeight;
                viewPager.setLayoutParams(params);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private int getTopHeight() {
        // With no top view the scroll range is 0, so scrollTo pins the layout at 0.
        return topView == null ? 0 : topView.getMeasuredHeight();
    }

    private boolean isTopHidden() {
        return getScrollY() >= getTopHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() is not masked, so events of a second pointer fall to the default branch and
        // clear dragging.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved down.
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean contentAtTop = !canContentScrollUp();
                    // Up while the top view shows, or down with the page at its top.
                    if ((!isTopHidden() && dy < 0) || (dy > 0 && contentAtTop && getScrollY() > 0)) {
                        dragging = true;
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                dragging = false;
                break;
        }
        // In every other case the children keep the events.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Returning true on down makes the rest of the gesture come here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // When the layout got the gesture without intercepting, the drag starts only once
                // it passes the slop.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A downward finger (dy > 0) lowers scrollY and brings the top view back;
                    // scrollTo clamps the result to the range.
                    scrollBy(0, (int) -dy);
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 1000 gives pixels per second, capped at the maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // The velocity is negated because an upward swipe (negative velocity) must
                    // raise scrollY.
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        // The y range 0 to the top height makes the fling stop at either end; postInvalidate
        // starts the computeScroll loop.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getTopHeight());
        postInvalidate();
    }

    /** Stops a running fling where it is. */
    public void stopFling() {
        // forceFinished leaves the scroll at the fling's current position instead of jumping to
        // its end.
        scroller.forceFinished(true);
    }

    /** Scrolls the page shown in the pager back to its first line. */
    public void scrollContentToTop() {
        // The reset depends on the found view's type: a RecyclerView and an AbsListView go to
        // their first item, any other view to scroll 0.
        View content = findScrollable(currentPage());
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(0);
        } else if (content instanceof AbsListView) {
            ((AbsListView) content).setSelection(0);
        } else if (content != null) {
            content.scrollTo(0, 0);
        }
    }

    /** Keeps the scroll between 0 (top view shown) and the top view's height (top view hidden). */
    @Override
    public void scrollTo(int x, int y) {
        // Example: top view 300px, scrollTo(0, 450) becomes 300 and scrollTo(0, -20) becomes 0. If
        // the clamped value equals the current scroll, nothing happens and no listener call is
        // made.
        int max = getTopHeight();
        if (y < 0) {
            y = 0;
        }
        if (y > max) {
            y = max;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (topStateListener != null) {
                if (y == 0) {
                    topStateListener.onTopStateReset(max);
                } else {
                    topStateListener.onTopStateChanged(max);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its current y through the clamping scrollTo
        // and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    private boolean canContentScrollUp() {
        View content = findScrollable(currentPage());
        // False when no scrollable view is found, so the layout may then take downward drags.
        return content != null && content.canScrollVertically(-1);
    }

    /** The pager child that is on screen now. */
    private View currentPage() {
        // The page on screen is the child whose left edge equals the pager's scrollX; with 1080px
        // pages, page 1 has left 1080 when scrollX is 1080. While the pager is between pages no
        // child matches and the first child is used.
        if (viewPager == null) {
            return null;
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == viewPager.getScrollX()) {
                return child;
            }
        }
        return viewPager.getChildCount() > 0 ? viewPager.getChildAt(0) : null;
    }

    /**
     * A depth-first search that returns the view itself when it is a RecyclerView, AbsListView,
     * ScrollView or WebView, otherwise the first match among its children in child order, or null.
     */
    private static View findScrollable(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
