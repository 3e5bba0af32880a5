/*
 * Lets the user enter a new phone number, checked against a code delivered by email. The form is
 * checked on the device before any request is made. Opening the screen starts a 120-second lock on
 * the resend button. sendEmailCode asks the server to email a code, stores the returned code in
 * verifyCode and restarts the lock. checkNewPhone compares the typed code with verifyCode, then
 * queries the phone's status to choose the next screen. An AccountBindEvent finishes the screen,
 * and onDestroy removes the pending countdown tick.
 */
package cn.solmevia.ui.activity.user.validate;

import util.AppContextHolder;
import aj.StringUtils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspChangePhoneSendEamilBean;
import cn.solmevia.bean.rsp.RspIsPhoneValidateBean;

import de.greenrobot.event.EventBus;

import api.PhoneApi;

import event.AccountBindEvent;

import w.ApiCallback;

public class ValidatePhoneByEmailActivity extends IkanToolBarActivity {

    /**
     * The number already bound, taken from the content extra. A new number equal to it, ignoring
     * case, is rejected.
     */
    String boundPhone;
    private TextView phoneLabel;
    private TextView phoneInput;
    private TextView codeInput;
    private TextView sendCodeButton;
    String phone;
    /**
     * The code the input must match: first the code extra, then the validateNum from each
     * successful email send.
     */
    String verifyCode;

    private Runnable countdownTask;
    /**
     * Seconds left before the resend button is enabled again. It is decremented once per tick.
     */
    private int countdown;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_validate_phone_code_send_by_email);
    }

    @Override
    public void bindViews() {
        phoneLabel = (TextView) findViewById(R.id.txt_validate_phone2_name);
        phoneInput = (TextView) findViewById(R.id.txt_validate_email2_content2);
        codeInput = (TextView) findViewById(R.id.et_validate_input_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_validate_email2_code);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        verifyCode = getIntent().getStringExtra("code");
        boundPhone = getIntent().getStringExtra("content");
        setTitle(getString(R.string.validate_phone));
        phoneLabel.setText("手机：");
        // Because the countdown starts here, the send button stays disabled for the first 120
        // seconds after the screen opens.
        startResendCountdown();
    }

    @Override
    public void bindListeners() {

        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_validate_email2_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_validate_email2_code://发送验证码
                sendEmailCode();
                break;
            case R.id.btn_validate_email2_next://下一步
                checkNewPhone();
                break;
            default:break;
        }

    }

    /**
     * Checks run in this order: phone empty, phone format, same as the bound number, code empty,
     * then code mismatch. Only when all pass is the status request sent.
     */
    private void checkNewPhone() {
        phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showMessage("请输入手机号");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            showMessage("请输入正确的手机号");
        } else if (phone.equalsIgnoreCase(boundPhone)) {
            showMessage("请输入的手机号不能与绑定的手机号相同");
        } else if (StringUtils.isEmpty(code)) {
            showMessage("请输入验证码");
        } else if (!code.equalsIgnoreCase(verifyCode)) {
            showMessage("验证码不正确");
        } else {

            showDefaultLoadingDialog();
            PhoneApi.isPhoneValidate(context, requestTag, phone, new ApiCallback<RspIsPhoneValidateBean>() {
                @Override
                public void onSuccess(RspIsPhoneValidateBean resp) {
                    // A validate value of 2 opens ValidateActivity with type 3 and the validate
                    // value. Otherwise it opens ValidateCodeSendActivity with only the content and
                    // content_type extras.
                    if (resp.validate == 2) {
                        Intent bindingIntent = new Intent(ValidatePhoneByEmailActivity.this, ValidateActivity.class);
                        bindingIntent.putExtra("validate", resp.validate);
                        bindingIntent.putExtra("base_intent_from", 0);
                        bindingIntent.putExtra("content", phone);
                        bindingIntent.putExtra("content_type",
                                2);
                        bindingIntent.putExtra("type", 3);
                        startActivity(bindingIntent);

                    } else {
                        Intent intent = new Intent(ValidatePhoneByEmailActivity.this, ValidateCodeSendActivity.class);
                        intent.putExtra("content", phone);
                        intent.putExtra("content_type",
                                2);
                        startActivity(intent);
                    }
                    // Dismissed only after startActivity has run, in both branches.
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    super.onFailure(statusCode, errorMsg);
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * Checks only the phone's format. The number itself is not passed to sendChangePhoneEmail,
     * which gets 0 and the request tag.
     */
    private void sendEmailCode() {
        phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showMessage("请输入手机号");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            showMessage("请输入正确的手机号");
        } else {

            showLoadingDialog("发送中");
            PhoneApi.sendChangePhoneEmail(0, requestTag, new ApiCallback<RspChangePhoneSendEamilBean>() {
                @Override
                public void onSuccess(RspChangePhoneSendEamilBean resp) {
                    dismissLoadingDialog();
                    // A successful send locks the button for another 120 seconds.
                    startResendCountdown();

                    verifyCode = resp.validateNum;
                    showDialog(DialogFactory.createConfirmDialog(
                            String.format("我们已经向您的邮箱%s发送了验证码，请去邮箱查看验证码！", resp.email),
                            "确定"),null);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    super.onFailure(statusCode, errorMsg);
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * Shows the starting label at once, then posts a tick every second through AppContextHolder.
     * For example, the label reads 120 and countdown becomes 119, the next tick shows 119, and so
     * on down to 1.
     */
    private void startResendCountdown() {
        countdown = 120;//设置倒计时120s
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(String.format("重新获取(%d秒)",countdown--));

        //创建倒计时任务
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The tick that finds countdown at 0 enables the button again and posts no further
                // tick, which ends the chain.
                if (countdown <= 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新获取");
                } else {
                    sendCodeButton.setText(String.format("重新获取(%d秒)",countdown--));
                    AppContextHolder.postDelayed(this, 1 * 1000);//1s后重试
                }
            }
        };

        //执行倒计时任务
        AppContextHolder.postDelayed(countdownTask,1 * 1000);//1s后执行
    }

    public void onEventMainThread(AccountBindEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the pending tick so it cannot update the button after the activity is destroyed.
        if(countdownTask != null)
            AppContextHolder.getHandler().removeCallbacks(countdownTask);
    }
}
