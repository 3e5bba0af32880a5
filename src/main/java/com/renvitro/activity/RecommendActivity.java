/*
 * Recommendation home page in an activity group: a horizontal image carousel with dot indicators
 * on top, and below it a three-page ViewPager (album grid, product grid, activity list) switched
 * by three tab buttons. initCurrentView builds the views and adapters over empty lists once.
 * reLoadData replaces the lists from RecommendService, and reLoadView then rebuilds the carousel,
 * hands the new lists to the adapters and calls loadDataCallBack, so reLoadData must run first.
 * handlerRecommend advances the carousel every five seconds, and onDestroy releases adapters and
 * bitmaps and empties that handler's queue.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.norlatia.adapter.ActivityAdapter;
import cn.norlatia.adapter.AlbumAdapter;
import cn.norlatia.adapter.EbProductAdapter;
import cn.norlatia.adapter.TopPageAdapter;
import cn.norlatia.constants.Constants;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.RecommendService;
import cn.solmevia.R;

import com.renvitro.BaseActivityGroup;
import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.bean.enums.RecommendRedirectEnum;
import com.renvitro.download.AlbumSearchInfo;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.HorizontalPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐配置页面
 * 
 * 
 */

public class RecommendActivity extends BaseActivityGroup {

	/** 轮显的推荐图片列表 */
	List<RecommendListBean> listRecommendImg = new ArrayList<RecommendListBean>();

	
	
	
	

	/**
	 * Built in code in initCurrentView and placed inside scrollImage, not taken from the layout.
	 */
	HorizontalPager imageSwitcher;  // 显示滚动图片的控件
	LinearLayout layoutDot;  // 显示滚动到点
	
	FrameLayout scrollImage;  // 容纳滚动图片的容器
	
	 
	
	/**首页的下载线程*/
	DrawableBackgroudDownloader dbd1 = new DrawableBackgroudDownloader();

	Button btnTopAlbum;
	Button btnTopProduct;
	Button btnTopActivity;
	
	// 下面滚动部分
	ViewPager topPage;
	GridView topAlbumGV;
	AlbumAdapter topAlbumAdapter;
	private ArrayList<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
	GridView topProductGV;
	EbProductAdapter topProductAdapter;
	List<EbProductInfoBean> productList = new ArrayList<EbProductInfoBean>();
	ListView topActivityLV;
	ActivityAdapter topActivityAdapter;
	ArrayList<ActivityInfoBean> activityList = new ArrayList<ActivityInfoBean>();
	/**
	 * Holds the three page views detached from the ViewPager layout; index 0, 1 and 2 match the
	 * three tab buttons.
	 */
	List<View> mListViews = new ArrayList<View>();// Tab页面列表

	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);

		initCurrentView();

	}

	@Override
	protected void onDestroy() {		
		Log.e(Constants.TAG, "RecommendActivity destroy###");
		// All release steps share one try, so an exception skips the rest of them, but the handler
		// is still cleared and super.onDestroy still runs.
		try {	
			if(topAlbumAdapter != null){
				topAlbumAdapter.destroy();
			}
			if(topProductAdapter != null){
				topProductAdapter.destroy();
			}
			if(topActivityAdapter != null){
				topActivityAdapter.destroy();
			}
			topPage.destroyDrawingCache();
			for (int j = 0; j < mListViews.size(); j++) {
				mListViews.get(j).destroyDrawingCache();
			}
			// Each carousel child is an ImageView added by initScrollImage, so the cast holds;
			// dbd1 frees the bitmap it loaded into it.
			for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
				ImageView img = (ImageView) imageSwitcher.getChildAt(i);
				dbd1.destroyBitmap(img);
			}						
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(Constants.TAG,"error recycle bitmap");
		}		
		// Drops the pending message 100; otherwise the self-rescheduling loop would keep firing
		// and touch imageSwitcher after destroy.
		handlerRecommend.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initCurrentView() {
		this.getLayoutInflater();
		inflater = LayoutInflater.from(this);
		
		/**
		 * 主页推荐区域逻辑处理
		 */
		super.initCurrentView();

		// 轮显图片显示初始化
		scrollImage = (FrameLayout)findViewById(R.id.layoutScrollImage);
		// Clears the container so a repeated call does not stack a second pager on the first.
		scrollImage.removeAllViews();
		
		imageSwitcher = new HorizontalPager(RecommendActivity.this);
		imageSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		
		// Carousel height is screen width × 73/216, rounded: 1080 wide gives 1080/216 = 5, × 73 =
		// 365, + 0.5 → 365; 720 wide gives 243.33 + 0.5 → 243.
		int height = (int)(Constants.screenWidth / 216F * 73F + 0.5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		scrollImage.addView(imageSwitcher, params);
		
		
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);
		layoutDot.removeAllViews();
		
		
		btnTopAlbum = (Button) findViewById(R.id.btnTopAlbum);
		btnTopProduct = (Button) findViewById(R.id.btnTopProduct);
		btnTopActivity = (Button) findViewById(R.id.btnTopActivity);
		btnTopAlbum.setOnClickListener(clickListener);
		btnTopProduct.setOnClickListener(clickListener);
		btnTopActivity.setOnClickListener(clickListener);
		
		topPage = (ViewPager)findViewById(R.id.recommendTopPage);
		topAlbumGV = (GridView)findViewById(R.id.albumGV);
		topAlbumAdapter = new AlbumAdapter(albumList, this, dbd1, inflater);
		topAlbumGV.setAdapter(topAlbumAdapter);
		topAlbumGV.setSelector(new ColorDrawable(0));
		
		topProductGV = (GridView)findViewById(R.id.ebProductGV);
		topProductAdapter = new EbProductAdapter(productList, this, dbd1, inflater);
		topProductGV.setAdapter(topProductAdapter);
		topProductGV.setSelector(new ColorDrawable(0));
		
		topActivityLV = (ListView)findViewById(R.id.activityLV);
		topActivityAdapter = new ActivityAdapter(activityList, this, dbd1, inflater);
		topActivityLV.setAdapter(topActivityAdapter);
		topActivityLV.setSelector(new ColorDrawable(0));
		
		// Needs the layout to declare at least three children under recommendTopPage, in tab
		// order: album, product, activity.
		for(int i=0;i<3;i++){			
			mListViews.add(topPage.getChildAt(i));
		}
		// The pages must be detached here because the adapter adds them back as ViewPager pages,
		// and a view cannot have two parents.
		topPage.removeAllViews();
		
		TopPageAdapter topPageAdapter = new TopPageAdapter(mListViews);
		topPage.setAdapter(topPageAdapter);
		topPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab buttons in step when the user swipes between pages.
				switch(arg0){
				case 0:
					changeButtonFocus(R.id.btnTopAlbum);
					break;
				case 1:
					changeButtonFocus(R.id.btnTopProduct);
					break;
				case 2:
					changeButtonFocus(R.id.btnTopActivity);
					break;					
				}				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}
		});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(android.view.View view) {

			int id = view.getId();

			// setCurrentItem also fires onPageSelected when the page changes, which reapplies the
			// same button selection.
			if(id == R.id.btnTopAlbum){
				changeButtonFocus(id);
				topPage.setCurrentItem(0);
			}else if (id == R.id.btnTopProduct) {
				changeButtonFocus(id);
				topPage.setCurrentItem(1);
			} else if (id == R.id.btnTopActivity) {
				changeButtonFocus(id);
				topPage.setCurrentItem(2);
			}
		}
	};
	
	private void initTopTabBtnBg(){
		btnTopAlbum.setSelected(false);
		btnTopProduct.setSelected(false);
		btnTopActivity.setSelected(false);
	}
	
	/**
	 * Clears all three first, so exactly one tab is selected for a known id and none for any other
	 * id.
	 */
	private void changeButtonFocus(int id){
		initTopTabBtnBg();
		if(id == R.id.btnTopAlbum){
			btnTopAlbum.setSelected(true);
		}else if(id == R.id.btnTopProduct){
			btnTopProduct.setSelected(true);
		}else if(id == R.id.btnTopActivity){
			btnTopActivity.setSelected(true);
		}
	}
	
	@Override
	protected void loadData() {		
	}

	@Override
	protected void loadView() {
	}

	private void initScrollImage(){
		handlerRecommend.removeMessages(100);
		// Captured before the views are removed so the rebuilt dots can mark the same position: at
		// screen 2 the third dot gets the focus image.
		int index = imageSwitcher.getCurrentScreen();
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		imageSwitcher.removeAllViews();
		layoutDot.removeAllViews();
		
		
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 5; parm.rightMargin = 5;
		
		// With an empty list no pages or dots are built, but the auto-advance message is still
		// scheduled below.
		int size = listRecommendImg.size();
		for(int i=0;i<size;i++){
			final RecommendListBean recmd=listRecommendImg.get(i);
			ImageView	img=new ImageView(RecommendActivity.this);
			img.setImageResource(R.drawable.ic_default_img);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each redirect type records a page view with the rid and opens its detail
					// screen; URL, NONE, an unknown type or a null type do nothing.
					if(RecommendRedirectEnum.ACTIVITY.getValue().equals(recmd.getType())){
						Intent it=new Intent(RecommendActivity.this,ActivityDetailActivity.class);
						it.putExtra("activityId", recmd.getActivityId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					}else if(RecommendRedirectEnum.ALBUM.getValue().equals(recmd.getType())){
						Intent it=new Intent(RecommendActivity.this,AlbumDetailActivity.class);
						it.putExtra("albumId", recmd.getAlbumId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					}else if(RecommendRedirectEnum.NET.getValue().equals(recmd.getType())){
						Intent it=new Intent(RecommendActivity.this,PushMsgActivity.class);
						it.putExtra("url", recmd.getUrl());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					}
					else if(RecommendRedirectEnum.PRODUCT.getValue().equals(recmd.getType())){
						Intent it=new Intent(RecommendActivity.this,EbProductDetailActivity.class);
						it.putExtra("productCode", 	recmd.getProductId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					}else if(RecommendRedirectEnum.EBACTIVITY.getValue().equals(recmd.getType())){
						Intent it=new Intent(RecommendActivity.this,EbActivityActivity.class);
						it.putExtra("ebActivityId", recmd.getEbActivityId());
						it.putExtra("ebActivityName", recmd.getSummary());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
					}else if(RecommendRedirectEnum.URL.getValue().equals(recmd.getType())){
						//url直接跳转 , 不跳转
					}else if(RecommendRedirectEnum.NONE.getValue().equals(recmd.getType())){
						//nonetype不做跳转
					}
				}
			});
			imageSwitcher.addView(img,params );
			img.setTag(ImageView.ScaleType.FIT_XY);
			dbd1.loadLocalImageAndDrawable(recmd.getSnapshot(), img);
			// Dots only appear for two or more images; onScreenSwitched likewise skips updating
			// when there are fewer than two dots.
			if( size > 1 ){ //两个以上的图片显示下面的小点
				ImageView imgDot = new ImageView(RecommendActivity.this);
				if( i == index ){
					imgDot.setBackgroundResource(R.drawable.ic_dot_focus);
				} else {
					imgDot.setBackgroundResource(R.drawable.ic_dot);
				}
				layoutDot.addView(imgDot, parm);
			}
		}
		// Removing again before sending keeps a single auto-advance chain pending; the first step
		// comes after 5000 ms.
		handlerRecommend.removeMessages(100);
		handlerRecommend.sendEmptyMessageDelayed(100, 5000);
	}

	@SuppressLint("NewApi")
	private void initScrollTopView(){
		
        //专辑
        topAlbumAdapter.setNumColumns(topAlbumGV.getNumColumns());
		// reLoadData assigns new list objects, so they must be handed to the adapters here before
		// notifyDataSetChanged redraws.
		topAlbumAdapter.setAlbumList(albumList);	
		topAlbumAdapter.notifyDataSetChanged();
		//优惠购产品
		topProductAdapter.setNumColumns(topProductGV.getNumColumns());
		topProductAdapter.setProductList(productList);
		topProductAdapter.notifyDataSetChanged();
		//最新活动
		topActivityAdapter.setNumColumns(1);
		topActivityAdapter.setActivityList(activityList);
		topActivityAdapter.notifyDataSetChanged();
		
		// Each reload resets the lower area to the album tab and page 0.
		btnTopAlbum.performClick();
	}
	@Override
	protected void reLoadData() {		
		// Lists are replaced wholesale with the service results, not merged with the old contents.
		listRecommendImg = RecommendService.getRecommendTopRecommendList();
		activityList = RecommendService.getTopActivity();
		albumList = RecommendService.getTopAlbumList();	
		if(albumList != null && albumList.size() > 0){
			new Thread(new Runnable(){
				@Override
				public void run() {
					List<AlbumSearchInfo> list = new ArrayList<AlbumSearchInfo>();
					// Saves at most the first six albums as hot searches: 10 albums give 6
					// entries, 4 give 4, each with a third argument of 0.
					for(int i=0; i<6 && i<albumList.size(); i++){
						AlbumInfoBean album = albumList.get(i);
						AlbumSearchInfo searchAlbum = new AlbumSearchInfo(album.aid, album.name, 0);
						list.add(searchAlbum);						
					}
					
					if (list != null && list.size() > 0)
						AlbumLocalService.saveHotAlbumsSearch(list);
				}
			}).start();
		}
		
		// Empties the list the product adapter still holds before the field is pointed at the new
		// one.
		if(productList!=null && productList.size()>0){
			productList.clear();
		}
		productList = RecommendService.getTopEbProduct();			
	}
	
	
	/**
	 * 首页数据刷新
	 */
	@Override
	protected void reLoadView() {
		// Carousel first, then the tab pages, then the group's load callback once both views
		// reflect the new data.
		initScrollImage();	
		initScrollTopView();	
		
		loadDataCallBack();
	}
	/**
	 * 点开详情页pv统计
	 */
	private void saveRecommendPV(final String recommendId){
		// Each tap starts its own thread so the page-view call does not delay opening the detail
		// screen.
		new Thread(new Runnable(){
			@Override
			public void run() {
				MsgImgLogPVService.RecommentImgLogPv(recommendId);	
			}
		}).start();
		
	}
	
	/** 处理滚动图片的handler */
	Handler handlerRecommend = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				// Wraps to the first screen after the last: with 3 images, screen 2 goes to 0 and
				// screen 1 goes to 2; the message then reschedules itself every 5000 ms.
				int index = imageSwitcher.getCurrentScreen();
				if(index >= listRecommendImg.size()-1){
					index = 0;
				}else{
					index++;
				}
				imageSwitcher.setCurrentScreen(index, true);
				handlerRecommend.sendEmptyMessageDelayed(100, 5000);
				break;
			}
		};		
	};
	
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener =
	    	new HorizontalPager.OnScreenSwitchListener() {
	                public void onScreenSwitched(int screen) {
	                	// Marks dot i as focused exactly when i equals the new screen and resets
	                	// the others.
	                	if( listRecommendImg != null && listRecommendImg.size() > 0 ){
		                	//dot更换
		                	int size = layoutDot.getChildCount();
		                	if( size > 1 ){
		                		for(int i=0;i<size;i++){
		                    		final ImageView img = (ImageView) layoutDot.getChildAt(i);
		                    		if( i == screen ){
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
