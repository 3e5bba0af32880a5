/*
 * Collects account, password, confirmation and email from four fields and checks them on the UI
 * thread; if they pass, a worker thread sends the registration request. The worker hashes both
 * passwords and calls UserService.register. It stores the reply in the shared result field, then
 * posts code 1 or 2 to registerHandler, which reads that field on the main thread. Typing into any
 * field hides the error line. On success the activity returns result code 10 and finishes; on
 * failure the server message is shown in txtMsgNotify.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.service.UserService;
import cn.norlatia.utils.DongmanMd5Encrypt;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqRegistBean;
import com.renvitro.utils.PhoneUtil;

/**
 * 用户注册
 */
public class MyRegisterActivity extends BaseActivity {

	TextView txtMsgNotify;
	TextView txtTopBarName;
	Button btnSave;
	EditText editAccount;
	EditText editPwd;
	EditText editConfirmPwd;
	EditText editEmail;

	/**
	 * Shared by all four input fields, so any edit clears a validation or server error that is on
	 * screen.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			txtMsgNotify.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btnSave) {
				// The keyboard is closed before validation so it does not cover the error line or
				// the progress dialog.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0); 
				MyRegisterActivity.this.register();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_register);
		this.initCurrentView();
	}

	@Override
	protected void initCurrentView() {

		this.initBackBtn();

		this.btnSave = (Button) this.findViewById(R.id.btnSave);
		this.btnSave.setVisibility(View.VISIBLE);
		this.btnSave.setOnClickListener(l);

		this.txtMsgNotify = (TextView) this.findViewById(R.id.txtMsgNotify);
		this.txtTopBarName = (TextView) this.findViewById(R.id.txtTopBarName);
		this.txtTopBarName.setText("注册");

		this.editAccount = (EditText) this.findViewById(R.id.editAccount);
		this.editAccount.addTextChangedListener(tw);

		this.editPwd = (EditText) this.findViewById(R.id.editPwd);
		this.editPwd.addTextChangedListener(tw);

		this.editConfirmPwd = (EditText) this.findViewById(R.id.editConfirmPwd);
		this.editConfirmPwd.addTextChangedListener(tw);

		this.editEmail = (EditText) this.findViewById(R.id.editEmail);
		this.editEmail.addTextChangedListener(tw);

	}

	ReqRegistBean reqRegistBean = null;

	@SuppressLint("NewApi")
	private void register() {
		txtMsgNotify.setVisibility(View.GONE);
		reqRegistBean = new ReqRegistBean();
		reqRegistBean.account = this.editAccount.getText().toString();
		reqRegistBean.password = this.editPwd.getText().toString();
		reqRegistBean.password2 = this.editConfirmPwd.getText().toString();
		reqRegistBean.email = this.editEmail.getText().toString();

		String msg = "";
		// Any missing field skips the other checks. Otherwise the mismatch and email messages can
		// both be added. Each message is its own <p>, so Html.fromHtml shows them on separate
		// lines.
		if (TextUtils.isEmpty(reqRegistBean.account)
				|| TextUtils.isEmpty(reqRegistBean.password)
				|| TextUtils.isEmpty(reqRegistBean.password2)
				|| TextUtils.isEmpty(reqRegistBean.email)) {
			msg += "<p>请输入完整的注册信息！</p>";
		} else {
			if (!reqRegistBean.password.equals(reqRegistBean.password2)) {
				msg += "<p>两次输的密码入不一致！</p>";
			}
			if (!isEmail(reqRegistBean.email)) {
				msg += "<p>请输入正确的邮箱地址！</p>";
			}
		}

		if (!msg.isEmpty()) {
			txtMsgNotify.setText(Html.fromHtml(msg));
			txtMsgNotify.setVisibility(View.VISIBLE);
		} else {
			PhoneUtil.showProcessDlg(this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Both passwords are hashed here, on the worker thread, replacing the
						// plain text in the shared bean before it is sent.
						reqRegistBean.password = DongmanMd5Encrypt
								.code(reqRegistBean.password);
						reqRegistBean.password2 = DongmanMd5Encrypt
								.code(reqRegistBean.password2);
						result = UserService.register(reqRegistBean);
						if (result.isSuccess()) {
							// registerHandler is created with the activity on the main thread, so
							// this message moves the dialog, toast and finish work off the worker.
							registerHandler.sendEmptyMessageDelayed(1, 1);
						} else {
							registerHandler.sendEmptyMessageDelayed(2, 1);
						}
					} catch (Exception e) {
						// A thrown request never reaches registerHandler, so the progress dialog
						// is closed here on the UI thread instead.
						MyRegisterActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PhoneUtil.dissmissProcessDlg();
								MyRegisterActivity.this
										.showToastShort("注册操作失败");
							}
						});
					}

				}
			}).start();

		}
	}

	public boolean isEmail(String email) {
		String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+([.]([a-zA-Z0-9_-])+)+";
		return email.matches(emailPattern);
	}

	/**
	 * Set by the worker before it posts code 1 or 2; handleMessage reads its message text.
	 */
	ResultVO result = null;
	Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			PhoneUtil.dissmissProcessDlg();
			switch (msg.what) {
			case 1:
				PhoneUtil.dissmissProcessDlg();
				MyRegisterActivity.this.showToastShort(result.getMessage());
				// Result code 10 lets the calling screen know that registration succeeded.
				setResult(10);
				MyRegisterActivity.this.finish();
				break;
			case 2:
				PhoneUtil.dissmissProcessDlg();
				MyRegisterActivity.this.txtMsgNotify
						.setText(result.getMessage());
				MyRegisterActivity.this.txtMsgNotify
						.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void loadData() {

	}

	@Override
	protected void loadView() {

	}

	@Override
	protected void reLoadView() {

	}

	@Override
	protected void reLoadData() {

	}

}
