// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper): the swipe listener.
package com.jude.swipbackhelper;

public interface SwipeListener {

    void onScroll(float fractionScreen, int edgeFlag);

    void onEdgeTouch();

    void onScrollToClose();
}
