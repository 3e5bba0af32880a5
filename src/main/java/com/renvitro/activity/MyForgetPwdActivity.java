/*
 * Collects an account name and an email for password recovery, checks them locally and sends them
 * with UserService.forgetPwd on a worker thread. The save button, relabelled for submitting, hides
 * the keyboard and calls submit(); typing in either field hides the message area through the
 * shared text watcher. The worker stores the reply in result and posts message 1 or 2 to
 * forgetPwdHandler. On the main thread, that handler shows result's message and leaves the screen
 * open.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqRegistBean;

public class MyForgetPwdActivity extends BaseActivity{

	/**
	 * Written by the submit() worker thread before it posts to forgetPwdHandler, which reads its
	 * message.
	 */
	ResultVO result;
	
	UserInfoLocal userInfo = null;
	
	Button btnSave;
	
	TextView txtMsgNotify;
	TextView txtTopBarName;
	EditText editAccount;
	EditText editEmail;
	
	/**
	 * Holds the request between submit() and its worker thread; replaced on each press.
	 */
	ReqRegistBean reqRegistBean;
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// Any edit to either field hides the last message.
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
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				submit();
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_forget_pwd);
		initCurrentView();
	}
	
	private void gotoLogin(){
		Intent intent = new Intent(MyForgetPwdActivity.this, MyLoginActivity.class);
		startActivityAni(intent); 
	}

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
		btnSave.setText("提交");
		
		txtMsgNotify = (TextView) findViewById(R.id.txtMsgNotify);
		
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("忘记密码");
		
		editAccount = (EditText) findViewById(R.id.editAccount);
		editAccount.addTextChangedListener(textWatcher);
		
		editEmail = (EditText) findViewById(R.id.editEmail);
		editEmail.addTextChangedListener(textWatcher);
	}
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	private void submit(){
		
		txtMsgNotify.setVisibility(View.GONE);
		
		reqRegistBean = new ReqRegistBean();
		
		reqRegistBean.account = editAccount.getText().toString();
		reqRegistBean.email = editEmail.getText().toString();
		
		String msg = "";
		
		// The checks accumulate: an empty email fails both, so both messages show; account "a"
		// with email "x" gives only the address message.
		if(TextUtils.isEmpty(reqRegistBean.account) || TextUtils.isEmpty(reqRegistBean.email)){
			msg += "<p>请输入完整信息！</p>";
		}
		
		if(!isEmail(reqRegistBean.email)){
			msg += "<p>请输入正确的邮箱地址！</p>";
		}
		
		// Any accumulated message stops the request; msg holds HTML paragraphs rendered with
		// Html.fromHtml.
		if(!msg.isEmpty()){
			txtMsgNotify.setText(Html.fromHtml(msg));   
			txtMsgNotify.setVisibility(View.VISIBLE);
			return;
		}
			
		// The request runs off the main thread; after 100 ms it posts message 1 on success or 2
		// when result is null or not successful.
		new Thread(new Runnable() {
			@Override
			public void run() {					
				result = UserService.forgetPwd(reqRegistBean);
				if(result != null && result.isSuccess()){
					forgetPwdHandler.sendEmptyMessageDelayed(1, 100);
				} else {
					forgetPwdHandler.sendEmptyMessageDelayed(2, 100);
				}
			}			
		}).start();
		
	}
	
	
	public boolean isEmail(String email){
		String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+([.]([a-zA-Z0-9_-])+)+";
		return email.matches(emailPattern);
	}

	
	@SuppressLint("HandlerLeak")
	Handler forgetPwdHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {			
			// Both outcomes show the server's message, and neither closes the screen.
			case 1:
				txtMsgNotify.setText(result.getMessage());   
				txtMsgNotify.setVisibility(View.VISIBLE);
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
