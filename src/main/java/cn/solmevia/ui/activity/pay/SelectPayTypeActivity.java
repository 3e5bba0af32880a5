/*
 * Lets the user pick one of two pay types, ALI_PAY or WX_PAY, and reports the choice. Unless
 * opened in result mode, initData marks the current type, taken from the intent extra or, if
 * absent, from the stored PAY_TYPE setting. Tapping either option stores its value in
 * SettingsStore, posts a SelectPayEvent, returns the enum in the result Intent and finishes, so
 * every selection ends the screen.
 */
package cn.solmevia.ui.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.enums.PayTypeEnum;
import cn.solmevia.bean.event.SelectPayEvent;

import de.greenrobot.event.EventBus;

import preference.SettingsStore;

/**
 * 支付方式选择
 */
public class SelectPayTypeActivity extends IkanToolBarActivity {

    /**
     * Compared with the "base_intent_from" extra; in this mode no option is pre-marked.
     */
    public static final int MODE_RESULT = 1;
    public static final String ADDRESS_RES_DATA_KEY = "address_RES_DATA";
    public static final String PAY_TYPE_KEY = "intent_pay_type";
    private LinearLayout aliPayButton, wxPayButton;
    View wxCheck, aliPayCheck;
    private int fromType;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_select_pay_type);
    }

    @Override
    public void initView() {

        aliPayButton = (LinearLayout) this.findViewById(R.id
                .id_pay_type_select_pop_btn_alipay);
        wxPayButton = (LinearLayout) this.findViewById(R.id
                .id_pay_type_select_pop_btn_weixin);
        aliPayCheck = findViewById(R.id.imageCheckAliPay);
        wxCheck = findViewById(R.id.imageCheckWX);
    }

    @Override
    public void initData() {
        fromType = getIntent().getIntExtra("base_intent_from", 0);

        setTitle(getString(R.string.pay_type));

        if (fromType != MODE_RESULT) {
            int payType = getIntent().getIntExtra(PAY_TYPE_KEY, -1);
            // -1 means the caller passed no pay type, so the stored setting is used instead.
            if (payType == -1) {
                SettingsStore settings = new SettingsStore();
                payType = (Integer) settings.get(this, SettingsStore.Setting
                        .PAY_TYPE);
            }
            PayTypeEnum payTypeEnum = PayTypeEnum.getPayEnum(payType);
            // If getPayEnum gives null or another enum, both check marks keep their layout state.
            if (payTypeEnum != null) {
                if (payTypeEnum == PayTypeEnum.ALI_PAY) {
                    wxCheck.setVisibility(View.INVISIBLE);
                    aliPayCheck.setVisibility(View.VISIBLE);
                } else if (payTypeEnum == PayTypeEnum.WX_PAY) {
                    wxCheck.setVisibility(View.VISIBLE);
                    aliPayCheck.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void initListener() {
        aliPayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_pay_type_select_pop_btn_alipay:
                savePayType(PayTypeEnum.ALI_PAY);
                wxCheck.setVisibility(View.INVISIBLE);
                aliPayCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.id_pay_type_select_pop_btn_weixin:
                savePayType(PayTypeEnum.WX_PAY);
                wxCheck.setVisibility(View.VISIBLE);
                aliPayCheck.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * 保存支付类型
     */
    private void savePayType(PayTypeEnum payTypeEnum) {
        // Steps run in order: persist the value, notify EventBus subscribers, set the result
        // holding the enum under ADDRESS_RES_DATA_KEY, then close.
        SettingsStore settings = new SettingsStore();
        settings.put(this, SettingsStore.Setting.PAY_TYPE.getKey(), payTypeEnum.getValue());
        EventBus.getDefault().post(new SelectPayEvent(payTypeEnum));
        setResult(RESULT_OK, new Intent().putExtra(ADDRESS_RES_DATA_KEY, payTypeEnum));
        finish();

    }
}
