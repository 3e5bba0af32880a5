package pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tab.CommentTab;

/** The two pages of "my favourites" (products, albums), in the order given. */
public class CollectionPagerAdapter extends FragmentPagerAdapter {

    private final List<CommentTab> pages;

    public CollectionPagerAdapter(FragmentManager fm, List<CommentTab> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
