/*
 * Runs album search. It shows hot-search and recent-search grids until the user submits text from
 * the keyboard. The editor action stores the trimmed text in searchName and calls
 * reLoadCurrentView. reLoadData then calls AlbumService.search, and reLoadView hides the grids and
 * shows the result list. Tapping a result saves it to local search history before opening the
 * album detail screen. History changes after cancelling a search or clearing all records reach the
 * grid only through searchHandler message 100. That message runs updateRecorderList on the
 * handler's looper, even when it is sent from the background delete thread.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.adapter.AlbumSearchRecordAdapter;
import cn.norlatia.adapter.AlbumSearchResultAdapter;
import cn.norlatia.constants.Constants;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.AlbumService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.download.AlbumSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearchActivity extends BaseActivity {
    ImageView btnDelete;
    LinearLayout layoutShow;
    FrameLayout searchResulty;
    
    LinearLayout hotSearchLayout;  //热门搜索
    GridView hotSearchGV;
    
    LinearLayout recoderSearchLayout;  //最近搜索
    GridView recoderSearchGV;
    
    ImageView txtNoSearch;
    TextView tvNoRecoderSearchGV; //没有最近搜索时显示
    
    Button btnCancleSearch;
    EditText editSearch;
    
    ListView albumSearchResultLV;
	
    /**
     * Holds the trimmed text from the last editor action and stays empty until the first submit.
     * reLoadData passes it to the search unchanged.
     */
    String searchName = "";
    
    /**
     * Each list field is replaced by a fresh list from the service on every load. It is not filled
     * in place.
     */
    List<AlbumInfoBean> searchResulList = new ArrayList<AlbumInfoBean>();
    List<AlbumSearchInfo> hotSearchAlbumList = new ArrayList<AlbumSearchInfo>();
    List<AlbumSearchInfo> searchAlbumRecoderList = new ArrayList<AlbumSearchInfo>();
    
  //热门搜索推荐
  	AlbumSearchRecordAdapter hotSearchAlbumAdapter;
  	
    //搜索历史适配
  	AlbumSearchRecordAdapter searchAlbumRecoderAdapter;
  	
    //搜索结果适配
    AlbumSearchResultAdapter searchResultAdapter;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_search);
		initCurrentView();
	}
	
	@Override
	protected void onDestroy() {
		// Removing pending messages stops a delayed message 100 from running updateRecorderList
		// after the activity is gone.
		searchResultAdapter.destroy();
		searchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		
		initBackBtn();
		
		btnCancleSearch = (Button)findViewById(R.id.btnCancelSearch);
		btnCancleSearch.setOnClickListener(clickListener);
		
		editSearch = (EditText)findViewById(R.id.editSearch);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the search starts, so it does not cover the
				// results panel.
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
				searchName = editSearch.getText().toString().trim();
				reLoadCurrentView();
				// Returning false leaves the action unconsumed, so the EditText's default handling
				// of the key still runs.
				return false;
			}
		});
		
		layoutShow = (LinearLayout)findViewById(R.id.layoutShow);
		layoutShow.setVisibility(View.VISIBLE);
		
		hotSearchLayout = (LinearLayout)findViewById(R.id.hotSearchLayout);
		hotSearchLayout.setVisibility(View.VISIBLE);
		
		recoderSearchLayout = (LinearLayout)findViewById(R.id.recoderSearchLayout);
		recoderSearchLayout.setVisibility(View.VISIBLE);
		
		hotSearchGV = (GridView)findViewById(R.id.hotSearchGV);
		// Both grid adapters are created empty. loadView gives each one its list and attaches it.
		hotSearchAlbumAdapter = new AlbumSearchRecordAdapter(this, getLayoutInflater());
		
		recoderSearchGV = (GridView)findViewById(R.id.recoderSearchGV);
		tvNoRecoderSearchGV = (TextView)findViewById(R.id.tvNoRecoderSearchGV);
		tvNoRecoderSearchGV.setVisibility(View.GONE);
		// The text view shows in place of the history grid while that grid's adapter is empty.
		recoderSearchGV.setEmptyView(tvNoRecoderSearchGV);
		searchAlbumRecoderAdapter = new AlbumSearchRecordAdapter(this, getLayoutInflater());
		
		btnDelete = (ImageView)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(clickListener);
		
		searchResulty = (FrameLayout)findViewById(R.id.searchResulty);
		searchResulty.setVisibility(View.GONE);
		
		albumSearchResultLV = (ListView)findViewById(R.id.albumResultList);
		txtNoSearch = (ImageView)findViewById(R.id.txtNoSearch);
		txtNoSearch.setVisibility(View.GONE);
		albumSearchResultLV.setEmptyView(txtNoSearch);
		albumSearchResultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(Constants.TAG, "onItemClick");
				// position indexes searchResulList. That field must stay the same list that
				// reLoadView gave the result adapter.
				AlbumInfoBean albumInfoBean = searchResulList.get(position);
				AlbumSearchInfo searchAlbumInfo = new AlbumSearchInfo(albumInfoBean.aid, albumInfoBean.name, 1);
				// Saved before leaving, so the history grid shows this album the next time
				// updateRecorderList runs.
				AlbumLocalService.addSearchAlbumRecoder(searchAlbumInfo);
				
				Intent intent = new Intent(AlbumSearchActivity.this, AlbumDetailActivity.class);
				intent.putExtra("albumId", albumInfoBean.aid);				
				startActivity(intent);
			}
		});
		searchResultAdapter = new AlbumSearchResultAdapter(this, getLayoutInflater());
		albumSearchResultLV.setAdapter(searchResultAdapter);
		
	}
	
	@Override
	protected void loadData() {
		//推荐
		if(hotSearchAlbumList != null && hotSearchAlbumList.size() > 0 ){
			hotSearchAlbumList.clear();
		}
		// The null and size check only guards clear(). Either way the field is then replaced by
		// the service result.
		hotSearchAlbumList = AlbumLocalService.getAllHotSearchAlbum();
		
		//搜索记录
		if(searchAlbumRecoderList != null && searchAlbumRecoderList.size() > 0){
			searchAlbumRecoderList.clear();
		}
		searchAlbumRecoderList = AlbumLocalService.getAllSearchAlbumRecoder();
	}

	@Override
	protected void loadView() {
		hotSearchAlbumAdapter.setSearchList(hotSearchAlbumList);
		hotSearchGV.setAdapter(hotSearchAlbumAdapter);
		
		searchAlbumRecoderAdapter.setSearchList(searchAlbumRecoderList);
		recoderSearchGV.setAdapter(searchAlbumRecoderAdapter);
		
		super.loadDataCallBack();
	}
	
	/**
	 * Re-reads search history from local storage and pushes it into the history adapter. It is
	 * reached only through searchHandler, which keeps the adapter update on the handler's thread.
	 */
	private void updateRecorderList(){
		if(searchAlbumRecoderList != null && searchAlbumRecoderList.size() > 0){
			searchAlbumRecoderList.clear();
		}
		searchAlbumRecoderList = AlbumLocalService.getAllSearchAlbumRecoder();
		searchAlbumRecoderAdapter.setSearchList(searchAlbumRecoderList);
	    searchAlbumRecoderAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void reLoadData() {
		// The loading view is shown before the search call, and reLoadView's loadDataCallBack
		// follows once results are set.
		showLoadingView();
		if(searchResulList != null && searchResulList.size() > 0){
			searchResulList.clear();
		}
		searchResulList = AlbumService.search(searchName);
	}

	@Override
	protected void reLoadView() {
		// The panels are swapped here: the hot and recent grids are hidden and the result list is
		// shown, even when the search returned no rows.
		layoutShow.setVisibility(View.GONE);
		searchResulty.setVisibility(View.VISIBLE);
		searchResultAdapter.setAlbumList(searchResulList);
		searchResultAdapter.notifyDataSetChanged();
		super.loadDataCallBack();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btnDelete:
					// The confirm dialog only appears when history has entries. Otherwise the user
					// just gets a short toast.
					if(searchAlbumRecoderList != null && searchAlbumRecoderList.size() > 0 ){
						deleteRecoderDialog();
					}else{
						showToastShort("您还没有搜索记录");
					}
					break;
				case R.id.btnCancelSearch:
					//清空输入并关闭搜索结果
					editSearch.setText("");
					hideSearchResultView();
					break;
			}
		}
	};
	
	//删除搜索记录弹出框
		protected void deleteRecoderDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除全部的搜索记录吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//删除记录的操作
					Thread loadDataThread = new Thread(new Runnable() {
						@Override
						public void run() {
							//删除后通知刷新搜索记录
							AlbumLocalService.deleteAllSearchAlbumRecoder();
							// 100 is the only code searchHandler handles. The 100 ms delay queues
							// the refresh after the current work.
							searchHandler.sendEmptyMessageDelayed(100, 100);
						}
					});
					loadDataThread.start();
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		
		private void hideSearchResultView(){
			layoutShow.setVisibility(View.VISIBLE);
		    searchResulty.setVisibility(View.GONE);
			// Going back to the grids re-reads history, so albums opened from the results since
			// the last load now appear.
			searchHandler.sendEmptyMessageDelayed(100, 100);
		}
	
	//刷新搜索记录
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 100:
					updateRecorderList();
					break;
				default:
					break;
			}
		};
	};
	
}
