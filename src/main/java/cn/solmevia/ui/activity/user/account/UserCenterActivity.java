/*
 * Shows the user's account, credits, email and phone with their verification status, and sends
 * taps to the username, password, credit and verification screens. initPage registers with
 * EventBus, reads the login type from settings, then requests customer info. A successful request
 * caches the user in UserSession, redraws the detail rows from the userInfo field, and posts
 * EventRefreshUser, which this activity also receives to redraw account and credits from the
 * cache. AccountBindEvent updates userInfo after a bind and redraws the rows. userInfo stays null
 * until a request returns a user, so the password and verification taps do nothing before then.
 */
package cn.solmevia.ui.activity.user.account;

import util.AppContextHolder;
import aj.StringUtils;
import util.ToastUtils;

import preference.SettingsStore;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.rsp.RspCustomerBean;
import cn.solmevia.bean.rsp.RspEmailCommitBean;
import cn.solmevia.bean.rsp.RspIsPhoneValidateBean;
import cn.solmevia.ui.activity.user.CreditSourceListActivity;
import cn.solmevia.ui.activity.user.user_center.ModifyUsernameActivity;
import cn.solmevia.ui.activity.user.validate.ValidateActivity;
import cn.solmevia.ui.activity.user.validate.ValidateNewBindActivity;

import com.renvitro.bean.v5.UserInfo;

import de.greenrobot.event.EventBus;

import api.CustomerApi;
import api.EmailApi;
import api.PhoneApi;
import s.UserSession;

import event.AccountBindEvent;

import w.ApiCallback2;

/**
 * 个人中心
 */
public class UserCenterActivity extends IkanToolBarActivity {

	private RelativeLayout changePwdLayout;

	private RelativeLayout emailValidateLayout;

	private RelativeLayout creditLayout;

	private TextView accountText;
	private TextView emailText;
	private TextView changePwdText;
	private TextView emailStatusText;

	private TextView phoneText;

	private TextView phoneStatusText;

	private TextView creditText;

	private RelativeLayout phoneValidateLayout;

	private SettingsStore prefStore;

	/**
	 * 0 means a regular account; any other value is treated as a third-party login, which greys
	 * the password row and refuses the password change in onClick.
	 */
	private int loginType;

	/**
	 * Filled only by loadCustomerInfo when the response carries a user, then patched in place by
	 * AccountBindEvent.
	 */
	private UserInfo userInfo;


	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_center);
	}

	@Override
	public void bindViews() {
		changePwdLayout = (RelativeLayout) this
				.findViewById(R.id.id_rl_pwd_change);
		emailValidateLayout = (RelativeLayout) this
				.findViewById(R.id.ry_email_validate);
		creditLayout = (RelativeLayout) this
				.findViewById(R.id.ry_my_credit);
		phoneValidateLayout = (RelativeLayout) this
				.findViewById(R.id.ry_phone_validate);
		accountText = (TextView) this
				.findViewById(R.id.tv_user_account);
		emailText = (TextView) this.findViewById(R.id.tv_email);
		changePwdText = (TextView) this
				.findViewById(R.id.chang_password);
		emailStatusText = (TextView) this.findViewById(R.id.is_email);
		phoneText = (TextView) this.findViewById(R.id.tv_phone);
		phoneStatusText = (TextView) this.findViewById(R.id.is_phone);
		creditText = (TextView) this.findViewById(R.id.tv_credit);
	}

	@Override
	public void initPage() {
		EventBus.getDefault().register(this);
		setTitle(getString(R.string.user_center));
		pageType = 22;
		// readLoginType needs changePwdText, so bindViews must have run first. It also sets
		// loginType, which the password row's click branch reads.
		readLoginType();
		loadCustomerInfo();
	}

	/**
	 * 读取登录方式，第三方登录时修改密码项置灰
	 */
	private void readLoginType() {
		prefStore = new SettingsStore();
		// The stored setting is cast to Integer and unboxed into loginType.
		loginType = (Integer) prefStore.getValue(this, SettingsStore.Setting.MY_DI_SANFANG);
		if (loginType == 0) {
			changePwdText.setTextColor(Color.parseColor("#595757"));
		} else {
			changePwdText.setTextColor(Color.parseColor("#B5B6B6"));
		}
	}

	private void postRefreshUser() {
		EventBus.getDefault().post(new EventRefreshUser());
	}

	/**
	 * 用缓存的用户信息刷新账号和积分
	 */
	private void showCachedAccount() {
		UserInfo info = UserSession.getUserInfo();
		if (info != null) {
			String account = info.getAccount();
			AppContextHolder.setText(accountText, account);
			// Credits are followed by a suffix string, so 120 credits shows as "120" plus that
			// suffix.
			creditText.setText(String.valueOf(info.getCredits())
					+ getString(R.string.center_credit));
		}
	}

	/**
	 * 请求用户信息
	 */
	private void loadCustomerInfo() {
		// Each callback hides the loading view. onRetry calls this method again, so a failed load
		// can be repeated from the loading state.
		CustomerApi.getCustomerInfo(pageType, requestTag, new ApiCallback2<RspCustomerBean>() {

			@Override
			public void onStart() {
				showStateLoading();
			}

			@Override
			public void onSuccess(RspCustomerBean data) {
				hideLoadingView();
				userInfo = data.userInfo;
				if (userInfo != null) {
					// 刷新缓存用户信息
					UserSession.updateUserInfo(userInfo.getNick(), userInfo.getAccount(),
							userInfo.getCredits());
					// The detailed views are redrawn only when the response carries a user.
					// postRefreshUser still runs afterwards, so account and credits are
					// refreshed from the cache either way.
					showUserInfo();
				}
				postRefreshUser();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideLoadingView();
			}

			@Override
			public void onFinish() {
				hideLoadingView();
			}
		});
	}

	/**
	 * 显示验证状态、积分、邮箱和手机号
	 */
	private void showUserInfo() {
		// The status rows are only ever switched to the validated look here, never back, so a
		// redraw cannot mark a row as unvalidated.
		if (userInfo.isEmailValidate()) {
			emailStatusText.setTextColor(getResources().getColor(
					R.color.validate2));
			emailStatusText.setText(getString(R.string.has_validate));
		}
		if (userInfo.isPhoneValidate()) {
			phoneStatusText.setTextColor(getResources().getColor(
					R.color.validate2));
			phoneStatusText.setText(getString(R.string.has_validate));
		}
		creditText.setText(String.valueOf(userInfo.getCredits())
				+ getString(R.string.center_credit));
		emailText.setText(StringUtils.formatEmail(userInfo.getEmail()));

        String mobilePhone = userInfo.getMobilephone();
        // The phone row is written only for a non-empty number of exactly 11 characters; any other
        // length leaves whatever text the row already had.
        if (!TextUtils.isEmpty(mobilePhone) && mobilePhone.length() == 11) {
            phoneText.setText(StringUtils.formatPhone(mobilePhone));
        }
	}

	@Override
	public void bindClickListeners2() {
		creditLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		emailValidateLayout.setOnClickListener(this);
		phoneValidateLayout.setOnClickListener(this);
		findViewById(R.id.rlModifyUsername).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		lockClick(v);
		switch (v.getId()) {
		case R.id.rlModifyUsername:
			startActivity(new Intent(this, ModifyUsernameActivity.class));
			break;
		case R.id.id_rl_pwd_change:
			if (loginType == 0) {// 非第三方账号
				if (userInfo == null) {
					break;
				}
				Intent intent = new Intent(this.getApplicationContext(),
						ModifyPwdActivity.class);
				// Tells the password screen whether the account already has a password.
				intent.putExtra("base_intent_data",
						userInfo.isHasPassword());
				startActivity(intent);
			} else {
				showTip("第三方登录不可修改!");
			}
			break;
		case R.id.ry_email_validate:
			openValidatePage(1);
			break;
		case R.id.ry_phone_validate:
			openValidatePage(2);
			break;
		case R.id.ry_my_credit:
			Intent intent = new Intent(UserCenterActivity.this,
					CreditSourceListActivity.class);
			// Passes the same page type, 22, that this page uses for its own requests.
			intent.putExtra("pageType", 22);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 打开邮箱(1)或手机(2)的验证页面
	 */
	private void openValidatePage(int validate) {
		if (userInfo == null) {
			return;
		}
		// Code 2 selects the phone fields; any other code, including 1, selects the email fields.
		boolean isPhone = validate == 2;
		final String content = isPhone ? userInfo.getMobilephone() : userInfo
				.getEmail();
		boolean isValidate = isPhone ? userInfo.isPhoneValidate() : userInfo
				.isEmailValidate();
		final Intent intent = new Intent(this.getApplicationContext(),
				ValidateActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("content_type", validate);
		// The type extra set next works out as follows: empty content gives 1 whatever the flag,
		// filled but unverified content gives 2, and filled and verified content gives 3.
		intent.putExtra("base_intent_from", 1);
		// 1：未填写，2：已填写未验证，3：已验证
		intent.putExtra("type", TextUtils.isEmpty(content)
				&& !isValidate ? 1 : !TextUtils
				.isEmpty(content) && !isValidate ? 2
				: !TextUtils.isEmpty(content) && isValidate ? 3
						: 1);
		// With no email or phone on file, the server check is skipped. The same intent, with
		// validate 0, is redirected to ValidateNewBindActivity. Otherwise a dialog shows while the
		// server is asked, and ValidateActivity opens only on success with the returned validate
		// flag. A failure shows the server message, or a fallback, and stays on this page.
		if (TextUtils.isEmpty(content)) {
			intent.putExtra("validate", 0);
			intent.setClass(this, ValidateNewBindActivity.class);
			startActivity(intent);
		} else {
			showLoadingDialog("校验中…");
			if (isPhone) {
				PhoneApi.checkPhoneValidate(22, requestTag, content,
						new ApiCallback2<RspIsPhoneValidateBean>() {
							@Override
							public void onSuccess(RspIsPhoneValidateBean data) {
								dismissLoadingDialog();
								intent.putExtra("validate",
										data.validate);
								startActivity(intent);
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								dismissLoadingDialog();
								ToastUtils.show(
										UserCenterActivity.this,
										TextUtils.isEmpty(errorMsg) ? "校验失败"
												: errorMsg);
							}
						});
			} else {
				EmailApi.checkEmailValidate(22, requestTag, content,
						new ApiCallback2<RspEmailCommitBean>() {
							@Override
							public void onSuccess(RspEmailCommitBean data) {
								dismissLoadingDialog();
								intent.putExtra("validate",
										data.validate);
								startActivity(intent);
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								dismissLoadingDialog();
								ToastUtils.show(
										UserCenterActivity.this,
										TextUtils.isEmpty(errorMsg) ? "校验失败"
												: errorMsg);
							}
						});
			}
		}
	}

	@Override
	protected void onRetry() {
		loadCustomerInfo();
	}

	/**
	 * Runs on the main thread for every EventRefreshUser, including the one loadCustomerInfo
	 * posts, and redraws account and credits from UserSession.
	 */
	public void onEventMainThread(EventRefreshUser event) {
		showCachedAccount();
	}

	/**
	 * Marks the bound phone or email as validated in userInfo and redraws the detail rows.
	 */
	public void onEventMainThread(AccountBindEvent event) {
		// contentType 2 is phone and 1 is email, matching the codes passed by openValidatePage. Any
		// other value changes nothing but still redraws.
		int type = event.contentType;
		String account = event.content;
		if (type == 2) {
			userInfo.setMobilephone(account);
			userInfo.setPhoneValidate(true);
		} else if (type == 1) {
			userInfo.setEmail(account);
			userInfo.setEmailValidate(true);
		}
		showUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initPage, so this activity stops receiving events once
		// it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
