/*
 * Shows an album browsing screen: a banner of recommended items that advances every five seconds,
 * above a grid of albums filtered by a category code held in cid. Picking a category in the popup
 * menu clears the list and fetches the first page on a worker thread, which hands the result back
 * to handlerRecommend for the grid update. Scrolling to the very bottom starts a
 * LoadingDataMoreWork that appends the next page, gated by isLoadingMore and hasMore. albumList,
 * cid and the two flags are shared by all three paths, and the banner timer keeps re-posting
 * itself until onDestroy clears the handler.
 */
package com.renvitro.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norlatia.adapter.AlbumAdapter;
import cn.norlatia.constants.Constants;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.RecommendService;
import cn.solmevia.R;

import com.renvitro.BaseActivityGroup;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.bean.enums.RecommendRedirectEnum;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.HorizontalPager;
import com.renvitro.views.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivityGroup {
	/**
	 * Message codes for handlerRecommend: banner auto-advance and grid refresh after a category
	 * reload; the third code is not handled by the switch.
	 */
	private static final int SCROLL_IMG_BY_TIME = 100;
	private static final int UPDATE_VIEW_BY_CID = 200;
	private static final int UPDATE_GRIDVIEW_BY_MOREDATA = 300; 
	
	TextView txtTitle;
	Button albumAll;//全部栏目
	Button albumInternal;//国内栏目
	Button albumExternal;//国外栏目
	Button albumEducation;//教育栏目
	Button albumTV;//电视栏目
	
	/** 动漫图集分类**/
	int cid = 0;
	/**
	 * Page size for every album request; a reply shorter than this is taken to mean there are no
	 * further pages.
	 */
	int pageSize = 24;
	/**
	 * Offset for the category reload, reset to 0 before each refetch; load-more pages use
	 * albumList.size() as their offset instead.
	 */
	int start = 0;
	
	ImageView btnAlbumList;
	ImageView btnAlbumDownload;
	ImageView btnAlbumEye;
	ImageView btnAlbumSearch;
	
	/** 滚动图片处理**/
	HorizontalPager imageSwitcher;
	List<RecommendListBean> listRecommendImg = new ArrayList<RecommendListBean>();
	LinearLayout layoutDot ;
	FrameLayout layoutScrollImage;
	/** 图集列表 **/
	GridView albumGV;
	AlbumAdapter adapter;
	PopupWindow popupWindow;
	
	ArrayList<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
	
	/** drawable处理**/
	DrawableBackgroudDownloader dbd1 = new DrawableBackgroudDownloader();
	
	/** 布局处理**/
	ScrollViewExtend scrollView;
	RelativeLayout loading_more;
	ProgressBar loading_more_pb;
	TextView loading_more_msg;
	
	/**
	 * The load-more trigger fires only when the scroll stops exactly at the bottom: scroll offset
	 * equal to content height minus viewport height, e.g. 3000 - 1200 = 1800. It also requires
	 * that no page is in flight and that the last page was full.
	 */
	ScrollViewExtend.OnStopScrollListener mOnStopScrollListener = new ScrollViewExtend.OnStopScrollListener() {
        @Override
        public void onStopScroll(int scrollY) {        
            if (scrollY == (scrollView.getChildAt(0).getHeight() - scrollView.getHeight())) {
                if (!AlbumActivity.this.isLoadingMore) {
                	if (AlbumActivity.this.hasMore) {
                		LoadingDataMoreWork work = new LoadingDataMoreWork();
                        work.execute();
                	}
                }
            }

        }
    };
    
	/**
	 * Category menu handler: each button maps to a fixed cid (0, 2, 8, 10, 9), and pressing the
	 * category already shown does nothing, so no redundant reload is started.
	 */
	View.OnClickListener ll = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.albumAll && cid != 0) {
					cid = 0;
					txtTitle.setText("全部");
					reLoad();
				} else if (id == R.id.albumInternal && cid != 2) {
					cid = 2;
					txtTitle.setText("国内");
					reLoad();
				} else if (id == R.id.albumExternal && cid != 8) {
					cid = 8;
					txtTitle.setText("国外");
					reLoad();
				} else if (id == R.id.albumEducation && cid != 10) {
					cid = 10;
					txtTitle.setText("教育");
					reLoad();
				} else if (id == R.id.albumTV && cid != 9) {
					cid = 9;
					txtTitle.setText("电视");
					reLoad();
				}
			}
	};

	/**
	 * Toolbar handler: the list button opens the category popup below itself, and the other three
	 * buttons open their own screens with the base class's animated start.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnAlbumList) {// 分类
				popupWindow.showAsDropDown(btnAlbumList, 10,
						AlbumActivity.this.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} else if (id == R.id.btnAlbumDownload) {// 下载
				Intent intent = new Intent(AlbumActivity.this,AlbumDownloadActivity.class);
				AlbumActivity.this.startActivityAni(intent);
			} else if (id == R.id.btnAlbumEye) {// 观看记录
				Intent intent = new Intent(AlbumActivity.this,AlbumPlayRecordActivity.class);
				AlbumActivity.this.startActivityAni(intent);
			} else if (id == R.id.btnAlbumSearch) {// 搜索
				Intent intent = new Intent(AlbumActivity.this,AlbumSearchActivity.class);
				AlbumActivity.this.startActivityAni(intent);
			}
		}
	};

	/**
	 * Moves the focus dot to the shown banner page; with one banner or none no dots exist, so the
	 * child-count check skips the loop.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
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

	/**
	 * Runs on the main thread, so grid and banner views can be touched here, while workers only
	 * post message codes to it.
	 */
	Handler handlerRecommend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_IMG_BY_TIME:// 动画变换图片
				// Advances the banner and wraps to the first page after the last, e.g. with 3
				// items index 2 becomes 0. With an empty list size - 1 is -1, so the index stays
				// 0.
				int index = imageSwitcher.getCurrentScreen();
				if (index >= listRecommendImg.size() - 1) {
					index = 0;
				} else {
					index++;
				}
				imageSwitcher.setCurrentScreen(index, true);
				// Re-posting from inside the handler forms an endless five-second loop; onDestroy
				// removes it, and initScrollImage removes pending ticks before starting a new
				// chain.
				handlerRecommend.sendEmptyMessageDelayed(SCROLL_IMG_BY_TIME, 5000L);
				break;
			case UPDATE_VIEW_BY_CID:
				adapter.setAlbumList(albumList);
				adapter.notifyDataSetChanged();
				// Shows the load-more footer only when the reload returned a full page, e.g. 24 of
				// 24; a shorter page leaves it hidden.
				if (albumList.size() >= pageSize) {
					loading_more.setVisibility(View.VISIBLE);
				}
				loadDataCallBack();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * isLoadingMore blocks a second load-more while one is running; hasMore turns false once a
	 * page comes back short or null.
	 */
	private boolean isLoadingMore = false;
	private boolean hasMore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		initCurrentView();
	}
		
	@Override
	protected void onDestroy() {
		// Releases adapter resources and the banner images, then clears every pending handler
		// message so no tick or refresh reaches a destroyed activity.
		if (adapter != null) {
			adapter.destroy();
		}
		try {
			for(int i = 0;i < imageSwitcher.getChildCount();i++)
			{
				ImageView img = (ImageView)imageSwitcher.getChildAt(i);
				dbd1.destroyBitmap(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, "error recycle bitmap");
		}
		handlerRecommend.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("全部");
		btnAlbumList = (ImageView) findViewById(R.id.btnAlbumList);
		btnAlbumList.setOnClickListener(mOnClickListener);
		btnAlbumDownload = (ImageView) findViewById(R.id.btnAlbumDownload);
		btnAlbumDownload.setOnClickListener(mOnClickListener);
		btnAlbumEye = (ImageView) findViewById(R.id.btnAlbumEye);
		btnAlbumEye.setOnClickListener(mOnClickListener);
		btnAlbumSearch = (ImageView) findViewById(R.id.btnAlbumSearch);
		btnAlbumSearch.setOnClickListener(mOnClickListener);
		
		
		View view = LayoutInflater.from(this).inflate(R.layout.album_classify_popmenu,null);
		albumAll = (Button) view.findViewById(R.id.albumAll);
		albumAll.setOnClickListener(ll);
		albumInternal = (Button) view.findViewById(R.id.albumInternal);
		albumInternal.setOnClickListener(ll);
		albumExternal = (Button) view.findViewById(R.id.albumExternal);
		albumExternal.setOnClickListener(ll);
		albumEducation = (Button) view.findViewById(R.id.albumEducation);
		albumEducation.setOnClickListener(ll);
		albumTV = (Button) view.findViewById(R.id.albumTV);
		albumTV.setOnClickListener(ll);
		// popupWindow 初始化
		popupWindow = new PopupWindow(view,this.getResources().getDimensionPixelSize(R.dimen.popmenu_width),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		scrollView = (ScrollViewExtend) findViewById(R.id.scrollView);
		scrollView.setOnStopScrollListener(mOnStopScrollListener);
		// paging list
		loading_more = (RelativeLayout) findViewById(R.id.loading_more_indicator);
		loading_more_pb = (ProgressBar) findViewById(R.id.loading_more_pb);
		loading_more_msg = (TextView) findViewById(R.id.loading_more_msg);
		
		layoutScrollImage = (FrameLayout) findViewById(R.id.layoutScrollImage);
		layoutScrollImage.removeAllViews();
		imageSwitcher = new HorizontalPager(this);
		imageSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		
		// Banner height keeps a 216:73 width-to-height ratio, rounded to the nearest pixel, e.g.
		// screen width 1080 gives 1080 / 216 * 73 = 365.
		int h = (int)(Constants.screenWidth/216.0f*73.0f+0.5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,h);
		layoutScrollImage.addView(imageSwitcher, params);
		
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);
		layoutDot.removeAllViews();
		
		albumGV = (GridView) findViewById(R.id.albumGV);
		// A transparent selector removes the grid's press highlight, and non-focusable keeps the
		// grid from taking focus inside the scroll view.
		albumGV.setSelector(new ColorDrawable(0));
		albumGV.setFocusable(false);		
	}
	
	@Override
	protected void loadData() {
		// Fetches the banner items and the first page of the current category; loadView reads both
		// fields, so this must have filled them first.
		listRecommendImg = RecommendService.getAlbumTopRecommendList();
		albumList = AlbumService.getAlbumListByCid(cid, 0, pageSize);
	}
	
	@Override
	protected void loadView() {
		adapter = new AlbumAdapter(albumList,this,dbd1,getLayoutInflater());
		adapter.setNumColumns(albumGV.getNumColumns());
		albumGV.setAdapter(adapter);
		// Fewer items than a page means there is nothing more to load, so the footer is hidden
		// from the start.
		if (albumList.size() < pageSize) {
            loading_more.setVisibility(View.GONE);
		}
		initScrollImage();
		loadDataCallBack();
	}
	
	/**
	 * The spinner is hidden only after a no-more state, so restoring it there also re-enables
	 * paging for the new category.
	 */
	protected void reLoad() {
		loading_more.setVisibility(View.GONE);
		if (loading_more_pb.getVisibility() != View.VISIBLE) {
			loading_more_pb.setVisibility(View.VISIBLE);
            loading_more_msg.setText(R.string.loading);
            hasMore = true;
		}
		scrollView.scrollTo(0, 0);
		showLoadingView();
		// Clearing the list and switching cid before the fetch makes any load-more still in flight
		// fail its check in onPostExecute and drop its result.
		albumList.clear();
		start = 0;
		new Thread(new Runnable(){
            public void run() {
            	// Replaces albumList on the worker thread; the grid only sees the new list when
            	// UPDATE_VIEW_BY_CID makes the main thread pass it to the adapter.
            	albumList = AlbumService.getAlbumListByCid(cid, start, pageSize);
            	// 500 is an absolute uptime that has already passed, so the message is delivered
            	// as soon as the main thread is free.
            	handlerRecommend.sendEmptyMessageAtTime(UPDATE_VIEW_BY_CID, 500);
            }
        }).start();
	};
	
	@Override
	protected void reLoadData() {}

	@Override
	protected void reLoadView() {}
	
	/**
	 * 初始化滚动图片
	 */
	private void initScrollImage(){

		// Reads the current page before the pager is cleared so the rebuilt dot row marks that
		// same position.
		int index = imageSwitcher.getCurrentScreen();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		imageSwitcher.removeAllViews();
		layoutDot.removeAllViews();
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(-2, -2);
		parm.leftMargin = 5;
		parm.rightMargin = 5;
		final int size = listRecommendImg.size();
		for(int i = 0;i < size;i++)
		{
			final RecommendListBean recmd = listRecommendImg.get(i);
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.ic_default_img);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Each redirect type opens its own screen with the matching id, logs a view
					// for the item on a background thread, then navigates; URL and NONE items do
					// nothing on click.
					if(RecommendRedirectEnum.ACTIVITY.getValue().equals(recmd.getType()))
					{
						Intent it = new Intent(AlbumActivity.this,ActivityDetailActivity.class);
						it.putExtra("activityId", recmd.getActivityId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
						
					}else if(RecommendRedirectEnum.ALBUM.getValue().equals(recmd.getType()))
					{
						Intent it = new Intent(AlbumActivity.this,AlbumDetailActivity.class);
						it.putExtra("albumId", recmd.getAlbumId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
						
					}else if(RecommendRedirectEnum.NET.getValue().equals(recmd.getType()))
					{
						Intent it = new Intent(AlbumActivity.this,PushMsgActivity.class);
						it.putExtra("url", recmd.getUrl());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
						
					}else if(RecommendRedirectEnum.PRODUCT.getValue().equals(recmd.getType()))
					{
						Intent it = new Intent(AlbumActivity.this,EbProductDetailActivity.class);
						it.putExtra("productCode", recmd.getProductId());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
						
					}else if(RecommendRedirectEnum.EBACTIVITY.getValue().equals(recmd.getType()))
					{
						Intent it = new Intent(AlbumActivity.this,EbActivityActivity.class);
						it.putExtra("ebActivityId", recmd.getEbActivityId());
						it.putExtra("ebActivityName", recmd.getSummary());
						saveRecommendPV(String.valueOf(recmd.getRid()));
						startActivityAni(it);
						
					}else if(RecommendRedirectEnum.URL.getValue().equals(recmd.getType()))
					{
					}else if(RecommendRedirectEnum.NONE.getValue().equals(recmd.getType()))
					{
					}
					
				}
				
			});
	   		imageSwitcher.addView(img, params);
	   		img.setTag(ImageView.ScaleType.FIT_XY);
    		// Each item first shows the default image, which is replaced when loading the snapshot
    		// succeeds.
    		dbd1.loadLocalImageAndDrawable(recmd.getSnapshot(), img);
    		// Dots are built only for two or more items, matching the check in onScreenSwitched.
    		if(size > 1)
	 		{
	 			ImageView imgDot = new ImageView(this);
	 			if(i == index)
	 			{
	 				imgDot.setBackgroundResource(R.drawable.ic_dot_focus);
	 			}else{
	 				imgDot.setBackgroundResource(R.drawable.ic_dot);
	 			}
	 			layoutDot.addView(imgDot, parm);
	 		}
		}
		// Dropping pending ticks before scheduling keeps one timer chain, even when the banner is
		// rebuilt.
		handlerRecommend.removeMessages(SCROLL_IMG_BY_TIME);
		handlerRecommend.sendEmptyMessageDelayed(SCROLL_IMG_BY_TIME, 5000L);
	}
	
	/**
	 * Sends the view log on a new thread so the network call never blocks the click that opens the
	 * next screen.
	 */
	private void saveRecommendPV(final String recommendId)
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				MsgImgLogPVService.RecommentImgLogPv(recommendId);
			}
		}).start();
	}
	
	/**
	 * Fetches the next page in the background and appends it on the main thread, unless the
	 * category or list has changed in the meantime.
	 */
	class LoadingDataMoreWork extends AsyncTask<Void, Void, List<AlbumInfoBean>> {
        private int requestCid;
        private int requestStart;
           
        /**
         * Category and offset are captured on the main thread before the fetch, e.g. with 48
         * albums loaded the request starts at 48.
         */
        protected void onPreExecute() {
            AlbumActivity.this.isLoadingMore = true;
            requestCid = cid;
            requestStart = albumList.size();
            loading_more.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        protected List<AlbumInfoBean> doInBackground(Void... params) {
            List<AlbumInfoBean> tem = AlbumService.getAlbumListByCid(requestCid, requestStart, pageSize);
			return tem;
        }
        protected void onPostExecute(List<AlbumInfoBean> result) {
        	// A changed cid or list size means a reload happened during the fetch, so the stale
        	// page is dropped and only the busy flag is cleared.
        	if (requestCid != cid || albumList.size() != requestStart) {
        		AlbumActivity.this.isLoadingMore = false;
        		return;
        	}
        	// A short or null page ends paging, e.g. 24 requested and 10 returned; those 10 are
        	// still appended below.
        	if(result==null || result.size()<pageSize){
        		hasMore = false;
        	}
        	if (result != null) {
        		albumList.addAll(result);
        	}
        	adapter.setAlbumList(albumList);
           	adapter.notifyDataSetChanged();
           	
           	// Once paging has ended the footer swaps its spinner for the no-more text, and reLoad
           	// restores both on the next category change.
           	if(!hasMore){
        		loading_more_pb.setVisibility(View.GONE);
                loading_more_msg.setText(R.string.no_more);
        	}
        	
            AlbumActivity.this.isLoadingMore = false;
            super.onPostExecute(result);
        }
    }
}
