/*
 * Lists the user's babies in a RecyclerView through BabyAdapter and opens AddBabyActivity to add
 * or edit one. Tapping the add item opens a blank form unless three or more babies exist; tapping
 * a baby passes it as the "baby" extra. When that screen returns RESULT_OK the list is queried
 * again, so changes show without a manual refresh.
 */
package cn.solmevia.ui.activity.user.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.norlatia.bean.v5.BabyQueryVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspBabyQueryBean;

import j.BabyAdapter;

import java.util.ArrayList;
import java.util.List;

import m.LayoutManagerFactory;

import s.BabyService;

import w.ApiCallback2;
import w.OnItemClickListener;

public class BabyActivity extends IkanToolBarActivity{
	private RecyclerView recyclerView;
	private BabyAdapter adapter;
	/**
	 * Starts empty and is replaced by the list from each successful query; clicks index into it,
	 * so baby item positions must match its indices.
	 */
	private List<BabyQueryVO> babyList = new ArrayList<BabyQueryVO>();
	private final int requestCode =1234;
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_baby);
	}

	@Override
	public void findViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
	}

	@Override
	public void initData() {
		setTitle(getString(R.string.my_baby));
		recyclerView.setLayoutManager(LayoutManagerFactory.create(getApplicationContext()));
		adapter = new BabyAdapter(getApplicationContext(), babyList);
		recyclerView.setAdapter(adapter);
		loadBabies();
	}

	/**
	 * 加载宝宝列表
	 */
	private void loadBabies() {
		BabyService.queryBabies(requestType, token, new ApiCallback2<RspBabyQueryBean>() {
			
			@Override
			public void onStart() {
				showStateLoading();
			}
			
			@Override
			public void onSuccess(RspBabyQueryBean resp) {
				hideLoadingView();
				// A null list leaves the previous list and the adapter data unchanged.
				if(resp.babys!=null){
					babyList= resp.babys;
					adapter.setData(resp.babys);
				}
			}
			
			@Override
			public void onError(int errorcode, String msg) {
				hideLoadingView();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	public void bindListeners() {
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, String tag, int position) {
				Intent intent = new Intent(getApplicationContext(), AddBabyActivity.class);
				if(adapter.getItemViewType(position)==adapter.getAddItemType()){
					// Counts babies from the last successful load; at three or more no form is
					// opened.
					if(babyList.size()>=3){
						showLimitTip();
						return;
					}
					
				}else{
					intent.putExtra("baby", babyList.get(position));
				}
				startActivityForResult(intent, requestCode);
			}
		});
	}

	private void showLimitTip(){
	}
	
	@Override
	public void onClick(View v) {

	}
	
	
	@Override
	protected void onRetry() {
		loadBabies();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			// Matches requestCode, so only returns from the AddBabyActivity launched here trigger
			// a reload.
			case 1234:
				loadBabies();
				break;

			default:
				break;
			}
		}
	}
	
}
