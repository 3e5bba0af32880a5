/*
 * Runs the first step of password recovery. The user types a phone number or an email, asks the
 * server for a verification code, enters that code and has it checked before moving on.
 * readAccountType sorts the input into a type and fills the shared phone and email fields, which
 * both the code-request path and the verify path then send. An email match wins over a phone
 * match. When the server asks for an image code, a dialog stores the answer in imageCode and
 * replays the request or the verification; every server reply or failure then clears imageCode, so
 * each answer goes out with one request only. A successful check packs the account data and the
 * typed code into a FastFindPwd extra and opens the new-password screen, while a handler-driven
 * countdown locks the get-code text until the server's time limit runs out.
 */
package cn.solmevia.ui.activity.user.account;

import util.AppContextHolder;
import aj.StringUtils;

import log.Logger;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.FastFindPwd;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspAuthEmailCodeBean;
import cn.solmevia.bean.rsp.RspAuthPhoneCodeBean;
import cn.solmevia.bean.rsp.RspGetFastFindPwdEmailCodeBean;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;
import cn.solmevia.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import w.ApiCallback;

public class FastFindPwdAuthActivity extends IkanToolBarActivity {

	private ClearEditText etAccount;

	private ClearEditText etAuthCode;

	private TextView tvGetAuthCode;

	private Button btnNext;

	/**
	 * Set by readAccountType only when the input is a phone number, and emptied whenever the input
	 * is an email.
	 */
	private String phone;

	/**
	 * Set by readAccountType only when the input is an email, and emptied whenever the input is a
	 * phone number.
	 */
	private String email;

	/**
	 * Trimmed code written by readAuthCode; it is sent in both verify requests and forwarded to
	 * the next screen.
	 */
	private String validateNum;

    /**
     * Empty until the image-code dialog supplies an answer; clearImageCode empties it again after
     * every server reply or failure.
     */
    private String imageCode = "";

	/**
	 * Return values of readAccountType; TYPE_NONE means a dialog has already told the user what is
	 * wrong.
	 */
	private final int TYPE_NONE = 0;

	private final int TYPE_PHONE = 1;

	private final int TYPE_EMAIL = 2;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_fast_find_pwd_auth);
    }

    @Override
    public void initView() {
        etAccount = (ClearEditText) findViewById(R.id.et_account);
        etAuthCode = (ClearEditText) findViewById(R.id.et_auth_code);
        tvGetAuthCode = (TextView) findViewById(R.id.tv_get_auth_code);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

	@Override
	public void initData() {
		// pageCode is passed with every UserSession request made below.
		pageCode = 66;
		setToolbarTitle("快速找回密码");

	}

	/**
	 * 布局中控件监听绑定
	 */
	@Override
	public void initListener() {
		btnNext.setOnClickListener(this);
		tvGetAuthCode.setOnClickListener(this);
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
		// Getting a code and verifying it both classify the account field again, so whatever the
		// user typed last is what gets sent.
		case R.id.tv_get_auth_code:
			requestAuthCode();
			break;
		case R.id.btn_next:
			verifyAuthCode();
			break;
		}
	}

	/// <<Get Phone Code>> ///////////////////////////////////////////

	/**
	 * 根据账号类型获取手机或邮箱验证码
	 */
	private void requestAuthCode() {
		// Nothing is requested for TYPE_NONE because readAccountType has already shown an
		// empty-input or bad-format dialog.
		int status = readAccountType();
		switch (status) {
		case TYPE_NONE:
			break;
		case TYPE_PHONE:
			Logger.log("fast_find_pwd : <<Get Phone Code>>");
			requestPhoneCode();
			break;
		case TYPE_EMAIL:
			Logger.log("fast_find_pwd : <<Get Email Code>>");
			requestEmailCode();
			break;
		}
	}

	private void requestPhoneCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", AuthCodeType.QUICK_PWD_PHONE.getType());
		params.put("phone", phone);
		params.put("imageCode", imageCode);
		// onStart shows the loading dialog, and both onSuccess and onFailure dismiss it.
		UserSession.getFindPwdPhoneCode(pageCode, requestTag, params, new ApiCallback<RspVerifyCodeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("发送中…");
			}

			@Override
			public void onSuccess(RspVerifyCodeBean rspVerifyCodeBean) {
				dismissLoadingDialog();
				clearImageCode();
				if (rspVerifyCodeBean != null) {
					RspVerifyCodeBean.Vo vo = rspVerifyCodeBean.getVo();

					// This check is independent of the vo branch below, so one reply can open the
					// image-code dialog and also start the countdown.
					if(rspVerifyCodeBean.isShowImageCode()) {
						showImageCodeDialog(AuthCodeType.QUICK_PWD_PHONE.getType(), false);
					}
					// With a vo present, the countdown starts whether or not the data validated;
					// startCountDown itself ignores a null or non-positive limit.
					if (vo != null) {
						if(rspVerifyCodeBean.isValidatedData()) {
							showDialog(String.format("我们已将验证码发至手机号%s的手机", StringUtils.maskPhone(phone)));

							startCountDown(vo.getTimeLimit());
						} else {
							showToast(rspVerifyCodeBean.getRetInfo());

							startCountDown(vo.getTimeLimit());
						}
					} else if (rspVerifyCodeBean.isPhoneHasNotAuth()) {
						showDialog("该号未注册/未验证，请重新输入！");
					} else if(rspVerifyCodeBean.isImageCodeError())
                    {
                        showErrorToast("图片验证码错误");
                    }
				} else {
					showToast(rspVerifyCodeBean == null ? "发送失败" : rspVerifyCodeBean.getRetInfo("发送失败"));
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				dismissLoadingDialog();
				clearImageCode();
			}
		});
	}
    /**
     * retry false replays the code request and retry true replays verification. The typed answer
     * is stored in imageCode before the replay, so the next request carries it. Example:
     * verifyEmailCode gets isShowImageCode, calls this with (email type, true), and onInput stores
     * the answer and calls verifyAuthCode, which re-reads both edit fields and calls
     * verifyEmailCode.
     */
    private void showImageCodeDialog(final int authType, final boolean retry)
    {
        ImageCodeDialog.show(FastFindPwdAuthActivity.this, authType, new ImageCodeCallback() {
            @Override
            public void onInput(String imgCode) {
                imageCode = imgCode;
                if(authType == AuthCodeType.QUICK_PWD_PHONE.getType())   //手机验证
                {
                    if(retry)
                        verifyAuthCode();
                    else
                        requestPhoneCode();
                }else if(authType == AuthCodeType.QUICK_PWD_EMAIL.getType())//邮箱验证
                {
                    if(retry)
                        verifyAuthCode();
                    else
                        requestEmailCode();
                }

            }
        });
    }
	/**
	 * 清空图片验证码
	 */
	private void clearImageCode() {
        imageCode = "";
	}

	/////// <<Get Email Code>>
	private void requestEmailCode() {
		// Unlike the phone path, here an image-code demand excludes the vo branch, so no countdown
		// starts while the dialog is shown.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("type", AuthCodeType.QUICK_PWD_EMAIL.getType());
		params.put("imageCode", imageCode);
		UserSession.getFindPwdEmailCode(pageCode, requestTag, params, new ApiCallback<RspGetFastFindPwdEmailCodeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("发送中…");
			}

			@Override
			public void onSuccess(RspGetFastFindPwdEmailCodeBean rspGetFastFindPwdEmailCodeBean) {
				dismissLoadingDialog();
				clearImageCode();
				if (rspGetFastFindPwdEmailCodeBean != null) {
					RspGetFastFindPwdEmailCodeBean.Vo vo = rspGetFastFindPwdEmailCodeBean.getVo();

					if(rspGetFastFindPwdEmailCodeBean.isShowImageCode()) {
						// Only for this return code is the server's message toasted before the
						// dialog opens.
						if("00027".equals(rspGetFastFindPwdEmailCodeBean.getRetCode())) {
							showToast(rspGetFastFindPwdEmailCodeBean.getRetInfo());
						}
						showImageCodeDialog(AuthCodeType.QUICK_PWD_EMAIL.getType(), false);
					} else if (vo != null) {
                        // The countdown starts before the result is checked, so it also runs when
                        // the server returns a message instead of confirming.
                        if(vo.getTimeLimit() > 0) {
                            startCountDown(vo.getTimeLimit());
                        }

                        if(rspGetFastFindPwdEmailCodeBean.isValidatedData()) {
                            showDialog(String.format("我们已将验证码发至邮箱%s", StringUtils.maskEmail(email)));
                        } else {
                            showToast(rspGetFastFindPwdEmailCodeBean.getRetInfo());
                        }
					} else if (rspGetFastFindPwdEmailCodeBean.isEmailHasNotAuth()) {
						showDialog("该号未注册/未验证，请重新输入！");
					} else if(rspGetFastFindPwdEmailCodeBean.isImageCodeError())
                    {
                        showErrorToast("图片验证码错误");
                    }
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				dismissLoadingDialog();
				clearImageCode();
			}
		});
	}

	/**
	 * 校验手机或邮箱验证码
	 */
	private void verifyAuthCode() {
		// Both the account field and the code field must pass before any verify request is sent;
		// each failing check shows its own dialog.
		int status = readAccountType();
		switch (status) {
		case TYPE_NONE:
			break;
		case TYPE_PHONE:
			if (readAuthCode(status)) {
				Logger.log("fast_find_pwd : <<Auth Phone Code>>");
				verifyPhoneCode();
			}
			break;
		case TYPE_EMAIL:
			if (readAuthCode(status)) {
				Logger.log("fast_find_pwd : <<Auth email Code>>");
				verifyEmailCode();
			}
			break;
		}
	}

	/**
	 * In the reply, the first matching check wins in this order: validated, image code wrong,
	 * email not registered, image code required (which replays verification), wrong code.
	 */
	private void verifyEmailCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", AuthCodeType.QUICK_PWD_EMAIL.getType());
		params.put("email", email);
		params.put("validateNum", validateNum);
        params.put("imageCode", imageCode);
		UserSession.verifyFindPwdEmailCode(pageCode, requestTag, params, new ApiCallback<RspAuthEmailCodeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("验证中...");
			}

			@Override
			public void onSuccess(RspAuthEmailCodeBean rspAuthEmailCodeBean) {
				dismissLoadingDialog();
				clearImageCode();
                if (rspAuthEmailCodeBean != null) {
                    if(rspAuthEmailCodeBean.isValidatedData()) {
                        jumpToSetPassEmail(rspAuthEmailCodeBean.getVo());
                    } else if(rspAuthEmailCodeBean.isImageCodeError())
                    {
                        showErrorToast("图片验证码错误");
                    } else if (rspAuthEmailCodeBean.isEmailHasNotAuth()) {
                        showDialog(rspAuthEmailCodeBean.getRetInfo());
                    } else if(rspAuthEmailCodeBean.isShowImageCode())
                    {
                        showImageCodeDialog(AuthCodeType.QUICK_PWD_EMAIL.getType(), true);
                    } else if (rspAuthEmailCodeBean.isAuthEmailError()) {
                        showDialog("请输入正确验证码！");
                    }
                }
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				dismissLoadingDialog();
				clearImageCode();
			}
		});
	}

	private void verifyPhoneCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", AuthCodeType.QUICK_PWD_PHONE.getType());
		params.put("phone", phone);
		params.put("validateNum", validateNum);
		// Only the phone verification also sends the session's user id.
		params.put("userId", UserSession.getUserId());
        params.put("imageCode", imageCode);

		UserSession.verifyFindPwdPhoneCode(pageCode, requestTag, params, new ApiCallback<RspAuthPhoneCodeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("验证中...");
			}

			@Override
			public void onSuccess(RspAuthPhoneCodeBean rspAuthPhoneCodeBean) {
				dismissLoadingDialog();
				clearImageCode();
				if (rspAuthPhoneCodeBean != null) {
                    // A validated reply without a vo leaves the user on this screen.
                    if(rspAuthPhoneCodeBean.isValidatedData()) {
                        RspAuthPhoneCodeBean.Vo vo = rspAuthPhoneCodeBean.getVo();

                        if(vo != null)
                        {
                            jumpToSetPassPhone(vo);
                        }
                    }else if(rspAuthPhoneCodeBean.isShowImageCode())
                    {
                        showToast(rspAuthPhoneCodeBean.getRetInfo());
                        showImageCodeDialog(AuthCodeType.QUICK_PWD_PHONE.getType(), true);
                    }else if(rspAuthPhoneCodeBean.isAuthPhoneCodeError())
                    {
                        showDialog("请输入正确验证码！");
                    } else if (rspAuthPhoneCodeBean.isPhoneHasNotAuth()) {
                        showDialog("该号未注册/未验证，请重新输入！");
                    } else if(rspAuthPhoneCodeBean.isImageCodeError())
                    {
                        showErrorToast("图片验证码错误");
                    } else
                    {
                        showToast(rspAuthPhoneCodeBean.getRetInfo());
                    }
				} else {
					showToast(rspAuthPhoneCodeBean == null ? "校验失败" : rspAuthPhoneCodeBean.getRetInfo());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				dismissLoadingDialog();
				clearImageCode();
			}
		});
	}

	/**
	 * The extra key must match the one read by FastFindPwdAuthPassSetNewActivity; the phone bean
	 * is built from validateNum and the vo, with no phone argument.
	 */
	private void jumpToSetPassPhone(RspAuthPhoneCodeBean.Vo vo) {
		Intent intent = new Intent(getApplicationContext(), FastFindPwdAuthPassSetNewActivity.class);
		intent.putExtra("fast_find_pwd", new FastFindPwd().getPhoneAuthBean(validateNum, vo));
		startActivity(intent);
	}

	private void jumpToSetPassEmail(RspAuthEmailCodeBean.Vo vo) {
		Intent intent = new Intent(getApplicationContext(), FastFindPwdAuthPassSetNewActivity.class);
		// The email bean also receives the email typed here alongside validateNum and the vo.
		intent.putExtra("fast_find_pwd", new FastFindPwd().getEmailAuthBean(email, validateNum, vo));
		startActivity(intent);
	}

	/**
	 * Seconds left on the countdown, shared by startCountDown and its runnable.
	 */
	private int countdownSeconds;

	/**
	 * Kept so stopCountDown can remove the pending tick from the handler.
	 */
	private Runnable countdownRunnable;

	/**
	 * Example with timeLimit 60: the text shows 60 at once, and each tick a second later
	 * decrements and redraws 59, 58 … 1. The tick that reaches 0 re-enables the view and restores
	 * its label, about 60 seconds after the start.
	 */
	public void startCountDown(Integer timeLimit) {
        if(timeLimit == null || timeLimit.intValue() <= 0 ) {
            return;
        }

		// The previous chain is removed first, so two runnables never decrement countdownSeconds
		// at the same time.
		stopCountDown();
		hideSoftInput(tvGetAuthCode);
		// Disabled so no new code can be requested until the countdown ends.
		tvGetAuthCode.setEnabled(false);
		countdownSeconds = timeLimit == null ? 90 : timeLimit.intValue();
		tvGetAuthCode.setText(String.format(getString(R.string.verify_code_time_down_text), countdownSeconds));
		// init count down.

		countdownRunnable = new Runnable() {

			@Override
			public void run() {
				countdownSeconds--;

				if (countdownSeconds > 0) {
					tvGetAuthCode.setText(String.format(getString(R.string.verify_code_time_down_text), countdownSeconds));
					// Posts itself again, so one runnable drives the whole countdown until the
					// count reaches zero.
					AppContextHolder.postDelayed(this, 1000);
				} else {
					tvGetAuthCode.setEnabled(true);
					tvGetAuthCode.setText("获取验证码");
				}

			}
		};

		AppContextHolder.postDelayed(countdownRunnable, 1000);
	}

	/**
	 * Side effect: stores the trimmed input in validateNum, which the verify requests and the jump
	 * methods read afterwards; empty input shows a prompt and returns false.
	 */
	private boolean readAuthCode(int status) {
		boolean authSuccess = true;

		// 验证码
		validateNum = etAuthCode.getText().toString().trim();
		if (StringUtils.isEmpty(validateNum)) {
			if (status == TYPE_PHONE) {
				showDialog(getString(R.string.prompt_empty_verify_code));
			}
			if (status == TYPE_EMAIL) {
				showDialog(getString(R.string.prompt_empty_verify_code));
			}
			authSuccess = false;
		}

		return authSuccess;
	}

	/**
	 * 根据输入的账号判断是手机号还是邮箱
	 * 
	 * @return TYPE_NONE = 0; TYPE_PHONE = 1; TYPE_EMAIL = 2;
	 */
	private int readAccountType() {
		// The input is not trimmed. Empty input returns TYPE_NONE without clearing phone or email;
		// otherwise both are cleared first, so a value from an earlier classification is never
		// sent with the new one.
		int status = TYPE_NONE;
		String source = etAccount.getText().toString();

		if (StringUtils.isEmpty(source)) {
			showDialog("请填写手机号/邮箱");
		} else {
			boolean isEmail = StringUtils.isEmail(source);
			boolean isPhone = StringUtils.isPhone(source);

			email = "";
			phone = "";
			if (isEmail) {
				email = source;
				status = TYPE_EMAIL;
			} else if (isPhone) {
				phone = source;
				status = TYPE_PHONE;
			} else {
				showDialog("手机号或邮箱格式错误");
			}
		}

		return status;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so it does not keep updating this screen's views after
		// destruction.
		stopCountDown();
	}

	private void stopCountDown() {
		// countdownRunnable stays null until the first countdown starts.
		if (countdownRunnable != null) {
			AppContextHolder.getHandler().removeCallbacks(countdownRunnable);
		}
	}
}
