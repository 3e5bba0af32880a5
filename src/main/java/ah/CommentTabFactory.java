/*
 * Creates a tab fragment whose list shows a rating summary, the loaded comments and a text footer.
 * The fragment keeps the comments and paging state in its fields. On each view creation it builds
 * a new adapter over that same list and keeps the previous footer text. loadMore requests the next
 * page, appends the results and updates the footer. The footer row calls loadMore when tapped.
 */
package ah;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.bean.v5.CommentInfoVO;
import cn.norlatia.bean.v5.CommentVO;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspProductCommentListBean;
import cn.solmevia.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import api.CommentApi;
import tab.TabPage;
import w.ApiCallback;

/**
 * Builds the "购买评论" tab of the product screen: the rating summary, then the product's
 * comments, loaded page by page from the server ("加载更多" at the end while pages come full).
 */
public class CommentTabFactory {

    private static final String ARG_INFO = "commentInfo";
    private static final String ARG_PRODUCT = "productCode";
    /**
     * Page size asked of the server. A page shorter than this marks the end of the comments.
     */
    private static final int PAGE_SIZE = 10;

    private CommentTabFactory() {
    }

    /**
     * Passes the values as fragment arguments so the tab can read them again after it is
     * recreated.
     */
    public static TabPage create(CommentInfoVO info, int productCode) {
        CommentListTab tab = new CommentListTab();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        args.putInt(ARG_PRODUCT, productCode);
        tab.setArguments(args);
        return tab;
    }

    public static class CommentListTab extends TabPage {

        /**
         * Kept in the fragment rather than the adapter, so comments already loaded survive when
         * the view is rebuilt.
         */
        private final List<CommentVO> comments = new ArrayList<>();
        private CommentAdapter adapter;
        private int productCode;
        /**
         * Starts at 0 and rises by one after each successful response.
         */
        private int nextPage;
        private boolean loading;
        private boolean hasMore = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            CommentInfoVO info = args == null ? null : (CommentInfoVO) args.getSerializable(ARG_INFO);
            productCode = args == null ? 0 : args.getInt(ARG_PRODUCT);
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            // The old adapter's footer is carried over so a rebuilt view shows the same state,
            // such as "没有更多了".
            String footer = adapter == null ? "" : adapter.footer;
            adapter = new CommentAdapter(inflater.getContext(), summary(info), comments, this);
            adapter.footer = footer;
            list.setAdapter(adapter);
            // Only the first view creation loads; a rebuilt view reuses the comments already
            // loaded.
            if (comments.isEmpty()) {
                loadMore();
            }
            return list;
        }

        private static String summary(CommentInfoVO info) {
            if (info == null) {
                return "暂无评论";
            }
            // %.0f rounds the percentage. For example, 12 comments at 91.7 start with "共12条评论
            // 好评率92%".
            return String.format("共%d条评论  好评率%.0f%%\n好评%d  中评%d  差评%d", info.getCommentCount(),
                    info.getGoodCommentPercent(), info.getGoodCommentCount(), info.getNormalCommentCount(),
                    info.getPoorCommentCount());
        }

        void loadMore() {
            // Ignores calls while a request is running, after the last page, or without a product
            // code. This makes repeated footer taps harmless.
            if (loading || !hasMore || productCode == 0) {
                return;
            }
            loading = true;
            adapter.footer = "加载中...";
            adapter.notifyDataSetChanged();
            CommentApi.getProductComments(productCode, nextPage, PAGE_SIZE, new ApiCallback<RspProductCommentListBean>() {
                @Override
                public void onSuccess(RspProductCommentListBean data) {
                    loading = false;
                    List<CommentVO> page = data == null ? null : data.comments;
                    if (page != null) {
                        comments.addAll(page);
                    }
                    nextPage++;
                    // A full page may have more after it. For example, 10 items keep hasMore true,
                    // while 7 items or a missing list end the paging.
                    hasMore = page != null && page.size() >= PAGE_SIZE;
                    // After the last page, an empty list shows "暂无评论" and a non-empty one shows
                    // "没有更多了".
                    adapter.footer = hasMore ? "加载更多" : (comments.isEmpty() ? "暂无评论" : "没有更多了");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String msg) {
                    // nextPage and hasMore are left unchanged, so a tap on the footer asks for the
                    // same page again.
                    loading = false;
                    adapter.footer = "加载失败，点击重试";
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** Row 0: the summary; then the comments; last: the footer that loads the next page. */
    static class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_COMMENT = 1;

        private final Context context;
        private final String summary;
        private final List<CommentVO> comments;
        private final CommentListTab tab;
        String footer = "";

        CommentAdapter(Context context, String summary, List<CommentVO> comments, CommentListTab tab) {
            this.context = context;
            this.summary = summary;
            this.comments = comments;
            this.tab = tab;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 comments, position 0 is the summary, positions 1 to 3 are comments and
            // position 4 is the footer. Summary and footer share TYPE_TEXT.
            return position == 0 || position == comments.size() + 1 ? TYPE_TEXT : TYPE_COMMENT;
        }

        @Override
        public int getItemCount() {
            // Two extra rows, the summary and the footer, so even an empty list shows both.
            return comments.size() + 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_TEXT) {
                TextView text = new TextView(context);
                int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
                text.setPadding(pad, pad, pad, pad);
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view = text;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.shopui1_item_product_comment, parent, false);
            }
            // ViewHolder is abstract, so an empty anonymous subclass is used.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            if (position == 0) {
                ((TextView) view).setText(summary);
                // The summary and footer share recycled views, so the footer's click listener has
                // to be cleared here.
                view.setOnClickListener(null);
                return;
            }
            if (position == comments.size() + 1) {
                ((TextView) view).setText(footer);
                // Every tap calls loadMore, and its guard decides whether anything is requested.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tab.loadMore();
                    }
                });
                return;
            }
            // Shifted by one because the summary takes position 0.
            CommentVO comment = comments.get(position - 1);
            ((TextView) view.findViewById(R.id.tv_comment_user)).setText(comment.getUserName());
            ((TextView) view.findViewById(R.id.tv_comment_date)).setText(comment.getCommentDate());
            StringBuilder stars = new StringBuilder();
            // Fills five stars up to the score. A score of 3 gives "★★★☆☆".
            for (int i = 1; i <= 5; i++) {
                stars.append(i <= comment.getScore() ? '★' : '☆');
            }
            ((TextView) view.findViewById(R.id.tv_comment_score)).setText(stars);
            ((TextView) view.findViewById(R.id.tv_comment_content)).setText(comment.getContent());
            // Null parts become empty and the result is trimmed. Color null and size "XL" give
            // "XL", and both null give "", which leaves the label blank.
            String sku = ((comment.getColor() == null ? "" : comment.getColor()) + " "
                    + (comment.getSize() == null ? "" : comment.getSize())).trim();
            ((TextView) view.findViewById(R.id.tv_comment_sku)).setText(TextUtils.isEmpty(sku) ? "" : "型号：" + sku);
            LinearLayout images = (LinearLayout) view.findViewById(R.id.ll_comment_images);
            // Row views are recycled, so old image cells are removed before this comment's images
            // are added.
            images.removeAllViews();
            if (comment.getCommentImgs() != null) {
                int size = (int) (context.getResources().getDisplayMetrics().density * 64);
                for (String url : comment.getCommentImgs()) {
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = size / 8;
                    images.addView(image, params);
                    ImageLoader.load(image, url);
                }
            }
        }
    }
}
