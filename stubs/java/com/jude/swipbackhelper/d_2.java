// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper): the per-activity swipe
// page with its settings. No gesture work.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    final Activity activity;
    boolean attached;
    boolean enabled = true;
    float sensitivity = 0.5f;
    float edgePercent = 0.1f;
    boolean relateEnabled;
    final List<e_2> listeners = new ArrayList<e_2>();

    d_2(Activity activity) {
        this.activity = activity;
    }

    /** addListener. */
    public d_2 a(e_2 listener) {
        listeners.add(listener);
        return this;
    }

    /** setSwipeBackEnable. */
    public d_2 b(boolean enable) {
        this.enabled = enable;
        return this;
    }

    /** setSwipeSensitivity. */
    public d_2 b(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /** setSwipeEdgePercent. */
    public d_2 a(float edgePercent) {
        this.edgePercent = edgePercent;
        return this;
    }

    /** setSwipeRelateEnable. */
    public d_2 a(boolean relate) {
        this.relateEnabled = relate;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
