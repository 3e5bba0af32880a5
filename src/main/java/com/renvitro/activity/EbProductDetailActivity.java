/*
 * Shows one shop product by its product code: onCreate reads the Intent extras and builds the
 * views, loadData fetches the product and its SKU list, and loadView fills prices, the image
 * carousel and three web tabs. The chosen SKU lives in skuColor, skuSize, skuCode and selectSku,
 * which initView, the SKU dialog listeners, isHasSorage and buy all read and write. The buy button
 * sends the product, SKU and activity id to EbOrderConfirmActivity. For seckill items a per-second
 * Runnable counts down and the SKU button is hidden. ebProductDetailhandler carries carousel
 * auto-advance, the share credits animation and dialog dismissal as messages on one Handler.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.adapter.TopPageAdapter;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.EbProductService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.UserService;
import cn.solmevia.IkanActivity;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbProductImageInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.bean.EbSkuInfoBean;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.service.server.bean.RspEbProductAndSkuListBean;
import com.renvitro.utils.PhoneUtil;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.FlowLayout;
import com.renvitro.views.HorizontalPager;
import com.renvitro.views.ScrollViewExtend;
import com.renvitro.views.UIWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Product detail screen, which relies on BaseActivity calling loadData before loadView so that
 * product is set when the views are filled.
 */
public class EbProductDetailActivity extends BaseActivity {

	//工具类
	DrawableBackgroudDownloader dbd = new DrawableBackgroudDownloader();
	
	//入口参数
	int productCode = 0;//商铺系统商品编号
	/**
	 * Filled from the server response in loadData and passed on to the order screen, for both
	 * normal and seckill purchases.
	 */
	int activityId = 0;//活动编号
	String activityName = ""; // 活动名称
	
	//业务数据
	EbProductInfoBean product = null;
	/**
	 * SKU rows for this product, replaced wholesale in loadData; initData, isHasSorage and buy all
	 * scan it by index.
	 */
	public ArrayList<EbSkuInfoBean> skuList = new ArrayList<EbSkuInfoBean>();
	/**
	 * The SKU that has been matched or chosen; null until a colour/size pair matches a row, and
	 * reset to null when a pick matches none.
	 */
	EbSkuInfoBean selectSku = null;
	/**
	 * The three web pages backing viewPage, in tab order: detail at 0, params at 1, comments at 2,
	 * matching changeButtonFocus.
	 */
	List<View> mListViews = new ArrayList<View>();
	/**
	 * Optional Intent extra; when non-empty it is sent to the page-view log and also makes back()
	 * reopen the main activity.
	 */
	String params = "";
	String from = "";
	
	//views
	UIWebView detailWV;
	UIWebView paramsWV;
	UIWebView appraiseWV;
	HorizontalPager imageSwitcher;
	FrameLayout layoutScrollImage;
	LinearLayout layoutDot;
	TextView txtMarketPrice;
	TextView txtCreditsDiscount;
	TextView txtCredits;
	TextView txtPrice;
	TextView txtEbProductName;
	TextView txtTitle;
	TextView txtEbProductCode;
	Button btnSelectSize;
	Button btnProductDetail;
	Button btnProductParams;
	Button btnAppraise;
	LinearLayout skillLayout;
	TextView txtSkillProductCountDown;
	TextView txtSkillProductRmainder;
	Button btnBuy;
	ViewPager viewPage;
	ScrollViewExtend scrollView;
	TextView txtSkuSelect;
	ImageView btnBack;
	ImageView btnOrderList;
	ImageView btnShare;
	ImageView imgEbProductAouth;
	
	/**
	 * Rebuilt on every showSkuSelectDig call, so the dialog widgets below always refer to the most
	 * recent dialog.
	 */
	AlertDialog dialog;
	Button btnConfirm;
	LinearLayout colorSelectLayout;
	LinearLayout sizeSelectLayout;
	FlowLayout rgSizeSelectors;
	FlowLayout rgColorSelectors;
	RspEbProductAndSkuListBean rsp;
	EbSecKillInfoBean secKill;	
	/**
	 * Message codes for ebProductDetailhandler; each must stay distinct so removeMessages only
	 * cancels the intended kind.
	 */
	private final int SCROLL_TOP_IMG_BY_HANDLER = 100;
	private final int CANCLE_WATING_PROCESS = 300;
	private final int SHOW_CREDITS_ANIMATION = 101;
	/**
	 * Created during field initialisation, so it is bound to the main thread's looper and its
	 * messages run on the UI thread.
	 */
	Handler ebProductDetailhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_TOP_IMG_BY_HANDLER:
				// Advances the carousel by one and wraps; with 3 images, screen 2 is at or past
				// size-1 = 2, so it goes back to 0.
				int index = imageSwitcher.getCurrentScreen();
				if (index >= product.getImgs().size() - 1) {
					index = 0;
				} else {
					index++;
				}
				// Switching fires onScreenSwitched, which schedules the next advance, so this
				// message keeps the carousel looping.
				imageSwitcher.setCurrentScreen(index, true);
				break;
				
			case SHOW_CREDITS_ANIMATION:
				showCreditsAnimation();
				break;
			case CANCLE_WATING_PROCESS:
				PhoneUtil.dissmissProcessDlg();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		Intent it= getIntent();
		// 0 when the extra is absent, which makes initViewPage skip loading the web tabs.
		productCode = it.getIntExtra("productCode", 0);
		params = it.getStringExtra("params");
		from = it.getStringExtra("from");
		
		setContentView(R.layout.eb_product_detail);
		// Views are wired here, before any data arrives; every listener set up below reads product
		// lazily when it fires.
		initCurrentView();
	}
	
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		txtCredits = (TextView) findViewById(R.id.txtCredits);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(l);
		
		btnOrderList = (ImageView)findViewById(R.id.btnOrderList);
		btnOrderList.setOnClickListener(l);
		
		btnShare = (ImageView)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(l);
		
		scrollView = (ScrollViewExtend)findViewById(R.id.scrollView);
		scrollView.setOnScrollListener(mOnScrollListener);
		
		// The carousel is created in code rather than from the layout so it can be sized to the
		// screen width below.
		imageSwitcher = new HorizontalPager(this);
		imageSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		
		layoutScrollImage = (FrameLayout)findViewById(R.id.layoutScrollImage);
		// Keeps a 640:470 aspect; for a 720 px screen, 720/640*470 = 528.75, plus 0.5 and
		// truncated, gives 529 px.
		int picHeight = (int)(Constants.screenWidth/640.0f * 470 + 0.5);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Constants.screenWidth,picHeight);
		// Top and bottom margins scale with picture height; for 529 px that is 529*0.095744684 ≈
		// 50.6, truncated to 50 px.
		int margin = (int) (0.095744684f*picHeight);
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = margin;
		layoutScrollImage.addView(imageSwitcher, layoutParams);
		layoutDot = (LinearLayout)findViewById(R.id.layoutDot);
		txtCreditsDiscount = (TextView)findViewById(R.id.txtCreditsDiscount);
		txtMarketPrice = (TextView)findViewById(R.id.txtMarketPrice);
		txtPrice = (TextView)findViewById(R.id.txtPrice);
		txtEbProductName = (TextView)findViewById(R.id.txtEbProductName);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtEbProductCode = (TextView)findViewById(R.id.txtEbProductCode);
		skillLayout = (LinearLayout)findViewById(R.id.skillLayout);
		txtSkillProductCountDown = (TextView)findViewById(R.id.txtSkillProductCountDown);
		txtSkillProductRmainder = (TextView)findViewById(R.id.txtSkillProductRmainder);
		

		imgEbProductAouth = (ImageView)findViewById(R.id.imgEbProductAouth);
		// Height keeps a 540:132 ratio to screen width, for example 720/540*132 = 176 px; the
		// image is read from assets, and a failed read only logs.
		LinearLayout.LayoutParams imgEbProductAouthLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Constants.screenWidth/(float)540 * 132));
		try {
			Bitmap bmSrc = BitmapFactory.decodeStream(getResources().getAssets().open("ic_eb_product_aouth.png"));
			imgEbProductAouth.setImageBitmap(bmSrc);
			imgEbProductAouth.setLayoutParams(imgEbProductAouthLayoutParams);
		} catch (IOException e) {
			Log.e(Constants.TAG, e.getMessage());
		}
		
		
		btnSelectSize = (Button)findViewById(R.id.btnSelectSize);
		btnSelectSize.setOnClickListener(l);
		
		btnProductDetail = (Button)findViewById(R.id.btnProductDetail);
		btnProductDetail.setOnClickListener(l);
		
		btnProductParams = (Button)findViewById(R.id.btnProductParams);
		btnProductParams.setOnClickListener(l);
		
		btnAppraise = (Button)findViewById(R.id.btnAppraise);
		btnAppraise.setOnClickListener(l);
		
		viewPage = (ViewPager)findViewById(R.id.viewPage);
		/**
		 * 商品简介
		 */
		detailWV = new UIWebView(this);
		detailWV.setBackgroundColor(Color.parseColor("#ffffff"));
		detailWV.setFocusable(false);
		
		mListViews.add(detailWV);
		
		/**
		 * 产品参数
		 */
		paramsWV = new UIWebView(this);
		paramsWV.setBackgroundColor(Color.parseColor("#ffffff"));
		paramsWV.setFocusable(false);
		mListViews.add(paramsWV);
		
		/**
		 * 产品评论
		 */
		appraiseWV = new UIWebView(this);
		appraiseWV.setBackgroundColor(Color.parseColor("#ffffff"));
		appraiseWV.setFocusable(false);
		
		mListViews.add(appraiseWV);
		
		// Clears any children before the adapter is attached, so the pager only shows the three
		// pages from mListViews.
		viewPage.removeAllViews();
		TopPageAdapter topPageAdapter = new TopPageAdapter(mListViews);
		viewPage.setAdapter(topPageAdapter);
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				changeButtonFocus(arg0);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Only the detail page drives the pager height, so the params and comments tabs show
		// within the height measured for the detail page.
		detailWV.setWebViewClient(new WebViewClient(){
			private boolean detailReloaded;

			public void onPageFinished(WebView view, String url) {
				
				ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
				// Rendered height in pixels, for example a content height of 1500 at scale 2.0
				// gives 3000 px.
				lp.height = (int) (detailWV.getContentHeight() * detailWV.getScale());
				// A height under 100 px means the page has not laid out yet, so it reloads once.
				// The reload fires onPageFinished again, and that height is applied even if short.
				if(lp.height < 100 && !detailReloaded){
					detailReloaded = true;
					Log.e(Constants.TAG,"加载页面高度问题："+lp.height+"。重新加载");
					detailWV.reload();
				} else {
					// The pager is stretched to the page height so the outer scroll view, not the
					// web view, does the scrolling.
					viewPage.setLayoutParams(lp);
					int cur = viewPage.getCurrentItem(); 
					changeButtonFocus(cur);
				}
			}
		});
		
		btnBuy = (Button)findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(l);
		
		viewPage.setFocusable(false);
	}
	
	@Override
	protected void loadData() {
		// The product fetch runs after this call, whose result is not used here.
		MemberService.checkMember();
		// The page-view log runs on its own thread so it does not hold up the product fetch below.
		if(!TextUtils.isEmpty(params)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						MsgImgLogPVService.PushMsgLogPv(params);						
					}
				}).start();
		}
		
		// A null response leaves product null, and loadView then skips every product-dependent
		// view.
		rsp = EbProductService.getEbProductAndSkuListByProductCode(productCode);
		if(rsp != null){
			product = rsp.ebProductInfoBean;
			this.skuList	= rsp.ebSkuInfoBeanList;
			activityId = rsp.activityId;
			this.activityName = rsp.activityName;
			initData();
		}
	}
	
	@Override
	protected void loadView() {
		if(product != null){
			initView();
			initViewPage();
			// Simulated click selects the detail tab and shows page 0, the same path a user tap
			// takes.
			btnProductDetail.performClick();
			initScrollImage();
		}
		// Called whether or not the product loaded, so BaseActivity is always told loading
		// finished.
		loadDataCallBack();
	}
	
	
	@Override
	protected void onDestroy() {
		// Both handlers are cleared first so no countdown tick or carousel message touches views
		// after destruction.
		timerHandler.removeCallbacks(timerRunnable);
		ebProductDetailhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// Frees each carousel bitmap; any failure, such as a child that is not an ImageView, is
		// caught and only logged.
		try{
			for(int i = 0; i < imageSwitcher.getChildCount(); i++) {
				ImageView img = (ImageView) imageSwitcher.getChildAt(i);
				dbd.destroyBitmap(img);
			}
		} catch(Exception e){
			e.printStackTrace();
			Log.e(Constants.TAG,"error recycle bitmap");
		}
	}
	
	private HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			// Any switch, manual or automatic, restarts the auto-advance delay.
			ebProductDetailhandler.removeMessages(SCROLL_TOP_IMG_BY_HANDLER);
			if (product == null || product.getImgs() == null || product.getImgs().size() <= 0)
				return;
			// Next auto-advance is five seconds after this switch; the early return above stops
			// the loop when there are no images.
			ebProductDetailhandler.sendEmptyMessageDelayed(SCROLL_TOP_IMG_BY_HANDLER, 5000);
			// Highlights the dot at the new screen index; with one image there are no dots, so the
			// loop does nothing.
			int size = layoutDot.getChildCount();
			for(int i = 0; i < size; i++){
				ImageView img = (ImageView)layoutDot.getChildAt(i);
				if(i == screen)
					img.setBackgroundResource(R.drawable.ic_dot_focus);
				else
					img.setBackgroundResource(R.drawable.ic_dot);
			}
		}
	};
	
	/**
	 * Rebuilds the carousel from product.getImgs(); any pending advance is cancelled first so only
	 * one timer runs.
	 */
	private void initScrollImage(){
		ebProductDetailhandler.removeMessages(SCROLL_TOP_IMG_BY_HANDLER);
		// Read before the views are cleared so the focused dot matches the screen that was
		// showing.
		int index = imageSwitcher.getCurrentScreen();
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageSwitcher.removeAllViews();
		layoutDot.removeAllViews();
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 5;
		parm.rightMargin = 5;
		List<EbProductImageInfoBean> imgs = product.getImgs();
		if(imgs != null){
			int imgSize = imgs.size();
			for(int i=0; i<imgs.size(); i++){
				EbProductImageInfoBean productImg = imgs.get(i);
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				imageSwitcher.addView(img, lParams);
				dbd.loadLocalImageAndDrawable(productImg.getImageSrc(), img);
				/** 添加浮动图片dot **/
				if(imgSize>1){
					// Dots are added only for two or more images, so a single picture shows no
					// indicator.
					ImageView imgDot = new ImageView(this);
					if(i==index){
						imgDot.setBackgroundResource(R.drawable.ic_dot_focus);
					} else {
						imgDot.setBackgroundResource(R.drawable.ic_dot);
					}
					layoutDot.addView(imgDot, parm);
				}
				
			}
			// Starts the five-second loop even for an empty list; the handler then wraps the index
			// to 0.
			ebProductDetailhandler.sendEmptyMessageDelayed(SCROLL_TOP_IMG_BY_HANDLER, 5000);
		}else{
			// A null image list hides the whole carousel frame rather than leaving an empty space.
			layoutScrollImage.setVisibility(View.GONE);
		}
	}
	
	private void initabBtnBg(){
		btnProductDetail.setSelected(false);
		btnProductParams.setSelected(false);
		btnAppraise.setSelected(false);
	}
	
	/**
	 * Clears all three tab buttons and selects the one for the page index; indexes other than 0 to
	 * 2 leave the selection unchanged.
	 */
	private void changeButtonFocus(int id){
		if (id == 0) {
			initabBtnBg();
			btnProductDetail.setSelected(true);
		} else if (id == 1){
			initabBtnBg();
			btnProductParams.setSelected(true);
		} else if (id == 2){
			initabBtnBg();
			btnAppraise.setSelected(true);
		}
	}
	
	/**
	 * Loads all three tabs for the current product; it also runs each time the outer scroll
	 * reaches the bottom, reloading them.
	 */
	private void initViewPage(){
		if(product == null || product.getProductCode() == 0)
			return;
		// widthClient is screen width over web view scale, a float; for 720 px at scale 2.0 it is
		// sent as 360.0.
		String urlDetail = "http://entrance.toyshop.example/newentrance/data/productDetail.action?productId=" + product.getProductCode() + "&platform=gphone&widthClient=" + Constants.screenWidth/detailWV.getScale();
		detailWV.loadUrl(urlDetail);
		
		/**商品参数**/
		String urlParams = "http://entrance.toyshop.example/newentrance/data/productParam.action?productId=" + product.getProductCode() + "&platform=gphone&widthClient=" + Constants.screenWidth/detailWV.getScale();
		paramsWV.loadUrl(urlParams);
		/**图形评论**/
		String urlApprise = "http://entrance.toyshop.example/newentrance/data/productComments.action?productId=" + product.getProductCode() + "&platform=gphone&widthClient=" + Constants.screenWidth/detailWV.getScale();
		appraiseWV.loadUrl(urlApprise);
	}
	
	/**
	 * Fills prices and names, then branches on whether the product has a seckill record.
	 */
	private void initView(){
		txtMarketPrice.setText("市场价￥"+product.getPrice());
		txtMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		// Two %s slots take the member price and then the VIP price; seckill items put the seckill
		// price in both.
		String strPrice = "<font color=\"#6DB12B\">会员价<big><b>￥%s</b></big> / </font><font color=\"#FF6A01\">VIP价<big><b>￥%s</b></big></font>";
		txtEbProductName.setText(""+product.getProductName());
		txtTitle.setText(""+activityName);
		txtEbProductCode.setText("商品编号："+String.valueOf(product.getProductCode()));
		
		// Seckill items hide SKU selection and never discount with credits.
		if(product.getEbSecKill() != null){
			btnSelectSize.setVisibility(View.GONE);
			secKill = product.getEbSecKill();
			txtCreditsDiscount.setText("积分不可抵用");
			txtPrice.setText(Html.fromHtml(String.format(strPrice, secKill.getSecKillPrice(), secKill.getSecKillPrice())));
			skillLayout.setVisibility(View.VISIBLE);
			// Status 0 starts the one-second countdown, 1 shows the remaining count, and any other
			// value shows the sold-out text.
			if(secKill.getStatus() == 0){
				try{
					timerHandler.postDelayed(timerRunnable, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				txtSkillProductCountDown.setVisibility(View.VISIBLE);
				txtSkillProductRmainder.setVisibility(View.GONE);
			}  else if(secKill.getStatus() == 1){
				refrushSkillRemand();
				txtSkillProductCountDown.setVisibility(View.GONE);
				txtSkillProductRmainder.setVisibility(View.VISIBLE);
			} else {
				txtSkillProductRmainder.setText("已抢完");
				txtSkillProductCountDown.setVisibility(View.GONE);
				txtSkillProductRmainder.setVisibility(View.VISIBLE);
			}
		} else {
			/** 积分抵用 **/
			if(product.getCreditPercentage() == 0)
				txtCreditsDiscount.setText("积分不可抵用");
			else
				txtCreditsDiscount.setText("积分可抵" + product.getCreditPercentage() + "%");
			txtPrice.setText(Html.fromHtml(String.format(strPrice, product.getVprice(), product.getSvprice())));
			skillLayout.setVisibility(View.GONE);
			// sku颜色与尺寸
			if (skuList.size() <= 1) {
				// With one SKU or none the dialog button is hidden; a single SKU is preselected
				// here so buy() sees skuCode > 0 without user input.
				btnSelectSize.setVisibility(View.GONE);
				if(skuList.size() == 1){
					skuCode = skuList.get(0).getSkuCode();
					skuColor = skuList.get(0).getCOLOR();
					skuSize = skuList.get(0).getSIZE();
					selectSku = skuList.get(0);
				}
			}
		}
		
	}
	
	/**
	 * Current colour/size pick and its SKU code; 0 means no SKU chosen, which buy() rejects.
	 */
	String skuColor = "";
	String skuSize = "";
	int skuCode = 0;
	/**
	 * Builds a fresh SKU dialog from colorSet and sizeSet; a dimension with a single value is
	 * chosen silently and its row hidden.
	 */
	public void showSkuSelectDig(){
		dialog = PhoneUtil.buildDialog(R.layout.eb_product_sku,this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// The label is only updated when the last pick matched a SKU; for colour "red" and
				// size "L" it becomes 颜色：red、款型：L, and an empty colour gives just 款型：L.
				if(btnConfirm.getText().equals("确认") && selectSku != null){
					String str = "";
					if(!TextUtils.isEmpty(selectSku.getCOLOR()))
						str = "颜色：" + selectSku.getCOLOR();
					if(!str.equals(""))
						str += "、款型：" + selectSku.getSIZE();
					else
						str = "款型：" + selectSku.getSIZE();
					btnSelectSize.setText(str);
				}
			}
		});
		txtSkuSelect = (TextView) dialog.findViewById(R.id.txtSkuSelect);
		btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
		colorSelectLayout = (LinearLayout) dialog.findViewById(R.id.colorSelectLayout);
		rgSizeSelectors = (FlowLayout) dialog.findViewById(R.id.rgSizeSelectors);
		sizeSelectLayout = (LinearLayout) dialog.findViewById(R.id.sizeSelectLayout);
		rgColorSelectors = (FlowLayout) dialog.findViewById(R.id.rgColorSelectors);
		// The single-value branch also runs for an empty set, where the iterator check leaves the
		// old pick in place.
		if (colorSet.size() > 1) {
			initColorButton();
		}else {
			if (colorSet.iterator().hasNext()) {
				skuColor = colorSet.iterator().next();
			}
			colorSelectLayout.setVisibility(View.GONE);
		}
		
		if (sizeSet.size()>1) {
			initSizeButton();
		}else {
			if (sizeSet.iterator().hasNext()) {
				skuSize = sizeSet.iterator().next();
			}
			sizeSelectLayout.setVisibility(View.GONE);
		}
		// Confirm only closes the dialog while its text is 确认, which isHasSorage sets on a match;
		// on 缺货 the tap does nothing.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btnConfirm) {
					Button btn = (Button)v;
					if (btn.getText().toString().trim().equals("确认")) {
						dialog.dismiss();
					}
				}
			}
		});
		
	}
	
	/**
	 * Colour tap: deselects every colour, selects this one, then re-matches against the current
	 * size.
	 */
	View.OnClickListener colorBtnL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			initColorButtonBg();
			Button btn = (Button)v;
			btn.setSelected(true);
			skuColor = btn.getText().toString().trim();
			// isHasSorage returns true when no SKU has this colour and size; the pick is then
			// cleared and confirm shows 缺货.
			if(isHasSorage()){
				skuCode = 0;
				selectSku = null;
				btnConfirm.setText("缺货");
			}
		}
	};
	
	/**
	 * Size tap, mirroring colorBtnL with the roles of colour and size swapped.
	 */
	View.OnClickListener sizeBtnL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button btn = (Button)v;
			initSizeButtonBg();
			btn.setSelected(true);
			skuSize = btn.getText().toString().trim();
			if(isHasSorage()){
				skuCode = 0;
				selectSku = null;
				btnConfirm.setText("缺货");
			}
		}

	};
	/** 初始化颜色按钮 */
	public void initColorButton() {
		// One button per distinct colour; HashSet order is unspecified, so button order need not
		// follow skuList.
		Iterator<String> iter = colorSet.iterator();
		String s;
		Button btn;
		rgColorSelectors.removeAllViews();
		for (int i = 0; i < colorSet.size(); i++) {
			btn = new Button(this);
			if (iter.hasNext()) {
				s = iter.next();
				btn.setText(s);
				btn.setTextSize(12);
				btn.setOnClickListener(colorBtnL);
				btn.setGravity(Gravity.CENTER);
				btn.setBackgroundResource(R.drawable.style_eb_product_sku_select);
				rgColorSelectors.addView(btn);
			}
		}
	}
	/** 初始化尺寸按钮 */
	public void initSizeButton() {
		Iterator<String> iter = sizeSet.iterator();
		String s;
		Button btn;
		rgSizeSelectors.removeAllViews();
		int sizeCount = sizeSet.size();
		for (int i = 0; i<sizeCount; i++) {
			btn = new Button(this);
			if (iter.hasNext()) {
				s = iter.next();
				btn.setText(s);
				btn.setTextSize(12);
				btn.setOnClickListener(sizeBtnL);
				btn.setGravity(Gravity.CENTER);
				btn.setBackgroundResource(R.drawable.style_eb_product_sku_select);
				rgSizeSelectors.addView(btn);
			}
		}
	}
	
	/**
	 * Clears the selected state on every colour button so only the tapped one is highlighted
	 * afterwards.
	 */
	public void initColorButtonBg(){
		int size = rgColorSelectors.getChildCount();
		for (int i = 0; i < size; i++) {
			Button btn = (Button)rgColorSelectors.getChildAt(i);
			btn.setSelected(false);
		}
	}
	
	public void initSizeButtonBg(){
		int size = rgSizeSelectors.getChildCount();
		for (int i = 0; i < size; i++) {
			Button btn = (Button)rgSizeSelectors.getChildAt(i);
			btn.setSelected(false);
		}
	}
	
	/** 是否有库存 */
	private boolean isHasSorage(){
		// Scans skuList for a row whose colour and size equal the current pick; on the first match
		// it stores that SKU and sets confirm to 确认.
		int size = this.skuList.size();
		boolean flag = true;
		for(int i=0; i<size; i++){
			EbSkuInfoBean s = this.skuList.get(i);
			if (s.getCOLOR().equals(skuColor) && s.getSIZE().equals(skuSize)) {
				skuCode = s.getSkuCode();
				selectSku = s;
				flag = false;
				btnConfirm.setText("确认");
				break;
			}
		}
		// true means no row matched, false means a SKU was found; callers reset the pick on true.
		return flag;
	}
	/**
	 * Distinct colour and size values gathered once from skuList; the dialog builds one button per
	 * value.
	 */
	Set<String> colorSet = new HashSet<String>();
	Set<String> sizeSet = new HashSet<String>();
	/**
	 * Fills colorSet and sizeSet from skuList; it runs only when a response arrived and adds to
	 * the existing sets.
	 */
	private void initData(){
		int size = skuList.size();
		for(int i=0; i<size; i++){
			EbSkuInfoBean sku = this.skuList.get(i);
			if(!colorSet.contains(sku.getCOLOR())){
				colorSet.add(sku.getCOLOR());
			}
			if(!sizeSet.contains(sku.getSIZE())){
				sizeSet.add(sku.getSIZE());
			}
		}
	}
	
	/**
	 * Single click handler for the header, tab, SKU and buy buttons, dispatching on view id.
	 */
	View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				back();
			} else if (id == R.id.btnOrderList) {
				Intent it = new Intent(EbProductDetailActivity.this,EbOrderListActivity.class);
				startActivityAni(it);
				// The detail screen closes after opening the order list instead of staying on the
				// back stack.
				finish();
			} else if (id == R.id.btnShare) {
				// Any exception from building the share, such as a product with no images, is
				// caught and printed.
				try {
					showShare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.btnSelectSize) {
				showSkuSelectDig();
			} else if (id == R.id.btnBuy) {
				// secKill is only set in initView's seckill branch, so its presence selects the
				// seckill purchase path.
				if(secKill != null)
					skillBuy();
				else
					buy();
			} else if (id == R.id.btnProductDetail) {		
				// Tab buttons set the highlight directly and also move the pager, whose page
				// listener applies the same highlight again.
				changeButtonFocus(0);
				viewPage.setCurrentItem(0);
			} else if (id == R.id.btnProductParams) {
				changeButtonFocus(1);
				viewPage.setCurrentItem(1);
			} else if (id == R.id.btnAppraise) {
				changeButtonFocus(2);
				viewPage.setCurrentItem(2);
			}
		}
	};
	
	/**
	 * Seckill purchase, checked in order: not started, then sold out, otherwise open order
	 * confirmation.
	 */
	private void skillBuy(){
		// Status 0 or isStartSkill() false counts as not started, even if stock is zero.
		if(secKill.getStatus() == 0 || !secKill.isStartSkill()){
			this.showToastShort("对不起，抢购还没开始请耐心等待");
		} else if(secKill.getStatus() == 2 || secKill.getProductNum() < 0){
			this.showToastShort("对不起，该玩具已售罄");
		} else {
			// selectSku is passed as it stands; the seckill branch of initView never sets it and
			// hides the SKU dialog.
			Intent it = new Intent(this, EbOrderConfirmActivity.class);
			Bundle mB = new Bundle();
			mB.putSerializable("product", product);
			mB.putSerializable("sku", selectSku);
			mB.putInt("activityId", activityId);
			it.putExtras(mB);
			startActivityAni(it);
		}
	}
	/**
	 * Normal purchase: needs non-negative storage and a chosen SKU (skuCode > 0), otherwise a
	 * toast explains why.
	 */
	private void buy(){
		if (product.getProductStorage()>=0) {
			if(skuCode > 0){
				// selectSku can be null while skuCode is set; the loop resolves it by code, and
				// the last matching row wins.
				if(selectSku == null){
					int size = skuList.size();
					for(int i=0; i<size; i++){
						if(skuList.get(i).getSkuCode() == skuCode){
							selectSku = skuList.get(i);
						}
					}
				}
				Intent it = new Intent(this, EbOrderConfirmActivity.class);
				Bundle mB = new Bundle();
				mB.putSerializable("product", product);
				mB.putSerializable("sku", selectSku);
				mB.putInt("activityId", activityId);
				it.putExtras(mB);
				startActivityAni(it);
			} else {
				this.showToastShort("请选择颜色和款型");
			}
		} else {
			this.showToastShort("对不起，商品已售罄");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back key runs the same back() path as the header button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}
	
	/**
	 * Fires on every scroll change; only an exact match with the bottom offset triggers a reload.
	 */
	ScrollViewExtend.OnScrollListener mOnScrollListener = new ScrollViewExtend.OnScrollListener() {
		@Override
		public void onScroll(int scrollY) {
			//底部
			if (scrollY == (scrollView.getChildAt(0).getHeight()-scrollView.getHeight())) {
				// The bottom offset is content height minus viewport height, for example 3000 -
				// 1200 = 1800.
				initViewPage();
			}
		}
	};
	
	/**
	 * one key share*
	 */
	PlatformActionListener oneKeyShareCallback = new PlatformActionListener(){

		@Override
		public void onCancel(Platform arg0, int arg1) {
			
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// Share success is posted to the handler rather than handled here, so the animation
			// runs on the UI thread.
			ebProductDetailhandler.sendEmptyMessage(SHOW_CREDITS_ANIMATION);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			
		}
		
	};
	/**
	 * Shares the first product image, the response's share URL and a price text through the
	 * OnekeyShare dialog.
	 */
	private void showShare() {
		String imgUrl = product.getImgs().get(0).getImageSrc();
		// Local cache path uses only the file name after the last slash; ".../img/p1.jpg" yields
		// "p1.jpg".
		String imgPath = Environment.getExternalStorageDirectory() + "/ikan/.AlbumCache//" + imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(String.format("全网最低价%s玩具，大家快来抢！", activityName));
		oks.setTitleUrl(rsp.shareUrl);
		oks.setText(String.format("市场价：%s元\n爱看价：%s元\n正品保证，假一罚十", product.getPrice(),product.getSvprice()));
		oks.setImagePath(imgPath);
		oks.setImageUrl(imgUrl);
		oks.setUrl(rsp.shareUrl);
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://toyshop.example");
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();// 去自动授权,授权由用户选择
		oks.setCallback(oneKeyShareCallback);
		oks.show(this);
	}

	/**
	 * Nothing is reloaded here; the screen's data comes only from loadData and loadView.
	 */
	@Override
	protected void reLoadView() {		
		
	}

	@Override
	protected void reLoadData() {
		
	}
	
	/**
	 * Only logged-in users see the credits animation for sharing a product.
	 */
	private void showCreditsAnimation(){
		UserInfoLocal userInfo = UserService.getUserInfo();
		if(userInfo.isLogin()){
			CreditPolicyConstans.showCreditPolicyAnimation(CreditPolicyTriggerEnum.SHAREPRODUCT.getText(), txtCredits);
		}
	}
	
	/**
	 * Builds the countdown line from secKill's day, hour, minute and second values; %2d pads each
	 * to two characters.
	 */
	private void showCountDownTime(){
		String prise  = String.format("距<font color=\"#FF6A01\"><big>%s</big></font>元秒杀开始还有", secKill.getSecKillPrice());
		String day = "";
		String hour = "";
		String mS = String.format("<font color=\"#FF6A01\"><big>%2d</big></font>分<font color=\"#FF6A01\"><big>%2d</big></font>秒", secKill.getMinute(), secKill.getSecond());
		if(secKill.getDay() > 0){
			day = String.format("<font color=\"#FF6A01\"><big>%2d</big></font>天", secKill.getDay());
		}
		// Days show only when above zero, and hours when days or hours are; 0 days and 0 hours
		// leaves minutes and seconds only.
		if(secKill.getDay() > 0 || secKill.getHour() > 0){
			hour = String.format("<font color=\"#FF6A01\"><big>%2d</big></font>时", secKill.getHour());
		}
		txtSkillProductCountDown.setText(Html.fromHtml(prise + day + hour + mS));
	}

	/**
	 * Shows the seckill stock count in the remainder line; %3d pads it to three characters.
	 */
	private void refrushSkillRemand(){
		txtSkillProductRmainder.setText(Html.fromHtml(String.format(strRemainder, secKill.getProductNum())));
	}
	
	String strRemainder = "剩余<font color=\"#FF6A01\"><big>%3d</big></font>件";
	Handler timerHandler = new Handler();
	/**
	 * Ticks once a second, taking 1000 ms off waitTime and redrawing until it drops below zero.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			secKill.waitTime -= 1000;
			// Once negative, the countdown line is swapped for the stock line and no further tick
			// is posted.
			if(secKill.waitTime < 0){
				timerHandler.removeCallbacks(timerRunnable);
				refrushSkillRemand();
				txtSkillProductCountDown.setVisibility(View.GONE);
				txtSkillProductRmainder.setVisibility(View.VISIBLE);
			} else {
				showCountDownTime();
				timerHandler.postDelayed(timerRunnable,1000);
			}
		}
	};
	
	private void back(){
		// Reaching this screen with params or from set means returning to the main activity on its
		// toy tab, clearing activities above it.
		if(!TextUtils.isEmpty(params) || !TextUtils.isEmpty(from)){
			Intent it = new Intent(this, IkanActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("tag", "btnToy");
			startActivity(it);
		}
		// goBack() runs in both cases, so this screen always closes.
		goBack();
	}
}
