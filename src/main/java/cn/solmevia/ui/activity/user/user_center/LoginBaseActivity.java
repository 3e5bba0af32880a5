/*
 * Base screen for the login pages, covering both password login and third-party OAuth login
 * through the share SDK, and routing each server reply to the next screen. For a third-party
 * login, a click starts doOauthVerify. authListener stores uid, token and platform in fields. For
 * QQ and WeChat, userInfoListener first fetches a nickname. requestThirdLoginKey then gets a key,
 * and thirdPartyLogin posts the credentials. The reply either goes to handleLoginResult or opens a
 * bind or first-login screen. Subclasses supply submitLogin, onLoginSuccess and
 * onAuthCodeReceived. The activity listens on EventBus from initData to onDestroy and finishes on
 * any EventRefreshUser, which saveLoginState posts.
 */
package cn.solmevia.ui.activity.user.user_center;

import aj.StringUtils;
import util.ToastUtils;

import ai.ContentHelper;

import log.Logger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.bean.rsp.RspThirdPlatformLoginKeyBean;
import cn.solmevia.ui.activity.pay.WxPayHelper;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import w.ApiCallback;
import w.ApiCallback2;

public abstract class LoginBaseActivity extends IkanToolBarActivity {

	/**
	 * Request code for the bind prompt screen that handleLoginResult starts for ret code 00018. It
	 * is protected so subclasses can match it in their result handling.
	 */
	protected static final int REQUEST_CODE_BIND_PROMPT = 30002;

	/**
	 * 用于第三方登录授权的类
	 */
	private UMShareAPI shareApi;
	/**
	 * uid, accessToken, platformKey and unionId are filled by authListener and read later by
	 * userInfoListener. They are kept in fields because the QQ and WeChat paths make one more
	 * async call before requesting the login key.
	 */
	String uid = "";//第三方用户ID
	String accessToken = "";
	String platformKey = "";//第三方平台:微博、微信、QQ
	String unionId = "";

	/**
	 * Display name of the platform, passed as the In_platform extra to the bind and first-login
	 * screens.
	 */
	String platformLabel;//第三方平台名称

	/**
	 * Set by handleLoginResult to the nested vo of the last reply, which the bind and
	 * fill-password screens receive.
	 */
	protected RspLoginBean loginBean;
	protected ContentHelper contentHelper;

	@Override
	protected void setupViews() {
		// Builds the root view. The helper is released in onDestroy.
		contentHelper = new ContentHelper(this);
		setContentView(contentHelper.createView());
	}

	@Override
	public void initData() {
		pageType = getPageType();
		// Registers so onEventMainThread receives EventRefreshUser. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		shareApi = UMShareAPI.get(this);
		setBackEnabled(false);
		// The menu item opens RegisterActivity through onMenuAction.
		setMenuText("注册");
	}

	@Override
	protected void onMenuAction() {
		startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
	}

	@Override
	public void onClick(View v) {
		lockClick(v);
		switch (v.getId()) {
			case R.id.id_btnLogin:
				hideSoftInput(this);
				submitLogin();
				break;
			case R.id.id_img_QQLogin: {
				// QQ and WeChat check that the app is installed before OAuth, and prompt to
				// install it if not. Sina goes straight to OAuth.
				if (WxPayHelper.isQQInstalled(this)) {
					SHARE_MEDIA platform = SHARE_MEDIA.QQ;
					shareApi.doOauthVerify(this, platform, authListener);
				} else {
					WxPayHelper.promptQQInstall(this);
				}
				break;
			}
			case R.id.id_img_WeixinLogin:{
				if (WxPayHelper.isWeixinInstalled()) {
					SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
					shareApi.doOauthVerify(this, platform, authListener);
				} else {
					WxPayHelper.promptWeixinInstall(this);
				}
				break;
			}
			case R.id.id_img_SinaLogin: {
				SHARE_MEDIA platform = SHARE_MEDIA.SINA;
				shareApi.doOauthVerify(this, platform, authListener);
				break;
			}
		}
	}

	/**
	 * 获取第三方登录key后进行第三方登录
	 *
	 * @param uid
	 *            用户第三方平台唯一标识
	 * @param accessToken
	 *            访问令牌
	 * @param platformName
	 *            平台名称
	 * @param unionId
	 *            微信登录时使用
	 */
	private void requestThirdLoginKey(final String uid, final String accessToken,
									  final String platformName, final String unionId) {
		// Shows the loading dialog on start. On success it leaves the dialog open, because
		// thirdPartyLogin's callbacks dismiss it. On error it always toasts the same generic text.
		UserSession.fetchThirdLoginKey(pageType, location, new ApiCallback2<RspThirdPlatformLoginKeyBean>() {

			@Override
			public void onStart() {
				showLoadingDialog("登录中…");
			}

			@Override
			public void onSuccess(RspThirdPlatformLoginKeyBean data) {
				thirdPartyLogin(data.logKey, uid, accessToken,
						platformName, unionId);
			}

			@Override
			public void onError(int code, String message) {
				dismissLoadingDialog();
				if (StringUtils.isEmpty(message)) {
				}
				ToastUtils.show(LoginBaseActivity.this, "登录失败");
			}

		});
	}

	/***
	 * 第三方登录
	 */
	private void thirdPartyLogin(final String key, final String uid, final String token, final String platformName,
			final String unionId) {
		// unionId is added only when non-empty; only the WeChat path sets it. The JSON is built
		// from the map before thirdPartJson is put in, so the posted map holds the raw fields plus
		// a JSON made from them and the key.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid",uid);
		map.put("token",token);
		map.put("platformName",platformName);
		if (!TextUtils.isEmpty(unionId)) {
			map.put("unionId", unionId);
		}

		String json = StringUtils.toThirdPartJson(map, key);
		map.put("thirdPartJson", json);
		UserSession.loginByThirdParty(28, location, map, new ApiCallback<RspLoginBean>() {

			@Override
			public void onSuccess(RspLoginBean data) {
				if (data != null) {
					// Three outcomes. A successful login goes to handleLoginResult with from = 1.
					// A validated reply for an existing user whose validateStatus is not 1 opens
					// BindMobileActivity. A new user opens LoginThirdComActivity with the key,
					// nickname and request map. An existing user with validateStatus 1 only has
					// the dialog dismissed.
					if (data.isLoginSuccess()) {
						handleLoginResult(1, data);
					}else if (data.isValidatedData()) {
						RspLoginBean vo = data.vo;
						if (vo.userExist) {//该用户已经存在
							if (vo.validateStatus != 1) {
								Intent intent =new Intent(LoginBaseActivity.this, BindMobileActivity.class);
								intent.putExtra("base_intent_from", 1);
								intent.putExtra("In_platform", platformLabel);
								intent.putExtra("base_intent_data", vo);
								intent.putExtra("In_third_plat_id", vo.thirdPlatId);
								intent.putExtra("In_third_user_id", vo.uid);
								startActivity(intent);
							}
						}else {
							Intent intent = new Intent(LoginBaseActivity.this, LoginThirdComActivity.class);
							intent.putExtra(LoginThirdComActivity.EXTRA_KEY, key);
							intent.putExtra(LoginThirdComActivity.EXTRA_NICK, nickname);
							intent.putExtra(LoginThirdComActivity.EXTRA_PLATFORM, platformLabel);
							intent.putExtra("base_intent_data", map);
							startActivity(intent);
						}
						dismissLoadingDialog();
					}else {
						// Routes to this callback's own onError, so the default error handling
						// runs and the dialog is dismissed.
						onError(200, data.getRetInfo("登录失败"));
					}
				}else {
					onError(200, "登录失败");
				}
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				dismissLoadingDialog();
			}

		});
	}

	/**
	 * 根据返回码处理登录结果
	 *
	 * @param bean
	 */
	protected void handleLoginResult(int from, RspLoginBean bean) {
		// Every branch ends with the dialog dismissed. from == 1 marks a third-party call. For
		// 00035 with from 1, the whole bean is passed even when vo is null; otherwise vo must be
		// non-null and is passed. 00027 shows the message and then the image code dialog, while
		// 00033 shows only the dialog.
		if (bean != null) {
			loginBean = bean.vo;
			if ("00017".equals(bean.getRetCode())) {
				onLoginSuccess(bean);
				// The screen closes only after the subclass has handled the success.
				finish();
			}else if ("00035".equals(bean.getRetCode()) && (from == 1 || loginBean != null)) {
				Intent intent = new Intent(this, BindMobileActivity.class);
				intent.putExtra("base_intent_data", (from != 1) ? loginBean : bean);
				startActivity(intent);
			} else if ("00018".equals(bean.getRetCode()) && loginBean != null) {
				Intent intent = new Intent(this, BindMobilePromptActivity.class);
				intent.putExtra("in_phone_status", 4);
				intent.putExtra("in_username", loginBean.account);
				startActivityForResult(intent, REQUEST_CODE_BIND_PROMPT);
			} else if ("00027".equals(bean.getRetCode())){
				showMessage(bean.getRetInfo("验证码错误"));
				showImageCodeDialog(from);
			} else if ("00026".equals(bean.getRetCode()) && loginBean != null) {
				Intent intent = new Intent(this, LoginFillPwdActivity.class);
				intent.putExtra("base_intent_data", loginBean);
				startActivity(intent);
			}else if ("00033".equals(bean.getRetCode())) {
				showImageCodeDialog(from);
			} else if ("00031".equals(bean.getRetCode()) ||
					"00022".equals(bean.getRetCode())) {
				showDialog(bean.getRetInfo("登录失败"));
			} else {
				showMessage(bean.getRetInfo("登录失败"));
			}

		} else {
			showMessage("登录失败");
		}
		dismissLoadingDialog();
	}

	/**
	 * from == 1 picks the USER_LOGIN code type, anything else picks PHONE_LOGIN. The code the user
	 * enters goes to the subclass through onAuthCodeReceived.
	 */
	private void showImageCodeDialog(final int from) {
		ImageCodeDialog.show(this, from == 1 ?
								AuthCodeType.USER_LOGIN.getType() : AuthCodeType.PHONE_LOGIN.getType(),
						new ImageCodeCallback() {
							@Override
							public void onImageCode(String code) {
								onAuthCodeReceived(code);
							}
						});
	}

	protected abstract void onLoginSuccess(RspLoginBean bean);

	protected abstract void onAuthCodeReceived(String code);

	/**
	 * 已经登陆成功之后，代表登陆成功
	 *
	 */
	protected void finishLogin(RspLoginBean bean) {
		// A non-null bean with uid 0 has its nested vo saved instead. Otherwise the bean itself is
		// passed, and a null bean is ignored by saveLoginState.
		if (bean != null && bean.uid == 0) {
			saveLoginState(bean.vo);
		}else {
			saveLoginState(bean);
		}
		dismissLoadingDialog();
	}

	/**
	 * 保存登录状态并通知刷新用户信息
	 *
	 */
	public static void saveLoginState(RspLoginBean bean) {
		if (bean != null) {
			// The session is keyed by account, or by oldAccount when account is empty. The posted
			// event makes this activity, and other registered screens such as
			// LoginThirdComActivity, finish.
			UserSession.saveSession(TextUtils.isEmpty(bean.account) ? bean.oldAccount : bean.account, bean);
			EventBus.getDefault().post(new EventRefreshUser());
		}
	}

	/**
	 * Set from userName for Sina or from screen_name by userInfoListener. thirdPartyLogin reads it
	 * for the first-login screen.
	 */
	String nickname = "";
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data == null) {
				showMessage("授权失败");
				hideLoadingView();
			}else {
				accessToken = data.get("access_token");
				// Reset on every authorisation so a WeChat unionid does not carry over to a later
				// QQ or Sina login.
				unionId = "";
				uid = data.get("uid");
				switch (platform) {
					case WEIXIN:{
						platformLabel = "微信";
						unionId = data.get("unionid");
						// For WeChat, uid comes from openid instead of the uid key read above.
						uid = data.get("openid");
						platformKey = "wechat";
						// QQ and WeChat defer requestThirdLoginKey until userInfoListener has the
						// profile. Sina already has the nickname in the auth data and requests the
						// key at once.
						shareApi.getPlatformInfo(LoginBaseActivity.this, platform, userInfoListener);
						break;
					}
					case QQ:{
						platformLabel = "QQ";
						platformKey = "qq";
						shareApi.getPlatformInfo(LoginBaseActivity.this, platform, userInfoListener);
						break;
					}
					case SINA:{
						platformLabel = "微博";
						platformKey = "sinaweibo";
						nickname = data.get("userName");
						requestThirdLoginKey(uid, accessToken, platformKey, unionId);
						break;
					}
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
		}

	};
	private UMAuthListener userInfoListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data == null) {
				showMessage("授权失败");
				hideLoadingView();
			}else {
				nickname = data.get("screen_name");
				// Uses the credential fields stored by authListener for this same platform.
				requestThirdLoginKey(uid, accessToken, platformKey, unionId);
				Logger.log("三方登录data==" + data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so the OAuth callbacks above can be delivered.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	public void onEventMainThread(EventRefreshUser event) {
		// RESULT_OK is set only when this is a LoginActivity and a session exists. The screen
		// finishes in either case.
		if (this instanceof LoginActivity && UserSession.isLoggedIn()) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		contentHelper.release();
	}

	/**
	 * Empty by default. Subclasses override it to handle the login button.
	 */
	protected void submitLogin() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void bindListeners() {
	}

}
