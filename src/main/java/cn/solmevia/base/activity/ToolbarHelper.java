package cn.solmevia.base.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.solmevia.R;

/**
 * Builds the window of an IkanToolBarActivity: a vertical root with the toolbar row on top and,
 * below it, a container holding the screen's own view (LoadingActivity lays its loading and error
 * views over that container).
 */
public class ToolbarHelper {

    private final LinearLayout rootView;
    private final View toolbarView;
    private final FrameLayout contentView;

    /**
     * @param toolbarLayout the screen's toolbar layout, 0 for the default one (base_toolbar)
     * @param translucentStatus the window draws under the status bar: the toolbar is pushed down
     *                          by the status bar's height
     */
    public ToolbarHelper(Activity activity, View view, int toolbarLayout, boolean translucentStatus) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);

        int layout = toolbarLayout != 0 ? toolbarLayout : R.layout.base_toolbar;
        toolbarView = LayoutInflater.from(activity).inflate(layout, rootView, false);
        if (translucentStatus) {
            toolbarView.setPadding(toolbarView.getPaddingLeft(),
                    toolbarView.getPaddingTop() + statusBarHeight(activity.getResources()),
                    toolbarView.getPaddingRight(), toolbarView.getPaddingBottom());
        }
        rootView.addView(toolbarView);

        contentView = new FrameLayout(activity);
        if (view != null) {
            contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public View getRootView() {
        return rootView;
    }

    public View getToolbarView() {
        return toolbarView;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
