/*
 * Builds the login form, shows the fields that fit the chosen login type, and hands the typed
 * account, password and code back to the activity. setLoginType may run before createView: it only
 * stores the type, and createView applies it once the views exist. A tap on the SMS code button
 * sends a code request here; every other button tap goes to the activity. A successful send starts
 * a countdown on the main-thread handler that keeps the button disabled, and release stops it.
 */
package ai;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import cn.solmevia.R;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;
import r.ImageCodeCallback;
import r.ImageCodeDialog;
import s.UserSession;
import w.ApiCallback;

/**
 * The content of the login screens: login type tabs (loginTypeGroup: radio00 password, radio01
 * SMS code), account, password, SMS code with its "get code" button, the login button, forgotten
 * password, old login and the third-party buttons. The clicks of the buttons go to the activity
 * when it is a View.OnClickListener; the SMS code button sends the code (type PHONE_LOGIN) itself.
 * Login types: 0 old login (account + password only), 1 password, 2 SMS code.
 */
public class ContentHelper implements View.OnClickListener {

	/**
	 * Countdown length in seconds, used when the server's reply gives no time limit.
	 */
	private static final int DEFAULT_WAIT = 90;

	public RadioGroup loginTypeGroup;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View root;
	private EditText accountInput;
	private EditText passwordInput;
	private View codeRow;
	private EditText codeInput;
	private TextView codeButton;
	private int loginType = 1;
	/**
	 * Seconds left in the countdown. A successful send sets it, and tick counts it down.
	 */
	private int remaining;

	/**
	 * Runs once a second on the main looper. It shows the current value and then decrements it:
	 * with 3 the button reads 3, 2, 1, and on the fourth run it is enabled again with its normal
	 * label.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (remaining <= 0) {
				codeButton.setEnabled(true);
				codeButton.setText(R.string.netcore_get_code);
				return;
			}
			codeButton.setText(activity.getString(R.string.netcore_code_countdown, remaining));
			remaining--;
			handler.postDelayed(this, 1000);
		}
	};

	public ContentHelper(Activity activity) {
		this.activity = activity;
	}

	public View createView() {
		// Inflated without a parent, so the caller attaches the returned view.
		root = LayoutInflater.from(activity).inflate(R.layout.netcore_login_content, null);
		loginTypeGroup = (RadioGroup) root.findViewById(R.id.netcore_login_type);
		accountInput = (EditText) root.findViewById(R.id.netcore_login_account);
		passwordInput = (EditText) root.findViewById(R.id.etPassword);
		codeRow = root.findViewById(R.id.netcore_login_code_row);
		codeInput = (EditText) root.findViewById(R.id.netcore_login_code);
		codeButton = (TextView) root.findViewById(R.id.netcore_login_code_get);
		codeButton.setOnClickListener(this);
		// Taps on these buttons are passed on to the activity through onClick.
		int[] forwarded = { R.id.id_btnLogin, R.id.id_txtForgetPwd, R.id.tvOldVersion, R.id.id_img_QQLogin,
				R.id.id_img_WeixinLogin, R.id.id_img_SinaLogin };
		for (int id : forwarded) {
			root.findViewById(id).setOnClickListener(this);
		}
		// Applies a type that setLoginType may have stored before the view existed.
		setLoginType(loginType);
		return root;
	}

	/** Shows the fields of a login type (0 old, 1 password, 2 SMS code). */
	public void setLoginType(int type) {
		loginType = type;
		// Before createView there are no views yet, so only the type is kept.
		if (root == null) {
			return;
		}
		// Type 0 hides the tabs, the old-login link and the third-party row, and every other value
		// shows them. Only type 2 swaps the password for the code row and switches to a phone
		// keypad.
		boolean old = type == 0;
		loginTypeGroup.setVisibility(old ? View.GONE : View.VISIBLE);
		root.findViewById(R.id.tvOldVersion).setVisibility(old ? View.GONE : View.VISIBLE);
		root.findViewById(R.id.netcore_login_third).setVisibility(old ? View.GONE : View.VISIBLE);
		passwordInput.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
		codeRow.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		accountInput.setInputType(type == 2 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
	}

	public String getAccount() {
		// The account and the code are trimmed but the password is not, so spaces in a password
		// count.
		return accountInput == null ? "" : accountInput.getText().toString().trim();
	}

	public String getPassword() {
		return passwordInput == null ? "" : passwordInput.getText().toString();
	}

	public String getVerifyCode() {
		return codeInput == null ? "" : codeInput.getText().toString().trim();
	}

	/** Stops the countdown (the activity is going away). */
	public void release() {
		// Without this, a posted tick keeps running and keeps updating codeButton after the
		// activity is gone.
		handler.removeCallbacks(tick);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.netcore_login_code_get) {
			// The first request sends an empty image code. A code typed in the image dialog comes
			// back here through sendCode.
			sendCode("");
		} else if (activity instanceof View.OnClickListener) {
			((View.OnClickListener) activity).onClick(v);
		}
	}

	private void sendCode(String imageCode) {
		String phone = getAccount();
		// Only a trimmed account of exactly 11 characters is sent. Its characters are not checked
		// here.
		if (phone.length() != 11) {
			Toast.makeText(activity, R.string.netcore_hint_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", AuthCodeType.PHONE_LOGIN.getType());
		map.put("phone", phone);
		map.put("imageCode", imageCode);
		// Disabled while the request runs. A failure path or the end of the countdown enables it
		// again.
		codeButton.setEnabled(false);
		UserSession.sendVerifyCode(0, null, map, new ApiCallback<RspVerifyCodeBean>() {
			@Override
			public void onSuccess(RspVerifyCodeBean data) {
				if (data.isValidatedData()) {
					Toast.makeText(activity, R.string.netcore_code_sent, Toast.LENGTH_SHORT).show();
					Integer wait = data.getVo() == null ? null : data.getVo().getTimeLimit();
					// Removes any pending tick before restarting, so two countdowns never run at
					// once.
					handler.removeCallbacks(tick);
					// For example, a time limit of 60 shows 60 at once and enables the button
					// about 61 seconds later. Without a limit it counts from 90.
					remaining = wait == null ? DEFAULT_WAIT : wait;
					tick.run();
					return;
				}
				codeButton.setEnabled(true);
				// The server wants an image code. The dialog's result goes back into sendCode,
				// which repeats the length check and the request.
				if (data.isShowImageCode()) {
					if (data.isImageCodeError()) {
						Toast.makeText(activity, data.getRetInfo(), Toast.LENGTH_SHORT).show();
					}
					ImageCodeDialog.show(activity, AuthCodeType.PHONE_LOGIN.getType(), new ImageCodeCallback() {
						@Override
						public void onImageCode(String code) {
							sendCode(code);
						}
					});
				} else {
					Toast.makeText(activity, data.getRetInfo(activity.getString(R.string.netcore_code_send_failed)),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int code, String message) {
				// A failed request enables the button at once and shows the server's message, or
				// the default text when the message is empty.
				codeButton.setEnabled(true);
				Toast.makeText(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.netcore_code_send_failed)
						: message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
