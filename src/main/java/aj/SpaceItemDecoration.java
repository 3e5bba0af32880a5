/*
 * Converts four dp margins to pixels once in create and gives every item those same offsets. The
 * constructor is private, so pixel values come only from create.
 */
package aj;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same margins (given in dp) around every item of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These margins are already in pixels.
     */
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    private SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static SpaceItemDecoration create(Context context, int leftDp, int topDp, int rightDp, int bottomDp) {
        return new SpaceItemDecoration(DimenUtils.dp2px(context, leftDp), DimenUtils.dp2px(context, topDp),
                DimenUtils.dp2px(context, rightDp), DimenUtils.dp2px(context, bottomDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows are spaced by one item's bottom plus the next item's top, so 8 dp bottom and 8 dp
        // top leave 16 dp between items.
        outRect.set(left, top, right, bottom);
    }
}
