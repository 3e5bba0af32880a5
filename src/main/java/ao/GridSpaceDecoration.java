package ao;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a GridLayoutManager (none on the outer edges). Lists with any
 * other layout manager are left as they are.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    private GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (!(manager instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spans = grid.getSpanCount();
        int column = position % spans;
        // Each cell gives up an equal share, so all cells keep the same width.
        int before = column * spacing / spans;
        int after = spacing - (column + 1) * spacing / spans;
        boolean firstLine = position < spans;
        if (grid.getOrientation() == GridLayoutManager.VERTICAL) {
            outRect.set(before, firstLine ? 0 : spacing, after, 0);
        } else {
            outRect.set(firstLine ? 0 : spacing, before, 0, after);
        }
    }

    public static class Builder {

        private int spacing;

        public Builder(Context context) {
        }

        /** Gap in pixels. */
        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Accepted for the same call chain as ListSpaceDecoration; the grid's own orientation decides. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public GridSpaceDecoration build() {
            return new GridSpaceDecoration(spacing);
        }
    }
}
