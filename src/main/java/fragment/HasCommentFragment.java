/*
 * Shows posted comments in a ListView by fetching pages of ten through CommentApi and merging each
 * answer into one list that the adapter reads. The first page is requested from onCreateView
 * unless a request was already made; later pages come from scrolling to the bottom, and a reload
 * of page 0 from loadData or, once anything was requested, an OrderUpdateEvent. Flags track
 * whether a request went out, whether an answer arrived, whether one is running and whether the
 * last page was full. updateView then redraws and toggles the empty text. The fragment listens on
 * the event bus from onCreate to onDestroy.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.CommentApi;

import cn.norlatia.bean.v5.HaveCommentOrderVO;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspHaveCommentListBean;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.comment.MyCommentActivity;

import de.greenrobot.event.EventBus;

import event.OrderUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import tab.TabPage;

import util.ToastUtils;

import w.ApiCallback;

/**
 * 我的评价: 已评论. The comments the user posted, newest first, page by page (from 0); the answer's
 * counts go to the two tab titles of MyCommentActivity. A row opens the product.
 */
public class HasCommentFragment extends TabPage {

    /**
     * Rows asked for per page; an answer with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Kept outside the view, so it outlives view recreation; page 0 replaces it, later pages
     * append.
     */
    private final List<HaveCommentOrderVO> comments = new ArrayList<HaveCommentOrderVO>();
    private CommentAdapter adapter;
    private TextView emptyView;
    /**
     * Set by the first load and never cleared, so a recreated view does not load again, and events
     * refresh only after some load was made.
     */
    private boolean requested;
    /**
     * True after the first successful answer; keeps the empty text hidden before any data came.
     */
    private boolean loaded;
    /**
     * Set before a request and cleared in onFinish, so onScroll does not start another page while
     * one is running.
     */
    private boolean loading;
    /**
     * True when the last page was full: an answer of 10 rows allows another request, one of 7
     * stops paging.
     */
    private boolean hasMore;
    /**
     * The page after the last one loaded: after page 0 it is 1.
     */
    private int nextPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so order changes arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui2_list_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.ui2_empty);
        emptyView.setText("暂无评论");
        ListView list = (ListView) view.findViewById(R.id.ui2_list);
        adapter = new CommentAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                HaveCommentOrderVO comment = comments.get(position);
                // Rows without a product code do nothing on click.
                if (comment.getProductCode() != null) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("productCode", comment.getProductCode().intValue());
                    startActivity(intent);
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Loads when the last row shows: first 5, visible 5, total 10 gives 10 >= 10.
                // total > 0 skips the empty list, where 0 + 0 >= 0 would hold.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    load(nextPage);
                }
            }
        });
        // Redraws from data kept from an earlier view.
        updateView();
        // MyCommentActivity loads a tab only when its header is clicked, so the first load is here.
        if (!requested) {
            load(0);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateView checks this, so an answer arriving after the view is gone only updates the
        // list.
        adapter = null;
    }

    /** Loads the first page (refresh() and refresh(int, Object) come here too). */
    @Override
    public void loadData() {
        load(0);
    }

    /** A comment was posted. */
    public void onEventMainThread(OrderUpdateEvent e) {
        // Before any request, the first load in onCreateView fetches fresh data anyway.
        if (requested) {
            load(0);
        }
    }

    private void load(final int page) {
        requested = true;
        loading = true;
        CommentApi.getHaveCommentList(page, PAGE_SIZE, new ApiCallback<RspHaveCommentListBean>() {
            @Override
            public void onSuccess(RspHaveCommentListBean result) {
                Activity activity = getActivity();
                // Tab counts are passed on only when the host is MyCommentActivity.
                if (activity instanceof MyCommentActivity) {
                    ((MyCommentActivity) activity).updateTabCounts(result.waitCommentCount, result.haveCommentCount);
                }
                List<HaveCommentOrderVO> list = result.haveCommentOrders;
                // Page 0 clears first, so a refresh replaces the list instead of appending
                // duplicates.
                if (page == 0) {
                    comments.clear();
                }
                if (list != null) {
                    comments.addAll(list);
                }
                // A null list counts as the last page.
                hasMore = list != null && list.size() >= PAGE_SIZE;
                nextPage = page + 1;
                loaded = true;
                updateView();
            }

            @Override
            public void onError(int code, String msg) {
                // On error only a toast shows; hasMore and nextPage stay, so the next scroll to
                // the bottom asks for the same page again.
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    private void updateView() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only after an answer left the list empty.
        emptyView.setVisibility(loaded && comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One character per point out of five: score 3 gives ★★★☆☆; above 5 all are filled, 0 or less
     * all empty.
     */
    private static String stars(int score) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            s.append(i <= score ? '★' : '☆');
        }
        return s.toString();
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public HaveCommentOrderVO getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return comments.get(position).getOrderDetailId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ui2_comment_item, parent, false);
            HaveCommentOrderVO comment = getItem(position);
            ImageLoader.load((ImageView) view.findViewById(R.id.ui2_comment_product_image), comment.getImageSrc());
            ((TextView) view.findViewById(R.id.ui2_comment_product_name)).setText(comment.getProductName());
            ((TextView) view.findViewById(R.id.ui2_comment_score)).setText(stars(comment.getScore()));
            ((TextView) view.findViewById(R.id.ui2_comment_text)).setText(
                    TextUtils.isEmpty(comment.getComment()) ? "（未填写评价内容）" : comment.getComment());
            ((TextView) view.findViewById(R.id.ui2_comment_date)).setText(
                    comment.getCommentDate() == null ? "" : comment.getCommentDate());
            LinearLayout images = (LinearLayout) view.findViewById(R.id.ui2_comment_images);
            // A recycled row may still hold another comment's images.
            images.removeAllViews();
            if (comment.getCommentImgs() != null) {
                // 60 dp in pixels: density 2.0 gives 120 px squares with 12 px between them.
                int size = (int) (60 * parent.getResources().getDisplayMetrics().density);
                for (String url : comment.getCommentImgs()) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.rightMargin = size / 10;
                    images.addView(image, lp);
                    ImageLoader.load(image, url);
                }
            }
            return view;
        }
    }
}
