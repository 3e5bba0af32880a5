/*
 * Collects the new email address or phone number a user wants to bind, checks its format on the
 * device, then asks the server about it before moving on. The launching intent's content_type
 * picks the mode and the matching labels, and onClick runs the checks and one network request. The
 * response decides whether the next screen is ValidateActivity or ValidateCodeSendActivity. The
 * screen listens on EventBus from initData until onDestroy and closes itself when an
 * AccountBindEvent arrives.
 */
package cn.solmevia.ui.activity.user.validate;

import aj.StringUtils;
import util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspEmailCommitBean;
import cn.solmevia.bean.rsp.RspIsPhoneValidateBean;

import de.greenrobot.event.EventBus;

import api.EmailApi;
import api.PhoneApi;

import event.AccountBindEvent;

import w.ApiCallback;
import w.ApiCallback2;

/***
 * 输入新绑定的邮箱或者手机号
 *
 */
public class ValidateNewBindActivity extends IkanToolBarActivity {

    /**
     * Read from the launching intent: 1 (also the default) means email and 2 means phone. The
     * value is forwarded unchanged to the next screen.
     */
    private int contentType;
    private String content;

    private TextView nameView;
    private TextView adviceView;
    EditText inputEdit;
    /**
     * True only when contentType is 1. It selects the labels, the hint and which format check
     * onClick applies.
     */
    boolean isEmailMode;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_validate_new_bind);
    }

    @Override
    public  void bindViews() {
        nameView = (TextView) findViewById(R.id.txt_validate_email4_name);
        adviceView = (TextView) findViewById(R.id.txt_validate_email4_advice);
        inputEdit = (EditText) findViewById(R.id.et_email);
    }


    @Override
    public void initData() {

        // Registered here and unregistered in onDestroy, so an AccountBindEvent posted while this
        // screen sits in the back stack still closes it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        contentType = intent.getIntExtra("content_type",
                1);
        isEmailMode = contentType == 1;
        setTitle(getString(isEmailMode? R.string.validate_email:R.string.validate_phone));

        nameView.setText(isEmailMode? "邮箱：":"手机：");
        inputEdit.setHint( isEmailMode?"请输入新邮箱号":"请输入新手机号");
        adviceView.setText(isEmailMode?"*小提示：设置邮箱验证后，可用于快速找回密码、接收订单及资产变动提醒":
                "*小提示：手机验证后，可用于快速找回密码、接收订单及资产变动提醒");
    }

    @Override
    public void bindListeners() {

        findViewById(R.id.btn_validate_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The checks run in order (empty, then phone format, then email format), and each failure
        // shows one toast and sends no request.
        String contentValueTmp = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentValueTmp)) {
            ToastUtils.show(this, isEmailMode?"邮箱不能空":"手机号不能空");
        } else if (!isEmailMode && !StringUtils.isPhoneNumber(contentValueTmp)) {//手机
            ToastUtils.show(this, "请输入正确的手机号");
        } else if (isEmailMode && !StringUtils.isEmail(contentValueTmp)) {//邮箱
            ToastUtils.show(this, "请输入正确邮箱");
        } else {

            // Built once and captured by both callbacks, which either keep ValidateActivity as the
            // target or retarget it. The content, content_type and base_intent_from extras go with
            // it either way.
            final Intent intent = new Intent(getApplicationContext(), ValidateActivity.class);
            intent.putExtra("base_intent_from", 0);
            intent.putExtra("content_type", contentType);
            intent.putExtra("content", contentValueTmp);

            // Only type 2 takes the phone status request. Any other type is sent to the email
            // commit API.
            if (contentType == 2) {
                showLoadingDialog("校验中…");
                PhoneApi.isPhoneValidate(context,requestTag, contentValueTmp, new ApiCallback2<RspIsPhoneValidateBean>() {
                    @Override
                    public void onSuccess(RspIsPhoneValidateBean resp) {
                        dismissLoadingDialog();
                        // A validate value of 2 keeps ValidateActivity as the target with type 3.
                        // Any other value switches to ValidateCodeSendActivity with validate_type
                        // 2.
                        if (resp.validate == 2) {
                            intent.putExtra("type", 3);
                            intent.putExtra("validate", resp.validate);
                        } else {
                            intent.setClass(ValidateNewBindActivity.this, ValidateCodeSendActivity.class);
                            intent.putExtra("validate_type", 2);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        // Falls back to a fixed message when the server gives no error text.
                        ToastUtils.show(ValidateNewBindActivity.this,
                                TextUtils.isEmpty(errorMsg) ? "校验失败" : errorMsg);
                    }
                });
            } else {
                showLoadingDialog("校验中…");
                EmailApi.commitEmail(context,requestTag, contentValueTmp, new ApiCallback<RspEmailCommitBean>() {
                    @Override
                    public void onSuccess(RspEmailCommitBean resp) {
                        dismissLoadingDialog();
                        if (resp.validate == 2) {
                            intent.putExtra("type", 3);
                            intent.putExtra("validate", resp.validate);
                        } else {
                            intent.setClass(ValidateNewBindActivity.this, ValidateCodeSendActivity.class);
                            intent.putExtra("validate_type", 2);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // Unlike the phone branch, the error is passed to the base callback's
                        // onFailure instead of being toasted here.
                        super.onFailure(statusCode, errorMsg);
                        dismissLoadingDialog();
                    }
                });
            }

        }
    }

    /**
     * Finishes on any AccountBindEvent, such as the one ValidateSuccessActivity posts once a
     * binding has succeeded.
     */
    public void onEventMainThread(AccountBindEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
