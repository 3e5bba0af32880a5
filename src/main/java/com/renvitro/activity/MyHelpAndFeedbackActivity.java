/*
 * Sends feedback text, with an optional email and phone, to UserService.saveFeedBack. The submit
 * button's listener checks only that the feedback text is non-empty, builds the request and runs
 * the call on a worker thread. That thread stores the reply in result and posts message 1 to
 * localHandler. On the main thread the handler shows a success toast and goes back, or shows a
 * failure toast and stays.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqFeedBackBean;

public class MyHelpAndFeedbackActivity extends BaseActivity {

	Button btnSave;

	TextView txtTopBarName;
	EditText editHelpFeedback;
	EditText editEmail;
	EditText editTel;
	
	/**
	 * Written by the worker thread before it posts to localHandler, which reads it.
	 */
	ResultVO result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_and_feed_back);		
		initCurrentView();
	}

	@Override
	protected void initCurrentView() {
		
		initBackBtn();
		
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("帮助反馈");
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setText("提交");
		btnSave.setVisibility(View.VISIBLE);
		
		editHelpFeedback = (EditText) findViewById(R.id.editHelpFeedback);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editTel = (EditText) findViewById(R.id.editTel);
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String helpFeedback = editHelpFeedback.getText().toString();
				String email = editEmail.getText().toString();
				String tel = editTel.getText().toString();
				
				// Email and phone are sent as typed, even when empty; only empty feedback text
				// stops the request, with a short toast.
				if(TextUtils.isEmpty(helpFeedback)) {
					showToastShort("请您填写具体的建议");
					return ;
				}
				final ReqFeedBackBean feedback = new ReqFeedBackBean();
				feedback.email = email;
				feedback.mobile = tel;
				feedback.content = helpFeedback;
				new Thread(new Runnable() {		
					@Override
					public void run() {
						result = UserService.saveFeedBack(feedback);
						// Message 1 is posted after 100 ms whatever the outcome; the handler
						// branches on result.isSuccess().
						localHandler.sendEmptyMessageDelayed(1, 100);
					}								
				}).start();
			}
		});
	}
	
	/**
	 * Built on the main thread with the activity, so the toasts and goBack run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler localHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {			
			case 1:	
				if(result.isSuccess()) {
					showToast("提交反馈资料成功!", Toast.LENGTH_SHORT);
					goBack();
				} else {
					showToast("提交反馈资料失败!", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Left empty; all setup is done in initCurrentView.
	 */
	@Override
	protected void loadData() {

	}

	@Override
	protected void loadView() {

	}

	@Override
	protected void reLoadData() {

	}

	@Override
	protected void reLoadView() {

	}
}
