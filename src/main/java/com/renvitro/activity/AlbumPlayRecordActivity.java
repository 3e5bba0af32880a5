/*
 * Shows the current user's play records in a list and lets the user open, delete one or delete all
 * of them. loadData reads the records from SystemLocalService by user id into playRecordList, and
 * loadView wraps that list in an AlbumPlayRecordAdapter. reLoadData and reLoadView fetch a fresh
 * list and hand it to the existing adapter. Both delete paths ask for confirmation, delete in
 * local storage, then call reLoadCurrentViewNoLoading. playVideo starts PlayerActivity for a
 * result, and when it returns with REQUEST_CODE_FOR_PLAYER the list is reloaded so that progress
 * made in the player appears.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.norlatia.adapter.AlbumPlayRecordAdapter;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;

import java.util.ArrayList;
import java.util.List;

public class AlbumPlayRecordActivity extends BaseActivity {
	ListView playRecordLV; //播放记录列表
	ImageView btnDeletePlayRecord; //删除播放记录
	
	/**
	 * Registered as the ListView's empty view in initCurrentView, so the ListView decides when it
	 * is shown.
	 */
	ImageView playRecordEmpty;
	
	AlbumPlayRecordAdapter adapter;
	List<PlayRecordInfo> playRecordList = new ArrayList<PlayRecordInfo>();
	
	/**
	 * A tap opens the album detail screen, passing the record's aid under "albumId".
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is an index into playRecordList. That field must hold the same list the
			// adapter shows, which is why reLoadView passes each new list to the adapter.
			final PlayRecordInfo playRecord = playRecordList.get(position);
			Intent intent = new Intent(AlbumPlayRecordActivity.this,
					AlbumDetailActivity.class);
			intent.putExtra("albumId", playRecord.aid);
			startActivityAni(intent);
		}
	};
	
	/**
	 * The record is captured when the press happens, so the confirm button deletes that record
	 * even though the dialog stays open. Both its vid and aid go to the delete call.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final PlayRecordInfo playRecord = playRecordList.get(position);
			new AlertDialog.Builder(AlbumPlayRecordActivity.this).setMessage("确定删除当前记录吗？").setTitle("提示")
			   .setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定",new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAnPlayRecordInfoByAid(playRecord.vid, playRecord.aid);
					}
				}).show();
			// Returning true reports the long press as consumed.
			return true;
		}
	};
	
	/**
	 * Only the delete-all button uses this listener, which is why only its id is checked.
	 */
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnDeletePlayRecord){
				new AlertDialog.Builder(AlbumPlayRecordActivity.this).setMessage("确定删除所有播放记录吗？").setTitle("提示")
				   .setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("确定",new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteAllPlayRecordInfo();
						}
					}).show();
			}			
		}
	};
	
	/**
	 * playVideo sends this code and onActivityResult matches on it. Any other code only reaches
	 * the superclass.
	 */
	final int REQUEST_CODE_FOR_PLAYER = 100;  //启动播放界面的requestcode
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_play_record);
		initCurrentView();
	}
	
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		
		playRecordLV = (ListView)findViewById(R.id.playRecordLV);
		playRecordEmpty = (ImageView)findViewById(R.id.playRecordEmpty);
		// Once setEmptyView is called, the ListView sets this view's visibility itself. It shows
		// the view while there is no adapter or the adapter has no rows.
		playRecordEmpty.setVisibility(View.GONE);
		playRecordLV.setEmptyView(playRecordEmpty);
		
		playRecordLV.setOnItemClickListener(itemListener);
		playRecordLV.setOnItemLongClickListener(longClickListener);
		
		
		btnDeletePlayRecord = (ImageView)findViewById(R.id.btnDeletePlayRecord);
		btnDeletePlayRecord.setOnClickListener(btnListener);
		
		initBackBtn();
		
	}

	@Override
	protected void loadData() {
		// A new list each time: the adapter keeps showing the old one until reLoadView hands this
		// one on, on the main thread.
	    playRecordList = SystemLocalService.getAllPlayRecordList(UserService.getUserInfo().getUserId());
	}

	@Override
	protected void loadView() {
		// The adapter is built only here, so it stays null until the first load has finished. The
		// credit flag comes from checking the PLAYVIDEO trigger text against CreditPolicyConstans.
		adapter = new AlbumPlayRecordAdapter(this, getLayoutInflater(), playRecordList);
		adapter.setGainCredits(CreditPolicyConstans.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIDEO.getText()));
		playRecordLV.setAdapter(adapter);
		// This callback to the base class runs only after the adapter is attached.
		super.loadDataCallBack();
	}
	
	@Override
	protected void reLoadData() {
		loadData();
	}

	@Override
	protected void reLoadView() {
		adapter.setList(playRecordList);
		// notifyDataSetChanged makes the ListView redraw its rows. It also checks the empty view
		// again, so deleting the last record shows the empty image.
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	protected void onDestroy() {
		// The null check matters because adapter is only assigned in loadView, and the activity
		// can be destroyed before that.
		if(null != adapter) {
			adapter.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored, so the list reloads whatever way the player was left.
		if(REQUEST_CODE_FOR_PLAYER == requestCode){
			//更新界面显示
			reLoadData();
			reLoadView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Each record opens the player with its totalCount, its vip flag, the play-record origin
	 * constant and the record itself, serialized in the bundle.
	 */
	public void playVideo(PlayRecordInfo playRecord) {
		Intent intent = new Intent(this, PlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("totalCount", playRecord.totalCount);
		bundle.putBoolean("vip", playRecord.vip);
		bundle.putInt("from", Constants.VIDEO_FROM_PLAYRECORD);
		bundle.putSerializable("playRecord", playRecord);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_FOR_PLAYER);
	}
	
	//删除指定播放记录
	private void deleteAnPlayRecordInfoByAid(int vid, int aid){
		// Both vid and aid are given, together with the user id, so that only this user's matching
		// record is removed before the refresh.
		SystemLocalService.deleteAnPlayRecordInfoByAid(vid, aid, UserService.getUserInfo().getUserId());
		reLoadCurrentViewNoLoading();
	}
	
	//删除所有播放记录
	private void deleteAllPlayRecordInfo(){
		// Clears every record for the current user id. The refresh that follows gives an empty
		// list, which brings up the empty image.
		SystemLocalService.deleteAllPlayRecordInfo(UserService.getUserInfo().getUserId());
		reLoadCurrentViewNoLoading();
	}
}
