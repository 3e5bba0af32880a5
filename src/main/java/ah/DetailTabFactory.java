/*
 * Collects a product's text parameters and detail image URLs into two string lists and passes them
 * to a list fragment as arguments. The fragment builds an adapter over copies of those lists when
 * its view is created. That adapter shows each text first and then each image. The addText and
 * addImages helpers and the fragment are also used by GuaranteeTabFactory.
 */
package ah;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.v5.ProductImageVO;
import cn.solmevia.bean.product.ProductDetail;
import cn.solmevia.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tab.TabPage;

/**
 * Builds the "商品详情" tab of the product screen: the parameters, then the detail images.
 */
public class DetailTabFactory {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    static final String ARG_TEXTS = "texts";
    static final String ARG_IMAGES = "images";

    private DetailTabFactory() {
    }

    /**
     * A null detail still gives a tab, with both lists empty and so no rows.
     */
    public static TabPage create(ProductDetail detail) {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        if (detail != null) {
            addText(texts, detail.getProductParams());
            addText(texts, detail.getExtendParams());
            addImages(images, detail.getDetailImgs());
        }
        // ArrayList is needed because Bundle.putStringArrayList takes that type.
        return InfoTab.newInstance(texts, images);
    }

    /**
     * Skips null and empty strings, so no blank text rows appear.
     */
    static void addText(List<String> texts, String text) {
        if (!TextUtils.isEmpty(text)) {
            texts.add(text);
        }
    }

    /**
     * Skips null entries and entries without an image source. A null list adds nothing.
     */
    static void addImages(List<String> urls, List<ProductImageVO> images) {
        if (images != null) {
            for (ProductImageVO image : images) {
                if (image != null && !TextUtils.isEmpty(image.getImageSrc())) {
                    urls.add(image.getImageSrc());
                }
            }
        }
    }

    /** A scrolling list of text blocks followed by full-width images (detail and guarantee tabs). */
    public static class InfoTab extends TabPage {

        /**
         * The lists are kept in the arguments Bundle, so a fragment recreated by the system can
         * build the same rows again.
         */
        static InfoTab newInstance(ArrayList<String> texts, ArrayList<String> images) {
            InfoTab tab = new InfoTab();
            Bundle args = new Bundle();
            args.putStringArrayList(ARG_TEXTS, texts);
            args.putStringArrayList(ARG_IMAGES, images);
            tab.setArguments(args);
            return tab;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            List<String> texts = args == null ? null : args.getStringArrayList(ARG_TEXTS);
            List<String> images = args == null ? null : args.getStringArrayList(ARG_IMAGES);
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(new InfoAdapter(inflater.getContext(), texts, images));
            return list;
        }
    }

    static class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        /**
         * Copies taken in the constructor; a null argument leaves an empty list.
         */
        private final List<String> texts = new ArrayList<>();
        private final List<String> images = new ArrayList<>();

        InfoAdapter(Context context, List<String> texts, List<String> images) {
            this.context = context;
            if (texts != null) {
                this.texts.addAll(texts);
            }
            if (images != null) {
                this.images.addAll(images);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // All texts come before all images. With 2 texts and 3 images, positions 0 and 1 are
            // texts and positions 2 to 4 are images.
            return position < texts.size() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                TextView text = new TextView(context);
                int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
                text.setPadding(pad, pad, pad, pad);
                text.setTextSize(14);
                view = text;
            } else {
                ImageView image = new ImageView(context);
                // With full width and WRAP_CONTENT height, adjustViewBounds lets each image keep
                // its aspect ratio.
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view = image;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < texts.size()) {
                String text = texts.get(position);
                // Parameters may come as HTML fragments.
                ((TextView) holder.itemView).setText(text.contains("<") ? Html.fromHtml(text) : text);
            } else {
                // The text count is subtracted to index the image list, so position 2 with 2 texts
                // loads image 0.
                ImageLoader.load((ImageView) holder.itemView, images.get(position - texts.size()));
            }
        }

        @Override
        public int getItemCount() {
            return texts.size() + images.size();
        }
    }
}
