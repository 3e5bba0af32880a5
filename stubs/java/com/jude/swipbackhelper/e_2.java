// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper): the swipe listener.
package com.jude.swipbackhelper;

public interface e_2 {

    /** onScroll(fraction of the screen, edge flag). */
    void a(float fractionScreen, int edgeFlag);

    /** onEdgeTouch. */
    void Q();

    /** onScrollToClose. */
    void R();
}
