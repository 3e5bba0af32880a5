/*
 * Gives each list item after the first a fixed leading gap, on the left in horizontal lists and on
 * top in vertical ones, so gaps fall only between items. The builder collects spacing and a
 * fallback orientation. getItemOffsets then chooses the direction on each call from the current
 * layout manager.
 */
package ao;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap before every item but the first of a list. A LinearLayoutManager's own orientation
 * decides the direction, else the one set on the builder (0 horizontal, 1 vertical). Grids are
 * left to GridSpaceDecoration.
 */
public class ListSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int orientation;

    private ListSpaceDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // GridLayoutManager extends LinearLayoutManager, so it must be excluded first. position <=
        // 0 skips the first item (0) and views not bound to an adapter (NO_POSITION, -1).
        if (manager instanceof GridLayoutManager || position <= 0) {
            return;
        }
        // A LinearLayoutManager's live orientation wins, so the builder value matters only for
        // other managers.
        int direction = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).getOrientation() : orientation;
        if (direction == LinearLayoutManager.HORIZONTAL) {
            // Only left or top is set. Example: spacing 8 in a vertical list gives items 0, 1, 2
            // tops of 0, 8, 8.
            outRect.left = spacing;
        } else {
            outRect.top = spacing;
        }
    }

    public static class Builder {

        private int spacing;
        /**
         * Vertical unless setOrientation changes it. Spacing stays 0, meaning no gap, if
         * setSpacing is never called.
         */
        private int orientation = LinearLayoutManager.VERTICAL;

        public Builder(Context context) {
        }

        /** Gap in pixels. */
        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ListSpaceDecoration build() {
            return new ListSpaceDecoration(spacing, orientation);
        }
    }
}
