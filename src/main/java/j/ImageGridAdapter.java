/*
 * Shows each URL of the given list as a fixed-size square thumbnail in a RecyclerView and passes a
 * tap on a thumbnail to the listener set through setOnItemClickListener, together with that URL
 * and the row's current adapter position.
 */
package j;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solmevia.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import w.OnItemClickListener;

/**
 * Row of image thumbnails (the images of a product's review topic); a tap reports the image URL
 * and its position.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {

    private final Context context;
    private final List<String> urls;
    private OnItemClickListener onItemClickListener;

    public ImageGridAdapter(Context context, List<String> urls) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never need a null
        // check; a given list is kept by reference.
        this.urls = urls == null ? new ArrayList<String>() : urls;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Side of the square in pixels: 100 density-independent pixels, e.g. 300 px at density
        // 3.0, truncated by the int cast.
        int size = (int) (context.getResources().getDisplayMetrics().density * 100);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String url = urls.get(position);
        ImageLoader.load(holder.image, url);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The URL is captured at bind time, but the position is read at click time and
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    onItemClickListener.onItemClick(v, url, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
