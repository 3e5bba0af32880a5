/*
 * Collects a phone number, asks the server for a registration SMS code, and on acceptance opens
 * RegisterNextActivity with that number and a countdown in seconds. A submit click calls
 * requestVerifyCode with an empty image code. If the server asks for an image captcha, the
 * dialog's answer re-enters requestVerifyCode with that code, so the loop repeats until another
 * outcome arrives. The screen registers with EventBus in initData and unregisters in onDestroy,
 * and an EventRefreshUser event closes it.
 */
package cn.solmevia.ui.activity.user.user_center;

import util.AppContextHolder;
import util.ConfirmDialog;
import aj.StringUtils;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;

import de.greenrobot.event.EventBus;

import dialog.DialogFactory;

import filter.PhoneInputFilter;

import java.util.HashMap;
import java.util.Map;

import r.ImageCodeCallback;
import r.ImageCodeDialog;

import s.UserSession;

import w.ApiCallback;

/**
 * 开通账号
 */
public class RegisterActivity extends IkanToolBarActivity {

    private TextView submitButton;
    private EditText phoneInput;
    /**
     * Holds the last trimmed number read by requestVerifyCode; the success callback reads this
     * field when building the intent, so a newer request overwrites what gets forwarded.
     */
    private String phone;

    @Override
    protected void initLayout() {
        // initViews relabels this layout's header, button and hint for phone entry.
        setContentView(R.layout.activity_user_name_modify);
    }

    @Override
    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.etEdit);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        ((TextView) findViewById(R.id.tvHeader)).setText(R.string.phone_number);
        submitButton.setText(R.string.step_next);
        phoneInput.setHint(R.string.hint_input_your_mobile);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.regist_title));
        initPhoneFilters();
    }

    private void initPhoneFilters() {
        // PhoneInputFilter runs before the LengthFilter, which caps the text at 11 characters;
        // setFilters replaces any filters the view already had.
        phoneInput.setFilters(new InputFilter[]{new PhoneInputFilter(),
                new InputFilter.LengthFilter(11)});
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                // The first attempt carries no image code; only the captcha dialog supplies one.
                requestVerifyCode("");
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机号注册验证码
     */
    private void requestVerifyCode(final String imageCode) {
        phone = phoneInput.getText().toString().trim();
        // When checkPhone returns false, nothing is sent and no loading indicator has been shown
        // yet.
        if (!StringUtils.checkPhone(RegisterActivity.this, phone)) {
            return;
        }
        final Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("type", AuthCodeType.PHONE_REGISTER.getType());
        maps.put("phone", phone);
        // The key is always present, holding an empty string on the first attempt.
        maps.put("imageCode", imageCode);

        // Both callbacks dismiss this indicator, on success after whichever branch ran.
        showLoading("发送中…");
        UserSession.sendVerifyCode(73, RegisterActivity.this.requestTag, maps, new ApiCallback<RspVerifyCodeBean>() {
            @Override
            public void onSuccess(RspVerifyCodeBean rspGetVerifyCodeBean) {
                if (rspGetVerifyCodeBean != null) {
                    // Either a validated response or retCode "00021" moves on to the code-entry
                    // screen.
                    if (rspGetVerifyCodeBean.isValidatedData() || "00021".equals(rspGetVerifyCodeBean.getRetCode())) {
                        Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                        intent.putExtra("base_intent_data", phone);
                        int timeRemains;
                        try {
                            // Any exception here, such as a null vo, falls back to 90 seconds; for
                            // example a response without vo sends 90 as base_intent_from.
                            timeRemains = rspGetVerifyCodeBean.getVo().getTimeLimit();
                        } catch (Exception e) {
                            timeRemains = 90;
                        }
                        // RegisterNextActivity reads this extra with the same default of 90.
                        intent.putExtra("base_intent_from", timeRemains);
                        startActivity(intent);
                    } else if (rspGetVerifyCodeBean.isShowImageCode()) {
                        // An image code error shows the server message first, then the dialog is
                        // shown again for a new answer.
                        if (rspGetVerifyCodeBean.isImageCodeError())
                            showToast(rspGetVerifyCodeBean.getRetInfo());
                        ImageCodeDialog.show(RegisterActivity.this, AuthCodeType.PHONE_REGISTER.getType(), new ImageCodeCallback() {
                            @Override
                            public void onImageCode(String imageCode) {
                                // Re-runs the whole request, re-reading and re-checking the phone
                                // field, now with the entered image code.
                                requestVerifyCode(imageCode);
                            }
                        });
                    } else if ("00013".equals(rspGetVerifyCodeBean.getRetCode())) {
                        // For retCode "00013", confirming finishes this screen; cancelling leaves
                        // it open for another number.
                        showDialog(DialogFactory.createConfirm("该手机号已被验证，请直接登录或者重新填写手机号", "直接登录", "返回"), new ConfirmDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Falls back to the local send-error string when the response carries no
                        // message.
                        showToast(rspGetVerifyCodeBean.getRetInfo(AppContextHolder.getString(R.string.prompt_error_verify_code_send)));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this handler on the main thread; any user refresh closes the registration
     * screen.
     */
    public void onEventMainThread(EventRefreshUser event) {
        finish();
    }

    @Override
    public int getRequestCode() {
        // Matches the request code passed to sendVerifyCode above.
        return 73;
    }
}
