/*
 * Screen where an account adds a login password. It receives the RspLoginBean that
 * handleLoginResult passes for ret code 00026. The green button encrypts the password and sends it
 * with UserSession.updatePassword. The brown button skips that step. Both paths save the session
 * through LoginBaseActivity.saveLoginState, which posts EventRefreshUser, and then finish.
 */
package cn.solmevia.ui.activity.user.user_center;

import aj.StringUtils;

import android.view.View;
import android.widget.EditText;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspLoginBean;

import h.PasswordCrypto;

import java.util.HashMap;
import java.util.Map;

import s.UserSession;

import u.AppState;

import w.ApiCallback;

/**
 * 补充登录密码
 */
public class LoginFillPwdActivity extends IkanToolBarActivity {

    EditText passwordInput;

    private RspLoginBean loginBean;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login_fill_pwd);
    }

    @Override
    public void initView() {
        passwordInput = (EditText) findViewById(R.id.editPassword);
    }

    @Override
    public void initData() {
        pageType = getPageType();
        setTitle("补充登录密码");
        // submitPassword reads loginBean.uid, so this extra must be present when the submit button
        // is used.
        loginBean = (RspLoginBean) getIntent().getSerializableExtra("base_intent_data");
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.btnGreen01).setOnClickListener(this);
        findViewById(R.id.btnBrown).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGreen01:
                submitPassword();
                break;
            case R.id.btnBrown:
                LoginBaseActivity.saveLoginState(loginBean);
                finish();
                break;
        }
    }

    private void submitPassword() {
        String pwd = passwordInput.getText().toString().trim();
        // Stops before any request when StringUtils.isValid rejects the trimmed input.
        if (!StringUtils.isValid(this, pwd)) return;
        try {
            pwd = PasswordCrypto.encrypt(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> postResponseParams = new HashMap<String, Object>();
        postResponseParams.put("password", pwd);
        AppState.currentUid = loginBean.uid;
        UserSession.updatePassword(pageType, location,
                postResponseParams, new ApiCallback<RspLoginBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDefaultLoadingDialog();
                    }

                    @Override
                    public void onSuccess(RspLoginBean data) {
                        if (data != null) {
                            // Only a validated reply saves the session and closes the screen.
                            // Otherwise the reply's info is shown, or the fallback text. The
                            // dialog is dismissed on every success path.
                            if (data.isValidatedData()) {
                                showMessage(data.RESPONSE_CODE_INFO);
                                LoginBaseActivity.saveLoginState(loginBean);
                                finish();
                            } else {
                                showMessage(data.getRetInfo("请求失败"));
                            }
                        } else showMessage("请求失败");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public int getPageType() {
        return 78;
    }
}
