/*
 * Shows the current user's order list and ticks each order's remaining wait time down once a
 * second. The list comes from EbOrderService in loadData and is handed to MyOrderListAdapter in
 * loadView, which also starts a repeating one-second Handler message that drives the countdown on
 * the UI thread. onResume asks a logged-out user to log in or go back. A result for request code
 * 101 or 200 cancels the pending tick and reloads the screen, and queued ticks are dropped in
 * onStop and onDestroy.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.adapter.MyOrderListAdapter;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbOrderInfoBean;

import java.util.ArrayList;
import java.util.List;

public class EbOrderListActivity extends BaseActivity {
    
    TextView txtTopBarName;  // 顶部title
    ListView orderListLV;  // 订单列表
    MyOrderListAdapter adapter;  // 订单列表适配器
    ImageView txtNoOrder;  // 无订单提示
    List<EbOrderInfoBean> ebOrderInfoBeanList = new ArrayList<EbOrderInfoBean>();
    /**
     * Message code for the countdown tick; both places that schedule it remove queued copies
     * first, so at most one tick is pending.
     */
    private final int REFRUSH_ORDER_COUNT_DOWN = 100;
    
    public Handler orderListHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRUSH_ORDER_COUNT_DOWN:
                refrushCoundDown();
                break;

            default:
                break;
            }
        }
    };
    
    TextView footView;
    final int ORDER_DETAIL_REQUEST_CODE = 200;
    
    @Override
    protected void loadData() {
        // Replaces the field with whatever getOrderList returns, so the adapter built in
        // initCurrentView keeps its old list until loadView hands this one over.
        ebOrderInfoBeanList = EbOrderService.getOrderList();
    }

    @Override
    protected void loadView() {
        // On a null result the adapter keeps showing its previous rows.
        if (ebOrderInfoBeanList!=null) {
            adapter.setEbOrderInfoBeanList(ebOrderInfoBeanList);
            adapter.notifyDataSetChanged();
        }
        // Clearing before scheduling keeps repeated reloads from stacking ticks, which would make
        // the countdown run faster than once a second.
        orderListHandler.removeMessages(REFRUSH_ORDER_COUNT_DOWN);
        orderListHandler.sendEmptyMessageDelayed(REFRUSH_ORDER_COUNT_DOWN,1000);
        loadDataCallBack();
    }

    @Override
    protected void reLoadData() {
        loadData();
    }

    @Override
    protected void reLoadView() {
        loadView();
    }
    
    @Override
    protected void initCurrentView() {
        super.initCurrentView();
        initBackBtn();
        txtTopBarName = (TextView)findViewById(R.id.txtTopBarName);
        txtTopBarName.setText("订单列表");
        orderListLV = (ListView)findViewById(R.id.orderListLV);
        orderListLV.setSelector(new ColorDrawable(0));//去掉移动item的橙色背景
        
        txtNoOrder = (ImageView)findViewById(R.id.txtNoOrder);
        // Hidden at first; once registered as the empty view, the ListView shows it only while the
        // adapter has no rows.
        txtNoOrder.setVisibility(View.GONE);
        orderListLV.setEmptyView(txtNoOrder);
        
        adapter = new MyOrderListAdapter(ebOrderInfoBeanList,this,getLayoutInflater());
        orderListLV.setAdapter(adapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list);
        initCurrentView();
    }

    /**
     *  判断是否登录
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfoLocal user = UserService.getUserInfo();
        // The dialog cannot be dismissed, so the user must pick either going back or logging in.
        if (!user.isLogin()) {  // 没登陆
            new AlertDialog.Builder(this).setMessage("您还没有登录，请先登录")
            .setTitle("提示")
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    goBack();
                }
            })
            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gotoLogin();
                }
            }).setCancelable(false).show();
        }
    }

    /**
     *  去登录
     */
    private void gotoLogin() {
        Intent it = new Intent(this, MyLoginActivity.class);
        // The result comes back to onActivityResult under code 101.
        startActivityForResult(it, 101);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 刷新时间
     */
    private void refrushCoundDown() {
        orderListHandler.removeMessages(REFRUSH_ORDER_COUNT_DOWN);
        if (ebOrderInfoBeanList!=null) {
            int count = ebOrderInfoBeanList.size();
            for (int i=0;i<count;i++) {
                // A wait of 2500 ms becomes 1500, then 500, and then stays at 500, because values
                // of 1000 or less are never reduced.
                if (ebOrderInfoBeanList.get(i).waitTime>1000) {
                    ebOrderInfoBeanList.get(i).waitTime = ebOrderInfoBeanList.get(i).waitTime -1000;
                }
            }
            adapter.setEbOrderInfoBeanList(ebOrderInfoBeanList);
            adapter.notifyDataSetChanged();
        }
        // Rescheduled even when the list is null, so the tick keeps running until onStop or
        // onDestroy clears it.
        orderListHandler.sendEmptyMessageDelayed(REFRUSH_ORDER_COUNT_DOWN,1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending tick is cancelled before the screen is reloaded.
        if (requestCode==ORDER_DETAIL_REQUEST_CODE || requestCode == 101) { //从订单详情或登录返回
            orderListHandler.removeMessages(REFRUSH_ORDER_COUNT_DOWN);
            reLoadCurrentView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Stops the countdown while the screen is not visible; loadView schedules it again.
        orderListHandler.removeMessages(REFRUSH_ORDER_COUNT_DOWN);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adapter!=null) {
            adapter.destroy();
        }
        // A null token removes every queued callback and message, not just the countdown ticks.
        orderListHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
