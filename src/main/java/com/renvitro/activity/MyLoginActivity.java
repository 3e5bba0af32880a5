/*
 * Runs a login screen with two routes: account and password, or a Sina Weibo or QZone account
 * through ShareSDK. Each route does its network call on a new thread and stores the outcome in the
 * shared field result. It then posts a message through UIHandler, and handleMessage reacts to it
 * on the UI thread. The third-party route takes three steps: fetch logKey in the background, run
 * ThirdPlatForm on the UI thread, then either call autoLogin right away or ask the platform for
 * the user's profile and wait for the listener callbacks. A successful login finishes the screen
 * with result code 10.
 */
package com.renvitro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.norlatia.utils.DongmanMd5Encrypt;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvitro.BaseActivity;
import com.renvitro.utils.PhoneUtil;

import java.util.HashMap;

/**
 * 登录界面
 */
public class MyLoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {

	private final String notifyMsg = "注册即可成为爱看普通会员;</p>普通会员观看视频可获得积分;</p>普通会员购买玩具可用积分低现;</p>普通会员购买玩具享受会员价;</p>可使用益智答题功能，娱乐同时学习知识;</p>可参加爱看会员活动;</p>VIP会员可享受更多特权。</p>";
	TextView txtTopBarName;
	Button btnLogin, btnRegister, btnForgetPwd;
	EditText editUser, editPwd;
	TextView txtNotify;

	/**
	 * Both the password route and the third-party routes post this code, so handleMessage treats
	 * their results the same way.
	 */
	private static final int MSG_LOGIN = 2;
	/** 第三方登录按钮 **/
	ImageView btnSinaLogin, btnQQLogin;
	/** Activity返回码 **/
	private final int RESULT_CODE_OK = 10; // 返回代码一律为10

	// 后台返回数据
	ResultVO result;

	/** 第三方平台登录 **/
	private Platform plat = null;
	/**
	 * Stays empty until shareSDKLogin's background fetch assigns it, and it is passed to every
	 * autoLogin call.
	 */
	private String logKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login);

		// Runs before any click can create a SinaWeibo or QZone Platform.
		ShareSDK.initSDK(this);

		initCurrentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfoLocal user = UserService.getUserInfo();
		// Checked on every resume, so the screen closes as soon as it is shown again after a login
		// made elsewhere.
		if (user.isLogin()) {
			goBack();
		}
	}

	@Override
	protected void initCurrentView() {
		initBackBtn();
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("登录");

		editUser = (EditText) findViewById(R.id.editUser);
		editPwd = (EditText) findViewById(R.id.editPwd);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnForgetPwd = (Button) findViewById(R.id.btnForgetPwd);

		btnLogin.setOnClickListener(clickListener);
		btnRegister.setOnClickListener(clickListener);
		btnForgetPwd.setOnClickListener(clickListener);

		btnSinaLogin = (ImageView) findViewById(R.id.btnSinaLogin);
		btnQQLogin = (ImageView) findViewById(R.id.btnQQLogin);

		btnSinaLogin.setOnClickListener(clickListener);
		btnQQLogin.setOnClickListener(clickListener);

		txtNotify = (TextView) findViewById(R.id.txtNotify);
	}

	/** 按钮监听 **/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnLogin) {
				buttonLogin();
			} else if (id == R.id.btnRegister) {
				register();
			} else if (id == R.id.btnForgetPwd) {
				forgetPwd();
			} else if (id == R.id.btnSinaLogin) {
				plat = new SinaWeibo(MyLoginActivity.this);
				shareSDKLogin();
			} else if (id == R.id.btnQQLogin) {
				plat = new QZone(MyLoginActivity.this);
				shareSDKLogin();
			}
		}
	};

	/**
	 * 点击登录事件
	 */
	private void buttonLogin() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Closes the soft keyboard of the focused view before the toast or progress dialog
		// appears.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

		final String account = editUser.getText().toString();
		final String pwd = editPwd.getText().toString();
		// If either field is blank, for example account "abc" with an empty password, only a toast
		// is shown and no thread starts.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			this.showToastShort("账户和密码不能为空！");
			return;
		}

		// handleMessage dismisses this dialog when MSG_LOGIN arrives.
		PhoneUtil.showProcessDlg(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the DongmanMd5Encrypt form of the password is passed to login. If it
					// throws, MSG_LOGIN reports a failed login.
					result = UserService.login(account, DongmanMd5Encrypt.code(pwd));
					UIHandler.sendEmptyMessage(MSG_LOGIN, MyLoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					result = new ResultVO();
					result.setMessage("登录失败");
					UIHandler.sendEmptyMessage(MSG_LOGIN, MyLoginActivity.this);
				}

			}
		}).start();
	}

	/**
	 * 跳转到注册界面
	 */
	private void register() {
		Intent it = new Intent(this, MyRegisterActivity.class);
		// Request code 100 is the one onActivityResult checks for when registration returns.
		startActivityForResult(it, 100);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 忘记密码
	 */
	private void forgetPwd() {
		Intent it = new Intent(this, MyForgetPwdActivity.class);
		startActivityAni(it);
	}

	/**
	 * These codes share handleMessage with MSG_LOGIN (2), so they must stay distinct from it.
	 */
	private static final int THIRDPLATFORM_LOGIN = 200;
	private static final int THIRDPLATFORM_LOGIN_ERROR = 201;
	private static final int THIRDPLATFORM_LOGIN_CANCLE = 202;

	private void shareSDKLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is posted only after logKey is assigned, so ThirdPlatForm always
				// runs with the fetched key.
				logKey = UserService.getThirdPlatformLoginKey();
				UIHandler.sendEmptyMessage(THIRDPLATFORM_LOGIN, MyLoginActivity.this);
			}
		}).start();
	}

	private void ThirdPlatForm() {
		// Shown on both branches; a MSG_LOGIN, error or cancel message dismisses it.
		PhoneUtil.showProcessDlg(this);
		if (plat == null) {
			popupOthers();
		} else {
			// When the platform already holds a valid session with a user id, the stored token and
			// name go straight to autoLogin and no platform UI is shown.
			if (plat.isValid()) {
				final String userId = plat.getDb().getUserId();

				if (!TextUtils.isEmpty(userId)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							result = SystemLocalService.autoLogin(plat.getDb()
									.getToken(), userId, plat.getName(), logKey,
									plat.getDb().getUserName());
							UIHandler.sendEmptyMessage(MSG_LOGIN,
									MyLoginActivity.this);
						}
					}).start();
					return;
				}
			}
			// Otherwise this activity becomes the listener, so onComplete, onError and onCancel
			// report back here once showUser asks the platform for the user's profile.
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			plat.showUser(null);
		}
	}

	private void popupOthers() {
	}

	@Override
	protected void reLoadData() {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Posting through UIHandler lets the progress dialog be dismissed on the UI thread.
		UIHandler.sendEmptyMessage(THIRDPLATFORM_LOGIN_ERROR, this);
		t.printStackTrace();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 获取用户信息完成后
		if (action == 8) {
			// Uses the same arguments, read from the platform's stored data, as the stored-session
			// branch in ThirdPlatForm.
			result = SystemLocalService.autoLogin(platform.getDb().getToken(),
					platform.getDb().getUserId(), platform.getName(), logKey,
					platform.getDb().getUserName());
			UIHandler.sendEmptyMessage(MSG_LOGIN, this);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		UIHandler.sendEmptyMessage(THIRDPLATFORM_LOGIN_CANCLE, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// result was set by whichever route posted MSG_LOGIN before it posted.
		if (msg.what == MSG_LOGIN) { // 正常登录
			PhoneUtil.dissmissProcessDlg();
			if (result.isSuccess()) {
				showToastShort("登录成功");
				// Result code 10 tells the calling screen that the login succeeded.
				setResult(RESULT_CODE_OK);
				finish();
			} else {
				showToastShort(result.getMessage());
			}
		} else if (msg.what == THIRDPLATFORM_LOGIN) { // 第三方登录
			ThirdPlatForm();
		} else if (msg.what == THIRDPLATFORM_LOGIN_ERROR
				|| msg.what == THIRDPLATFORM_LOGIN_CANCLE) { // 第三方登录出错或取消
			PhoneUtil.dissmissProcessDlg();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaves only when registration returned 10 and the local user now counts as logged in.
		if (requestCode == 100 && resultCode == RESULT_CODE_OK
				&& UserService.getUserInfo().isLogin()) { // 注册成功后且登录成功
			goBack();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void loadView() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void reLoadView() {

	}

}
