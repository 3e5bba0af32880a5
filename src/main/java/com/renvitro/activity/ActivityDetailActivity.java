/*
 * Displays one activity in a web view and lets the user share it. onCreate reads the activityId
 * and optional from extras. loadData looks up the activity's url, title and image url and marks
 * the activity read, and loadView shows the title and loads the url. A completed share posts
 * message 100 to a handler, which shows a credits animation for a logged-in user. The back button
 * and the back key both go through back().
 */
package com.renvitro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.ActivityService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.IkanActivity;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvitro.BaseActivity;
import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.views.UIWebView;

import java.util.HashMap;

public class ActivityDetailActivity extends BaseActivity {

	UIWebView webActivity;
	TextView txtActivityName;
	ImageView btnBack, btnShare;
	/**
	 * Defaults to 0 when the intent carries no activityId extra.
	 */
	int activityId;// 当前活动id号
	TextView txtCredits;// 分享成功展示积分
	String url, titleActivtiy, imgUrl;
	String from; //区分是否为通知打开，如果从通知打开，优先返回ikan,反之返回前一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		activityId = it.getIntExtra("activityId", 0);
		from = it.getStringExtra("from");
		setContentView(R.layout.activity_detail);
		initCurrentView();
	}
	
	/* initCurrentView */
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		txtCredits = (TextView) findViewById(R.id.txtCredits);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(l);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		txtActivityName = (TextView) findViewById(R.id.txtActivityName);
		webActivity = (UIWebView) findViewById(R.id.webActivity);
	}
	
	/**
	 * 一键分享
	 */
	private void showShare() {
		// The local image name is the last path segment of imgUrl, so ".../a/b.jpg" gives
		// ".../ikan/.AlbumCache//b.jpg". This needs imgUrl set by loadData.
		String imgPath = Environment.getExternalStorageDirectory() + "/ikan/.AlbumCache//" + imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
		OnekeyShare oks = new OnekeyShare();
		// 设置分享内容
		oks.setTitle(titleActivtiy); // 标题
		oks.setTitleUrl(url);
		oks.setText(titleActivtiy);
		oks.setImagePath(imgPath); // 确保SDcard下面存在此图片
		oks.setImageUrl(imgUrl);
		oks.setUrl(url); // 链接
		oks.setComment("分享"); // 评论
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.share-site.example");
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(oneKeyShareCallback);
		oks.show(this);
	}

	PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {

		public void onError(Platform platform, int action, Throwable t) {
			Log.w(Constants.TAG, "出错，错误信息：" + t.getMessage());
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Log.w(Constants.TAG, "完成");
			// Posting to the handler, which was created with the activity, runs
			// showCreditsAnimation on that handler's thread instead of inside the share callback.
			activityDetailHandler.sendEmptyMessage(100);
		}

		public void onCancel(Platform platform, int action) {
			Log.w(Constants.TAG, "取消");
		}

	};

	/**
	 * Must match the 100 sent by onComplete.
	 */
	private final int SHOW_CREDITS_ANIMATION = 100;
	Handler activityDetailHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SHOW_CREDITS_ANIMATION){
				showCreditsAnimation();
			}
		}
		
	};

	private void showCreditsAnimation() {
		UserInfoLocal userInfo = UserService.getUserInfo();
		// Credits are animated only for a logged-in user; for others, a completed share only logs.
		if (userInfo.isLogin()) {
			CreditPolicyConstans.showCreditPolicyAnimation(CreditPolicyTriggerEnum.SHAREACTIVITY.getText(), txtCredits);
		}
	}
	
	/* loadData */
	@Override
	protected void loadData() {
		ActivityInfoBean info = ActivityService.getActivityInfoBeanById(activityId);
		url = info.getUrl();
		titleActivtiy = info.getTitle();
		imgUrl = info.getClientImg();
		// Marks this activity as read in local storage once its details are fetched.
		SystemLocalService.ReadedActivity(activityId);
	}

	/* loadView */
	@Override
	protected void loadView() {
		txtActivityName.setText(titleActivtiy);
		// The share listener is attached only here, after loadData has set url, title and imgUrl,
		// so showShare never runs before them.
		btnShare.setOnClickListener(l);
		webActivity.setDefaultSettings(this);
		webActivity.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webActivity.loadUrl(url);
		loadDataCallBack();
	}
	
	@Override
	protected void reLoadData() {

	}

	@Override
	protected void reLoadView() {

	}

	@Override
	protected void onDestroy() {
		// Drops any pending credits message so the handler does not touch views after the activity
		// is destroyed.
		activityDetailHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnShare:
				showShare();
				break;
			case R.id.btnBack:
				back();
				break;
			}
		}
	};
	
	/**
	 * 当应用在该活动页面内从通知启动，按系统后退键或点击后退按钮回到
	 * IkanActivity，返回到活动列表动画
	 */
	private void back() {
		// A non-empty from means the page was opened from a notification. IkanActivity is then
		// started with the btnActivity tag and CLEAR_TOP, removing activities above it, before
		// goBack closes this page.
		if(!TextUtils.isEmpty(from)){
			Intent it = new Intent(this,IkanActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("tag", "btnActivity");
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			startActivity(it);
		} 
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		// Returns false for every key, including back after back() has run.
		return false;
	}

}
