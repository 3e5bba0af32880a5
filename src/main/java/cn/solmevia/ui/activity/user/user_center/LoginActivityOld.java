/*
 * Older login screen using account and password only. It sets contentHelper to mode 0 before base
 * initialization. checkCredentials validates and encrypts the fields, then UserSession.loginLegacy
 * sends them. Success goes to the inherited handleLoginResult as mode 1, and onLoginSuccess routes
 * by loginStatus. Any failure resets UserSession first, then uses default handling for codes -1
 * and 200, or shows a username-or-password error for any other code.
 */
package cn.solmevia.ui.activity.user.user_center;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FindPasswordActivity;

import h.PasswordCrypto;

import s.UserSession;

import w.ApiCallback;

/**
 * 旧版登录
 */
public class LoginActivityOld extends LoginBaseActivity {

    /**
     * Filled by checkCredentials on each submit. After validation, password holds the encrypted
     * value that is passed to loginLegacy.
     */
    private String username;
    private String password;

    @Override
    public void initData() {
        // Mode 0 must be set before super.initData so the base class sets up the legacy form.
        contentHelper.setLoginType(0);// 旧版登录

        super.initData();

        setTitle("旧版登录");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_txtForgetPwd:// 找回密码
                // Password recovery here opens FindPasswordActivity rather than the
                // FastFindPwdAuthActivity used by the newer login screen.
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
        }
    }

    @Override
    protected void submitLogin() {
        onAuthCodeReceived("");
    }

    @Override
    protected void onAuthCodeReceived(String imageCode) {
        if (checkCredentials()) {
            // The request is sent only when checkCredentials returns true, after it has refreshed
            // the username and password fields.
            UserSession.loginLegacy(pageCode, requestTag, username, password, new ApiCallback<RspLoginBean>() {
                @Override
                public void onStart() {
                    showLoadingDialogRes(R.string.ikan_logining);
                }

                @Override
                public void onSuccess(RspLoginBean rsp) {
                    handleLoginResult(1, rsp);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    dismissLoadingDialog();

                    // The session is cleared on every failure before anything is shown.
                    UserSession.reset();

                    // Codes -1 and 200 fall back to the callback's default handling; any other
                    // code, for example 401, shows the username-or-password error dialog.
                    if (code == -1 || code == 200) {
                        super.onFailure(code, errorMsg);
                    } else {
                        showMessage(DialogFactory.buildMessage(getApplicationContext(), getString(R.string.user_or_pwd_error)), null);
                    }
                }
            });
        }
    }

    @Override
    protected void onLoginSuccess(RspLoginBean rsp) {
        finishLogin(rsp);
        // Status 1 toasts, 2 opens BindMobileActivity with the response, and 3 opens the bind
        // prompt; any other value only finishes the login.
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

    /**
     * Returns true only when both fields are non-empty, and shows a message for the first empty
     * one. Both fields are overwritten on each call, so a failed check leaves the raw typed values
     * in them.
     */
    private boolean checkCredentials() {
        boolean valid = false;
        username = contentHelper.getAccount();
        password = contentHelper.getPassword();
        if (TextUtils.isEmpty(username)) {// 用户名
            showMessage(DialogFactory.buildMessage(getApplicationContext(), "用户名不能为空"), null);
        } else if (TextUtils.isEmpty(password)) {// 密码
            showMessage(DialogFactory.buildMessage(getApplicationContext(), "密码不能为空"), null);
        } else {
            /** 密码加密 */
            try {
                password = PasswordCrypto.encrypt(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            valid = true;
        }
        return valid;
    }

    @Override
    public int getPageCode() {
        // Fixed page code for this screen; the legacy request itself passes the inherited pageCode
        // field.
        return 23;
    }
}
