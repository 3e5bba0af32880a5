/*
 * Completes phone registration: shows where the SMS code went, allows a resend, and submits phone,
 * code, encrypted password and an optional image code through UserSession.register. The phone and
 * countdown come from RegisterActivity's intent extras. A successful register saves the login
 * state and finishes. A captcha demand loops back into submitRegistration. RetCode "00018" opens
 * BindMobilePromptActivity for a result, which then either opens CombineAccountActivity or calls
 * registerConfirmed, reusing the code and password stored by the last submit. The register
 * button's enabled state follows the protocol checkbox on every change.
 */
package cn.solmevia.ui.activity.user.user_center;

import widget.PhoneBindPanel;

import aj.StringUtils;
import util.AppContextHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;
import cn.solmevia.business.push.PushTickReporter;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import h.PasswordCrypto;

import de.greenrobot.event.EventBus;

import dialog.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import w.ApiCallback;

/**
 * 完成注册页面
 */
public class RegisterNextActivity extends IkanToolBarActivity implements
        CompoundButton.OnCheckedChangeListener {

    private PhoneBindPanel verifyCodeView;
    private TextView promptText;
    private String phone;
    private TextView passwordInput;
    private View registerButton;
    private CheckBox protocolCheckBox;
    /**
     * Request code for BindMobilePromptActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_BIND_MOBILE = 30001;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register_next);
        verifyCodeView = new PhoneBindPanel(this);
        // This initial 3 is replaced in initData by the countdown passed from the previous screen.
        verifyCodeView.setCountdown(Integer.valueOf(3));
        FrameLayout container = (FrameLayout) findViewById(R.id.containerPhone);
        container.addView(verifyCodeView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews() {
        registerButton = findViewById(R.id.tvRegister);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        passwordInput = (TextView) findViewById(R.id.etPassword);
        protocolCheckBox = (CheckBox) findViewById(R.id.checkProtocol);
    }

    @Override
    public void initData() {
        // The inherited requestCode becomes 73 and is used by both resendVerifyCode and register.
        requestCode = getRequestCode();
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.regist_title));
        phone = getIntent().getStringExtra("base_intent_data");
        promptText.setText(String.format("短信验证码已发送至：%s", StringUtils.formatPhone(phone)));
        verifyCodeView.setPhone(phone);
        // Defaults to 90, the same fallback RegisterActivity uses.
        int timeRemains = getIntent().getIntExtra("base_intent_from", 90);
        verifyCodeView.setCountdown(Integer.valueOf(timeRemains));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRegister:
                // The first submit sends an empty image code.
                submitRegistration("");
                break;
            case R.id.btnProtocol:
                Intent forgetPwNext = new Intent(RegisterNextActivity.this, IkanWebActivity.class);
                forgetPwNext.putExtra("scheme", "http");
                forgetPwNext.putExtra("host", "http://entrance.example");
                forgetPwNext.putExtra("uri", "mobile/protocol.html");
                RegisterNextActivity.this.startActivity(forgetPwNext);
                break;
            case R.id.tvCodeGet:
                resendVerifyCode();
                break;
            default:
                break;
        }
    }

    private void resendVerifyCode() {
        // The phone came from the intent and is validated again before each resend.
        if (!StringUtils.checkPhone(this, phone)) {
            return;
        }

        // Unlike the first request, this map carries no imageCode entry.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("type", AuthCodeType.PHONE_REGISTER.getType());
        maps.put("phone", phone);
        showLoading("发送中…");
        UserSession.sendVerifyCode(requestCode, requestTag, maps, new ApiCallback<RspVerifyCodeBean>() {
            @Override
            public void onSuccess(RspVerifyCodeBean rspGetVerifyCodeBean) {
                if (rspGetVerifyCodeBean != null) {
                    if (rspGetVerifyCodeBean.isValidatedData()) {
                        // Restarts the countdown at a fixed 90, ignoring any time limit in the
                        // response.
                        verifyCodeView.setCountdown(Integer.valueOf(90));
                    } else {
                        showError(rspGetVerifyCodeBean.getRetInfo(AppContextHolder.getString(R.string.prompt_error_verify_code_send)));
                    }
                } else {
                    showToast("发送失败");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int requestCode, String error) {
                super.onFailure(requestCode, error);
                dismissLoading();
            }
        });
    }

    /**
     * Kept as fields because registerAfterBindPrompt resends them after the bind prompt returns;
     * password holds the encrypted value once encryption succeeds.
     */
    String verifyCode;
    String password;

    private void submitRegistration(final String imageCode) {
        verifyCode = verifyCodeView.getVerifyCode();
        password = passwordInput.getText().toString();
        // The checks run in order (code, password, protocol), and only the first failure is
        // reported.
        if (TextUtils.isEmpty(verifyCode)) {
            showDialog(DialogFactory.createPrompt(this, AppContextHolder.getString(R.string.prompt_empty_verify_code)), null);
        } else if (!StringUtils.checkPassword(this, password)) {
            // password check failed
        } else if (!protocolCheckBox.isChecked()) {
            showDialog(DialogFactory.createPrompt(this, "请同意注册协议"), null);
        } else {
            try {
                // The plain text is re-read from the input on every call, so a captcha retry
                // encrypts it once, not twice.
                password = PasswordCrypto.encrypt(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone", phone);
            map.put("validateNum", verifyCode);
            map.put("password", password);
            map.put("imageCode", imageCode);
            map.put("type", AuthCodeType.PHONE_REGISTER.getType());
            UserSession.register(requestCode, requestTag, map, new ApiCallback<RspLoginBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Loading starts in onStart, so a validation failure above never shows it.
                    showLoading("注册中…");
                }

                @Override
                public void onSuccess(RspLoginBean rspLoginBean) {
                    if (rspLoginBean != null) {
                        // Stored before the outcome is checked so openCombineAccount can later
                        // read emailValidate from the "00018" response.
                        loginResult = rspLoginBean.vo;
                        if (rspLoginBean.isLoginSuccess()){
                            // Login state is saved before the screen finishes so later screens see
                            // the new session.
                            LoginActivity.saveLoginState(loginResult);
                            finish();
                            showToast("注册成功");
                            PushTickReporter.report(24);
                        } else if (rspLoginBean.isShowImageCode()) {
                            if (rspLoginBean.isImageCodeError())
                                showToast(rspLoginBean.getRetInfo());
                            ImageCodeDialog.show(RegisterNextActivity.this, AuthCodeType.PHONE_REGISTER.getType(), new ImageCodeCallback() {
                                @Override
                                public void onImageCode(String imageCode) {
                                    // Re-runs validation and rebuilds the request with the entered
                                    // image code.
                                    submitRegistration(imageCode);
                                }
                            });
                        } else if ("00018".equals(rspLoginBean.getRetCode())) {
                            Intent intent = new Intent(RegisterNextActivity.this, BindMobilePromptActivity.class);
                            intent.putExtra("in_phone_status", 4);
                            intent.putExtra("in_username", phone);
                            RegisterNextActivity.this.startActivityForResult(intent, REQUEST_CODE_BIND_MOBILE);
                        } else {
                            showError(rspLoginBean.getRetInfo("注册失败"));
                        }
                    } else {
                        showToast("注册失败");
                    }
                    dismissLoading();
                }

                @Override
                public void onFailure(int requestCode, String error) {
                    super.onFailure(requestCode, error);
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        protocolCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btnProtocol).setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // submitRegistration also checks isChecked, so the dialog still guards the submit if the
        // button starts out enabled.
        registerButton.setEnabled(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BIND_MOBILE:
                // Result -2 opens account combining, and -1 (Activity.RESULT_OK) confirms
                // registration; other results and other request codes do nothing here.
                if (resultCode == -2)
                    openCombineAccount();
                else if (resultCode == -1)
                    registerAfterBindPrompt();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private RspLoginBean loginResult;

    private void openCombineAccount() {
        Intent intent = new Intent(RegisterNextActivity.this, CombineAccountActivity.class);
        intent.putExtra("base_intent_data", phone);
        // Depends on loginResult set by the register callback that led to the bind prompt.
        intent.putExtra("in_Has_email", loginResult.emailValidate);
        startActivity(intent);
    }

    private void registerAfterBindPrompt() {
        // Sends the stored code and encrypted password from the last submit, without an image
        // code.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("validateNum", verifyCode);
        map.put("password", password);
        map.put("type", AuthCodeType.PHONE_REGISTER.getType());
        UserSession.registerConfirmed(65, requestTag, map, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("注册中…");
            }

            @Override
            public void onSuccess(RspLoginBean rspLoginBean) {
                if (rspLoginBean != null) {
                    // Only retCode "00017" counts as success here; any other response shows its
                    // message or "注册失败".
                    if ("00017".equals(rspLoginBean.getRetCode())) {
                        LoginActivity.saveLoginState(rspLoginBean.vo);
                        finish();
                        showToast("注册成功");
                    } else {
                        showToast(rspLoginBean.getRetInfo("注册失败"));
                    }
                } else {
                    showToast("注册失败");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int requestCode, String error) {
                super.onFailure(requestCode, error);
                dismissLoading();
            }
        });
    }

    public void onEventMainThread(EventRefreshUser event) {
        // Any user refresh event closes this screen, including one from elsewhere in the app.
        finish();
    }

    @Override
    public int getRequestCode() {
        // Same code as RegisterActivity; initData copies it into requestCode.
        return 73;
    }
}
