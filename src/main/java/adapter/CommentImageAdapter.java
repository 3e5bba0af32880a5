/*
 * Binds one editable row per order line and writes each score or text change straight back into
 * that line. The line list is the caller's object, so edits survive rebinding, and refresh redraws
 * rows after the caller changes photos. Each row holds a reference to the line it edits, and the
 * holder's listeners write through that reference. During binding the reference is set to null so
 * that programmatic updates are not stored. Photo cells are rebuilt on every bind from the line's
 * file list.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.norlatia.bean.v5.OrderDetailVO;
import cn.solmevia.R;
import cn.solmevia.bitmap.ImageLoader;

import de.greenrobot.event.EventBus;

import event.ImageItemEvent;

import java.util.List;

/**
 * The comment form of CommentActivity: one row per order line with its score, text and photos.
 * Score and text are written straight into the line. The photo cells are the line's picked files
 * followed by an "add" cell while fewer than five are picked; a click on a cell posts an
 * ImageItemEvent (line, line index, cell position) and the screen removes the photo or opens the
 * picker.
 */
public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.Holder> {

    private static final int MAX_IMAGES = 5;

    /**
     * The caller's list, not copied: both the caller and the row listeners see the same
     * OrderDetailVO objects.
     */
    private final List<OrderDetailVO> details;

    public CommentImageAdapter(List<OrderDetailVO> details) {
        this.details = details;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui2_comment_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderDetailVO detail = details.get(position);
        // setRating and setText below fire the holder's listeners. If the holder still pointed at
        // the line it showed before, that line would get this line's score and text.
        holder.detail = null; // the listeners below ignore the text and score set while binding
        ImageLoader.load(holder.productImage, detail.getImageSrc());
        holder.productName.setText(detail.getProductName());
        holder.score.setRating(detail.getScore2Submit());
        holder.comment.setText(detail.getCommentContent() == null ? "" : detail.getCommentContent());
        // Set only after the views show this line, so from here on only user edits reach it.
        holder.detail = detail;
        bindImages(holder.images, detail, position);
    }

    private void bindImages(LinearLayout images, final OrderDetailVO detail, final int index) {
        images.removeAllViews();
        Context context = images.getContext();
        // 60 dp in pixels; at density 2.0 this gives 120 px per square cell.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        List<String> files = detail.getUpdateLocalFiles();
        int count = files == null ? 0 : files.size();
        // Runs count+1 times, capped at five. Two files give cells 0 and 1 as photos and cell 2 as
        // "add"; five files give five photos and no add cell.
        for (int i = 0; i <= count && i < MAX_IMAGES; i++) {
            View cell;
            if (i < count) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayFile(image, files.get(i));
                cell = image;
            } else {
                TextView add = new TextView(context);
                add.setGravity(Gravity.CENTER);
                // Shows the current count, for example "+\n2/5".
                add.setText("+\n" + count + "/" + MAX_IMAGES);
                add.setTextColor(Color.GRAY);
                add.setBackgroundColor(0xFFEEEEEE);
                cell = add;
            }
            // The cell's own index is captured for the click. The add cell's index equals the
            // photo count, which lets the screen tell it apart from a photo.
            final int cellPosition = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ImageItemEvent(detail, index, cellPosition));
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Gap of a tenth of the cell size, 12 px for 120 px cells.
            lp.rightMargin = size / 10;
            images.addView(cell, lp);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView productImage;
        final TextView productName;
        final RatingBar score;
        final EditText comment;
        final LinearLayout images;
        /** The line this row edits; null while binding. */
        OrderDetailVO detail;

        Holder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.ui2_edit_product_image);
            productName = (TextView) view.findViewById(R.id.ui2_edit_product_name);
            score = (RatingBar) view.findViewById(R.id.ui2_edit_score);
            comment = (EditText) view.findViewById(R.id.ui2_edit_comment);
            images = (LinearLayout) view.findViewById(R.id.ui2_edit_images);
            score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    if (detail != null) {
                        // 至少一星
                        if (rating < 1) {
                            // Setting the bar back to 1 fires this listener again with rating 1,
                            // and that call stores 1. The return keeps the rejected value from
                            // being stored.
                            bar.setRating(1);
                            return;
                        }
                        detail.setScore2Submit(rating);
                    }
                }
            });
            comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (detail != null) {
                        // Runs on every keystroke and stores the trimmed text, so leading and
                        // trailing spaces never reach the line.
                        detail.setCommentContent(s.toString().trim());
                    }
                }
            });
        }
    }
}
