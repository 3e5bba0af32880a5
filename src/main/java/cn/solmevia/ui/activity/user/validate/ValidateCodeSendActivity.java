/*
 * Sends a verification code to a phone or email and checks the code the user types, for four flows
 * set by the validate type extra: new, rebind, change and unbind. The send button maps the flow to
 * a request type number, keeps the returned code in the static sentCode and starts a 120-second
 * resend countdown. The next button either calls a phone or email API or, for rebind, compares the
 * input with sentCode. On success it finishes and opens the success or new-bind page. Phone flows
 * past a first bind can instead be verified through the account email.
 */
package cn.solmevia.ui.activity.user.validate;

import util.ConfirmDialog;
import aj.StringUtils;
import util.ToastUtils;
import util.AppContextHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspBindEmailBean;
import cn.solmevia.bean.rsp.RspChangePhoneBean;
import cn.solmevia.bean.rsp.RspChangePhoneSendEamilBean;
import cn.solmevia.bean.rsp.RspEmailCodeBean;
import cn.solmevia.bean.rsp.RspEmailValidateBean;
import cn.solmevia.bean.rsp.RspPhoneUnBindingBean;
import cn.solmevia.bean.rsp.RspPhoneValidateNumBean;
import cn.solmevia.bean.rsp.RspUpdateEmailBean;
import cn.solmevia.bean.rsp.RspValidatePhoneBean;

import de.greenrobot.event.EventBus;

import api.EmailApi;
import api.PhoneApi;

import event.AccountBindEvent;

import w.ApiCallback;

public class ValidateCodeSendActivity extends IkanToolBarActivity {
	/**
	 * 类型 未绑定
	 */
	public static final int VALIDATE_NEW = 0;

	/**
	 * 类型：重绑
	 */
	public static final int VALIDATE_REBIND = 1;

	/**
	 * 类型：换绑 用于更换邮箱或者手机号
	 */
	public static final int VALIDATE_CHANGE = 2;

	/**
	 * 类型：解绑
	 */
	public static final int VALIDATE_UNBIND = 3;

	// 验证码
	private static String sentCode;

	// 验证的状态
	public static final String VALIDATE_TYPE_KEY = "validate_type";
	// 验证的内容类型,1表示邮箱验证。2表示电话验证
	public static final String CONTENT_TYPE_KEY = "content_type";
	/**
	 * 类型：手机
	 */
	public static final int TYPE_PHONE = 0x2;

	/**
	 * Extra key for the phone or email text, used by every page this one opens.
	 */
	public static final String CONTENT_KEY = "content";

	// 要验证的内容
	private String content;

	/**
	 * One of VALIDATE_NEW, VALIDATE_REBIND, VALIDATE_CHANGE or VALIDATE_UNBIND; it picks the
	 * request type on send and the check run on next.
	 */
	private int validateType;

	/**
	 * TYPE_PHONE means phone; any other value, including CONTENT_TYPE_DEFAULT, is handled as
	 * email.
	 */
	private int contentType;

	/**
	 * 内容类型：默认值
	 */
	public static final int CONTENT_TYPE_DEFAULT = 0x1;

	// 内容的名字（手机/邮箱）
	private TextView nameText;

	// 要绑定去email或者手机
	private TextView contentText;
	// 验证状态
	private TextView stateText;

	// 验证码输入文本框
	private TextView codeInput;
	// 重新获取
	private TextView resendButton;

	/**
	 * 真正要显示的剩余时间
	 */
	private int secondsLeft;

	/**
	 * 定时任务，1s 1s回调刷新timer
	 */
	private Runnable countdownRunnable;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_validate_code_send);
	}

	@Override
	public void bindViews() {
		// 获得控件
		nameText = (TextView) findViewById(R.id.txt_validate_phone2_name);
		contentText = (TextView) findViewById(R.id.txt_validate_email2_content2);
		stateText = (TextView) findViewById(R.id.txt_validate_email2_state);

		codeInput = (TextView) findViewById(R.id.et_validate_input_code);

	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this);
		// sentCode is static and outlives earlier instances. Clearing it means a rebind check
		// cannot match a code fetched on a previous visit.
		sentCode = null;
		// 获得数据
		Intent intent = getIntent();
		// 联系方式类型
		contentType = intent.getIntExtra(CONTENT_TYPE_KEY,
				CONTENT_TYPE_DEFAULT);
		// 内容
		content = intent.getStringExtra(CONTENT_KEY);
		// 验证类型 0:未绑定 , 1:重绑 , 2:换绑 , 3:解绑
		validateType = intent.getIntExtra(VALIDATE_TYPE_KEY, VALIDATE_NEW);
		// 内容的显示设置
		if (!TextUtils.isEmpty(content)) {
			String text = contentType == TYPE_PHONE ? StringUtils
					.formatPhone(content)
					: StringUtils.formatEmail(content);
			contentText.setText(text);
		}

		boolean isPhone = contentType == TYPE_PHONE;
		setTitle(getString(isPhone ? R.string.validate_phone : R.string.validate_email));
		nameText.setText(isPhone ? "手机：" : "邮箱：");

		// Example: VALIDATE_UNBIND (3) shows occupied, VALIDATE_NEW (0) shows unverified, and
		// rebind or change shows verified.
		stateText
				.setText(validateType == VALIDATE_NEW ? "未验证" : validateType == VALIDATE_UNBIND ? "已占用"
						: "已验证");
		// 手机显示中间的邮箱验证显示不显示
		if (isPhone && validateType != VALIDATE_NEW) {
			// Only phone flows past a first bind reveal the email route that tvEmailValidate
			// starts.
			View emailLayout = findViewById(R.id.llEmailValidate);
			emailLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.tvEmailValidate).setOnClickListener(this);
		findViewById(R.id.btn_validate_email2_next).setOnClickListener(this);
		// Kept as a field because startResendCountdown disables and relabels it.
		resendButton = (TextView) findViewById(R.id.btn_validate_email2_code);
		resendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_validate_email2_code:
			// 发送验证码
			showLoadingDialog("发送中……");
			// Both callbacks of each send request dismiss the loading dialog shown above.
			if (contentType == TYPE_PHONE) {
				// 电话发送
				int type = 3;

				// Phone request type by flow: new 3, rebind and change 5, unbind 7. An unknown
				// flow keeps 3.
				if (validateType == VALIDATE_NEW) {
					// 第一次绑定(未绑定)
					type = 3;
				} else if (validateType == VALIDATE_REBIND) {// 有绑定没有绑定成功
					type = 5;
				} else if (validateType == VALIDATE_CHANGE) {//已绑定，但更换手机号
					type = 5;
				} else if (validateType == VALIDATE_UNBIND) {//手机已被其他占用
					type = 7;
				}

				// 发送短信验证码
				pageType = 29;
				// Success stores the returned code for the local rebind check and starts the
				// countdown. Failure toasts the server message, or a default when it is empty.
				PhoneApi.sendValidateCode(pageType, location, content, type, new ApiCallback<RspPhoneValidateNumBean>() {

					@Override
					public void onSuccess(RspPhoneValidateNumBean result) {
						sentCode = result.validateNum;
						dismissLoadingDialog();
						ToastUtils.show(ValidateCodeSendActivity.this, "验证码发送成功");
						startResendCountdown();

					}
					
					@Override
					public void onFailure(int errcode, String msg) {
						// 获取失败
						dismissLoadingDialog();
						ToastUtils.show(ValidateCodeSendActivity.this, TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
					}
				});

			} else {
				// 邮箱验证
				int type = 2;

				// Same mapping for email: new 2, rebind and change 4, unbind 8. An unknown flow
				// keeps 2.
				if (validateType == VALIDATE_NEW) {
					// 第一次绑定(未绑定)
					type = 2;
				} else if (validateType == VALIDATE_REBIND) {// 有绑定没有绑定成功
					type = 4;
				} else if (validateType == VALIDATE_CHANGE) {//已绑定，但更换邮箱
					type = 4;
				} else if (validateType == VALIDATE_UNBIND) {//邮箱已被其他占用
					type = 8;
				}
				// 发送邮箱验证码
		        pageType = 33;
				EmailApi.sendValidateCode( pageType, location, content, type, new ApiCallback<RspEmailValidateBean>() {

					@Override
					public void onSuccess(RspEmailValidateBean result) {
						sentCode = result.validateNum;
						dismissLoadingDialog();
						ToastUtils.show(ValidateCodeSendActivity.this, "验证码发送成功");
						startResendCountdown();
					}

					@Override
					public void onFailure(int errcode, String msg) {
						// 获取失败
						dismissLoadingDialog();
						ToastUtils.show(ValidateCodeSendActivity.this, TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
					}
				});

			}
			break;

		// 下一步：校验输入的验证码
		case R.id.btn_validate_email2_next:
			lockClick(v);
			// 输入的验证码
			String code = codeInput.getText().toString().trim();

			// An empty code returns before any dialog is shown, so there is nothing to dismiss.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(AppContextHolder.getContext(), "请输入验证码");
				return;
			}

			showLoadingDialog("加载中……");

			if (contentType == TYPE_PHONE) {

				// Each phone flow repeats the type number used when sending. Rebind sends no
				// request at all.
				if (validateType == VALIDATE_NEW) {

					// 首次绑定手机
					pageType = 29;
					PhoneApi.validatePhone(pageType, location, content, code, 3, new ApiCallback<RspValidatePhoneBean>() {

						@Override
						public void onSuccess(RspValidatePhoneBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							// The page finishes before the success page opens, so back navigation
							// does not return here.
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this,
									TextUtils.isEmpty(msg) ? "验证失败" : msg);
						}
					});

				} else if (validateType == VALIDATE_REBIND) {
					// No request is made: the input is compared with sentCode from the last send.
					// If no code was sent in this visit, sentCode is null and the check always
					// fails.
					dismissLoadingDialog();
					// 与发送时返回的验证码比对
					if (!TextUtils.isEmpty(sentCode)
							&& sentCode.equals(code)) {
						ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
						finish();
						// The rebind type is passed on together with the content and content type.
						Intent intent = new Intent(ValidateCodeSendActivity.this, ValidateNewBindActivity.class);
						intent.putExtra(CONTENT_KEY, content);
						intent.putExtra(CONTENT_TYPE_KEY, contentType);
						intent.putExtra(VALIDATE_TYPE_KEY, validateType);
						startActivity(intent);
					} else {
						// 验证失败
						ToastUtils.show(ValidateCodeSendActivity.this,
								"验证失败，请重新获取验证码");
					}
				} else if (validateType == VALIDATE_CHANGE) {

					// 更换手机流程
					PhoneApi.changePhone(pageType, location, content, code, 5, new ApiCallback<RspChangePhoneBean>() {

						@Override
						public void onSuccess(RspChangePhoneBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							// Leaves failure reporting to ApiCallback's own onFailure instead of a
							// local toast, then closes the dialog.
							super.onFailure(errCode, msg);
							dismissLoadingDialog();
						}
					});

				} else if (validateType == VALIDATE_UNBIND) {

					// 进行解绑流程
					pageType = 29;
					// Unbind uses type 7, the same type the code was sent with for this flow.
					PhoneApi.unbindPhone(pageType, location, content, code, 7, new ApiCallback<RspPhoneUnBindingBean>() {

						@Override
						public void onSuccess(RspPhoneUnBindingBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this,
									TextUtils.isEmpty(msg) ? "验证失败" : msg);
						}
					});

				}
			} else {// 邮箱验证流程
				// Email flows mirror the phone ones: new validates with type 2, change updates
				// with type 4.
				if (validateType == VALIDATE_NEW) {

					// 绑定邮箱
			        pageType = 33;
					EmailApi.validateEmail(pageType, location, content, code, 2, new ApiCallback<RspEmailCodeBean>() {

						@Override
						public void onSuccess(RspEmailCodeBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this,
									TextUtils.isEmpty(msg) ? "验证失败" : msg);
						}
					});

				} else if (validateType == VALIDATE_CHANGE) {
					// 更换邮箱流程
					EmailApi.updateEmail(pageType, location, content, code, 4, new ApiCallback<RspUpdateEmailBean>() {

						@Override
						public void onSuccess(RspUpdateEmailBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							super.onFailure(errCode, msg);
							dismissLoadingDialog();
						}
					});
				} else if (validateType == VALIDATE_REBIND) {
					dismissLoadingDialog();
					// 与发送时返回的验证码比对
					if (!TextUtils.isEmpty(sentCode)
							&& sentCode.equals(code)) {
						ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
						finish();
						Intent intent = new Intent(ValidateCodeSendActivity.this, ValidateNewBindActivity.class);
						intent.putExtra(CONTENT_KEY, content);
						intent.putExtra(CONTENT_TYPE_KEY, contentType);
						intent.putExtra(VALIDATE_TYPE_KEY, validateType);
						startActivity(intent);
					} else {
						// 验证失败
						ToastUtils.show(ValidateCodeSendActivity.this,
								"验证失败，请重新获取验证码");
					}
				} else if (validateType == VALIDATE_UNBIND) {// 邮箱已被其他占用
			        pageType = 33;
					// For email, the occupied flow goes through bindEmail with type 8 instead of a
					// separate unbind call.
					EmailApi.bindEmail(pageType, location, content, code, 8, new ApiCallback<RspBindEmailBean>() {

						@Override
						public void onSuccess(RspBindEmailBean result) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this, "验证成功");
							finish();

							Intent intent = new Intent(
									ValidateCodeSendActivity.this,
									ValidateSuccessActivity.class);
							intent.putExtra(CONTENT_KEY, content);
							intent.putExtra(CONTENT_TYPE_KEY, contentType);
							startActivity(intent);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							dismissLoadingDialog();
							ToastUtils.show(ValidateCodeSendActivity.this,
									TextUtils.isEmpty(msg) ? "验证失败" : msg);
						}
					});

				}
			}
			break;
		// Reachable only in phone flows past a first bind, where initData shows this option.
		case R.id.tvEmailValidate:
			// 通过邮箱验证手机
			lockClick(v);
			sendEmailCode();
			break;
		}
	};

	/**
	 * 向绑定的邮箱发送验证码，确认后进入通过邮箱验证手机的页面
	 */
	private void sendEmailCode() {
		showLoadingDialog("发送中");

		// Requests a code sent to the account email; only the page and location values are passed,
		// not the content.
		PhoneApi.sendValidateEmail(0, location, new ApiCallback<RspChangePhoneSendEamilBean>() {

			@Override
			public void onSuccess(final RspChangePhoneSendEamilBean result) {
				// The message names the address the server returned. Confirming opens the
				// email-based phone check with the returned code as the "code" extra; cancelling
				// does nothing.
				showConfirmDialog(DialogFactory.createMessageDialog(String.format("我们已经向您的邮箱%s发送了验证码，请去邮箱查看验证码！",result.email),"确定"), new ConfirmDialog.DialogCallback() {
					@Override
					public void onConfirm() {
						// 到通过邮箱验证手机的页面
						Intent intent = new Intent(ValidateCodeSendActivity.this, ValidatePhoneByEmailActivity.class);
						intent.putExtra(CONTENT_KEY, content);
						intent.putExtra(CONTENT_TYPE_KEY, contentType);
						intent.putExtra("code", result.validateNum);
						startActivity(intent);
					}

					@Override
					public void onCancel() {

					}
				});
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int errcode, String msg) {
				super.onFailure(errcode, msg);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 开始重新获取验证码的倒计时
	 */
	private void startResendCountdown() {
		// 默认值
		secondsLeft = 120;
		// Disabled so no new send can start while the countdown runs.
		resendButton.setEnabled(false);
		// Post-decrement shows 120 now and leaves 119 for the first tick.
		resendButton.setText(String.format("重新获取(%d秒)", secondsLeft--));
		countdownRunnable = new Runnable() {
			@Override
			public void run() {
				// Trace: ticks show 119 down to 1, one second apart. The tick 120 seconds after
				// the send sees 0 and re-enables the button.
				if (secondsLeft <= 0) {
					// 可以重新验证了
					resendButton.setEnabled(true);
					resendButton.setText("重新获取");
				} else {
					resendButton.setText(String.format("重新获取(%d秒)",
							secondsLeft--));
					// Reposts itself each second until the count runs out.
					AppContextHolder.postDelayed(this, 1000);
				}
			}
		};
		AppContextHolder.postDelayed(countdownRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// A negative count sends any tick that still runs into the enable branch, so it stops
		// reposting.
		secondsLeft = -1;
		if (countdownRunnable != null) {
			// Drops the pending tick from the holder's handler so it does not touch resendButton
			// after the page is gone.
			AppContextHolder.getHandler().removeCallbacks(countdownRunnable);
		}
	}

	/**
	 * Like ValidateActivity, this page closes on any AccountBindEvent posted while it is
	 * registered.
	 */
	public void onEventMainThread(AccountBindEvent event) {
		finish();
	}
}
