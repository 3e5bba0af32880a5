/*
 * Lets a logged-in user change the login password. onResume reloads the user from UserService and,
 * if not logged in, shows a dialog that offers to go back or to open the login screen. Pressing
 * save hides the keyboard and runs save(), which checks the three fields, encodes them and
 * compares the encoded current password with the stored one. It then calls
 * UserService.modifyPassword on a worker thread. That thread stores the reply in result and posts
 * message 1 or 2 to changePwdHandler, which shows the outcome on the main thread.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.UserService;
import cn.norlatia.utils.DongmanMd5Encrypt;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqModifyLogonPwdBean;

public class MyChangePwdActivity extends BaseActivity{

	/**
	 * Set by the save() worker thread before it posts to changePwdHandler, which reads it for the
	 * failure text.
	 */
	ResultVO result;
	
	/**
	 * Refreshed on every onResume, so save() compares against the user as loaded when the screen
	 * last came to the front.
	 */
	UserInfoLocal userInfo = null;
	
	Button btnSave;
	
	TextView txtMsgNotify;
	TextView txtTopBarName;
	EditText editCurrentPwd;
	EditText editNewPwd;
	EditText editConfirmPwd;
	
	ReqModifyLogonPwdBean reqRegistBean;
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// Shared by all three password fields, so the first keystroke in any of them hides the
			// previous validation message.
			txtMsgNotify.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnSave) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Dismisses the keyboard tied to the focused view's window before save() runs.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				save();
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_change_pwd);
		initCurrentView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = UserService.getUserInfo();
		// setCancelable(false) below keeps back and outside touches from closing the dialog, so
		// the user must choose to leave or to log in.
		if(!userInfo.isLogin()){
			new AlertDialog.Builder(MyChangePwdActivity.this)
            .setMessage("您还没有登录，请先登录")
            .setTitle("提示")           
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	goBack();
	            }
            })
            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) { 
                	 gotoLogin();
                 }
            })
            .setCancelable(false)
           .show();
		}
	}
	
	private void gotoLogin(){
		Intent intent = new Intent(MyChangePwdActivity.this, MyLoginActivity.class);
		startActivityAni(intent); 
	}

	/**
	 * Left empty; this screen does its setup in initCurrentView and onResume.
	 */
	@Override
	protected void loadView() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void reLoadView() {

	}

	@Override
	protected void reLoadData() {

	}

	@Override
	protected void initCurrentView() {
		initBackBtn();
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(clickListener);
		
		txtMsgNotify = (TextView) findViewById(R.id.txtMsgNotify);
		
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("修改密码");
		
		editCurrentPwd = (EditText) findViewById(R.id.editCurrentPwd);
		editCurrentPwd.addTextChangedListener(textWatcher);
		editNewPwd = (EditText) findViewById(R.id.editNewPwd);
		editNewPwd.addTextChangedListener(textWatcher);
		editConfirmPwd = (EditText) findViewById(R.id.editConfirmPwd);
		editConfirmPwd.addTextChangedListener(textWatcher);
	}
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	private void save(){
		
		txtMsgNotify.setVisibility(View.GONE);
		
		// A new bean on each press, so values from an earlier attempt never carry over; the worker
		// thread reads this field, not a local.
		reqRegistBean = new ReqModifyLogonPwdBean();
		
		reqRegistBean.oldpassword = editCurrentPwd.getText().toString();
		reqRegistBean.password = editNewPwd.getText().toString();
		reqRegistBean.password2 = editConfirmPwd.getText().toString();
		
		String msg = "";
		
		// The empty check runs on the raw text before encoding; e.g. an empty new password stops
		// here with the fill-in-all-fields message, and nothing is encoded or sent.
		if(reqRegistBean.oldpassword.equals("")
				|| reqRegistBean.password.equals("")
				|| reqRegistBean.password2.equals("")){
			msg += "<p>请输入完整的密码信息！</p>";
			txtMsgNotify.setText(Html.fromHtml(msg));   
			txtMsgNotify.setVisibility(View.VISIBLE);
		} else {
			// Each field is replaced in place by its encoded form; if any call throws, a generic
			// error shows and nothing is sent.
			try {
				reqRegistBean.oldpassword = DongmanMd5Encrypt.code(reqRegistBean.oldpassword);
				reqRegistBean.password = DongmanMd5Encrypt.code(reqRegistBean.password);
				reqRegistBean.password2 = DongmanMd5Encrypt.code(reqRegistBean.password2);
			} catch (Exception e) {
				e.printStackTrace();
				msg += "<p>出现错误！</p>";
				txtMsgNotify.setText(Html.fromHtml(msg));   
				txtMsgNotify.setVisibility(View.VISIBLE);
				return ;
			}
			// The current password is checked locally against the stored value, which must hold
			// the same encoded form; the new and confirmation values are compared only after this
			// passes, and only in encoded form.
			if(!reqRegistBean.oldpassword.equals(userInfo.getPassword())){
				msg += "<p>请输入正确的当前密码！</p>";
				txtMsgNotify.setText(Html.fromHtml(msg));   
				txtMsgNotify.setVisibility(View.VISIBLE);
			} else if(!reqRegistBean.password.equals(reqRegistBean.password2)){
				msg += "<p>新密码的两次输入不一致！</p>";
				txtMsgNotify.setText(Html.fromHtml(msg));   
				txtMsgNotify.setVisibility(View.VISIBLE);
			} else {//可以提交修改密码了
				// The network call runs off the main thread; the reply returns through
				// changePwdHandler after 100 ms, as message 1 on success or 2 when result is null
				// or not successful.
				new Thread(new Runnable() {
					@Override
					public void run() {					
						result = UserService.modifyPassword(reqRegistBean);
						if(result != null && result.isSuccess()){
							changePwdHandler.sendEmptyMessageDelayed(1, 100);
						} else {
							changePwdHandler.sendEmptyMessageDelayed(2, 100);
						}
					}			
				}).start();
			}
		}
		
	}
	
	/**
	 * Created during activity construction with the no-argument constructor, so messages are
	 * handled on the main thread where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler changePwdHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {			
			// On success the text is set and the activity finishes at once.
			case 1:
				txtMsgNotify.setText("密码修改成功");   
				txtMsgNotify.setVisibility(View.VISIBLE);
				finish();
				break;
			case 2:
				txtMsgNotify.setText(result.getMessage());   
				txtMsgNotify.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	};
}
