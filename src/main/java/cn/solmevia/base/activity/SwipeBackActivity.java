package cn.solmevia.base.activity;

import android.os.Bundle;

import com.jude.swipbackhelper.c_2;
import com.jude.swipbackhelper.d_2;
import com.jude.swipbackhelper.e_2;

public abstract class SwipeBackActivity extends FilterActivity implements e_2 {

    private boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c_2.c(this);
        // Runs after super.onCreate, which calls the setup hooks, so any setSwipeEnabled call made
        // there is applied.
        initSwipeBack();
    }

    private void initSwipeBack() {
        c_2.b(this)
                .a(this)
                .b(swipeBackEnabled && backMode == 0)
                .b(0.5f)
                .a(0.1f)
                .a(true)
                .b(1f);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        c_2.d(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c_2.e(this);
    }

    /**
     * Only changes the field read during creation. After onCreate, use setSwipeBackEnabled, which
     * also updates the layout when one exists.
     */
    protected void setSwipeEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    protected void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
        d_2 layout = c_2.a(this);
        if (layout != null) {
            layout.b(enabled);
        }
    }

    @Override
    public void a(float fractionScreen, int edgeFlag) {

    }

    @Override
    public void Q() {

    }

    @Override
    public void R() {

    }

}
