/*
 * Shows a swipeable full-screen pager of images passed in through the intent, with an "n/total"
 * counter and the current image's name. initData reads the list, the start index and the loading
 * flag, builds the PhotoPagerAdapter, jumps to the start page and fills both labels. After that,
 * the page-change listener set in setListeners keeps currentPosition and the labels in step with
 * each swipe. Views must be bound in initViews before initData uses them.
 */
package cn.solmevia.ui.activity.photo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.FilterActivity;
import cn.solmevia.bean.ScanPicBean;
import cn.solmevia.bean.ScanPicList;
import cn.solmevia.view.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

import adapter.PhotoPagerAdapter;

/**
 * 查看大图
 */
public class ScanPicActivity extends FilterActivity {

    private JazzyViewPager viewPager;
    private TextView scanStateText;
    private TextView nameText;

    private ScanPicList imageList = new ScanPicList();
    private List<ScanPicBean> picBeans = new ArrayList<>();
    private int currentPosition;
    private PhotoPagerAdapter adapter;
    private boolean showLoading;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_scan_pic);
    }

    @Override
    public void initViews() {
        viewPager = (JazzyViewPager) findViewById(R.id.view_pager);
        scanStateText = (TextView) findViewById(R.id.tv_scan_state);
        nameText = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        // When the extra "image_list" is missing, imageList becomes null and picBeans stays the
        // empty list, so the pager opens with no pages.
        if (getIntent() != null) {
            imageList = (ScanPicList) getIntent().getSerializableExtra("image_list");
            if (imageList != null) {
                picBeans = imageList.list;
            }
            currentPosition = getIntent().getIntExtra("current_position", 0);
            showLoading = getIntent().getBooleanExtra("show_loading", false);
        }

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setPageMargin(30);
        // Keeps up to two pages on each side of the current one alive, so neighbouring images need
        // not be rebuilt during a swipe.
        viewPager.setOffscreenPageLimit(2);

        adapter = new PhotoPagerAdapter(this, viewPager, picBeans, showLoading);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currentPosition);
        showPosition(currentPosition);

    }

    /**
     * The counter is 1-based: position 2 of 5 images shows "3/5". An empty list leaves both labels
     * untouched, and a position past the end updates only the counter and skips the name.
     */
    private void showPosition(int position){
        if (picBeans.size() > 0) {
            scanStateText.setText((position + 1) + "/" + picBeans.size());
        }
        if (position >= picBeans.size()) {
            return;
        }
        ScanPicBean bean = picBeans.get(position);
        if (bean != null) {
            nameText.setText(bean.getImage_name());
        }
    }

    @Override
    public void setListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View object) {
        switch (object.getId()) {
            default:
                break;
        }
    }

}
