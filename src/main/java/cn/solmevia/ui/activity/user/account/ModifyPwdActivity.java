/*
 * Changes the logged-in user's password from the toolbar's right menu action. onMenuAction
 * validates the inputs, encrypts them with PasswordCrypto and calls UserSession.modifyPassword. On
 * success, logoutAndRelogin logs out, clears the session, posts EventRefreshUser, clears the
 * activity stack down to this screen and jumps to login. The old-password row is hidden, and its
 * value neither required nor sent, when the "base_intent_data" extra is false.
 */
package cn.solmevia.ui.activity.user.account;

import aj.StringUtils;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import ap.PasswordInputFilter;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.application.AppActivityStack;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.req.ReqModifyLogonPwdBean;
import cn.solmevia.bean.rsp.RspLogoutBean;
import cn.solmevia.bean.rsp.RspModifyLogonPwdBean;
import cn.solmevia.view.ClearEditText;

import de.greenrobot.event.EventBus;

import h.PasswordCrypto;

import s.UserSession;

import w.ApiCallback2;

/**
 * 
 * 修改密码
 * 
 * showOldPassword == false 时，不需要原密码
 * 
 */
public class ModifyPwdActivity extends IkanToolBarActivity {

	private String oldPassword;
	private String newPassword;
	/**
	 * Defaults to true when the extra is missing. It controls the visibility of the old-password
	 * row, its validation and whether oldpassword is filled.
	 */
	private boolean showOldPassword;

	private ClearEditText oldPwdInput;
	private ClearEditText newPwdInput;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_modify_pwd);
	}

	@Override
	public void initView() {

		oldPwdInput = (ClearEditText) findViewById(R.id.et_old_pwd);
		newPwdInput = (ClearEditText) findViewById(R.id.et_new_pwd);

	}

	@Override
	public void initData() {
		pageType = 38;
		setTitleRes(R.string.modify_pwd);
		setRightMenu(1, 0, getString(R.string.commit));

		setPasswordFilters();
		showOldPassword = getIntent().getBooleanExtra("base_intent_data", true);// 为 false 时隐藏原密码输入
		findViewById(R.id.rlOldPassword).setVisibility(showOldPassword ? View.VISIBLE : View.GONE);

	}

	private void setPasswordFilters() {
		// Each field allows at most 20 characters, and PasswordInputFilter also filters what is
		// typed.
		oldPwdInput.setFilters(new InputFilter[] { new PasswordInputFilter(), new InputFilter.LengthFilter(20) });
		newPwdInput.setFilters(new InputFilter[] { new PasswordInputFilter(), new InputFilter.LengthFilter(20) });
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onMenuAction() {
		if (validateInput()) {
			ReqModifyLogonPwdBean mudifyPasswordValues = new ReqModifyLogonPwdBean();
			try {
				if (showOldPassword) {
					mudifyPasswordValues.oldpassword = PasswordCrypto.encrypt(oldPassword);
				}
				mudifyPasswordValues.password = PasswordCrypto.encrypt(newPassword);
				// password and password2 both carry the same encrypted new password, because this
				// screen has no confirmation field.
				mudifyPasswordValues.password2 = PasswordCrypto.encrypt(newPassword);
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			UserSession.modifyPassword(pageType, location, mudifyPasswordValues, new ApiCallback2<RspModifyLogonPwdBean>() {

				@Override
				public void onSuccess(RspModifyLogonPwdBean data) {
					logoutAndRelogin();
				}

				@Override
				public void onStart() {
					showLoadingDialog(getString(R.string.commiting));
				}

				@Override
				public void onError(int errorcode, String msg) {

					dismissLoadingDialog();

					// An error code of -1 closes the dialog and shows nothing; 504 shows the
					// server message in a confirm dialog; any other code shows it with
					// showMessage.
					if (errorcode == -1) {
						return;
					} else if (errorcode == 504) {

						showAlert(DialogFactory.createConfirm(msg, "\u786e\u5b9a"), null);
					} else {
						showMessage(msg);
					}

				}
			});
		}
	}

	/**
	 * A successful logout clears the local session and notifies listeners through EventRefreshUser
	 * before clearing the stack to this screen and opening login, so the user must sign in again
	 * with the new password. If logout fails, only a failure message is shown and the user stays
	 * signed in.
	 */
	private void logoutAndRelogin() {
		UserSession.logout(pageType, location, new ApiCallback2<RspLogoutBean>() {

			@Override
			public void onSuccess(RspLogoutBean data) {

				dismissLoadingDialog();

				UserSession.clear();
				EventBus.getDefault().post(new EventRefreshUser());

				showMessage(getString(R.string.pwd_modify_success));

				AppActivityStack.getInstance().clearTo(ModifyPwdActivity.this);

				jumpToLogin(ModifyPwdActivity.this);
			}

			@Override
			public void onError(int errorcode, String msg) {
				dismissLoadingDialog();

				showMessage(getString(R.string.logout_fail));
			}
		});

	}

	/**
	 * Normalizes both fields into the oldPassword and newPassword fields that onMenuAction later
	 * encrypts. It stops at the first failure, in this order: missing old password (checked only
	 * when showOldPassword is true), empty new password, then StringUtils.isValidPassword. Each
	 * failure shows its own resource message.
	 */
	private boolean validateInput() {
		boolean flag = false;

		oldPassword = StringUtils.normalize(oldPwdInput.getText().toString());
		newPassword = StringUtils.normalize(newPwdInput.getText().toString());

		if (showOldPassword && TextUtils.isEmpty(oldPassword)) {

			showAlert(DialogFactory.create(getApplicationContext(), getString(R.string.format_old_pwd_tip)), null);
		} else if (TextUtils.isEmpty(newPassword)) {

			showAlert(DialogFactory.create(getApplicationContext(), getString(R.string.error_hint_new_pwd)), null);
		} else if (!StringUtils.isValidPassword(newPassword)) {

			showAlert(DialogFactory.create(getApplicationContext(), getString(R.string.format_tip_new_pwd)), null);
		} else {
			flag = true;
		}

		return flag;

	}

}
