package pager;

import android.support.v4.app.FragmentManager;

import java.util.List;

import adapter.TabPagerAdapter;
import tab.TabPage;

/**
 * The two pages of "my comments" (waiting, posted), in the order given.
 */
public class CommentPagerAdapter extends TabPagerAdapter {

    public CommentPagerAdapter(FragmentManager fm, List<TabPage> pages) {
        super(fm, pages);
    }
}
