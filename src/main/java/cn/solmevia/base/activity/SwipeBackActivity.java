/*
 * Adds edge-swipe-to-close through SwipeBackHelper. The helper is notified in onCreate,
 * onPostCreate and onDestroy, and the page is configured once after the create chain returns.
 * Swipe is on only while swipeBackEnabled is true and backMode is 0, and the swipe listener
 * callbacks are empty.
 */
package cn.solmevia.base.activity;

import android.os.Bundle;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.jude.swipbackhelper.SwipeListener;

public abstract class SwipeBackActivity extends FilterActivity implements SwipeListener {

    private boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        // Runs after SwipeBackHelper.onCreate, which sets up the page that getCurrentPage returns.
        // It also runs after super.onCreate, so backMode and setSwipeEnabled values set before
        // then are used.
        initSwipeBack();
    }

    private void initSwipeBack() {
        SwipeBackHelper.getCurrentPage(this)
                .addListener(this)
                .setSwipeBackEnable(swipeBackEnabled && backMode == 0)
                .setSwipeSensitivity(0.5f)
                .setSwipeEdgePercent(0.1f)
                .setSwipeRelateEnable(true)
                .setSwipeSensitivity(1f);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }

    protected void setSwipeEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    /**
     * setSwipeEnabled only stores the flag for initSwipeBack. This method also applies the flag to
     * the live page, and does not consult backMode.
     */
    protected void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
        SwipeBackPage layout = SwipeBackHelper.getCurrentPage(this);
        if (layout != null) {
            layout.setSwipeBackEnable(enabled);
        }
    }

    @Override
    public void onScroll(float fractionScreen, int edgeFlag) {

    }

    @Override
    public void onEdgeTouch() {

    }

    @Override
    public void onScrollToClose() {

    }

}
