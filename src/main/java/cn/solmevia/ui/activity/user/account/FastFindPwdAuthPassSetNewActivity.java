/*
 * Runs the second step of password recovery. It shows the masked account and the verified phone or
 * email, takes a new password, and submits it together with the user id and code carried over from
 * the verification screen. initData reads the FastFindPwd extra before showAccountInfo uses it. On
 * success it opens the login screen, or AppState.returnActivityClass when that is set, clears the
 * activities above it, and resets that field.
 */
package cn.solmevia.ui.activity.user.account;

import aj.StringUtils;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.FastFindPwd;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.view.ClearEditText;

import h.PasswordCrypto;

import java.util.HashMap;
import java.util.Map;

import s.UserSession;

import u.AppState;

import w.ApiCallback;
import base.ResponseBean;

public class FastFindPwdAuthPassSetNewActivity extends IkanToolBarActivity {

	private TextView tvUsername;

	private TextView tvMobileOrEmail;

	private ClearEditText etNewPwd;

	private Button btnNext;

	/** 密码 */
	private String password;

	/**
	 * Null when the intent carries no extra; showAccountInfo checks for that and shows nothing.
	 */
	private FastFindPwd fastFindPwd;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_fast_find_pwd_auth_pass_set_new);
    }

    @Override
    public void initView() {
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvMobileOrEmail = (TextView) findViewById(R.id.tv_mobile_or_email);
        etNewPwd = (ClearEditText) findViewById(R.id.et_new_pwd);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

	@Override
	public void initData() {
		pageCode = 76;
		setToolbarTitle("快速找回密码");

		readFastFindPwd();
		showAccountInfo();
	}

	/**
	 * 读取上一页传入的找回密码信息
	 */
	private void readFastFindPwd() {
		// The key matches the one written by FastFindPwdAuthActivity's jump methods.
		fastFindPwd = (FastFindPwd) getIntent().getSerializableExtra("fast_find_pwd");
	}

	private void showAccountInfo() {
		if (fastFindPwd != null) {
			tvUsername.setText(String.format(getString(R.string.account_info_header), StringUtils.maskAccount(fastFindPwd.getAccount())));
			// The stored type decides whether the masked mobile or the masked email is shown; any
			// other type leaves the view as the layout set it.
			if (fastFindPwd.getType() == AuthCodeType.QUICK_PWD_PHONE.getType()) {
				tvMobileOrEmail.setText(String.format(getString(R.string.phone_info_header), StringUtils.maskPhone(fastFindPwd.getMobile())));
			}
			if (fastFindPwd.getType() == AuthCodeType.QUICK_PWD_EMAIL.getType()) {
				tvMobileOrEmail.setText(String.format(getString(R.string.email_info_header), StringUtils.maskEmail(fastFindPwd.getEmail())));
			}
		}
	}

	/**
	 * Checks for empty input first, then format; on success the field is overwritten with
	 * PasswordCrypto's output, and that value is what submitNewPassword sends.
	 */
	private boolean readNewPassword() {
		boolean authSuccess = false;

		// 密码
		password = etNewPwd.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			showDialog("请输入密码");
		} else if (!StringUtils.isValidPassword(password)) {
			showDialog("密码为6-20位，区分大小写");
		} else {
			try {
				password = PasswordCrypto.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			authSuccess = true;
		}

		return authSuccess;
	}

	/**
	 * 布局中控件监听绑定
	 */
	@Override
	public void initListener() {
		btnNext.setOnClickListener(this);
	}

	/**
	 * 控件点击回调方法
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// 基类点击事件处理
		super.onClick(v);
		// 内类点击事件处理
		switch (v.getId()) {
		case R.id.btn_next:
			submitNewPassword();
			break;
		}
	}

	private void submitNewPassword() {
		if (readNewPassword()) {
			Map<String, Object> params = new HashMap<String, Object>();
			// The type, user id and verification code all come from the previous step, so the
			// server can match this reset to that verification.
			params.put("type", fastFindPwd.getType());
			params.put("password", password);
			params.put("uid", fastFindPwd.getUserId());
			params.put("validateNum", fastFindPwd.getValidateNum());
			UserSession.resetPassword(pageCode, requestTag, params, new ApiCallback<ResponseBean>() {

				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("操作中...");
				}

				@Override
				public void onSuccess(ResponseBean openCloseNeedBankBean) {
					dismissLoadingDialog();
					// Shows the server's info text when present, otherwise a default success
					// message.
					showToast(openCloseNeedBankBean.RESPONSE_CODE_INFO == null ? "找回密码成功！" : openCloseNeedBankBean.RESPONSE_CODE_INFO);

					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// A class stored in AppState.returnActivityClass replaces LoginActivity as the
					// target.
					Class mClass = AppState.returnActivityClass;
					if (mClass != null) {
						intent.setClass(getApplicationContext(), mClass);
					}
					// CLEAR_TOP finishes the activities above an existing instance of the target,
					// including both recovery screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Reset after use so a later flow falls back to the login screen.
					AppState.returnActivityClass = null;

				}

				@Override
				public void onFailure(int code, String msg) {
					super.onFailure(code, msg);
					dismissLoadingDialog();
				}
			});
		}
	}
}
