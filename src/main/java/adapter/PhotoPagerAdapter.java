/*
 * Builds each ViewPager page in code as a FrameLayout with a full-size image. The page view itself
 * is the pager's key object, which isViewFromObject and destroyItem rely on. When showLoading is
 * set, a spinner is added over the image. The spinner is hidden once the image view has a
 * drawable, checked right after loading and then before each draw while the page is attached.
 */
package adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.solmevia.bean.ScanPicBean;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.view.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of ScanPicActivity, one image each. A tap on an image closes the viewer.
 * With showLoading a spinner stands over each page until its image is there.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<ScanPicBean> pictures;
    private final boolean showLoading;

    public PhotoPagerAdapter(Activity activity, JazzyViewPager pager, List<ScanPicBean> pictures,
                             boolean showLoading) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 and no page is built.
        this.pictures = pictures == null ? new ArrayList<ScanPicBean>() : pictures;
        this.showLoading = showLoading;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FrameLayout stacks its children, so the spinner added second sits over the image.
        FrameLayout page = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is always created but only added to the page when showLoading is set.
        final ProgressBar progress = new ProgressBar(activity);
        if (showLoading) {
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        ScanPicBean bean = pictures.get(position);
        // A null entry leaves the page with an empty image view.
        if (bean != null) {
            ImageLoader.load(imageView, bean.getImage_url());
        }
        if (showLoading) {
            // Called after the load request, so a drawable already set at this point hides the
            // spinner at once.
            hideWhenLoaded(imageView, progress);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on any page finishes the hosting activity.
                activity.finish();
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The page view is returned as the key object; isViewFromObject compares against it with
        // ==.
        return page;
    }

    /** The loader reports nothing back, so the spinner goes once the image view has a picture to draw. */
    private static void hideWhenLoaded(final ImageView imageView, final View progress) {
        if (imageView.getDrawable() != null) {
            progress.setVisibility(View.GONE);
            return;
        }
        // Returns true so drawing is never cancelled, and it unregisters itself once a drawable
        // appears.
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (imageView.getDrawable() != null) {
                    progress.setVisibility(View.GONE);
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        };
        // The pre-draw listener is registered on attach and removed on detach. This way it sits on
        // the observer of the window the page is in and does not stay behind after the page is
        // removed.
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Skips registering when the spinner is already hidden, for example when a page is
                // attached again after its image loaded.
                if (progress.getVisibility() != View.GONE) {
                    v.getViewTreeObserver().addOnPreDrawListener(listener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page from instantiateItem, so removing it as a View takes the page off
        // the pager.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
