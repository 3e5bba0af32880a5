/*
 * Shows a list of activities under a rotating banner of recommended images. loadData fills the
 * recommendation list and the activity list, and loadView then turns the first into banner pages
 * with indicator dots and hands the second to the adapter. A handler moves the banner forward
 * every 5000 ms and wraps at the end. The pager's switch listener keeps the focused dot in step
 * with the visible page. onDestroy frees the adapter and the page bitmaps and drops pending
 * handler messages.
 */
package com.renvitro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.norlatia.adapter.EbActivityAdapter;
import cn.norlatia.constants.Constants;
import cn.norlatia.service.EbActivityService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.RecommendService;
import cn.solmevia.R;

import com.renvitro.BaseActivityGroup;
import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.bean.enums.RecommendRedirectEnum;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.HorizontalPager;

import java.util.ArrayList;
import java.util.List;

//萌链活动列表
public class EbActivityListActivity extends BaseActivityGroup {

	FrameLayout scrollImage ;
	HorizontalPager imageSwitcher;
	LinearLayout layoutDot;
	ListView ebActivityList;
	
	EbActivityAdapter adapter;
	DrawableBackgroudDownloader dbd1 = new DrawableBackgroudDownloader();
	
	int limit = 5 ;
	List<RecommendListBean> listRecommendImg ;
	/**
	 * Starts empty so the adapter has a list at creation; loadData replaces it, and item clicks
	 * index into whatever it holds.
	 */
	List<EbActivityInfoBean> list = new ArrayList<EbActivityInfoBean>();
	ImageView btnOrderList;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_activity_list);
		initCurrentView();
	}
	
	@Override
	protected void onDestroy() {
		// Failures here are only logged, so handler cleanup and super.onDestroy still run.
		try {
			if(adapter != null){
				adapter.destroy();
			}
			
			// Every child is cast to ImageView, which holds because initScrollImage adds only
			// ImageViews to the pager.
			for(int i=0; i< imageSwitcher.getChildCount(); i++){
				ImageView img = (ImageView) imageSwitcher.getChildAt(i);
				dbd1.destroyBitmap(img);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, "error recycle bitmap");
		}
		
		// The banner handler reschedules itself, so without this removal it would keep firing
		// after the activity is gone.
		handlerRecommend.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		
		listRecommendImg = RecommendService.getEbActivityTopRecommendList(); 
		list = EbActivityService.getAddressList();
		
	}

	@Override
	protected void loadView() {
		
		initScrollImage();
		
		// When the service returns null, the adapter keeps its earlier list.
		if (list != null) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
		super.loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
		
	}

	@Override
	protected void reLoadView() {
		
	}
	
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		
		scrollImage = (FrameLayout) findViewById(R.id.layoutScrollImage);
		scrollImage.removeAllViews();
		imageSwitcher = new HorizontalPager(this);
		imageSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		// Banner height keeps a 216:73 width-to-height ratio, rounded to the nearest pixel; for a
		// screen width of 1080 it is 1080 / 216 * 73 + 0.5 = 365.5, truncated to 365.
		int h = (int)(Constants.screenWidth / 216f * 73 + 0.5);
		FrameLayout.LayoutParams params217 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h);
		scrollImage.addView(imageSwitcher, params217);
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);
		layoutDot.removeAllViews();
		
		ebActivityList = (ListView)findViewById(R.id.ebActivityList);
		adapter = new EbActivityAdapter(list, getLayoutInflater(),this);
		ebActivityList.setAdapter(adapter);
		ebActivityList.setOnItemClickListener(itemOnClick);
		ebActivityList.setFocusable(false);
		
		btnOrderList = (ImageView)findViewById(R.id.btnOrderList);
		btnOrderList.setOnClickListener(l);
	}

	View.OnClickListener l = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(v.getId() == R.id.btnOrderList){
				Intent it = new Intent(EbActivityListActivity.this,EbOrderListActivity.class);
				startActivityAni(it);
			}
		}
	};
	
	
	AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// The position is used directly as an index, which matches the rows because loadView
			// gives the adapter this same list.
			EbActivityInfoBean info = list.get(position);
			Intent it = new Intent(EbActivityListActivity.this,EbActivityActivity.class);
			it.putExtra("ebActivityId", info.getEbActivityId());
			it.putExtra("ebActivityName", info.getEbActivityName());
			startActivityAni(it);
		}
	};
	
	/**
	 * Message 100 moves one page forward, returning to 0 from the last page; with three images the
	 * order is 0, 1, 2, 0. With an empty list, size - 1 is -1, so the index is always set to 0.
	 */
	Handler handlerRecommend = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int index = imageSwitcher.getCurrentScreen();
				if (index >= listRecommendImg.size() - 1) {
					index = 0;
				} else {
					index++;
				}
				imageSwitcher.setCurrentScreen(index, true);
				// Each message schedules the next one, so a single pending message keeps the
				// rotation going.
				handlerRecommend.sendEmptyMessageDelayed(100, 5000);
				break;
			default:
				break;
			}
		}
	};
	
	private void initScrollImage() {
		// The current page is read before the pages are cleared, so the rebuilt dots keep the
		// focus on the same position.
		int index = imageSwitcher.getCurrentScreen();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageSwitcher.removeAllViews();

		layoutDot.removeAllViews();
		LinearLayout.LayoutParams parmdot = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parmdot.leftMargin = 5;
		parmdot.rightMargin = 5;

		int size = listRecommendImg.size();

		for (int i = 0; i < size; i++) {
			// Final so the click listener below can read this item.
			final RecommendListBean recmd = listRecommendImg.get(i);
			ImageView img = new ImageView(this);
			
			img.setImageResource(R.drawable.ic_default_img);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Branches compare the item's type with the enum values; each branch that
					// navigates logs a view first. URL, NONE and unmatched types do nothing.
					if (RecommendRedirectEnum.ACTIVITY.getValue().equals(recmd.getType())) {//活动
						Intent it = new Intent(EbActivityListActivity.this, ActivityDetailActivity.class);
						it.putExtra("activityId", recmd.getActivityId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					} else if (RecommendRedirectEnum.ALBUM.getValue().equals(recmd.getType())) {//专辑
						Intent it = new Intent(EbActivityListActivity.this, AlbumDetailActivity.class);
						it.putExtra("albumId", recmd.getAlbumId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					} else if (RecommendRedirectEnum.NET.getValue().equals(recmd.getType())) {//网页
						Intent it = new Intent(EbActivityListActivity.this, PushMsgActivity.class);
						it.putExtra("url", recmd.getUrl());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					} else if (RecommendRedirectEnum.PRODUCT.getValue().equals(recmd.getType())) {//商品
						Intent it = new Intent(EbActivityListActivity.this, EbProductDetailActivity.class);
						it.putExtra("productCode", recmd.getProductId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					} else if (RecommendRedirectEnum.EBACTIVITY.getValue().equals(recmd.getType())) {//萌链活动
						Intent it = new Intent(EbActivityListActivity.this, EbActivityActivity.class);
						it.putExtra("ebActivityId", recmd.getEbActivityId());
						it.putExtra("ebActivityName", recmd.getSummary());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					} else if (RecommendRedirectEnum.URL.getValue().equals(recmd.getType())) { //关键字
						// 不做任何处理
					} else if (RecommendRedirectEnum.NONE.getValue().equals(recmd.getType())) { //无

					}
				}
			});
			imageSwitcher.addView(img, params);
			img.setTag(ImageView.ScaleType.FIT_XY);
			dbd1.loadLocalImageAndDrawable(recmd.getSnapshot(), img);
			//小于等于1张，不需要显示下方的点的切换
			if ( size > 1) {
				ImageView imgDot = new ImageView(this);
				if (i == index) {
					imgDot.setBackgroundResource(R.drawable.ic_dot_focus);
				} else {
					imgDot.setBackgroundResource(R.drawable.ic_dot);
				}
				layoutDot.addView(imgDot, parmdot);
			}

		}
		// Clearing first keeps at most one pending message, so calling this again does not speed
		// up the rotation.
		handlerRecommend.removeMessages(100);
		handlerRecommend.sendEmptyMessageDelayed(100, 5000);
	}
	
	/**
	 * Runs the log call on a new thread so the click handler returns without waiting for it.
	 */
	private void saveRecommendPV(final String recommendId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgImgLogPVService.RecommentImgLogPv(recommendId);
			}
		}).start();
	}
	
	/**
	 * Marks the dot whose index equals the new page. With one dot or none, which is when
	 * initScrollImage creates no dots, nothing changes.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		public void onScreenSwitched(int screen) {
			if (listRecommendImg.size() > 0) {
				int size = layoutDot.getChildCount();
				if (size > 1) {
					for (int i = 0; i < size; i++) {
						ImageView img = (ImageView) layoutDot.getChildAt(i);
						if (i == screen) {
							img.setBackgroundResource(R.drawable.ic_dot_focus);
						} else {
							img.setBackgroundResource(R.drawable.ic_dot);
						}
					}
				}
			}
		}
	};
}
