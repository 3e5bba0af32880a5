/*
 * Lets the signed-in user change their username. submit checks the trimmed input locally and shows
 * each failure in a dialog. Valid input goes through UserSession.updateAccount. On success the new
 * name is stored in the session, EventRefreshUser is posted so other screens refresh, and the
 * screen closes. A 503 error is shown as a duplicate-name prompt.
 */
package cn.solmevia.ui.activity.user.user_center;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;
import cn.solmevia.bean.rsp.RspUsernameModifyBean;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import s.UserSession;

import w.ApiCallback;

/**
 * 修改用户名
 */
public class ModifyUsernameActivity extends IkanToolBarActivity {

    private EditText usernameEdit;

    /**
     * Inclusive bounds on the trimmed length, so both 6 and 20 characters are accepted.
     */
    public static final int MIN_USERNAME_LENGTH = 6;
    public static final int MAX_USERNAME_LENGTH = 20;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_user_name_modify);
    }

    @Override
    public void initView() {
        usernameEdit = (EditText) findViewById(R.id.etEdit);
    }

    @Override
    public void initData() {
        pageType = getPageType();
        setTitle("修改用户名");
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String username = usernameEdit.getText().toString().trim();
        boolean validChars = true;//用户名字符是否合法
        int letterCount = 0;
        if (TextUtils.isEmpty(username)) {
            showPromptRes(R.string.prompt_empty_username);
        } else if (username.length() < MIN_USERNAME_LENGTH || username.length() > MAX_USERNAME_LENGTH) {
            showPromptRes(R.string.prompt_error_username);
        } else {
            // Digits pass, ASCII letters are counted, and any other character stops the scan. The
            // name must be ASCII alphanumeric with at least one letter. "123456" fails with no
            // letters, "abc_12" fails on the underscore, and "user01" is sent.
            for (int i = 0; i < username.length(); i++) {
                char c = username.charAt(i);
                if (c >= '0' && c <= '9') {// 数字
                } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                    letterCount++;
                } else {
                    validChars = false;
                    break;
                }
            }
            if (!validChars) {
                showPromptRes(R.string.prompt_error_username);
            } else if (letterCount > 0) {
                requestModifyUsername(username);
            } else {
                showPromptRes(R.string.prompt_error_username);
            }
        }
    }

    /**
     * Shows the string resource in a dialog.
     */
    private void showPromptRes(int strID) {
        showPrompt(getString(strID));
    }

    private void showPrompt(String message) {
        showDialog(DialogFactory.create(ModifyUsernameActivity.this, message), null);
    }

    /**
     * 修改用户名
     *
     */
    private void requestModifyUsername(final String username) {
        Map<String, Object> postResponseParams = new HashMap<String, Object>();
        postResponseParams.put("account", username);
        UserSession.updateAccount(pageType,location,
                postResponseParams, new ApiCallback<RspUsernameModifyBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDefaultLoadingDialog();
                    }

                    @Override
                    public void onSuccess(RspUsernameModifyBean data) {
                        // The local session name is updated only after the server accepts it.
                        UserSession.setUsername(username);
                        EventBus.getDefault().post(new EventRefreshUser());
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Code 503 gets a duplicate-name dialog. Other codes go to the default
                        // handler. The loading dialog is dismissed in both cases.
                        if (code == 503) {
                            showPrompt("该用户名已存在，请重新输入");
                        } else super.onError(code, message);
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public int getPageType() {
        return 74;
    }
}
