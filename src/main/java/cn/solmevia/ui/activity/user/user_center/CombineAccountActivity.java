/*
 * Links the account the user just tried to log in with to an existing one, after asking for that
 * account's login password. initData reads the account and an email-validation flag from the
 * launching intent; LoginActivity.openCombineAccount supplies both. Tapping tvRegister calls
 * combineAccount with an empty image code, which encrypts the password and calls
 * UserSession.relateAccount. When the server asks for an image code, ImageCodeDialog collects one
 * and its callback calls combineAccount again with it. A validated response saves login state,
 * opens BindMobilePromptActivity when loginStatus is 3, and closes the screen.
 */
package cn.solmevia.ui.activity.user.user_center;

import aj.StringUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthActivity;

import h.PasswordCrypto;

import java.util.HashMap;
import java.util.Map;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import u.AppState;

import w.ApiCallback;

/**
 * 账号关联
 */
public class CombineAccountActivity extends IkanToolBarActivity {

	TextView promptView;
	TextView registerView;
	TextView findByEmailView;
	EditText passwordEdit;

	/**
	 * Raw account from the intent; it is masked only for the prompt and sent unmasked as both
	 * "phone" and "account".
	 */
	String account;

	private int hasEmailValidate;// 是否验证过邮箱
	public static final String EXTRA_HAS_EMAIL = "in_Has_email";
	public static final int EMAIL_VALIDATED = 0X01;// 已验证邮箱

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_register_combine_account);
	}

	@Override
	public void initViews() {
		promptView = (TextView) findViewById(R.id.tvPrompt);
		registerView = (TextView) findViewById(R.id.tvRegister);
		findByEmailView = (TextView) findViewById(R.id.tvFindByEmail);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
	}

	@Override
	public void initData() {
		pageCode = getPageCode();
		account = getIntent().getStringExtra("base_intent_data");
		// Defaults to 0 when the extra is absent, which onClick treats as not validated.
		hasEmailValidate = getIntent().getIntExtra(EXTRA_HAS_EMAIL, 0);

		setTitle("账号关联");
		String maskedAccount = StringUtils.formatAccount(account);
		promptView.setText(String.format("请输入账号%s的登录密码", maskedAccount));
	}

	@Override
	public void initListeners() {
		registerView.setOnClickListener(this);
		findByEmailView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvRegister:
			// The first attempt always carries an empty image code; later attempts get theirs from
			// the ImageCodeDialog callback.
			combineAccount("");
			break;
		case R.id.tvFindByEmail:// 邮箱找回密码
			// Any value other than EMAIL_VALIDATED (1) shows the invalid-email message and does
			// not start recovery.
			if (hasEmailValidate != EMAIL_VALIDATED) {
				showMessage(DialogFactory.buildMessage(this, getString(R.string.combine_find_pwd_invalidate_email)), null);
			} else {
				// Stored in shared AppState before launching recovery, so that state names this
				// screen as the source.
				AppState.findPasswordSource = CombineAccountActivity.class;
				startActivity(new Intent(this, FastFindPwdAuthActivity.class));
			}
			break;
		}
	}

	private void combineAccount(final String imageCode) {
		String password = passwordEdit.getText().toString();
		// An empty password shows a dialog and returns before any request is built.
		if (TextUtils.isEmpty(password)) {
			showDialog(getString(R.string.prompt_empty_password));
			return;
		} else {
			try {
				password = PasswordCrypto.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", account);
		map.put("account", account);
		map.put("password", password);
		map.put("imageCode", imageCode);  // 图形验证码
		UserSession.relateAccount(pageCode, requestTag, map, new ApiCallback<RspLoginBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(RspLoginBean rsp) {
				// Branches are checked in order: validated data, then retCode "00037" as a dialog,
				// then the image-code request, and otherwise a toast.
				if (rsp != null) {
					if (rsp.isValidatedData()) {
						// Login state is saved from rsp.vo first; finish() runs whether or not the
						// bind prompt is opened.
						LoginActivity.saveLoginState(rsp.vo);

						if (rsp.vo.loginStatus == 3) {
							Intent intent2 = new Intent(CombineAccountActivity.this, BindMobilePromptActivity.class);
							intent2.putExtra("in_phone_status", 3);
							intent2.putExtra("in_phone_num", account);
							intent2.putExtra("in_username_old", rsp.vo.oldAccount);
							intent2.putExtra("in_username", rsp.vo.account);
							startActivity(intent2);
						}
						finish();
					} else if ("00037".equals(rsp.getRetCode())) {
						showDialog(rsp.getRetInfo("关联失败"));
					} else {
						// If the previous image code was wrong, its message is toasted before the
						// dialog reopens. Each retry re-reads and re-encrypts the password field.
						if (rsp.isShowImageCode()) {
							if (rsp.isImageCodeError()) {
								showToast(rsp.getRetInfo());
							}
							// 弹出图形验证码对话框
							ImageCodeDialog.show(CombineAccountActivity.this, AuthCodeType.PHONE_VALIDATE.getType(), new ImageCodeCallback() {
								@Override
								public void onImageCode(String imageCode) {
									combineAccount(imageCode);
								}
							});
						} else {
							showToast(rsp.getRetInfo("关联失败"));
						}
					}
				} else {
					showToast("关联失败");
				}
				// Reached after every branch above, including the one that only opens the
				// image-code dialog.
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				super.onFailure(code, errorMsg);
				dismissLoadingDialog();
			}
		});

	}

	@Override
	public int getPageCode() {
		return 77;
	}
}
