package w;

import android.view.View;

/**
 * A tap on an item of a list adapter: the view, a tag naming the list or carrying the item's
 * data (may be null), and the position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, String tag, int position);
}
