/*
 * Collects a phone number and verification code through PhoneBindPanel and submits them in one of
 * two ways: as an encrypted third-party login for new third-party users, or as a plain phone
 * verification for everyone else. handleLoginResult routes each reply. A success saves the login
 * state. Code "00036" (phone used by another account) opens BindMobilePromptActivity for a result.
 * An image-code request resubmits through the same method. onActivityResult maps the prompt's
 * result code to one of three confirm requests. Those requests reuse phoneNum, validateCode and
 * loginVo as they stood when handleLoginResult last ran, so they only make sense after it.
 */
package cn.solmevia.ui.activity.user.user_center;

import widget.PhoneBindPanel;

import util.AppContextHolder;
import aj.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspLoginBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import dialog.DialogFactory;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import w.ApiCallback;

/**
 * 绑定手机
 * 在第三方登录时或手机验证时弹出此页面
 */
public class BindMobileActivity extends IkanToolBarActivity {

    /**
     * Extra keys read in initData; the value under EXTRA_REQUEST_KEY is the key that
     * StringUtils.encrypt uses for every encrypted payload built here.
     */
    public static final String EXTRA_THIRD_PLAT_ID = "In_third_plat_id";// 第三方平台索引
    public static final String EXTRA_THIRD_USER_ID = "In_third_user_id";// 第三方用户id
    public static final String EXTRA_REQUEST_KEY = "In_request_key";// 参数加密用key
    public static final String EXTRA_THIRD_NEW = "In_third_new";// 是否第三方新用户
    /**
     * Compared against the "base_intent_from" extra; any other value, including the default 0,
     * means plain phone verification.
     */
    public static final int FROM_THIRD_LOGIN = 1;

    /**
     * thirdPlatId and thirdUserId stay 0 when their extras are absent, and confirmBindThirdAccount treats
     * 0 as "not sent".
     */
    private int userId, thirdPlatId, thirdUserId;
    /**
     * thirdNew == 1 picks the encrypted verifyLoginWithImageCode path and, after the prompt,
     * confirmBindOldAccount; any other value takes the non-encrypted path.
     */
    private int fromSource,thirdNew;//1-第三方登录
    /**
     * Set only in third-login mode when "base_intent_data" is a Map; its entries are copied into
     * each encrypted request, and its "thirdPartJson" entry is removed in place.
     */
    private Map<String, Object> thirdPartData;
    private String requestKey;
    PhoneBindPanel phonePanel;
    /**
     * Captured on each submit and reused unchanged by the confirm methods after the prompt
     * returns, so they refer to the last submitted attempt.
     */
    String phoneNum, validateCode;
    /**
     * vo of the latest response; the 00036 branch reads bindingAccount from it and the confirm
     * methods read bindingUserId.
     */
    RspLoginBean loginVo;

    /**
     * Only request code handled in onActivityResult.
     */
    private static final int REQUEST_BIND_PHONE = 30001;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_mobile_bind);
    }

    @Override
    public void initView() {
        // initData calls setCodeType and putParam on this panel, so the panel has to exist before
        // initData runs.
        phonePanel = new PhoneBindPanel(this);
        ((FrameLayout) findViewById(R.id.containerPhone)).addView(phonePanel.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initData() {
        // Always 68 here; it is sent as the page type of both submit requests.
        pageType = getPageType();
        setTitle("手机验证");
        requestKey = getIntent().getStringExtra(EXTRA_REQUEST_KEY);
        // Defaults to 0 when absent, which selects the phone-verification branch below.
        fromSource = getIntent().getIntExtra("base_intent_from", 0);
        thirdUserId = getIntent().getIntExtra(EXTRA_THIRD_USER_ID, 0);
        thirdPlatId = getIntent().getIntExtra(EXTRA_THIRD_PLAT_ID, 0);
        thirdNew = getIntent().getIntExtra(EXTRA_THIRD_NEW, 0);
        Serializable serializableExtra = getIntent().getSerializableExtra("base_intent_data");

        // Third-login mode uses panel code type 5. The data extra is either the third-party Map,
        // which fills thirdPartData, or a RspLoginBean, which fills userId.
        if (fromSource == FROM_THIRD_LOGIN) {
            phonePanel.setCodeType(5);
            if (serializableExtra != null && serializableExtra instanceof Map) {
                thirdPartData = (Map<String, Object>) serializableExtra;
            } else if (serializableExtra != null && serializableExtra instanceof RspLoginBean) {
                userId = ((RspLoginBean) serializableExtra).uid;
                phonePanel.putParam("userId", userId);
            }
        } else {
            // Phone-verification mode uses code type 4; without a RspLoginBean extra, userId stays
            // 0 and requestVerifyCode sends 0.
            if (serializableExtra != null && serializableExtra instanceof RspLoginBean) {
                userId = ((RspLoginBean) serializableExtra).uid;
                phonePanel.putParam("userId", userId);
            }
            phonePanel.setCodeType(4);
        }


    }

    @Override
    public void bindListeners() {
        findViewById(R.id.tvVerifyLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvVerifyLogin://手机验证登录
                                // Only new third-party users take the encrypted path; existing
                                // third-party users and phone verification both go through
                                // requestVerifyCode. The first attempt always sends an empty image
                                // code.
                                if(fromSource==FROM_THIRD_LOGIN&&thirdNew==1){
                                    verifyLoginWithImageCode("");
                                }else {
                                    requestVerifyCode("");
                                }

                break;
        }
    }

    /**
     * 第三方新用户手机验证并登录
     *
     * @param imageCode 图片验证码
     */
    private void verifyLoginWithImageCode(String imageCode) {
        phoneNum = phonePanel.getPhone();
        // Nothing is sent when the phone check fails or, below, when the code field is empty.
        if (!StringUtils.checkPhone(this, phoneNum)) return;

        validateCode = phonePanel.getValidateCode();
        if (StringUtils.isEmpty(validateCode)) {
            showPrompt(DialogFactory.create(this, AppContextHolder.getString(R.string.prompt_empty_password)),
                    null);
            return;
        }

        Map<String, Object> requestMap = new HashMap<String, Object>();
        // Dropping "thirdPartJson" first keeps an earlier encrypted blob from being nested inside
        // the new one. This changes the shared map itself, not a copy.
        if (thirdPartData != null) {
            thirdPartData.remove("thirdPartJson");
            requestMap.putAll(thirdPartData);
        }
        requestMap.put("phone", phoneNum);
        requestMap.put("validateNum", validateCode);
        requestMap.put("type", AuthCodeType.THIRD_LOGIN.getType());
        requestMap.put("imageCode", imageCode);

        // Every field, including phone and code, goes into the encrypted string. The map is then
        // cleared, so the request carries only the "thirdPartJson" entry.
        String reqData = StringUtils.encrypt(requestMap, requestKey);// 加密参数
        requestMap.clear();
        requestMap.put("thirdPartJson", reqData);
        // onStart shows the loading dialog. onFailure closes it, and on success handleLoginResult
        // closes it after routing the reply.
        UserSession.thirdPartVerifyLogin(pageType, token, requestMap, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoadingDialog();
            }

            @Override
            public void onSuccess(RspLoginBean t) {
                // The retry callback resubmits through this same method with the image code the
                // user entered; phone and code are read again from the panel.
                handleLoginResult(t, new ImageCodeCallback() {
                    @Override
                    public void onImageCode(String imageCode) {
                        verifyLoginWithImageCode(imageCode);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                super.onFailure(errCode, errDesc);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 提交手机验证码
     *
     * @param imageCode 图片验证码
     */
    private void requestVerifyCode(String imageCode) {
        phoneNum = phonePanel.getPhone();
        if (!StringUtils.checkPhone(this, phoneNum)) return;

        validateCode = phonePanel.getValidateCode();
        if (StringUtils.isEmpty(validateCode)) {
            showPrompt(DialogFactory.create(this, AppContextHolder.getString(R.string.prompt_empty_verify_code)),
                    null);
            return;
        }

        // Existing third-party users still send THIRD_LOGIN; only phone verification sends
        // PHONE_VALIDATE.
        int authType = AuthCodeType.THIRD_LOGIN.getType();
        if (fromSource != FROM_THIRD_LOGIN)
            authType = AuthCodeType.PHONE_VALIDATE.getType();

        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("phone", phoneNum);
        requestMap.put("validateNum", validateCode);
        requestMap.put("type", authType);
        requestMap.put("userId", userId);
        // Unlike the third-party path, this request is sent as plain fields without encryption.
        requestMap.put("imageCode", imageCode);

        UserSession.phoneVerifyLogin(pageType, token, requestMap,
                new ApiCallback<RspLoginBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDefaultLoadingDialog();
                    }

                    @Override
                    public void onSuccess(RspLoginBean t) {
                        handleLoginResult(t, new ImageCodeCallback() {
                            @Override
                            public void onImageCode(String imageCode) {
                                // Same retry pattern as verifyLoginWithImageCode, re-entering
                                // requestVerifyCode with the entered image code.
                                requestVerifyCode(imageCode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc) {
                        super.onFailure(errCode, errDesc);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 处理登录结果
     *
     * @param t
     * @param imageCode 需要图形码时的重新请求回调
     */
    private void handleLoginResult(RspLoginBean t,
                                   ImageCodeCallback imageCode) {
        // Stored before branching, because the 00036 branch and the later confirm methods read
        // fields from it.
        loginVo = t.vo;
        if (t.isLoginSuccess()) {// 登录验证成功
            // A changed username opens the upgrade prompt with both old and new names. The login
            // state is then saved and this page finishes as well.
            if (loginVo.loginStatus == 3) {// 用户名有变更
                Intent intent = new Intent(BindMobileActivity.this,
                        BindMobilePromptActivity.class);
                intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS,
                        BindMobilePromptActivity.STATUS_UPGRADED);
                intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_NUM, phoneNum);
                intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME_OLD, loginVo.oldAccount);
                intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME, loginVo.account);
                startActivity(intent);
            }
            showToast("验证成功");
            LoginActivity.saveLoginState(loginVo);
            finish();
        } else if ("00036".equals(t.getRetCode())) {// 手机已被其他账号使用
            int loginStatus = BindMobilePromptActivity.STATUS_RELINK;
            Intent intent = new Intent(BindMobileActivity.this,
                    BindMobilePromptActivity.class);
            if (fromSource == FROM_THIRD_LOGIN) {
                if (thirdNew != 1)
                    loginStatus = BindMobilePromptActivity.STATUS_BIND_THIRD;
                // The platform name is forwarded only in third-login mode, because only the
                // third-party statuses put it into the prompt text.
                intent.putExtra("In_platform",
                        getIntent().getStringExtra("In_platform"));
            } else {
                loginStatus = BindMobilePromptActivity.STATUS_UNBIND_OLD;
            }
            intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME, loginVo.bindingAccount);
            intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS, loginStatus);
            startActivityForResult(intent, REQUEST_BIND_PHONE);
        } else if (t.isShowImageCode()) {//图片验证码
            if (t.isImageCodeError()) {
                showToast(t.getRetInfo());
            }
            // The dialog receives the retry callback; an image-code error is first shown as a
            // toast with the server's message.
            ImageCodeDialog.show(this, AuthCodeType.PHONE_VALIDATE.getType(), imageCode);
        } else if ("00022".equals(t.getRetCode())) {
            // "00022" is shown as a dialog; any other failure code falls through to a toast, both
            // defaulting to "验证失败".
            showDialog(t.getRetInfo("验证失败"));
        } else {
            showToast(t.getRetInfo("验证失败"));
        }
        // Runs after every branch, so each onSuccess closes the loading dialog opened in onStart.
        dismissLoadingDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches with the same tests as the status choice in handleLoginResult. For example,
        // an existing third-party user saw STATUS_BIND_THIRD, so the result goes to
        // confirmBindThirdAccount.
        switch (requestCode) {
            case REQUEST_BIND_PHONE:
                if (fromSource == FROM_THIRD_LOGIN) {// 第三方登录
                    if(thirdNew==1)//第三方新用户
                        confirmBindOldAccount(resultCode);
                    else
                        confirmBindThirdAccount(resultCode);
                } else {// 手机验证
                    confirmPhoneBind(resultCode);
                }
                break;

        }
    }

    /**
     * 确认第三方账号与手机号的绑定方式
     *
     * @param resultCode 提示页返回结果
     */
    private void confirmBindThirdAccount(int resultCode) {

        final int operateType;
        // From the STATUS_BIND_THIRD prompt, "将手机号绑定至该第三方账号" returns RESULT_OK and gives
        // operateType 1, while binding the third-party account to the user returns -2 and gives 2.
        // Any other code, such as RESULT_CANCELED from Back, returns without a request.
        switch (resultCode) {
            case Activity.RESULT_OK:
                operateType = 1;
                break;
            case -2:
                operateType = 2;
                break;
            default:
                return;
        }

        Map<String, Object> requestMap = new HashMap<String, Object>();
        // Same in-place removal of "thirdPartJson" as in verifyLoginWithImageCode.
        if (thirdPartData != null) {
            thirdPartData.remove("thirdPartJson");
            requestMap.putAll(thirdPartData);
        }
        requestMap.put("validateNum", validateCode);
        requestMap.put("phone", phoneNum);
        requestMap.put("type", AuthCodeType.THIRD_LOGIN.getType());
        requestMap.put("operateType", operateType);
        requestMap.put("bindingUserId", loginVo.bindingUserId);
        if (thirdPlatId != 0) {
            requestMap.put("thirdPlatId", thirdPlatId);
        }
        if (thirdUserId != 0) {
            requestMap.put("userId", thirdUserId);
        }

        // Unlike the other encrypted requests, the map is not cleared. The blob, which covers all
        // the fields above, is sent alongside the same plain fields.
        requestMap.put("thirdPartJson", StringUtils.encrypt(requestMap, requestKey));

        // Page type 70 matches the prompt's getPageType for STATUS_BIND_THIRD.
        UserSession.confirmBindPhone(70, token, requestMap,
                new ApiCallback<RspLoginBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showDefaultLoadingDialog();
                    }

                    @Override
                    public void onSuccess(RspLoginBean t) {
                        // A null reply and a failed login both end in a toast and leave this page
                        // open for another try.
                        if (t != null) {
                            loginVo = t.vo;
                            if (t.isLoginSuccess()) {
                                // Here the login state is saved before the upgrade prompt opens,
                                // whereas handleLoginResult opens the prompt first.
                                LoginBaseActivity.saveLoginState(loginVo);
                                if (loginVo.loginStatus == 3) {// 用户名有变更
                                    Intent intent = new Intent(BindMobileActivity.this,
                                            BindMobilePromptActivity.class);
                                    intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS,
                                            BindMobilePromptActivity.STATUS_UPGRADED);
                                    intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME_OLD,
                                            loginVo.oldAccount);
                                    intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME,
                                            loginVo.account);
                                    intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_NUM,
                                            phoneNum);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                showToast(t.getRetInfo("解绑失败"));
                            }
                        } else {
                            showToast("解绑失败");
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc) {
                        super.onFailure(errCode, errDesc);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 第三方新用户，确认被占用的手机号是否为本人
     *
     * @param resultCode 提示页返回结果
     */
    private void confirmBindOldAccount(int resultCode) {
        // operateType has the same meanings as in confirmBindThirdAccount, but the codes arrive swapped
        // from the STATUS_RELINK prompt. "关联" returns RESULT_OK and gives operateType 2, linking
        // to the existing user. "不关联" returns -2 and gives operateType 1: a new account, with the
        // phone unbound from the old one.
        final int operateType;
        switch (resultCode) {
            case Activity.RESULT_OK:
                operateType = 2;
                break;
            case -2:
                operateType = 1;
                break;
            default:
                return;
        }
        // Built like verifyLoginWithImageCode's payload, but thirdPlatId and thirdUserId are never
        // added here.
        Map<String, Object> requestMap = new HashMap<String, Object>();
        if (thirdPartData != null) {
            thirdPartData.remove("thirdPartJson");
            requestMap.putAll(thirdPartData);
        }
        requestMap.put("validateNum", validateCode);
        requestMap.put("phone", phoneNum);
        requestMap.put("type", AuthCodeType.THIRD_LOGIN.getType());
        requestMap.put("operateType", operateType);
        requestMap.put("bindingUserId", loginVo.bindingUserId);// 解绑用户id
        // Encrypt, clear, then send only "thirdPartJson", the same scheme as
        // verifyLoginWithImageCode.
        String reqData = StringUtils.encrypt(requestMap, requestKey);
        requestMap.clear();
        requestMap.put("thirdPartJson", reqData);

        // Page type 71 is used only by this request.
        UserSession.confirmThirdPartBindPhone(71, token, requestMap, new ApiCallback<RspLoginBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoadingDialog();
            }

            @Override
            public void onSuccess(RspLoginBean t) {
                if (t != null) {
                    loginVo = t.vo;
                    if (t.isLoginSuccess()) {
                        LoginBaseActivity.saveLoginState(loginVo);
                        if (loginVo.loginStatus == 3) {// 用户名有变更
                            Intent intent = new Intent(BindMobileActivity.this,
                                    BindMobilePromptActivity.class);
                            intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS,
                                    BindMobilePromptActivity.STATUS_UPGRADED);
                            intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME_OLD,
                                    loginVo.oldAccount);
                            intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME, loginVo.account);
                            intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_NUM, phoneNum);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        showToast(t.getRetInfo("解绑失败"));
                    }
                } else {
                    showToast("解绑失败");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                super.onFailure(errCode, errDesc);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 绑定确认
     *
     * @param resultCode Activity.RESULT_OK 解绑原账号
     */
    private void confirmPhoneBind(int resultCode) {
        // Only RESULT_OK, from "解绑原账号", sends a request. "更换手机号" finishes the prompt without a
        // result, so Activity.RESULT_CANCELED arrives, nothing happens, and the user can edit the
        // phone here.
        switch (resultCode) {
            case Activity.RESULT_OK:// 解绑原账号
                // Plain, unencrypted fields; userId comes from the RspLoginBean extra, or is 0.
                Map<String, Object> requestMap = new HashMap<String, Object>();
                requestMap.put("userId", userId);
                requestMap.put("validateNum", validateCode);
                requestMap.put("phone", phoneNum);
                requestMap.put("operateType", 1);
                requestMap.put("bindingUserId", loginVo.bindingUserId);// 解绑用户id
                requestMap.put("type", AuthCodeType.PHONE_VALIDATE.getType());
                // Page type 72 matches the prompt's getPageType for STATUS_UNBIND_OLD.
                UserSession.confirmBindPhone(72, token, requestMap,
                        new ApiCallback<RspLoginBean>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showDefaultLoadingDialog();
                            }

                            @Override
                            public void onSuccess(RspLoginBean t) {
                                if (t != null) {
                                    loginVo = t.vo;
                                    if (t.isLoginSuccess()) {
                                        LoginBaseActivity.saveLoginState(loginVo);
                                        if (loginVo.loginStatus == 3) {// 用户名有变更
                                            Intent intent = new Intent(BindMobileActivity.this,
                                                    BindMobilePromptActivity.class);
                                            intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS,
                                                    BindMobilePromptActivity.STATUS_UPGRADED);
                                            intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME_OLD,
                                                    loginVo.oldAccount);
                                            intent.putExtra(BindMobilePromptActivity.EXTRA_USERNAME,
                                                    loginVo.account);
                                            intent.putExtra(BindMobilePromptActivity.EXTRA_PHONE_NUM,
                                                    phoneNum);
                                            startActivity(intent);
                                        }
                                        finish();
                                    } else {
                                        showToast(t.getRetInfo("解绑失败"));
                                    }
                                } else {
                                    showToast("解绑失败");
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onFailure(int errCode, String errDesc) {
                                super.onFailure(errCode, errDesc);
                                dismissLoadingDialog();
                            }
                        });
                break;
        }
    }

    @Override
    public int getPageType() {
        // Fixed page type; initData copies it into pageType, and both submit requests send it.
        return 68;
    }
}
