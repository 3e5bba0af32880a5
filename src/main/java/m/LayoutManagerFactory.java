/*
 * Builds RecyclerView layout managers; create and createLinearLayoutManager both delegate to
 * createVertical, so all three return the same non-reversed vertical list, while createHorizontal
 * and createGrid give a horizontal list and a grid.
 */
package m;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Layout managers for RecyclerViews.
 */
public class LayoutManagerFactory {

    /** A vertical list. */
    public static LinearLayoutManager create(Context context) {
        return createVertical(context);
    }

    public static LinearLayoutManager createVertical(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        return createVertical(context);
    }

    public static LinearLayoutManager createHorizontal(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /** A vertical grid with the given number of columns. */
    public static RecyclerView.LayoutManager createGrid(Context context, int spanCount) {
        // spanCount must be at least 1, which GridLayoutManager enforces.
        return new GridLayoutManager(context, spanCount);
    }
}
