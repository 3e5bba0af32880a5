/*
 * Login screen with two modes: account and password (loginType 1) and phone with verification code
 * (loginType 2), switched by a radio group. It builds on LoginBaseActivity and its contentHelper,
 * whose mode is kept in step with loginType. submitLogin starts with an empty image code, and
 * onAuthCodeReceived validates the fields for the current mode and sends the matching request.
 * Responses go to the inherited handleLoginResult with the mode number, and onLoginSuccess routes
 * the user by mode and loginStatus. onActivityResult for request 30002 either logs in again by
 * phone or opens CombineAccountActivity.
 */
package cn.solmevia.ui.activity.user.user_center;

import util.AppContextHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import aj.StringUtils;

import cn.solmevia.R;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthActivity;

import h.PasswordCrypto;

import java.util.HashMap;
import java.util.Map;

import s.UserSession;

import w.ApiCallback;

/**
 * 登录（用户名密码登录、手机号和验证码登录）
 */
public class LoginActivity extends LoginBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 1 for password, 2 for verification code. It is set by onCheckedChanged and read by
     * onAuthCodeReceived, onLoginSuccess and getPageCode. The initial 1 matches the contentHelper
     * mode set in initData.
     */
    private int loginType = 1;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Set before super.initData so the helper is already in password mode when the base class
        // initializes.
        contentHelper.setLoginType(1);// 默认是密码登录

        super.initData();

        setTitle(getString(R.string.login));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Attached after the base listeners so radio changes update both loginType and
        // contentHelper.
        contentHelper.loginTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvOldVersion:// 旧版登录
                startActivity(new Intent(getApplicationContext(), LoginActivityOld.class));
                break;
            case R.id.id_txtForgetPwd:// 忘记密码
                startActivity(new Intent(this, FastFindPwdAuthActivity.class));
                break;
        }
    }

    @Override
    protected void submitLogin() {
        // Every submit starts without an image code; onAuthCodeReceived is called again with one
        // when an image code is entered.
        onAuthCodeReceived("");
    }

    @Override
    protected void onAuthCodeReceived(String imageCode) {
        String account = contentHelper.getAccount();
        // No other mode values are handled, so nothing is sent for them.
        switch (loginType) {
            case 1:// 密码登录
                if (TextUtils.isEmpty(account)) {
                    showDialog(AppContextHolder.getContext().getString(R.string.prompt_empty_username));
                    return;
                }
                String password = contentHelper.getPassword();// 密码
                if (TextUtils.isEmpty(password)) {
                    showDialog(AppContextHolder.getContext().getString(R.string.prompt_empty_password));
                    return;
                }
                /** 密码加密 */
                try {
                    password = PasswordCrypto.encrypt(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginByPassword(account, password, imageCode);
                break;
            case 2:
                // For an invalid phone nothing is sent.
                if (StringUtils.isValidPhone(this, account)) {
                    String validateNum = contentHelper.getVerifyCode();
                    if (TextUtils.isEmpty(validateNum)) {
                        showDialog(AppContextHolder.getContext().getString(R.string.prompt_empty_verify_code));
                        return;
                    }
                    loginByVerifyCode(account, validateNum, imageCode);
                }
                break;
        }
    }

    /**
     * Sends phone, code and image code; getPageCode yields 69 in this mode.
     */
    private void loginByVerifyCode(String phone, String validateNum, String imageCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("validateNum", validateNum);
        map.put("imageCode", imageCode);  // 图形验证码
        UserSession.loginByVerifyCode(getPageCode(), requestTag, map, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("登录中…");
            }

            @Override
            public void onSuccess(RspLoginBean rsp) {
                // Mode 2 is passed with the raw response; onLoginSuccess later uses it to choose
                // finishLogin(rsp.vo).
                handleLoginResult(2, rsp);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    private void loginByPassword(String username, String password, String imageCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", username);
        params.put("password", password);
        params.put("imageCode", imageCode);// 图形验证码
        UserSession.loginByPassword(getPageCode(), requestTag, params, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                showLoadingDialog("登录中…");
            }

            @Override
            public void onSuccess(RspLoginBean rsp) {
                handleLoginResult(1, rsp);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onLoginSuccess(RspLoginBean rsp) {
        // The code-login response is given to finishLogin through its vo field, while password
        // login passes the response itself and reads loginStatus from it directly.
        if (loginType == 2) {// 验证码登录
            finishLogin(rsp.vo);
            showToast(rsp.getRetInfo("登录成功"));
        } else {// 密码登录
            finishLogin(rsp);
            // Status 1 toasts, 2 opens BindMobileActivity with the whole response, and 3 opens the
            // bind prompt; any other value only finishes the login.
            switch (rsp.loginStatus) {
                case 1:
                    showToast(rsp.getRetInfo("登录成功"));
                    break;
                case 2:
                    Intent intent2 = new Intent(this, BindMobileActivity.class);
                    intent2.putExtra("base_intent_data", rsp);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent = new Intent(this, BindMobilePromptActivity.class);
                    intent.putExtra("in_phone_status", 3);
                    intent.putExtra("in_username_old", rsp.oldAccount);
                    intent.putExtra("in_username", rsp.account);
                    intent.putExtra("in_phone_num", rsp.phone);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id keeps the previous loginType, which is still pushed to contentHelper.
        switch (checkedId) {
            case R.id.radio00:// 密码登录
                loginType = 1;
                break;
            case R.id.radio01:// 快捷登录
                loginType = 2;
                break;
        }
        contentHelper.setLoginType(loginType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 30002 is handled: RESULT_OK logs in again by phone, -2 opens account
            // linking, and other results are ignored.
            case 30002:
                if (resultCode == RESULT_OK) {// 以手机号重新登录
                    reloginByPhone();
                } else if (resultCode == -2) {// 关联账号
                    openCombineAccount();
                }
                break;
        }
    }

    private void openCombineAccount() {
        Intent intent = new Intent(this, CombineAccountActivity.class);// 账号关联
        intent.putExtra("base_intent_data", contentHelper.getAccount());
        // loginBean is inherited; when it is null, 0 is sent, which CombineAccountActivity treats
        // as unvalidated email.
        int hasEmailValidate = (loginBean == null ? 0 : loginBean.emailValidate);
        intent.putExtra(CombineAccountActivity.EXTRA_HAS_EMAIL, hasEmailValidate);
        startActivity(intent);
    }

    /**
     * Reuses the account field as the phone and the typed verification code, with an empty
     * password and type PHONE_LOGIN. Its page code is fixed at 65 whatever the mode.
     */
    private void reloginByPhone() {
        final String phone = contentHelper.getAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("validateNum", contentHelper.getVerifyCode());
        params.put("password", "");
        params.put("type", AuthCodeType.PHONE_LOGIN.getType());
        UserSession.loginByPhone(65, requestTag, params, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("登录中…");
            }

            @Override
            public void onSuccess(RspLoginBean rsp) {
                if (rsp != null) {
                    // Only retCode "00017" counts as success here; isValidatedData is not
                    // consulted.
                    if ("00017".equals(rsp.getRetCode())) {
                        RspLoginBean bean = rsp.vo;
                        LoginActivity.saveLoginState(bean);
                        if (bean.loginStatus == 3) {
                            Intent intent = new Intent(LoginActivity.this, BindMobilePromptActivity.class);
                            intent.putExtra("in_phone_status", 3);
                            intent.putExtra("in_username_old", bean.oldAccount);
                            intent.putExtra("in_username", bean.account);
                            intent.putExtra("in_phone_num", phone);
                            startActivity(intent);
                        }
                        finish();
                        showToast("登录成功");
                    } else {
                        showToast(rsp.getRetInfo("登录失败"));
                    }
                } else {
                    showToast("登录失败");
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
    public int getPageCode() {
        // Evaluated on each call, so a request made after switching tabs reports the new mode: 75
        // for password, 69 for code.
        return loginType == 1 ? 75 : 69;
    }

}
