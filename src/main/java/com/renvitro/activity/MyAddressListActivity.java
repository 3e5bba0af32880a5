/*
 * Lists the user's saved addresses and lets them pick, add or delete one. It overrides
 * BaseActivity hooks: loadData fills the shared list from EbUserAdressService, and loadView wraps
 * that list in an adapter that highlights the selected address id. Tapping a row stores it as the
 * selected address; when the screen was opened from order confirmation, the tap also returns
 * result code 10 and closes the screen. Add and login screens are started for a result, and a
 * result of 10 reloads the list. Deletes go to the server on a worker thread and finish through
 * myAddressListHandler.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.adapter.MyAddressListAdapter;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbUserAddressInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MyAddressListActivity extends BaseActivity {

	ListView addressListView;
	ImageView btnSave;
	ImageView txtNoAddress;
	TextView txtTopBarName;
	MyAddressListAdapter adapter;
	List<EbUserAddressInfoBean> list = new ArrayList<EbUserAddressInfoBean>();
	/**
	 * Read from the intent; when true, picking a row also ends this screen with result code 10.
	 */
	boolean isFromOrderConfirm = false;
	/**
	 * Holds an address id, not a list position; the adapter uses it to mark the selected row.
	 */
	public int clickItem = 0;
	private final int GO_TO_LOGIN = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromOrderConfirm = getIntent().getBooleanExtra("isFromOrderConfirm", false);
		setContentView(R.layout.my_address_list);
		initCurrentView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UserInfoLocal userInfo = UserService.getUserInfo();
		// Checked on every resume, so coming back from the login screen still logged out shows the
		// dialog again; because it cannot be cancelled, the user must choose to go back or to log
		// in.
		if (!userInfo.isLogin()) {
			new AlertDialog.Builder(this).setMessage("您还没有登录，请先登录").setTitle("提示").setNegativeButton("返回",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							goBack();
						}
					}).setPositiveButton("登录", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					gotoLogin();
				}
			}).setCancelable(false).show();
		}
	}
	

	private void gotoLogin() {
		Intent intent = new Intent(this,MyLoginActivity.class);
		startActivityForResult(intent, GO_TO_LOGIN);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	
	private final int ADD_ADDRESS_REQUEST_CODE = 100;
	/**
	 * Must equal the result code MyAddressActivity sets after a successful save.
	 */
	private final int RESULT_CODE_OK = 10;
	private final int MODIFY_ADDRESS_REQUEST_CODE = 200;
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		
		initBackBtn();
		
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("我的收货地址");
		btnSave = (ImageView) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyAddressListActivity.this,MyAddressActivity.class);
				startActivityForResult(intent, ADD_ADDRESS_REQUEST_CODE);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		addressListView = (ListView) findViewById(R.id.addressListLV);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into list because the adapter is built on this same
				// list.
				EbUserAddressInfoBean addressInfoBean = list.get(position);
				clickItem = addressInfoBean.getAddressId();
				SystemLocalService.updateSeletcAddress(addressInfoBean);
				// Message 3 only redraws the list with the new selection.
				myAddressListHandler.sendEmptyMessage(3);
				if (isFromOrderConfirm) {
					setResult(RESULT_CODE_OK);
					finish();
				}
			}
		});
		txtNoAddress = (ImageView) findViewById(R.id.txtNoAddress);
		txtNoAddress.setVisibility(View.GONE);
		// The empty view starts hidden and the ListView shows it while the adapter has no rows.
		addressListView.setEmptyView(txtNoAddress);
		
	}
	
	public void refrushListView() {
		if (clickItem >= 0) {
			adapter.setClickItem(clickItem);
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * index is a list position; the server deletion counts as successful only when the service
	 * returns the same address id.
	 */
	public void deleteItem(int index){
		final EbUserAddressInfoBean info = list.get(index);
		final int id = index;
		new AlertDialog.Builder(this).setMessage("确定要删除该地址？").setTitle("提示").setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					public void run() {
						final int resultId=EbUserAdressService.deleteAddress(info.getAddressId());
						if(resultId == info.getAddressId()){
							// The removal is posted to the UI thread before DELETE_SUCCESS is
							// sent, so the handler runs it first; deleteItemId is then set and the
							// row is gone when the list refreshes.
							myAddressListHandler.post(new Runnable() {
								public void run() {
									deleteItemId = resultId;
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getAddressId() == resultId) {
											list.remove(i);
											break;
										}
									}
								}
							});
							myAddressListHandler.sendEmptyMessageDelayed(DELETE_SUCCESS, 1);
						}else{
							myAddressListHandler.sendEmptyMessageDelayed(DELETE_FAILURE, 1);
						}
					}
				}).start();
			}
		}).show();
	}
	
	@Override
	protected void loadData() {
		// Clears and refills in place so the adapter's list reference stays valid; a null or empty
		// result leaves the list empty.
		if(list.size() > 0 ){
			list.clear();
		}
		ArrayList<EbUserAddressInfoBean> temList = EbUserAdressService.getAddressList();
		if(temList != null && temList.size() > 0){
			list.addAll(temList);
		}
	}

	@Override
	protected void loadView() {
		adapter = new MyAddressListAdapter(list, this, getLayoutInflater());
		// Restores the last selection stored locally for this user.
		EbUserAddressInfoBean address = SystemLocalService.getIsSelectAddress(UserService.getUserInfo()
				.getUserId());
		if(address != null){
			clickItem = address.getAddressId();
		}
		// An id of 0 is treated as no selection.
		if (clickItem > 0) {
			adapter.setClickItem(clickItem);
		}
		addressListView.setAdapter(adapter);
		loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
		loadData();
	}

	@Override
	protected void reLoadView() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		super.loadDataCallBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three request codes reloads only when the result is 10.
		if (requestCode == ADD_ADDRESS_REQUEST_CODE) {
			if (resultCode == RESULT_CODE_OK) {
				reLoadCurrentView();
			}
		}else if(requestCode == MODIFY_ADDRESS_REQUEST_CODE){
			if (resultCode == RESULT_CODE_OK) {
				reLoadCurrentView();
			}
		}else if(requestCode == GO_TO_LOGIN){
			if (resultCode == RESULT_CODE_OK) {
				reLoadCurrentView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Id of the address just deleted on the server; the posted runnable sets it, and
	 * DELETE_SUCCESS reads it to remove the local copy.
	 */
	private int deleteItemId = 0;
	final int DELETE_SUCCESS = 1;
	final int DELETE_FAILURE = 2;
	Handler myAddressListHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUCCESS:
				SystemLocalService.deleteAddress(deleteItemId);
				refrushListView();
				break;
			case DELETE_FAILURE:
				refrushListView();
				showToastShort("操作失败");
				break;
			case 3:
				refrushListView();
				break;
			default:
				break;
			}
		};
	};
	
}
