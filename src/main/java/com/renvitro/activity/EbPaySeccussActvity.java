/*
 * Shows a finished order after payment and lets the user close the screen or share the order.
 * onCreate reads the order from the intent extra "orderIndo" before initCurrentView fills the
 * order panel from it. The share button builds a OnekeyShare dialog from the same order. When a
 * share completes, its callback plays the share-order credits animation on txtCredits, but only
 * for a logged-in user.
 */
package com.renvitro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.UserService;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;

import java.util.HashMap;

/*支付成功*/
public class EbPaySeccussActvity extends Activity {
	/**
	 * Set only from the "orderIndo" extra. It stays null when the intent carries no extras, and
	 * initCurrentView and showShare read its fields directly.
	 */
	private EbOrderInfoBean orderInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取传过来的订单信息
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			orderInfo = (EbOrderInfoBean) bundle.getSerializable("orderIndo");
		}
		
		// The layout must be set before initCurrentView, because findViewById needs the content
		// view.
		setContentView(R.layout.eb_pay_seccuss);
		
		initCurrentView();
	}
	
	TextView txtCredits;
	Button btnClose;
	Button btnShare;
	
	//订单信息面板
	TextView txtProductName ;
	TextView txtOrderCode;
	TextView txtOrderPrice;
	TextView txtOrderTiem;
	TextView txtShare;
	
	/**
	 * 初始化页面
	 */
	private void initCurrentView(){
		txtCredits = (TextView) findViewById(R.id.txtCredits);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnClose.setOnClickListener(clickListener);
		btnShare.setOnClickListener(clickListener);
		
		
		txtProductName = (TextView) findViewById(R.id.txtProductName);
		// Concatenating with "" turns a null field into the text "null" instead of throwing.
		txtProductName.setText(""+orderInfo.productName);
		
		txtOrderCode = (TextView) findViewById(R.id.txtOrderCode);
		txtOrderCode.setText(""+orderInfo.orderid);
		
		txtOrderPrice = (TextView) findViewById(R.id.txtOrderPrice);
		txtOrderPrice.setText(""+orderInfo.totalPrice);

		txtOrderTiem = (TextView) findViewById(R.id.txtOrderTiem);
		txtOrderTiem.setText(""+orderInfo.orderTime);
		
		//格式化字符串，放大显示积分
		String shareStr = "分享给好友还可获得<big>%2d积分</big>";
		txtShare = (TextView) findViewById(R.id.txtShare);
		txtShare.setText(Html.fromHtml(String.format(shareStr, getShareGainCredits())));
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击关闭按钮
			if (v.getId() == R.id.btnClose) {
				finish();
			} else if(v.getId() == R.id.btnShare){	//点击分享按钮
				showShare();
			}
		}
	};
	
	
	/**
	 * 获取分享获得积分数
	 */
	private int getShareGainCredits(){
		// The credits configured for the share-order trigger. The share prompt shows this number.
		return CreditPolicyConstans.checkCreditPolicy(CreditPolicyTriggerEnum.SHAREORDER.getText());
	}
	
	
	/**
	 * 分享订单
	 */
	private void showShare() {
        // Keeps the name after the last '/' of imgSrc, so ".../a/b.jpg" gives "b.jpg" under the
        // album cache folder. With no '/', lastIndexOf gives -1, and +1 keeps the whole string.
        String imgPath = Environment.getExternalStorageDirectory() + "/ikan/.AlbumCache//"+
        		orderInfo.imgSrc.substring(orderInfo.imgSrc.lastIndexOf('/') + 1);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(String.format("我抢到了%s的特价玩具，你也来试试！", orderInfo.activityName));
		oks.setTitleUrl(orderInfo.shareUrl);
		oks.setText(String.format("市场价：%.2f元\n爱看价：%.2f元\n正品保证，假一罚十", orderInfo.price, orderInfo.totalPrice));
		oks.setImagePath(imgPath);//确保sdcard下面存在此张图片
		oks.setImageUrl(orderInfo.imgSrc);
		oks.setUrl(orderInfo.shareUrl);
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesite.example");
		
		// Not silent, so the share editor is shown to the user before anything is sent.
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// The callback is attached before show so a completed share can award the animation.
		oks.setCallback(oneKeyShareCallback);
		oks.show(this);
	}

	
	/**
	 * 分享回调
	 */
	PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		}
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			// Only a completed share reaches the credits animation. onError and onCancel do
			// nothing.
			showCreditsAnimation();
		}
		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};
	
	
	/**
	 * 显示积分获取动画
	 */
	private void showCreditsAnimation(){
    	UserInfoLocal userLocal = UserService.getUserInfo();
    	// Guests get no animation. For a logged-in user it is drawn on txtCredits.
    	if (userLocal.isLogin()) {
    		CreditPolicyConstans.showCreditPolicyAnimation(CreditPolicyTriggerEnum.SHAREORDER.getText(), txtCredits);  //分享商品给好友得积分
    	}
    }
	
}
