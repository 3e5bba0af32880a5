/*
 * Lets the user pick email or phone as the recovery channel for the account found on
 * FindPasswordActivity. initData reads the "user", "email" and "phone" extras and shows masked
 * versions, and a tap on either row opens FindPwdCodeGetActivity with type 0 or 1. The screen
 * closes itself on CloseEvent.
 */
package cn.solmevia.ui.activity.user.account;

import aj.StringUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;

import de.greenrobot.event.EventBus;

import v.CloseEvent;

public class FindPwdTypeSelActivity extends IkanToolBarActivity {


	private String account;
	private String email;
	private String phone;
	private TextView emailText;
	private TextView phoneText;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_pwd_find_type_select);
	}

	@Override
	public void initView() {

		emailText = (TextView) findViewById(R.id.id_txt_email);
		phoneText = (TextView) findViewById(R.id.id_txt_number);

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
		EventBus.getDefault().register(this);
		setTitle("\u627e\u56de\u5bc6\u7801");
		Intent intent = getIntent();
		// The key "user" matches the extra that FindPasswordActivity puts.
		account = intent.getStringExtra("user");
		phone = intent.getStringExtra("phone");
		email = intent.getStringExtra("email");

		String maskEmail = StringUtils.maskEmail(email);
		emailText.setText(maskEmail);

		// The phone is masked and shown only when it has exactly 11 characters; otherwise
		// phoneText keeps its layout text.
		String phoneNO = phone;
		if (!TextUtils.isEmpty(phoneNO) && phoneNO.length() == 11) {

			String maskPhoneNO = StringUtils.maskPhone(phoneNO);
			phoneText.setText(maskPhoneNO);
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.id_relative_email).setOnClickListener(this);
		findViewById(R.id.id_relative_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		lockClick(v);
		switch (v.getId()) {
			case R.id.id_relative_email:
				openCodeGet(0);
				break;

			case R.id.id_relative_phone:
				openCodeGet(1);
				break;

			default:
				break;
		}

	}

	/**
	 * type 0 sends the email and type 1 the phone as "value", matching how FindPwdCodeGetActivity
	 * chooses its send and verify calls.
	 */
	private void openCodeGet(int type) {

	
		Intent intent = new Intent(this, FindPwdCodeGetActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("account", account);
		intent.putExtra("value", type == 0 ? email : phone);
		startActivity(intent);
	}

}
