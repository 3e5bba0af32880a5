/*
 * Shows the credits-rules web page under a top bar titled 积分规则. All of the work happens in
 * initCurrentView, which onCreate calls, and the BaseActivity load and reload hooks are left
 * empty.
 */
package com.renvitro.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.views.UIWebView;

public class MyAboutUsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_about_us);
		
		initCurrentView();
	}

	TextView txtTopBarName;
	
	@Override
	protected void initCurrentView() {
		initBackBtn();
		
		UIWebView myWebView = (UIWebView) this.findViewById(R.id.webviewAboutUs);
		// Default settings are applied before loadUrl so the page loads with them.
		myWebView.setDefaultSettings(this);
		
		myWebView.loadUrl("http://www.appsite.example/creditsPolicy.html"); //积分规则
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		//积分规则
		txtTopBarName.setText("积分规则");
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
	
}
