/*
 * Shows a prompt chosen by the EXTRA_PHONE_STATUS extra: a phone number already used by another
 * account, or a username changed by an upgrade. initData picks the prompt text and button labels
 * for that status. The click handlers turn the user's choice into a result code for the caller:
 * RESULT_OK, the custom -2, or a finish without a result. The page registers with EventBus, closes
 * on any EventRefreshUser, and reports a page type that depends on the status.
 */
package cn.solmevia.ui.activity.user.user_center;

import aj.StringUtils;

import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;

import de.greenrobot.event.EventBus;

/**
 * 手机绑定提示页面
 */
public class BindMobilePromptActivity extends IkanToolBarActivity {

    /**
     * The STATUS_* values are switch labels in initData, the click handlers and getPageType, so
     * they must stay distinct; 0–3 are the ones BindMobileActivity sends.
     */
    public static final int STATUS_NEW_REGISTER = 31;// 注册时用户名已升级
    public static final int STATUS_CONFIRM_OWNER = 4;// 注册时手机号被占用，确认是否本人
    public static final String EXTRA_PHONE_STATUS = "in_phone_status";
    public static final String EXTRA_PHONE_NUM = "in_phone_num";
    public static final String EXTRA_USERNAME = "in_username";
    public static final String EXTRA_USERNAME_OLD = "in_username_old";
    public static final int STATUS_BIND_THIRD = 0;
    public static final int STATUS_RELINK = 1;
    public static final int STATUS_UNBIND_OLD = 2;
    public static final int STATUS_UPGRADED = 3;

    TextView promptText, phoneText, usernameText, primaryButton, secondaryButton;
    private View usernameChangedLayout;
    private String platformName, phoneNum;
    private int promptStatus;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_mobile_used);
    }

    @Override
    public void initView() {
        usernameChangedLayout = findViewById(R.id.llUsernameChanged);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        phoneText = (TextView) findViewById(R.id.tvLoginPhone);
        usernameText = (TextView) findViewById(R.id.tvLoginUser);
        primaryButton = (TextView) findViewById(R.id.btnGreen01);
        secondaryButton = (TextView) findViewById(R.id.btnBrown);
    }

    @Override
    public void initData() {
        // Unregistered in onDestroy; while registered, any EventRefreshUser finishes this page.
        EventBus.getDefault().register(this);
        setTitle("手机验证");
        // A missing extra falls back to STATUS_BIND_THIRD, and promptStatus drives every later
        // switch.
        promptStatus = getIntent().getIntExtra(EXTRA_PHONE_STATUS, STATUS_BIND_THIRD);
        pageType = getPageType();
        phoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        // Only the third-login caller sets this; without it, the BIND_THIRD and RELINK texts
        // format in the literal "null".
        platformName = getIntent().getStringExtra("In_platform");
        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        String usernameOld = getIntent().getStringExtra(EXTRA_USERNAME_OLD);

        // Names are wrapped in red font tags for Html.fromHtml; a missing name formats as "null".
        final String usernameRed = "<font color=\"red\">" + username + "</font>";
        String usernameOldRed = "<font color=\"red\">" + usernameOld + "</font>";
        Spanned htmlText = null;
        switch (promptStatus) {
            case STATUS_BIND_THIRD:
                primaryButton.setText(String.format("将%s号绑定至%s", platformName, username));
                secondaryButton.setText("将手机号绑定至该第三方账号");
                htmlText = Html.fromHtml(String.format("您输入的手机号与用户%s的手机号相同；<br/><br/>您可以将该第三方账号绑定至%s，或将手机号与%s解绑并绑定至该第三方账号", usernameRed, usernameRed, usernameRed));
                // After the first layout, if the last line of the button text is ellipsized, the
                // label is rebuilt with StringUtils.shorten(username). The listener removes
                // itself, so the check runs only once.
                primaryButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        primaryButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        Layout layout = primaryButton.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines > 0) {
                                if (layout.getEllipsisCount(lines - 1) > 0) {
                                    primaryButton.setText(String.format("将%s号绑定至%s", platformName, StringUtils.shorten(username)));
                                }
                            }
                        }
                    }
                });
                break;
            case STATUS_RELINK:
                htmlText = Html.fromHtml(String.format("该手机号已经被用户%s使用，是否将此%s与%s关联？<br/><br/>如不关联我们将为您创建新的用户，同时该手机号将与原账号解绑。", usernameRed, platformName, usernameRed));
                // This label goes through Html.fromHtml, but with the plain username, not the
                // red-wrapped one.
                primaryButton.setText(Html.fromHtml(String.format("将该%s与%s关联", platformName, username)));
                secondaryButton.setText("不关联，将手机号绑定至新账号");
                primaryButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        primaryButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        Layout layout = primaryButton.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines > 0) {
                                if (layout.getEllipsisCount(lines - 1) > 0) {
                                    primaryButton.setText(Html.fromHtml(String.format("将该%s与%s关联", platformName, StringUtils.shorten(username))));
                                }
                            }
                        }
                    }
                });
                break;
            case STATUS_UNBIND_OLD:
                primaryButton.setText("解绑原账号");
                secondaryButton.setText("更换手机号");
                htmlText = Html.fromHtml(String.format("我们发现您的手机号已经被其他账号验证，继续操作将与原用户解绑，或更换其他手机号。"));
                break;
            case STATUS_CONFIRM_OWNER:
                setTitle("注册");
                primaryButton.setText("是本宝宝所有，关联");
                secondaryButton.setText("不是本宝宝所有，继续注册");
                htmlText = Html.fromHtml(String.format("我们发现您的手机号已被<br/>%s账户使用<br/>请确认该账户是否为本宝宝所有", usernameRed));
                promptText.setGravity(Gravity.CENTER);
                break;
            // No break: STATUS_NEW_REGISTER only swaps the title, then shares the STATUS_UPGRADED
            // layout and texts.
            case STATUS_NEW_REGISTER:
                setTitle("注册");
            case STATUS_UPGRADED:
                primaryButton.setText("本宝宝知道了");
                secondaryButton.setVisibility(View.GONE);
                htmlText = Html.fromHtml(String.format("我们对系统进行了升级，您的原用户名%s已经无法使用。", usernameOldRed));
                phoneText.setText(phoneNum);
                usernameText.setText(username);
                usernameChangedLayout.setVisibility(View.VISIBLE);
                break;
        }
        // For a status that matches no case, htmlText is still null, so the prompt shows no text.
        promptText.setText(htmlText);
    }

    @Override
    public void bindListeners() {
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        findViewById(R.id.tvModifyUserName).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishing without setResult hands RESULT_CANCELED back, which BindMobileActivity's confirm
     * methods ignore.
     */
    public void onEventMainThread(EventRefreshUser event){
    	finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGreen01:
                onPrimaryClick();
                break;
            case R.id.btnBrown:
                onSecondaryClick();
                break;
            case R.id.tvModifyUserName:
                startActivity(new Intent(this, ModifyUsernameActivity.class));
                break;
        }
    }

    /**
     * 主按钮点击
     */
    private void onPrimaryClick() {
        // Primary button results: RELINK and UNBIND_OLD return RESULT_OK, BIND_THIRD and
        // CONFIRM_OWNER return -2, and the two upgrade statuses just close.
        switch (promptStatus) {
            case STATUS_RELINK:
                linkToOldUser();
                break;
            case STATUS_BIND_THIRD:
                bindThirdToUser();
                break;
            case STATUS_UNBIND_OLD:
                unbindOldAccount();
                break;
            case STATUS_NEW_REGISTER:
            case STATUS_UPGRADED:
                dismissPrompt();
                break;
            case STATUS_CONFIRM_OWNER:
                confirmIsOwner();
                break;
        }
    }

    /**
     * 次按钮点击
     */
    private void onSecondaryClick() {
        // Secondary button results: RELINK returns -2, BIND_THIRD and CONFIRM_OWNER return
        // RESULT_OK, and every other status closes with no result set.
        switch (promptStatus) {
            case STATUS_RELINK:
                declineLink();
                break;
            case STATUS_BIND_THIRD:
                bindPhoneToThird();
                break;
            case STATUS_CONFIRM_OWNER:
                continueAsNewUser();
                break;
            default:
                dismissOnSecondary();
                break;
        }
    }

    /**
     * 关联，是用户本人
     */
    private void confirmIsOwner() {
        // -2 is not an Activity constant, so callers must test for the literal value.
        setResult(-2);
        finish();
    }

    /**
     * 继续注册，不是用户本人
     */
    private void continueAsNewUser() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 与原用户关联
     */
    private void linkToOldUser() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 不关联
     */
    private void declineLink() {
        setResult(-2);
        finish();
    }

    /**
     * 解绑原账号
     */
    private void unbindOldAccount() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 将手机号绑定至该第三方账号
     */
    private void bindPhoneToThird() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 将第三方账号绑定至该用户
     */
    private void bindThirdToUser() {
        setResult(-2);
        finish();
    }

    /**
     * 关闭页面
     */
    private void dismissPrompt() {
        finish();
    }

    /**
     * 关闭页面
     */
    private void dismissOnSecondary() {
        finish();
    }

	@Override
	public int getPageType() {
        // Status-dependent page type: 72 for UNBIND_OLD, 65 for CONFIRM_OWNER, and 70 for every
        // other status.
        return promptStatus == STATUS_UNBIND_OLD ? 72 :
                promptStatus == STATUS_CONFIRM_OWNER ? 65 :
                        70;
	}
}
