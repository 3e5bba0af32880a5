// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper): the per-activity swipe
// page with its settings. No gesture work.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters and addListener only store their values here, unlike the library, which applies them to
 * its swipe layout.
 */
public class SwipeBackPage {

    final Activity activity;
    boolean attached;
    boolean enabled = true;
    float sensitivity = 0.5f;
    float edgePercent = 0.1f;
    boolean relateEnabled;
    final List<SwipeListener> listeners = new ArrayList<SwipeListener>();

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float edgePercent) {
        this.edgePercent = edgePercent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean relate) {
        this.relateEnabled = relate;
        return this;
    }
}
