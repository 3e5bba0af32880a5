/*
 * Last input step of password recovery: the new password is checked, encrypted with PasswordCrypto
 * and sent with AccountService.resetPassword for the account passed in the intent. On success it
 * opens FindPwdSuccessActivity and posts a CloseEvent, which finishes every registered screen of
 * the flow, including this one. Like the earlier screens, it registers with EventBus in initData
 * and unregisters in onDestroy.
 */
package cn.solmevia.ui.activity.user.account;

import aj.StringUtils;
import util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspEmailValidateBean;

import de.greenrobot.event.EventBus;

import h.PasswordCrypto;

import s.AccountService;

import v.CloseEvent;

import w.ApiCallback2;

public class FindPwdNewInputActivity extends IkanToolBarActivity {

	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	String account;
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_pwd_find_new_in);
	}

	@Override
	public void initView() {
		newPasswordInput = (EditText) findViewById(R.id.id_editNewPwd);
		confirmPasswordInput = (EditText) findViewById(R.id.id_confirmPwd);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CloseEvent event) {
		finish();
	}

	@Override
	public void initData() {
		pageType = 56;
		EventBus.getDefault().register(this);
		setTitle("\u627e\u56de\u5bc6\u7801");
		
		// Filled from the "account" extra set by FindPwdCodeGetActivity.
		account = getIntent().getStringExtra("account");

	}

	@Override
	public void initListener() {

		findViewById(R.id.id_buttonSubmit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		lockClick(v);

		// 修改密码
		final String newPassword = newPasswordInput.getText().toString().trim();
		final String confirmPassword = confirmPasswordInput.getText().toString().trim();

		// Checks run in order and stop at the first failure: empty password, empty confirmation, a
		// mismatch between the two, then StringUtils.isValidPassword on the new one.
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.show(this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils.show(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtils.show(this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
		} else if (!StringUtils.isValidPassword(newPassword)) {
			ToastUtils.show(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bc6\u7801");
		} else {
			

			showLoadingDialog("\u52a0\u8f7d\u4e2d\u2026");
			
			String mudifyPasswordValues = newPassword;
			try {
				// The encrypted form is what resetPassword sends.
				mudifyPasswordValues = PasswordCrypto.encrypt(mudifyPasswordValues);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			AccountService.resetPassword(pageType, location, account, mudifyPasswordValues, new ApiCallback2<RspEmailValidateBean>() {
				@Override
				public void onSuccess(RspEmailValidateBean data) {
					Intent intent = new Intent(FindPwdNewInputActivity.this, FindPwdSuccessActivity.class);
					startActivity(intent);

					// The posted CloseEvent reaches FindPasswordActivity, FindPwdTypeSelActivity,
					// FindPwdCodeGetActivity and this screen, since each registered for it;
					// finish() follows it here as well.
					EventBus.getDefault().post(new CloseEvent());
					finish();
				}

				@Override
				public void onError(int errorcode, String msg) {
					dismissLoadingDialog();
					ToastUtils.show(FindPwdNewInputActivity.this, StringUtils.isEmpty(msg)? "\u8bf7\u6c42\u5931\u8d25":msg);
				}
			});
		}
		
	}

}
