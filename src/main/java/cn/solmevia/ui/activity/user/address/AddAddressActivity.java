/*
 * Edits one delivery address, in add mode or update mode. initData picks update mode when the
 * launching intent carries a serializable "address" extra; it then fills the inputs, the area
 * fields, the default flag and the address id from that AddressInfo and shows a delete row. The
 * save menu runs onMenuAction, which calls checkInput to trim and store the typed values, then
 * builds either an add request or an AddressInfo for update from the stored fields. Each request
 * shows a loading dialog when it starts. On success, finishWithResult closes the page with
 * RESULT_OK; on error the dialog is dismissed and the server message is shown as a toast.
 */
package cn.solmevia.ui.activity.user.address;

import util.ConfirmDialog;
import aj.StringUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import log.Logger;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.req.ReqEbUserAddressAddBean;
import cn.solmevia.bean.rsp.RspEbUserAddressAddBean;
import cn.solmevia.bean.rsp.RspEbUserAddressDeleteBean;
import cn.solmevia.bean.rsp.RspEbUserAddressUpdateBean;
import cn.solmevia.view.AreaPicker;
import cn.solmevia.view.ClearEditText;

import com.renvitro.bean.AddressInfo;

import java.io.Serializable;

import api.ApiRequests;

import w.ApiCallback2;

/**
 * 添加/修改收货地址
 */
public class AddAddressActivity extends IkanToolBarActivity {

    /**
     * mode only ever holds modeAdd or modeUpdate. onMenuAction compares it only against modeAdd,
     * so any value other than 1 is submitted as an update.
     */
    private final int modeAdd = 1;// 模式新增
    private final int modeUpdate = 2;// 模式修改

    private int mode = 1;// 输入框的模式, 默认新增

    // controls
    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;
    private TextView areaText;
    private ClearEditText detailEdit;

    private ImageView defaultCheckBox;// 设为默认地址
    private RelativeLayout deleteLayout;// 删除地址

    /**
     * Starts true, so a new address is submitted as the default unless the user taps the checkbox.
     * In update mode initData overwrites it from the passed address.
     */
    private boolean isDefault = true;// 当前地址的默认值

    private AddressInfo addressInfo;// 传入的地址信息

    // add submit
    private String userName;// 收货人
    private String cellphone;// 电话
    /**
     * Province, city and area names come either from the passed address or from the area picker
     * callback. Both request builders send them unchanged.
     */
    private String provinceName;// 省
    private String cityName;// 市
    private String areaName;// 区
    private String addressDetail;// 详细地址

    private int addressId;// 地址ID
    /**
     * checkInput requires this flag. initData sets it true in update mode because the area is
     * already filled in; in add mode only the picker callback sets it.
     */
    private boolean areaSelected;// 是否选择了省市区

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void bindViews() {
        nameEdit = (ClearEditText) findViewById(R.id.et_my_address_name);// 收货人
        phoneEdit = (ClearEditText) findViewById(R.id.et_my_address_phone);// 手机号
        areaText = (TextView) findViewById(R.id.tv_show_select_address);// 所在地区
        detailEdit = (ClearEditText) findViewById(R.id.et_my_address_detail);// 详细地址

        defaultCheckBox = (ImageView) findViewById(R.id.cb_my_address_default);// 设为默认地址

        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete_address);// 删除地址
    }

    @Override
    public void initData() {
        // pageType and location are handed to every ApiRequests call in this class.
        pageType = 42;
        // 获取编辑属性
        Serializable input = getIntent().getSerializableExtra("address");
        if (input != null) {// 修改模式
            setTitle(getString(R.string.modify_address));
            mode = modeUpdate;
            // 删除收货地址
            deleteLayout.setVisibility(View.VISIBLE);
            // 当前是修改，添加删除事件
            deleteLayout.setOnClickListener(this);
            // 传过来的地址信息
            addressInfo = (AddressInfo) input;
            // The id is sent with the update request and the delete call. In add mode it stays 0,
            // and the delete row never gets a click listener.
            addressId = addressInfo.getAddressId();
            nameEdit.setText(addressInfo.getUserName());// 收货人
            phoneEdit.setText(addressInfo.getCellphone());// 手机号
            provinceName = addressInfo.getProvinceName();
            cityName = addressInfo.getCityName();
            areaName = addressInfo.getAreaName();
            // Type 0 joins province, city and area with single spaces, giving the same "province
            // city district" text the picker writes.
            areaText.setText(getAddressText(addressInfo, 0));// 所在地区
            detailEdit.setText(getAddressText(addressInfo, 1));// 详细地址
            areaSelected = true;
            isDefault = addressInfo.isDefault();
            // 显示默认地址
            if (addressInfo.isDefault()) {
                defaultCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
            } else {
                defaultCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
            }
        } else {// 新增模式
            setTitle(getString(R.string.add_address));
        }
        // Tapping this save menu item arrives in onMenuAction.
        setRightMenu(1, 0, getString(R.string.save));
    }

    /**
     * @param type 0=省市区, 1=详细地址
     */
    private String getAddressText(AddressInfo addressInfo, int type) {
        // Both call sites pass a non-null address, so this empty result is only a guard.
        if (null == addressInfo) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (0 == type) {// 获取省市区
            // StringBuilder.append of a null String writes the literal "null", so a missing name
            // shows up as that word in the area text.
            sb.append(addressInfo.getProvinceName()).append(" ")
                    .append(addressInfo.getCityName()).append(" ")
                    .append(addressInfo.getAreaName());
        } else {// 获取详细地址
            sb.append(addressInfo.getAddress());
        }
        return sb.toString();
    }

    @Override
    public void setListeners() {
        areaText.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onMenuAction() {
        // checkInput has to run first, because it fills userName, cellphone and addressDetail,
        // which both builders read.
        if (checkInput()) {// 通过效验
            if (mode == modeAdd) {
                submitAdd(buildAddRequest());
            } else {
                submitUpdate(buildUpdateInfo());
            }
        }
    }

    /**
     * 增加收货地址请求
     */
    private void submitAdd(ReqEbUserAddressAddBean requestBody) {
        ApiRequests.addAddress(pageType, location, requestBody, new ApiCallback2<RspEbUserAddressAddBean>() {
            @Override
            public void onSuccess(RspEbUserAddressAddBean data) {
                // The dialog is dismissed inside finishWithResult before the activity finishes.
                finishWithResult();
            }

            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_text));
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadingDialog();
                showToast((CharSequence) msg);
            }
        });
    }

    /**
     * 更新收货地址请求
     */
    private void submitUpdate(AddressInfo ekAddress) {

        ApiRequests.updateAddress(pageType, location, ekAddress, new ApiCallback2<RspEbUserAddressUpdateBean>() {
            @Override
            public void onSuccess(RspEbUserAddressUpdateBean data) {
                finishWithResult();
            }

            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_text));
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadingDialog();
                showToast((CharSequence) msg);
            }
        });
    }

    /**
     * 关闭页面并返回成功
     */
    private void finishWithResult() {
        dismissLoadingDialog();
        // AddressActivity reloads its list when it receives RESULT_OK for its request code.
        setResult(RESULT_OK);
        finish();
    }

    private ReqEbUserAddressAddBean buildAddRequest() {
        ReqEbUserAddressAddBean requestBody = new ReqEbUserAddressAddBean();
        requestBody.userName = userName;
        requestBody.cellphone = cellphone;
        requestBody.provinceName = provinceName;
        requestBody.cityName = cityName;
        requestBody.areaName = areaName;
        requestBody.address = addressDetail;
        requestBody.isDefault = isDefault;
        return requestBody;
    }

    private AddressInfo buildUpdateInfo() {
        AddressInfo ekAddress = new AddressInfo();
        ekAddress.setUserName(userName);
        ekAddress.setCellphone(cellphone);
        ekAddress.setProvinceName(provinceName);
        ekAddress.setCityName(cityName);
        ekAddress.setAreaName(areaName);
        ekAddress.setAddress(addressDetail);
        ekAddress.setDefault(isDefault);
        ekAddress.setAddressId(addressId);
        return ekAddress;
    }

    /**
     * 效验地址
     */
    private boolean checkInput() {
        // The trimmed values are stored in fields on every save attempt, so the builders always
        // see the latest input.
        userName = StringUtils.trim(nameEdit.getText().toString());
        cellphone = StringUtils.trim(phoneEdit.getText().toString());
        addressDetail = StringUtils.trim(detailEdit.getText().toString());

        // The checks run in order; the first one that fails shows a single alert and the method
        // returns false. Length is counted in Java chars, so a one-character name fails and a
        // two-character name passes, up to 12.
        if (TextUtils.isEmpty(userName)) {// 收件人
            showAlert(DialogFactory.createAlert(getApplicationContext(), getString(R.string.address_name_hint_tip)), null);
        } else if (userName.length() < 2 || userName.length() > 12) {
            showAlert(DialogFactory.createAlert(this, "收货联系人由2-12位字符构成"), null);
        } else if (TextUtils.isEmpty(cellphone)) {// 电话号码
            showAlert(DialogFactory.createAlert(getApplicationContext(), getString(R.string.address_cellphone_hint_tip)), null);
        } else if (!StringUtils.isPhoneNumber(cellphone)) {
            showAlert(DialogFactory.createAlert(getApplicationContext(), getString(R.string.format_tip_phone_number)), null);
        } else if (!areaSelected) {// 所在区域
            showAlert(DialogFactory.createAlert(getApplicationContext(), getString(R.string.address_area_hint_tip)), null);
        } else if (TextUtils.isEmpty(addressDetail)) {// 详细区域
            showAlert(DialogFactory.createAlert(getApplicationContext(), getString(R.string.address_detail_hint_tip)), null);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        lockClick(view);
        switch (view.getId()) {
            case R.id.tv_show_select_address:
                hideKeyboard(this);
                showAreaPicker();
                break;
            case R.id.cb_my_address_default:// 设为默认地址
                // The icon is chosen from the old value before the flag flips. If isDefault was
                // true, the unchecked icon is shown and isDefault becomes false.
                defaultCheckBox.setImageResource(isDefault ? R.mipmap.ic_setting_checkbox : R.mipmap.ic_setting_checkbox_focus);
                isDefault = !isDefault;
                break;
            case R.id.rl_delete_address:// 删除地址
                confirmDelete();
                break;
            default:
                break;
        }
    }

    /**
     * 删除当前的地址
     */
    private void confirmDelete() {
        // The address is deleted only from onConfirm; cancelling leaves it in place.
        showAlert(DialogFactory.createConfirm(getApplicationContext(), getString(R.string.delete_address_tips)),
                new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        deleteAddress();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    private void deleteAddress() {

        // Deletes by the id taken in initData. On success a toast is shown, then the page closes
        // with RESULT_OK so the list refreshes.
        ApiRequests.deleteAddress(pageType, location, addressId, new ApiCallback2<RspEbUserAddressDeleteBean>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_text));
            }

            @Override
            public void onSuccess(RspEbUserAddressDeleteBean data) {
                // 地址删除成功
                showToast((CharSequence) getString(R.string.delete_success));
                finishWithResult();
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadingDialog();
                showToast((CharSequence) msg);
            }
        });

    }

    private void showAreaPicker() {
        // The callback updates the three name fields, the visible text and areaSelected together,
        // so validation and the request builders stay consistent with what is shown.
        new AreaPicker(getApplication(), new AreaPicker.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String city, String district) {
                Logger.debug("select_result : " + province + " " + city + " " + district);
                areaSelected = true;
                areaText.setTextColor(getResources().getColor(R.color.add_address));

                provinceName = province;
                cityName = city;
                areaName = district;

                areaText.setText(province + " " + city + " " + district);
            }
        }).show(this);
    }
}
