/*
 * Links a third-party login to an existing account identified by username and password. It reuses
 * the account-combine layout, relabels its views and shows the username row. initData takes an
 * encryption key and a map of third-party fields from a Bundle in the intent. On submit, the typed
 * account, the encrypted password and an image code are merged into that map, which is serialized
 * to JSON. The JSON is encrypted with the key and sent as the single field "thirdPartJson" through
 * UserSession.relateThirdAccount. The screen registers with EventBus in initData and unregisters
 * in onDestroy, and an EventRefreshUser event closes it.
 */
package cn.solmevia.ui.activity.user.user_center;

import util.AppContextHolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthActivity;

import de.greenrobot.event.EventBus;

import ed.ThirdPartCrypto;

import h.PasswordCrypto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import u.AppState;

import w.ApiCallback;

/**
 * 第三方登录账号关联
 */
public class CombineThirdAccountActivity extends IkanToolBarActivity {

	TextView promptView;
	TextView registerButton;// 关联并登录
	TextView findPwdView;
	EditText usernameEdit;
	EditText passwordEdit;

	/**
	 * Kept for the screen's lifetime and changed on each submit, so retries overwrite "account",
	 * "password" and "imageCode" in place.
	 */
	Map<String, Object> thirdPartParams;// 第三方数据
	/**
	 * Passed with the serialized JSON to ThirdPartCrypto.encrypt.
	 */
	String thirdPartKey;// 第三方数据的加密密钥

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_register_combine_account);
	}

	@Override
	public void initViews() {
		promptView = (TextView) findViewById(R.id.tvPrompt);
		registerButton = (TextView) findViewById(R.id.tvRegister);
		findPwdView = (TextView) findViewById(R.id.tvFindByEmail);
		usernameEdit = (EditText) findViewById(R.id.etUsername);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
	}

	@Override
	public void initData() {
		pageCode = getPageCode();
		// Required for onEventMainThread to receive events; the matching unregister call is in
		// onDestroy.
		EventBus.getDefault().register(this);

		setTitle("关联用户");
		registerButton.setText("关联并登录");
		findPwdView.setText("找回密码");
		promptView.setText("请输入您要关联的爱看账号和密码");
		// This screen makes the username row visible; CombineAccountActivity takes its account
		// from the intent instead.
		findViewById(R.id.llUsername).setVisibility(View.VISIBLE);

		// The launching intent must carry a Bundle under "base_intent_data" that holds the key
		// under "In_key" and the field map under "base_intent_data".
		Bundle bundle = getIntent().getBundleExtra("base_intent_data");
		thirdPartKey = bundle.getString("In_key");
		Serializable obj = bundle.getSerializable("base_intent_data");
		// Anything that is not a HashMap, null included, becomes an empty map, so the payload then
		// holds only the fields added on submit.
		if (obj != null && obj instanceof HashMap) {
			this.thirdPartParams = (HashMap<String, Object>) obj;
		} else {
			this.thirdPartParams = new HashMap<String, Object>();
		}
	}

	@Override
	public void initListeners() {
		registerButton.setOnClickListener(this);
		findPwdView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvRegister:// 关联并登录
			combineThirdAccount("");
			break;
		case R.id.tvFindByEmail:// 找回密码
			AppState.findPasswordSource = CombineThirdAccountActivity.class;
			startActivity(new Intent(this, FastFindPwdAuthActivity.class));
			break;
		}
	}

	private void combineThirdAccount(final String imageCode) {// 第三方登录账号关联
		// Both fields are trimmed, so input of only spaces counts as empty.
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showMessage(DialogFactory.buildMessage(this, AppContextHolder.getString(R.string.prompt_empty_username)), null);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showMessage(DialogFactory.buildMessage(this, AppContextHolder.getString(R.string.prompt_empty_password)), null);
			return;
		}
		try {
			password = PasswordCrypto.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Drops any "thirdPartJson" entry from the incoming map so it is not nested inside the
		// encrypted payload.
		thirdPartParams.remove("thirdPartJson");
		thirdPartParams.put("account", username);
		thirdPartParams.put("password", password);
		thirdPartParams.put("imageCode", imageCode);
		JSONObject json = new JSONObject();
		// Every map entry is copied into the JSON; an entry whose put throws is logged and left
		// out.
		for (Map.Entry<String, Object> param : thirdPartParams.entrySet()) {
			String key = param.getKey();
			Object value = param.getValue();
			try {
				json.put(key, value);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		String token = null;
		try {
			token = ThirdPartCrypto.encrypt(thirdPartKey, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The request body holds only the encrypted token; no field is sent in plain form.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("thirdPartJson", token);
		UserSession.relateThirdAccount(pageCode, requestTag, map, new ApiCallback<RspLoginBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showDefaultLoadingDialog();
			}

			@Override
			public void onSuccess(RspLoginBean rsp) {
				if (rsp != null) {
					if (rsp.isValidatedData()) {
						// Uses the static saveLoginState from LoginBaseActivity. The bind prompt
						// takes its phone from the response, because no phone is typed on this
						// screen.
						LoginBaseActivity.saveLoginState(rsp.vo);
						if (rsp.vo.loginStatus == 3) {
							Intent intent = new Intent(CombineThirdAccountActivity.this, BindMobilePromptActivity.class);
							intent.putExtra("in_phone_status", 3);
							intent.putExtra("in_username_old", rsp.vo.oldAccount);
							intent.putExtra("in_username", rsp.vo.account);
							intent.putExtra("in_phone_num", rsp.vo.phone);
							startActivity(intent);
						}
						finish();
					} else {
						// Here the image-code check comes before retCode "00031"; a response
						// needing an image code never reaches that dialog branch.
						if (rsp.isShowImageCode()) {
							if (rsp.isImageCodeError()) {
								showToast(rsp.getRetInfo());
							}
							ImageCodeDialog.show(CombineThirdAccountActivity.this, AuthCodeType.THIRD_RELATE.getType(), new ImageCodeCallback() {
								@Override
								public void onImageCode(String imageCode) {
									combineThirdAccount(imageCode);
								}
							});
						} else if ("00031".equals(rsp.getRetCode())) {
							showDialog(rsp.getRetInfo("关联失败"));
						} else {
							showToast(rsp.getRetInfo("关联失败"));
						}
					}
				} else {
					showToast("关联失败");
				}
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
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posting an EventRefreshUser on the default bus closes this screen on the main thread.
	 */
	public void onEventMainThread(EventRefreshUser event) {
		finish();
	}

	@Override
	public int getPageCode() {
		return 65;
	}
}
