package fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.CommentApi;

import cn.solmevia.R;
import cn.solmevia.bean.req.ReqOrderListBean;
import cn.solmevia.bean.rsp.RspWaitCommentListBean;
import cn.solmevia.ui.activity.user.comment.MyCommentActivity;

import orderlist.OrderListFragment;

import util.ToastUtils;

import w.ApiCallback;

/**
 * 我的评价: 待评论. The received orders still waiting for a comment, each with "去评价"; the answer's
 * counts go to the two tab titles of MyCommentActivity.
 */
public class WaitCommentFragment extends OrderListFragment {

    private boolean requested;

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_WAITING_COMMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.ui2_empty)).setText("暂无待评论的订单");
        // MyCommentActivity loads a tab only when its header is clicked, so the first load is here.
        if (!requested) {
            refresh();
        }
        return view;
    }

    @Override
    protected void requestPage(final int page) {
        requested = true;
        CommentApi.getWaitCommentList(page, PAGE_SIZE, new ApiCallback<RspWaitCommentListBean>() {
            @Override
            public void onSuccess(RspWaitCommentListBean result) {
                Activity activity = getActivity();
                if (activity instanceof MyCommentActivity) {
                    ((MyCommentActivity) activity).updateTabCounts(result.waitCommentCount, result.haveCommentCount);
                }
                onOrders(page, result.waitCommentOrders);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(getActivity(), msg);
                onOrders(page, null);
            }
        });
    }
}
