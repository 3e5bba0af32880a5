/*
 * Runs the first step of password recovery: the user types an account name and the text of a
 * locally drawn captcha, and the screen asks the server which recovery contacts exist for that
 * account. initData loads the captcha image and its code and registers with EventBus. A tap on the
 * image redraws the captcha, and "next" runs checkAccountAndContinue. A tap on the second link
 * opens FastFindPwdAuthActivity instead. The screen closes itself on any CloseEvent, which later
 * screens of the flow post once the reset succeeds.
 */
package cn.solmevia.ui.activity.user.account;

import aj.CaptchaHelper;
import aj.StringUtils;
import util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.ResPwdFindProtectBean;

import de.greenrobot.event.EventBus;

import s.AccountService;

import v.CloseEvent;

import w.ApiCallback;

public class FindPasswordActivity extends IkanToolBarActivity {

	EditText accountInput;

	EditText msgCodeInput;

	ImageView codeImage;

	/**
	 * Code that matches the bitmap currently shown; it is replaced together with the image in
	 * initData and on each tap of the image.
	 */
	private String captchaCode;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_pwd_find);
	}

	@Override
	public void initView() {

		codeImage = (ImageView) findViewById(R.id.id_codeimg);
		accountInput = (EditText) findViewById(R.id.id_editUser);
		msgCodeInput = (EditText) findViewById(R.id.id_editMsgCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so a destroyed screen no longer receives
		// CloseEvent.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread when a CloseEvent is posted, so every registered
	 * screen of the flow finishes at once.
	 */
	public void onEventMainThread(CloseEvent event) {
		finish();
	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this);

		setTitle("\u627e\u56de\u5bc6\u7801");
		pageType = 25;
		
		
		codeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
		captchaCode = CaptchaHelper.getInstance().getCode();
	}

	@Override
	public void initListener() {

		codeImage.setOnClickListener(this);
		findViewById(R.id.id_button_next).setOnClickListener(this);
		findViewById(R.id.tv_fast_find_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		lockClick(v);
		switch (v.getId()) {
			case R.id.id_button_next:
				
				checkAccountAndContinue();
				break;
	
			case R.id.id_codeimg:
				codeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
				captchaCode = CaptchaHelper.getInstance().getCode();
				break;
			case R.id.tv_fast_find_pwd:
				
				startActivity(new Intent(getApplicationContext(), FastFindPwdAuthActivity.class));
				
				break;
	
			default:
				break;
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure, each with its own toast: empty
	 * account, then empty captcha, then a captcha mismatch. Only when all three pass does it call
	 * the server.
	 */
	private void checkAccountAndContinue() {
		final String account = accountInput.getText().toString().trim();
		final String captcha = msgCodeInput.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(this, "\u8bf7\u8f93\u5165\u7528\u6237\u540d");
		} else if (TextUtils.isEmpty(captcha)) {
			ToastUtils.show(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else if (!captchaCode.equalsIgnoreCase(captcha)) {
			ToastUtils.show(this, "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e");
		} else {
			showLoadingDialog("\u52a0\u8f7d\u4e2d\u2026");
			AccountService.queryPwdProtect(pageType, location, account, new ApiCallback<ResPwdFindProtectBean>() {
				@Override
				public void onSuccess(ResPwdFindProtectBean rsp) {
					dismissLoadingDialog();
					
					if (rsp != null) {
						// The account has neither an email nor a phone on record, so an alert
						// shows the service number from resources instead of moving on.
						if (StringUtils.isEmpty(rsp.email) && StringUtils.isEmpty(rsp.phone)) {

							showAlert(DialogFactory.create(FindPasswordActivity.this, "\u60a8\u4ece\u672a\u8bbe\u7f6e\u8fc7\u4efb\u4f55\u6709\u6548\u7684\u5bc6\u7801\u627e\u56de\u65b9\u5f0f\uff0c\u65e0\u6cd5\u81ea\u52a8\u627e\u56de\u5bc6\u7801\u3002\u4eba\u5de5\u627e\u56de\u5bc6\u7801\u8bf7\u8054\u7cfb\u5ba2\u670d\n"+getString(R.string.call_service_number)), null);
						} else {

							Intent intent = new Intent(FindPasswordActivity.this, FindPwdTypeSelActivity.class);
							// The key here is "user", which is what FindPwdTypeSelActivity reads;
							// later screens use "account".
							intent.putExtra("user", account);
							intent.putExtra("email", rsp.email);
							intent.putExtra("phone", rsp.phone);
							startActivity(intent);
						}
					} else {
						String message = rsp != null ? rsp.RESPONSE_CODE_INFO : null;
						ToastUtils.show(FindPasswordActivity.this, StringUtils.isEmpty(message)? "\u8bf7\u6c42\u5931\u8d25":message);
					}
				}

				@Override
				public void onError(int errorcode, String msg) {
					// Only the dialog is handled here; reporting the error is left to the base
					// callback.
					super.onError(errorcode, msg);
					dismissLoadingDialog();
				}
			});

		}
	}
}
