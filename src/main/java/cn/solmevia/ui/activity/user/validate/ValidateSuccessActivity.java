/*
 * Shows the result of a successful email or phone validation, filling in its labels from the
 * content and content_type extras. It posts an AccountBindEvent carrying both values, and the
 * validation screens that listen for it finish. The screen has no click handling.
 */
package cn.solmevia.ui.activity.user.validate;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;

import de.greenrobot.event.EventBus;

import event.AccountBindEvent;

/**
 * 邮箱 | 手机验证成功页面
 *
 */
public class ValidateSuccessActivity extends IkanToolBarActivity {


    private int contentType;
    private String content;

    TextView titleView2;
    TextView headView;
    TextView contentView2;
    TextView stateView;
    TextView promptView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_validate_success);
    }

    @Override
    public void bindViews() {
        titleView2 = (TextView) findViewById(R.id.tvTitle);
        headView = (TextView) findViewById(R.id.tvHeadValidate);
        contentView2 = (TextView) findViewById(R.id.tvContentValidate);
        stateView = (TextView) findViewById(R.id.tvStateValidate);
        promptView = (TextView) findViewById(R.id.tvPrompt);

    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        contentType = intent.getIntExtra("content_type", 1);
        content = intent.getStringExtra("content");

        // Any type other than 2, including the default 1, is shown as email.
        boolean isPhone = contentType == 2;

        setTitle(getString(isPhone ? R.string.validate_phone : R.string.validate_email));
        headView.setText(isPhone ? "手机：" : "邮箱：");
        titleView2.setText(isPhone ? "手机验证成功" : "邮箱验证成功");
        promptView.setText(isPhone ? "*小提示：手机验证后，可用于快速找回密码、接收订单及资产变动提醒"
                : "*小提示：设置邮箱验证后，可用于快速找回密码、接收订单及资产变动提醒");

        contentView2.setText(content);

        // Posted during setup, so earlier screens such as ValidateNewBindActivity and
        // ValidatePhoneByEmailActivity finish as soon as this page opens.
        EventBus.getDefault().post(new AccountBindEvent().setContent(content)
                .setContentType(contentType));
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void onClick(View v) {

    }

}
