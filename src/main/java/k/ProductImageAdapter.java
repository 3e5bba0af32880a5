/*
 * Gives a ViewPager one full-size, centre-cropped ImageView per page, created in instantiateItem
 * and removed in destroyItem. Each page maps to an image by position modulo the list size, and a
 * tap reports that image index, not the virtual page position, to the listener.
 */
package k;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norlatia.bean.v5.ProductImageVO;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.view.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Product image banner. With more than one image the pager is endless: positions run up to a large
 * count and position % size picks the image, so the banner can turn in both directions.
 */
public class ProductImageAdapter extends PagerAdapter {

    public interface ImageClickListener {
        void onImageClick(View view, int position);
    }

    /** Virtual page count of an endless banner. */
    private static final int ENDLESS_COUNT = 10000;

    private final Context context;
    private final List<ProductImageVO> images;
    private final ImageClickListener listener;

    public ProductImageAdapter(Context context, List<ProductImageVO> images, JazzyViewPager pager,
                               ImageClickListener listener) {
        this.context = context;
        // A null list is treated as empty; getCount then returns 0, so no page is requested and
        // the modulo in instantiateItem never runs on size 0.
        this.images = images == null ? new ArrayList<ProductImageVO>() : images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int size = images.size();
        // One image gives a count of 1, so a single banner does not scroll; two or more give 10000
        // virtual pages, e.g. page 7 with 3 images shows image 1.
        return size > 1 ? ENDLESS_COUNT : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = position % images.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.load(imageView, images.get(index).getImageSrc());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(v, index);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
