/*
 * Shows a form for creating a new shipping address, or editing one passed in the intent extras
 * under "address", and saves it through EbUserAdressService. save() checks the fields; if they are
 * valid it sends the request on a worker thread. The worker posts a message code to
 * myAddressHandler, which on success stores the address locally, returns result code 10 and
 * finishes, and on failure shows an error. The province, city and area fields are read at save
 * time and shown by refrushView. If the screen stops before a save succeeds, the typed values are
 * kept as a draft through SystemLocalService and restored when the screen restarts.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.utils.PhoneUtil;

/**
 * 我的收货地址界面
 */

@SuppressLint("HandlerLeak")
public class MyAddressActivity extends BaseActivity {

	/**
	 * Null until onCreate reads an incoming address; on the add path save() replaces it with a new
	 * bean whose id is filled from the server's reply.
	 */
	EbUserAddressInfoBean addressInfo = null;
	EditText editUserName;
	EditText editTel;
	EditText editPostCode;
	EditText editAddress;
	Button   btnSelectArea;
	Button   btnSave;
	TextView txtMsgNotify;
	public String area = "";
	public String city = "";
	public String province = "";
	/**
	 * Set once in onCreate, when no address was passed in; save() uses it to choose addAddress or
	 * updateAddress.
	 */
	private Boolean isAdd = false;
	TextView txtTopBarName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			 // The extra must be an EbUserAddressInfoBean, otherwise this cast throws
			 // ClassCastException.
			 addressInfo = (EbUserAddressInfoBean) mBundle.get("address");
		}
		if(addressInfo == null){
			isAdd = true;
		}
		// The layout must be set before initCurrentView, because that method looks up views by id.
		setContentView(R.layout.my_address);
		
		initCurrentView();
	}
	
	
	/**
	 * Hides the error notice as soon as any of the four edited fields changes, so an old
	 * validation message does not stay on screen.
	 */
	TextWatcher textWatcher = new TextWatcher(){

		public void afterTextChanged(Editable arg0) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			txtMsgNotify.setVisibility(View.GONE);
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSave:
				save();
				break;
			case R.id.btnSelectArea:
				PhoneUtil.showAreaSelecteDlg(MyAddressActivity.this);
				break;
			}
		}
		
	};
	
	/**
	 * Result code 10 is the value the address list screen checks before it reloads; the other
	 * three constants are message codes for myAddressHandler.
	 */
	final int RESULT_CODE_OK = 10;
	final int ADD_ADDRESS = 100;
	final int MODIFY_ADDRESS = 200;
	final int SAVE_FAILURE = 300;
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * even though the worker threads in save() send the messages.
	 */
	Handler myAddressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_ADDRESS:
				SystemLocalService.saveAddress(addressInfo);
				setResult(RESULT_CODE_OK);
				finish();
				break;
			case MODIFY_ADDRESS:
				SystemLocalService.updateAddress(addressInfo);
				setResult(RESULT_CODE_OK);
				finish();
				break;
			case SAVE_FAILURE:
				txtMsgNotify.setText(Html.fromHtml("操作失败！"));
				txtMsgNotify.setVisibility(View.VISIBLE);
				// save() disabled the button before starting the request, so only a failure turns
				// it back on for another try.
				btnSave.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void initCurrentView() {
		initBackBtn();
		
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		
		if (addressInfo == null){
			txtTopBarName.setText("添加收货地址");
		} else {
			txtTopBarName.setText("修改收货地址");
		}
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(clickListener);
		editUserName = (EditText) findViewById(R.id.editUserName);
		editUserName.addTextChangedListener(textWatcher);
		editTel = (EditText) findViewById(R.id.editTel);
		editTel.addTextChangedListener(textWatcher);
		editAddress = (EditText) findViewById(R.id.editAddress);
		editAddress.addTextChangedListener(textWatcher);
		editPostCode = (EditText) findViewById(R.id.editPostCode);
		editPostCode.addTextChangedListener(textWatcher);
		btnSelectArea = (Button) findViewById(R.id.btnSelectArea);
		btnSelectArea.setOnClickListener(clickListener);
		txtMsgNotify = (TextView) findViewById(R.id.txtMsgNotify);
		
		// Runs last because it writes into the views found above.
		loadView();
	}
	
	/**
	 * Joins the non-empty parts with "."; for example, province "A", city "B" and an empty area
	 * give "A.B". If all three are empty, the button keeps its current text.
	 */
	public void refrushView() {
		String areaText = "";
		if (!TextUtils.isEmpty(province)) {
			areaText += province;
		}
		if (!TextUtils.isEmpty(city)) {
			areaText += "." + city;
		}
		if (!TextUtils.isEmpty(area)) {
			areaText += "." + area;
		}
		if (!TextUtils.isEmpty(areaText)) {
			btnSelectArea.setText(areaText);
		}
	}
	
	/**
	 * Set by the worker threads on success; onStop and onRestart skip draft handling once it is
	 * true.
	 */
	private boolean isSaveAddress = false;
	/**
	 * Collects every missing-field message at once; only province is required among the region
	 * fields, so empty city and area pass.
	 */
	private void save() {
		String userName = editUserName.getText().toString().trim();
		String address = editAddress.getText().toString().trim();
		String postCode = editPostCode.getText().toString().trim();
		String tel = editTel.getText().toString().trim();
		String errMsg = "";
		if (TextUtils.isEmpty(userName)) {
			errMsg += "<p>请填写收货人姓名</p>";
		}
		if (TextUtils.isEmpty(address)) {
			errMsg += "<p>请填写详细地址</p>";
		}
		if (TextUtils.isEmpty(postCode)) {
			errMsg += "<p>请填写邮政编码</p>";
		}
		if (TextUtils.isEmpty(tel)) {
			errMsg += "<p>请填写收货人手机号码</p>";
		}
		if (TextUtils.isEmpty(province)) {
			errMsg += "<p>请选择您所在的省份</p>";
		}
		// Each message is its own HTML paragraph, so the notice lists the problems on separate
		// lines.
		if( !TextUtils.isEmpty(errMsg) ) {
			txtMsgNotify.setText(Html.fromHtml(errMsg));
			txtMsgNotify.setVisibility(View.VISIBLE);
		} else {
			// Disabling first stops a second tap from sending another request while one is in
			// flight.
			btnSave.setEnabled(false);
			if (isAdd) {
				addressInfo = new EbUserAddressInfoBean();
				addressInfo.setAddress(address);
				addressInfo.setAreaName(area);
				addressInfo.setCellphone(tel);
				addressInfo.setCityName(city);
				addressInfo.setPostalCode(postCode);
				addressInfo.setProvinceName(province);
				addressInfo.setUserName(userName);
				addressInfo.setUserid(UserService.getUserInfo().getUserId());
				new Thread(new Runnable() {
					public void run() {
						// The server's returned id is stored on the bean; a value above 0 counts
						// as success, and the handler then saves this bean, id included, locally.
						addressInfo.setAddressId(EbUserAdressService.addAddress(addressInfo.getUserName(), addressInfo
								.getAddress(), addressInfo.getPostalCode(), addressInfo.getCellphone(), area, city,
								province));
						if (addressInfo.getAddressId() > 0) {
							isSaveAddress = true;
							// The handler, not this thread, touches local storage and the UI.
							myAddressHandler.sendEmptyMessageDelayed(ADD_ADDRESS, 100L);
						} else {
							myAddressHandler.sendEmptyMessageDelayed(SAVE_FAILURE, 100L);
						}
					}
				}).start();
			} else {
				// The edit path changes the incoming bean in place, so it keeps its address id and
				// user id.
				addressInfo.setAddress(address);
				addressInfo.setAreaName(area);
				addressInfo.setCellphone(tel);
				addressInfo.setCityName(city);
				addressInfo.setPostalCode(postCode);
				addressInfo.setProvinceName(province);
				addressInfo.setUserName(userName);
				new Thread(new Runnable() {
					public void run() {
						// A positive return is treated as success.
						if (EbUserAdressService.updateAddress(addressInfo) > 0) {
							isSaveAddress = true;
							myAddressHandler.sendEmptyMessageDelayed(MODIFY_ADDRESS, 100L);
						} else {
							myAddressHandler.sendEmptyMessageDelayed(SAVE_FAILURE, 100L);
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	protected void loadData() {
	}

	@Override
	protected void loadView() {
		if (addressInfo != null) {
			province = addressInfo.getProvinceName();
			city = addressInfo.getCityName();
			area = addressInfo.getAreaName();
			editAddress.setText(addressInfo.getAddress());
			editPostCode.setText(addressInfo.getPostalCode());
			editTel.setText(addressInfo.getCellphone());
			editUserName.setText(addressInfo.getUserName());
			refrushView();
		}
	}

	@Override
	protected void reLoadData() {
	}

	@Override
	protected void reLoadView() {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps a draft in both add and edit mode, whenever no save has succeeded yet.
		if(!isSaveAddress){
			String userName = editUserName.getText().toString().trim();
			String address = editAddress.getText().toString().trim();
			String postCode = editPostCode.getText().toString().trim();
			String tel = editTel.getText().toString().trim();
			// This local variable hides the field, so the draft does not replace the bean that
			// save() works on.
			EbUserAddressInfoBean addressInfo = new EbUserAddressInfoBean();
			addressInfo.setAddress(address);
			addressInfo.setAreaName(area);
			addressInfo.setCellphone(tel);
			addressInfo.setCityName(city);
			addressInfo.setPostalCode(postCode);
			addressInfo.setProvinceName(province);
			addressInfo.setUserName(userName);
			addressInfo.setUserid(UserService.getUserInfo().getUserId());
			SystemLocalService.saveAddressForNoSave(addressInfo);
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// A stored draft overwrites the fields, including values that loadView took from an edited
		// address.
		if(!isSaveAddress){
			EbUserAddressInfoBean addressInfo= SystemLocalService.getAddressForNoSave(UserService
					.getUserInfo().getUserId());
			if(addressInfo != null){
				province = addressInfo.getProvinceName();
				city = addressInfo.getCityName();
				area = addressInfo.getAreaName();
				editAddress.setText(addressInfo.getAddress());
				editPostCode.setText(addressInfo.getPostalCode());
				editTel.setText(addressInfo.getCellphone());
				editUserName.setText(addressInfo.getUserName());
				refrushView();
			}
			
		}
	}

	
}
