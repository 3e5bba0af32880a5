package k;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tab.CommentTab;

/**
 * Pages of the product tabs (detail, comments, guarantee), in the order of the tab titles.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

    private final List<CommentTab> pages;

    public DetailPagerAdapter(FragmentManager fm, List<CommentTab> pages) {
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
