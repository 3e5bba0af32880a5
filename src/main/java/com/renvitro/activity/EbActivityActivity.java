/*
 * Shows one picture-book activity: its name, its product list and its flash-sale info. Everything
 * is keyed by ebActivityId from the launching intent. initCurrentView reads the intent extras. If
 * "params" is present, it also sends a push-message log on a background thread. loadData fetches
 * the products and flash-sale info from EbProductService, and loadView builds the list adapter
 * from both. The order-list button opens EbOrderListActivity. The back button and the hardware
 * back key both go through back(): when params is present, back() first brings IkanActivity to the
 * front and then calls goBack.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.adapter.EbProductListAdapter;
import cn.norlatia.service.EbProductService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.solmevia.IkanActivity;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本活动界面，展示绘本产品列表和秒杀信息
 * 
 */
public class EbActivityActivity extends BaseActivity {

    ImageView btnBack;
    /**
     * 订单列表按钮
     */
    ImageView btnOrderList;
    /**
     * 绘本活动名
     */
    TextView txtEbActivityName;
    /**
     * The name and params defaults are replaced by intent extras in initCurrentView, and either
     * extra may be null. That is why the code checks them with TextUtils.isEmpty and null tests.
     */
    String ebActivityName = "";

    String params = "";

    DrawableBackgroudDownloader drawableDownloader = new DrawableBackgroudDownloader();
    /**
     * 绘本产品
     */
    ListView ebProductGV;
    // 绘本产品列表适配类
    EbProductListAdapter adapter;
    /**
     * Replaced by the service result in loadData, and handed to the adapter only when loadView
     * builds it.
     */
    List<EbProductInfoBean> productList = new ArrayList<EbProductInfoBean>();
    // 秒杀信息
    EbSecKillInfoBean secKillInfoBean = new EbSecKillInfoBean();

    /**
     * 绘本活动id
     */
    int ebActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb_activity);
        initCurrentView();
    }

    @Override
    protected void onDestroy() {
        // adapter is only created in loadView, so it is null if the screen closes before the first
        // load finishes.
        super.onDestroy();
        if (adapter != null) {
            adapter.destroy();
        }
    }

    @Override
    protected void initCurrentView() {
        Intent intent = this.getIntent();
        // If the extra is missing the id is 0, and loadData still queries the service with it.
        ebActivityId = intent.getIntExtra("ebActivityId", 0);
        ebActivityName = intent.getStringExtra("ebActivityName");
        params = intent.getStringExtra("params");

        if (params != null && !params.equals("")) {
            // The log call runs off the calling thread. It is started once for each
            // initCurrentView call when params is present.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MsgImgLogPVService.PushMsgLogPv(params);
                }
            }).start();
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(clickListener);

        super.initCurrentView();

        btnOrderList = (ImageView) findViewById(R.id.btnOrderList);
        btnOrderList.setOnClickListener(clickListener);

        // 绘本活动名
        txtEbActivityName = (TextView) findViewById(R.id.txtEbActivityName);
        if (!TextUtils.isEmpty(ebActivityName)) {
            txtEbActivityName.setText(ebActivityName);
        }

        ebProductGV = (ListView) findViewById(R.id.ebProductGV);
        // 去掉列表项的选中效果
        ebProductGV.setSelector(new ColorDrawable(0));
        ebProductGV.setFocusable(false);
    }

    @Override
    protected void loadData() {
        // 绘本产品列表
        productList = EbProductService.getEbProductListByEbActivityId(ebActivityId);
        // 秒杀信息
        secKillInfoBean = EbProductService.getEbSecKillByEbActivityId(ebActivityId);
    }

    @SuppressLint("NewApi")
    @Override
    protected void loadView() {
        adapter = new EbProductListAdapter(productList, this, getLayoutInflater());
        // The flash-sale info is set before the adapter is attached, so the first rows drawn can
        // already use it.
        adapter.setSecKillInfoBean(secKillInfoBean);
        ebProductGV.setAdapter(adapter);

        // The title is set again after loading, with the same guard, so an empty name leaves the
        // view's current text as it is.
        if (!TextUtils.isEmpty(ebActivityName)) {
            txtEbActivityName.setText(ebActivityName);
        }

        loadDataCallBack();
    }

    /**
     * Both reload hooks are empty, so this screen's data is fetched only through loadData.
     */
    @Override
    protected void reLoadData() {
    }

    @Override
    protected void reLoadView() {
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnOrderList) {
                Intent intent = new Intent(EbActivityActivity.this, EbOrderListActivity.class);
                startActivityAni(intent);
            } else if (id == R.id.btnBack) {
                back();
            }

        }
    };

    private void back() {
        // Only when params is present, IkanActivity is started with NEW_TASK and CLEAR_TOP. This
        // clears the activities above an existing instance and passes the "btnToy" tag. goBack
        // runs in both cases.
        if (!TextUtils.isEmpty(params)) {
            Intent intent = new Intent(EbActivityActivity.this, IkanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tag", "btnToy");
            startActivity(intent);
        }
        goBack();
    }

    // 绑定系统键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() runs only for the back key. The method returns false for every key, so no key
        // event is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

}
