/*
 * Shows the web page named by the "url" extra in a UIWebView and, when a non-empty "params" extra
 * is passed, logs a page view for it on a background thread. Both extras are read in onCreate
 * before initCurrentView, which uses them. The back button and the hardware back key both go
 * through back(), which brings IkanActivity to the front before goBack(). showShare builds a share
 * dialog for the same url, and a SHOW_CREDITS_ANIMATION message to the handler shows a credit
 * animation for logged-in users.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.UserService;
import cn.solmevia.IkanActivity;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvitro.BaseActivity;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.views.UIWebView;

import java.util.HashMap;

/**
 * 推送的消息详情显示
 */

public class PushMsgActivity extends BaseActivity {
	
	TextView txtCredits;	
	ImageView btnBack;
	UIWebView webActivity;
	ImageView btnShare;	// 顶部按钮：分享
	String url;
	String params = "";
	
	
	private final int SHOW_CREDITS_ANIMATION=100;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg);
		
		Intent it=getIntent();
		url = it.getStringExtra("url");
		// Null when the extra is absent; initCurrentView checks for both null and empty before
		// logging.
		params = it.getStringExtra("params");
		
		initCurrentView();
	}
	@SuppressLint("NewApi") @Override
	protected void initCurrentView() {
		super.initCurrentView();
		txtCredits=(TextView)findViewById(R.id.txtCredits);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnShare = (ImageView)findViewById(R.id.btnShare);
		btnShare.setVisibility(View.GONE);
		// The page-view call runs on its own thread so it does not block the UI thread.
		if(params != null && !params.equals("")){
			new Thread(new Runnable(){
				@Override
				public void run() {
					MsgImgLogPVService.PushMsgLogPv(params);
				}
			}).start();
		}
		
		webActivity = (UIWebView)findViewById(R.id.webActivity);
		webActivity.setDefaultSettings(this);
		// Software rendering for the web view; the NewApi suppression on this method covers this
		// API level 11 call.
		webActivity.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		webActivity.loadUrl(url);

		
		
		btnBack.setOnClickListener(clickListener);
		
	}
	
	@Override
	protected void loadData() {
	}
 
	@Override
	protected void loadView() {
		
	}

	@Override
	protected void reLoadData() {
 
	}

	@Override
	protected void reLoadView() {
		
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.btnShare){
				showShare();
			}else if(id==R.id.btnBack){
				back();
			}
			
		}
	};
	
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://site.example");
		oks.setSilent(false);
		// Shows the share UI as a dialog, with single sign-on turned off during authorization;
		// every result goes to oneKeyShareCallback.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(oneKeyShareCallback);
		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Each share outcome is only logged under Constants.TAG.
	 */
	PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {
	
		@Override
		public void onError(Platform plat, int action, Throwable t) {		
			Log.w(Constants.TAG,"出错，错误信息："+t.getMessage());			
		}
		
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {			
			Log.w(Constants.TAG,"完成");
		}
		
		@Override
		public void onCancel(Platform plat, int action) {			
			Log.w(Constants.TAG,"取消");
		}
	};
	
	//分享成功显示积分
		private void showCreditsAnimation(){
			
			UserInfoLocal userInfo=UserService.getUserInfo();			
			// The animation runs only for a logged-in user, keyed by the SHAREACTIVITY trigger
			// text, and is drawn in txtCredits.
			if(userInfo.isLogin()){
				CreditPolicyConstans.showCreditPolicyAnimation(CreditPolicyTriggerEnum.SHAREACTIVITY.getText(), txtCredits);
			} 
		}

		/**
		 * Created while the activity is constructed, so it is bound to the main thread's Looper
		 * and handleMessage may touch views.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==SHOW_CREDITS_ANIMATION){
					showCreditsAnimation();
				}
			}			
		};
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if(keyCode==KeyEvent.KEYCODE_BACK){
				back();
			}
			return false;

		}
		
		
		private void back(){
			Intent it=new Intent(this, IkanActivity.class);
			// CLEAR_TOP with NEW_TASK brings an existing IkanActivity to the front and finishes
			// the activities above it instead of stacking a new copy; the tag extra "btnRecommend"
			// goes with it.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("tag","btnRecommend");
			startActivity(it);
			goBack();
		}
}
