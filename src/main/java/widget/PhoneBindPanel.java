package widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;
import r.ImageCodeCallback;
import r.ImageCodeDialog;
import s.UserSession;
import w.ApiCallback;

/**
 * Phone number + SMS code input with the "get code" button (id tvCodeGet) and its countdown.
 * With a code type set (setCodeType) the panel sends the code itself (type, phone, the params
 * put with putParam); without one the button's click goes to the activity, when it listens.
 */
public class PhoneBindPanel implements View.OnClickListener {

	private static final int DEFAULT_WAIT = 90;

	private final Activity activity;
	private final View view;
	private final EditText phoneInput;
	private final EditText codeInput;
	private final TextView codeButton;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Object> params = new HashMap<String, Object>();
	private int codeType = -1;
	private int remaining;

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

	public PhoneBindPanel(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.netcore_phone_bind_panel, null);
		phoneInput = (EditText) view.findViewById(R.id.netcore_panel_phone);
		codeInput = (EditText) view.findViewById(R.id.netcore_panel_code);
		codeButton = (TextView) view.findViewById(R.id.tvCodeGet);
		codeButton.setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public String getPhone() {
		return phoneInput.getText().toString().trim();
	}

	/** A given phone is shown and cannot be changed. */
	public void setPhone(String phone) {
		phoneInput.setText(phone);
		phoneInput.setEnabled(TextUtils.isEmpty(phone));
	}

	public String getValidateCode() {
		return codeInput.getText().toString().trim();
	}

	public String getVerifyCode() {
		return getValidateCode();
	}

	/** The code type sent with the code request; from now on the panel sends codes itself. */
	public void setCodeType(int type) {
		codeType = type;
	}

	/** A further parameter of the code request (e.g. userId). */
	public void putParam(String key, int value) {
		params.put(key, value);
	}

	/** Disables the button for the given seconds, showing what is left. */
	public void setCountdown(Integer seconds) {
		handler.removeCallbacks(tick);
		remaining = seconds == null ? DEFAULT_WAIT : seconds.intValue();
		codeButton.setEnabled(false);
		tick.run();
	}

	@Override
	public void onClick(View v) {
		if (codeType < 0) {
			if (activity instanceof View.OnClickListener) {
				((View.OnClickListener) activity).onClick(v);
			}
			return;
		}
		sendCode("");
	}

	private void sendCode(String imageCode) {
		final String phone = getPhone();
		if (phone.length() != 11) {
			Toast.makeText(activity, R.string.netcore_hint_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>(params);
		map.put("type", codeType);
		map.put("phone", phone);
		map.put("imageCode", imageCode);
		codeButton.setEnabled(false);
		UserSession.sendVerifyCode(0, null, map, new ApiCallback<RspVerifyCodeBean>() {
			@Override
			public void onSuccess(RspVerifyCodeBean data) {
				if (data.isValidatedData()) {
					Toast.makeText(activity, R.string.netcore_code_sent, Toast.LENGTH_SHORT).show();
					Integer wait = data.getVo() == null ? null : data.getVo().getTimeLimit();
					setCountdown(wait == null ? DEFAULT_WAIT : wait);
					return;
				}
				codeButton.setEnabled(true);
				if (data.isShowImageCode()) {
					if (data.isImageCodeError()) {
						Toast.makeText(activity, data.getRetInfo(), Toast.LENGTH_SHORT).show();
					}
					ImageCodeDialog.show(activity, codeType, new ImageCodeCallback() {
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
				codeButton.setEnabled(true);
				Toast.makeText(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.netcore_code_send_failed)
						: message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
