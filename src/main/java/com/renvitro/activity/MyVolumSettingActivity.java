/*
 * Sound-effect settings screen: initCurrentView sets the toggle's selected state from the music
 * flag on the user record from UserService.getUserInfo(). Each tap flips the button, writes the
 * new value into that in-memory record, and persists it through SystemLocalService.saveMusicOpen.
 */
package com.renvitro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;

/**
 * 音效设置
 *
 */
public class MyVolumSettingActivity extends BaseActivity{

	TextView txtTopBarName;
	
	Button switchVolume;  // 开关
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_volume);
		initCurrentView();
	}

	@Override
	protected void initCurrentView(){
		
		initBackBtn();
		txtTopBarName=(TextView)findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("音效设置");
		switchVolume=(Button)findViewById(R.id.switchVolume);
		UserInfoLocal user=UserService.getUserInfo();
		// The button's selected state is the on-screen copy of the setting; clickListener reads it
		// back to decide which way to flip.
		switchVolume.setSelected(user.isMusicOpen());
		switchVolume.setOnClickListener(clickListener);
	}
	 
	@Override
	protected void loadView() {
 
	}

	@Override
	protected void reLoadView() {
	}
	@Override
	protected void loadData() {
	}

	@Override
	protected void reLoadData() {
	}
	
	/**
	 * 按钮的监听事件
	 */
View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 int id=v.getId();
			if(id==R.id.switchVolume){
				// Branches on the view's state rather than the stored flag, so view, user record
				// and saved value change together on every tap.
				if(switchVolume.isSelected()){
					switchVolume.setSelected(false);
					UserInfoLocal user=UserService.getUserInfo();
					user.setMusicOpen(false);
					SystemLocalService.saveMusicOpen(false);
				}else{
					switchVolume.setSelected(true);
					UserInfoLocal user=UserService.getUserInfo();
					user.setMusicOpen(true);
					SystemLocalService.saveMusicOpen(true);
				}
			}
		}
	};
}
