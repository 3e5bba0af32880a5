/*
 * First-login screen for a third-party account that has no local user yet. It opens from
 * LoginBaseActivity.thirdPartyLogin with the platform label, nickname, login key and request map
 * as extras. It greets the user by platform and nickname. It then either opens BindMobileActivity
 * with the key and map, or opens CombineThirdAccountActivity with all its own extras. It finishes
 * when EventRefreshUser arrives, so it closes once any login path saves a session.
 */
package cn.solmevia.ui.activity.user.user_center;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号首次登录
 *
 */
public class LoginThirdComActivity extends IkanToolBarActivity {

    /**
     * These keys must match the ones LoginBaseActivity uses. EXTRA_PLATFORM is also the key
     * BindMobileActivity reads.
     */
    protected static final String EXTRA_NICK = "In_Nick";//昵称
    protected static final String EXTRA_PLATFORM = "In_platform";
    protected static final String EXTRA_KEY = "In_key";

    TextView nicknameView;

    String loginKey;
    String platform;

    HashMap<String, Object> loginData;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login_third_combine);
    }

    @Override
    public void initView() {
        nicknameView = (TextView) findViewById(R.id.tvNickname);
    }

    @Override
    public void initData() {
        pageType = getPageType();
        EventBus.getDefault().register(this);
        setTitle("联合登录");
        String nick = getIntent().getStringExtra(EXTRA_NICK);
        platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        loginKey = getIntent().getStringExtra(EXTRA_KEY);
        Serializable obj = getIntent().getSerializableExtra("base_intent_data");
        // Falls back to an empty map when the extra is missing or not a Map, so goBindMobile
        // always passes a non-null map.
        if (obj != null && (obj instanceof Map)) {
            loginData = (HashMap<String, Object>) obj;
        }else {
            loginData = new HashMap<>();
        }
        // For platform "QQ" and nick "abc" the text reads 亲爱的QQ用户： followed by abc in red. A
        // missing nickname prints as "null" through String.format.
        String html = String.format("亲爱的%s用户：<font color=\"red\">%s</font>", platform, nick);
        nicknameView.setText(Html.fromHtml(html));
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.btnGreen).setOnClickListener(this);
        findViewById(R.id.btnBrown).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGreen://绑定手机号
                goBindMobile();
                break;
            case R.id.btnBrown://联合登陆，进入关联已有帐号页面
                Intent intent = new Intent(this, CombineThirdAccountActivity.class);
                // Passes the whole incoming extras Bundle as a single nested extra.
                intent.putExtra("base_intent_data", getIntent().getExtras());
                startActivity(intent);
                break;
        }
    }

    private void goBindMobile() {
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("base_intent_from", 1);
        intent.putExtra("In_request_key", loginKey);
        intent.putExtra("In_third_new", 1);
        intent.putExtra("In_platform", platform);
        // Forwards the credential map built in thirdPartyLogin, including thirdPartJson.
        intent.putExtra("base_intent_data", loginData);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventRefreshUser event) {
        finish();
    }

    @Override
    public int getPageType() {
        return 67;
    }
}
