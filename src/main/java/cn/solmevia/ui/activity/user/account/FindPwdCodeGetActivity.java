/*
 * Sends a recovery code to the email or phone chosen on the previous screen, then checks the code
 * the user types. The intent gives the account, the type (0 for email, 1 for phone) and the
 * contact value, and type picks both the masked label and which AccountService send and verify
 * calls run. After a successful send, the button stays disabled for a two-minute countdown driven
 * by delayed runnables. A successful verify opens FindPwdNewInputActivity with the account and
 * value. The screen closes itself on CloseEvent.
 */
package cn.solmevia.ui.activity.user.account;

import util.AppContextHolder;
import aj.StringUtils;
import util.ToastUtils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspEmailValidateBean;

import de.greenrobot.event.EventBus;

import s.AccountService;

import v.CloseEvent;

import w.ApiCallback2;

public class FindPwdCodeGetActivity extends IkanToolBarActivity {

	/**
	 * Read from the "type" extra and defaults to 0 when missing, so the email path is taken unless
	 * the extra is 1.
	 */
	private int type;
	
	private String account;
	private String value;

	private String validateNum;//验证码的值

	private TextView emailLabel;
	private TextView emailValue;

	private EditText msgCodeInput;
	private TextView smsCodeButton;
	/**
	 * Seconds left before the send button is enabled again; each runnable tick decrements it.
	 */
	private int countdownSeconds;
	/**
	 * Set in onDestroy so any pending countdown runnable returns without touching the views.
	 */
	private boolean countdownStopped;
	private TextView promptText;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_pwd_find_code);
	}

	@Override
	public void initView() {

		emailLabel = (TextView) findViewById(R.id.id_txt_email);
		emailValue = (TextView) findViewById(R.id.id_txt_emailvalue);

		msgCodeInput = (EditText) findViewById(R.id.id_editMsgCode);

		smsCodeButton = (TextView) findViewById(R.id.id_button_smsCode);

		promptText = (TextView) findViewById(R.id.textPrompt);

	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this);

		setTitle("\u627e\u56de\u5bc6\u7801");

		Intent intent = getIntent();
		
		this.account = intent.getStringExtra("account");
		this.type = intent.getIntExtra("type", 0);
		this.value = intent.getStringExtra("value");

		String temp;
		// Only the phone case changes the label; for email the layout's own label text stays.
		if (this.type == 1) {
			temp = StringUtils.maskPhone(value);
			emailLabel.setText("\u624b\u673a\uff1a");
			
		} else {
			temp = StringUtils.maskEmail(value);
		}
		emailValue.setText(temp);
	}

	@Override
	public void initListener() {
		smsCodeButton.setOnClickListener(this);
		findViewById(R.id.id_button_next).setOnClickListener(this);

		msgCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears any earlier error as soon as the user edits the code.
				promptText.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.id_button_next:
				lockClick(v);
				submitCode();
				break;
			case R.id.id_button_smsCode:
				sendVerifyCode();
				break;

			default:
				break;
		}
	}

	private void sendVerifyCode() {
		// Disabled before the request so repeated taps cannot send twice. It is enabled again only
		// on error or when the countdown ends.
		smsCodeButton.setEnabled(false);
		ApiCallback2<RspEmailValidateBean> apiCallback = new ApiCallback2<RspEmailValidateBean>() {
			@Override
			public void onSuccess(RspEmailValidateBean data) {
				startResendCountdown();
				// Kept for the local check in submitCode; it can be empty if the response carries
				// no value.
				validateNum = data.validateNum;
				dismissLoadingDialog();
				ToastUtils.showSuccess(FindPwdCodeGetActivity.this, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
			}

			@Override
			public void onError(int errorcode, String msg) {
				dismissLoadingDialog();
				smsCodeButton.setEnabled(true);
				ToastUtils.show(FindPwdCodeGetActivity.this,StringUtils.isEmpty(msg)? "\u8bf7\u6c42\u5931\u8d25":msg);
			}
		};

		showLoadingDialog("\u6b63\u5728\u53d1\u9001\u2026");

		if (type == 0) {

			pageType = 27;
			AccountService.sendEmailCode(pageType, location, account, value, apiCallback );
			
		} else {
			pageType = 26;
			AccountService.sendSmsCode(pageType, location, account, value, apiCallback );
		}
	}

	/**
	 * Shows 120 at once and leaves 119 stored. Each later tick shows the stored value and
	 * decrements it, so the labels run 120 down to 1, and on the tick that finds 0 (about 120
	 * seconds in) the button is enabled again with the plain label.
	 */
	private void startResendCountdown() {
		countdownSeconds = 2 * 60;
		smsCodeButton.setText(String.format("\u91cd\u65b0\u83b7\u53d6(%d\u79d2)", countdownSeconds--));

		AppContextHolder.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (countdownStopped) {
					return;
				}
				if (countdownSeconds <= 0) {
					smsCodeButton.setEnabled(true);
					smsCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
				} else {
					smsCodeButton.setText(String.format("\u91cd\u65b0\u83b7\u53d6(%d\u79d2)", countdownSeconds--));
					AppContextHolder.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	private void submitCode() {
		String verifyCode = msgCodeInput.getText().toString().trim();

		if (TextUtils.isEmpty(verifyCode)) {
			promptText.setText("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else {
			promptText.setText("");

			// The local comparison runs only when the send response gave a validateNum. With an
			// empty one, the code goes straight to the server verify call.
			boolean equals = true;
			if (!TextUtils.isEmpty(validateNum) && !validateNum.equals(verifyCode)) {
				equals = false;
			}

			if (!equals) {
				promptText.setText("\u9a8c\u8bc1\u7801\u586b\u5199\u4e0d\u6b63\u786e");
			} else {
				

				ApiCallback2<RspEmailValidateBean> apiCallback = new ApiCallback2<RspEmailValidateBean>() {
					@Override
					public void onSuccess(RspEmailValidateBean data) {
						dismissLoadingDialog();

						Intent intent = new Intent(FindPwdCodeGetActivity.this, FindPwdNewInputActivity.class);
						intent.putExtra("value", value);
						intent.putExtra("account", account);
						startActivity(intent);
					}

					@Override
					public void onError(int errorcode, String msg) {
						dismissLoadingDialog();
						promptText.setText(StringUtils.isEmpty(msg) ? "\u8bf7\u6c42\u5931\u8d25" : msg);
					}
				};

				showLoadingDialog("\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
				
				// Uses the same type split as sendVerifyCode: 0 verifies by email, any other value
				// by SMS.
				if (type == 0) {
					pageType = 27;
					AccountService.verifyEmailCode(pageType, location, account, value, verifyCode, apiCallback);
				} else {
					pageType = 26;
					AccountService.verifySmsCode(pageType, location, account, value, verifyCode, apiCallback);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the countdown chain stops before the views go away.
		countdownStopped = true;
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CloseEvent event) {
		finish();
	}

}
