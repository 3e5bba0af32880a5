/*
 * Shows the details of one shop order, looked up by the id passed in the launching intent, and
 * runs its payment and sharing. loadData fetches the order from EbOrderService and, for an unpaid
 * order with time left, starts a one-second countdown on waitPayHandler. loadView then picks the
 * title, button label and visible rows from the order's type and status. The pay button starts the
 * Alipay flow on a worker thread, which signs an order string, blocks on AliPay.pay and posts the
 * result back. Worker threads and the share callback hand their results to waitPayHandler, and
 * onDestroy empties its queue.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.BaseActivity;
import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.service.server.bean.RspEbGetOrderDetailBean;
import com.renvitro.service.server.bean.RspEbPayOrderBean;
import com.renvitro.utils.AlipayKeys;
import com.renvitro.utils.AlipayReqResult;
import com.renvitro.utils.Rsa;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

public class EbOrderWaitingForPay extends BaseActivity {
	
	/**
	 * Return codes of UPPayAssistEx.startPay that the handler compares against to decide whether
	 * the UnionPay plugin must be installed or upgraded.
	 */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	
	TextView txtTopBarName,txtOrderUserName,txtOrderTel,txtOrderAddress,
	txtOrderPrice,txtOrderName,txtOrderColor,txtOrderNum,txtOrderPay,txtVendorName,txtVendorPhone,
	txtShare,txtOrderSize,txtMsg,txtCredits;
	LinearLayout addressLayout;
	Date createOrderTime,currentServerTime;
	
	Button btnPay;
    ImageView imgOrderCover;
	/**
	 * Last order-detail response from loadData; orderInfo is taken from it.
	 */
	RspEbGetOrderDetailBean rsp=null;
	EbActivityInfoBean ebActivity;
	EbOrderInfoBean orderInfo=null;
	/**
	 * Stays 0 when the intent has no "orderId" extra, which onCreate treats as an invalid order.
	 */
	Long orderId=0L;
	
	DrawableBackgroudDownloader imageDownloader=new DrawableBackgroudDownloader();
    /**
     * The button's action is chosen by its current label, which loadView sets from the order
     * status: the checkout label starts payment and the share label opens the share dialog.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnPay){
				Button btn=(Button)v;
					if(btn.getText().toString().trim().equals("结算")){
						doPay();
					}else if(btn.getText().toString().trim().equals("分享")){
						showShare();
					}else if(btn.getText().toString().trim().equals("评价")){
					}
			}
		}
	};
	/**
	 * %2d pads the credit count to two characters, so 5 credits renders as " 5".
	 */
	String shareStr="分享给好友还可获得<font color=\"#FF6600\"><big>%2d积分</big></font>";
	/**
	 * %.2f rounds the price to two decimals, so a totalPrice of 12.5 shows as "￥ 12.50".
	 */
	String payStr="实付价：<font color=\"#FF6600\"><big>￥ %.2f</big></font>";
	
	
    /**
     * Message codes for waitPayHandler; each value must stay distinct because handleMessage
     * branches on msg.what alone.
     */
    private final int COUNT_DOWN=100;
    private final int RQF_PAY=200;
    private final int KEY_DO_UP_PAY=201;
    private final int SHOW_CREDITS_ANIMATION=101;
    private final int SHOW_ERROR_MSG=102;
    /**
     * Created on the thread that builds the activity, so every branch below runs there and may
     * touch views.
     */
    Handler waitPayHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==COUNT_DOWN){
				// Each tick removes one second from the remaining wait time in milliseconds.
				orderInfo.waitTime=orderInfo.waitTime-1000;
				// Starting from 2500, ticks leave 1500, then 500, then -500, and only the third
				// tick cancels; each earlier tick schedules the next one.
				if(orderInfo.waitTime<0){
					txtTopBarName.setText("订单取消");
					btnPay.setVisibility(View.GONE);
					waitPayHandler.removeMessages(COUNT_DOWN);
				}else{
					waitPayHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
				}
			}else if(msg.what==RQF_PAY){
				try {
					// msg.obj is the raw string returned by AliPay.pay in doAlipay.
					AlipayReqResult alipayReqResult=new AlipayReqResult((String) msg.obj);
					// 重新判定结果
					alipayReqResult.parseResult();

					// 验签通过
					if (alipayReqResult.isSignOk) {
						if (alipayReqResult.resStatus == 9000) {// 成功
							showToastShort("支付成功");
							btnPay.setVisibility(View.GONE);
							// Tells the server about the payment on a separate thread, while the
							// local status is set to 1 at once so the redrawn view shows the paid
							// state.
							questConfirmPay();
							orderInfo.status=1;
							reLoadCurrentView();
						} else {
							showToastShort(alipayReqResult.strResultStatus);
						}
					} else {
						showToastShort("支付失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastShort("服务异常");
				}
			}else if(SHOW_CREDITS_ANIMATION == msg.what){
				showCreditsAnimation();
			}else if(SHOW_ERROR_MSG == msg.what){
				showToast("网络服务异常，请检查网络连接");
			}else if(KEY_DO_UP_PAY==msg.what){
				// Transaction number read by doUPPay; it is an empty string if that request
				// failed.
				String tn = (String) msg.obj;
				int ret = UPPayAssistEx.startPay(EbOrderWaitingForPay.this, null, null, tn, mUPPayMode);
				// installUPPayApk(true) asks to install the plugin, false asks to upgrade it.
				if ( ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED ) {
					installUPPayApk(ret == PLUGIN_NOT_INSTALLED);
				}
			}
		}
    	
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
			imageDownloader.destroyBitmap(imgOrderCover);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Drops pending countdown ticks and payment messages so none reach views after the
        // activity is gone.
        waitPayHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Credits granted for sharing an order under the SHAREORDER policy; shown through shareStr.
     */
    private int getShareGainCredits(){
    	return CreditPolicyConstans.checkCreditPolicy(CreditPolicyTriggerEnum.SHAREORDER.getText());
    }
	@Override
	protected void loadView() {
		if(orderInfo!=null){
            // orderType 3 is tested before any status, so such an order never shows the address,
            // pay button or share line; its title changes only once status is 1 or more.
            if(orderInfo.orderType==3){
            	if(orderInfo.status>=1){
            		txtTopBarName.setText("交易成功");
            	}
            	addressLayout.setVisibility(View.GONE);
            	btnPay.setVisibility(View.GONE);
            	txtShare.setVisibility(View.GONE);
            }
            else if(orderInfo.status==0){
                txtTopBarName.setText("待支付订单");
                btnPay.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(clickListener);
                btnPay.setText("结算");
                txtShare.setVisibility(View.GONE);
                txtOrderPay.setText(Html.fromHtml(String.format(payStr,orderInfo.totalPrice)));
            }
            else if(orderInfo.status==1){
                txtTopBarName.setText("已支付");
                btnPay.setText("分享");
                btnPay.setVisibility(View.VISIBLE);
                txtShare.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(clickListener);
                txtOrderPay.setVisibility(View.GONE);
                txtShare.setText(Html.fromHtml(String.format(shareStr, getShareGainCredits())));
            }
            else if(orderInfo.status==2){
                txtTopBarName.setText("已发货");
                btnPay.setText("分享");
                btnPay.setVisibility(View.VISIBLE);
                txtShare.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(clickListener);
                txtOrderPay.setVisibility(View.GONE);
                txtShare.setText(Html.fromHtml(String.format(shareStr, getShareGainCredits())));
            }
            else if(orderInfo.status==3){
                txtTopBarName.setText("订单详情");
                btnPay.setVisibility(View.GONE);
                txtShare.setVisibility(View.GONE);
            }
            else if(orderInfo.status==-8){
                txtTopBarName.setText("处理中");
                txtShare.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }
            else if(orderInfo.status==-7){
                txtTopBarName.setText("订单详情");
                txtShare.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }
            else if(orderInfo.status==-3){
                txtTopBarName.setText("订单详情");
                txtShare.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }
            else if(orderInfo.status==-2){
                txtTopBarName.setText("已取消");
                txtShare.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }

			txtOrderUserName.setText("收货人："+orderInfo.userName);
			txtOrderTel.setText(""+orderInfo.cellphone);
			txtOrderAddress.setText(orderInfo.provinceName+orderInfo.cityName+orderInfo.areaName+orderInfo.address);
            // The scale type is passed through the view's tag, which the downloader call below is
            // given along with the view.
            imgOrderCover.setTag(ImageView.ScaleType.FIT_XY);
            imageDownloader.loadLocalImageAndDrawable(orderInfo.imgSrc, imgOrderCover,3);
			txtOrderName.setText(""+orderInfo.productName);
            txtOrderPrice.setText(Html.fromHtml(String.format(payStr,orderInfo.totalPrice)));
            // Empty color or size hides its row instead of showing a bare label.
            if(TextUtils.isEmpty(orderInfo.color)){
                txtOrderColor.setVisibility(View.GONE);
            }else {
                txtOrderColor.setText(String.valueOf("颜色："+(orderInfo.color)));
            }
            if(TextUtils.isEmpty(orderInfo.size)){
                txtOrderSize.setVisibility(View.GONE);
            }else {
                txtOrderSize.setText(String.valueOf("款型："+(orderInfo.size)));
            }
			// Logistics text is only filled for status 2; for other statuses the third paragraph
			// stays empty.
			String logistics="";
			if (orderInfo.status == 2) {
                if(!TextUtils.isEmpty(orderInfo.vendorName))
					txtVendorName.setText(orderInfo.vendorName);
				if(!TextUtils.isEmpty( orderInfo.vendorPhone))
					txtVendorPhone.setText(orderInfo.vendorPhone);
				logistics=orderInfo.logistics;
			}
			// Order number, order time and logistics go into one HTML block as separate
			// paragraphs.
			txtMsg.setText(Html.fromHtml("<p>订单号："+orderInfo.orderid+
                    "</p><p>订单时间："+orderInfo.orderTime+
                    "</p><p>"+logistics+"</p>"));
		}else{
			showToastShort("订单异常");
			goBack();
		}

		loadDataCallBack();

	}

	@Override
	protected void loadData() {
		rsp=EbOrderService.getOrderDetail(orderId);
		if(rsp!=null){
			// If the response has no order bean, the status check below throws and the catch
			// records the current time instead; loadView then sees a null orderInfo and leaves.
			orderInfo=rsp.ebOrderInfoBean;
			try {

                // The countdown only starts when more than one second remains, so an unpaid order
                // with 1000 ms or less left gets no ticks.
                if(orderInfo.status==0&&orderInfo.waitTime>1000)
                    waitPayHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            } catch (Exception e) {
            	currentServerTime=new Date();
                e.printStackTrace();
            }
		}
		
	}

	@Override
	protected void reLoadView() {
		loadView();
	}
	
	@Override
	protected void reLoadData() {
		// Before refetching, the server is told again that the client paid.
		EbOrderService.clientPaySuccess(orderId);
		loadData();
	}

	@Override
	protected void initCurrentView() { 
		super.initCurrentView();
		txtCredits=(TextView)findViewById(R.id.txtCredits);
		initBackBtn();
		addressLayout=(LinearLayout)findViewById(R.id.addressLayout);
	    txtTopBarName=(TextView)findViewById(R.id.txtTopBarName);
		txtOrderUserName=(TextView)findViewById(R.id.txtOrderUserName);
		txtOrderTel=(TextView)findViewById(R.id.txtOrderTel);
		txtOrderAddress=(TextView)findViewById(R.id.txtOrderAddress);
		imgOrderCover=(ImageView)findViewById(R.id.imgOrderCover);
		txtOrderName=(TextView)findViewById(R.id.txtOrderName);
		txtOrderPrice=(TextView)findViewById(R.id.txtOrderPrice);
		txtOrderColor=(TextView)findViewById(R.id.txtOrderColor);
		txtOrderSize=(TextView)findViewById(R.id.txtOrderSize);
        txtShare=(TextView)findViewById(R.id.txtShare);
		txtOrderNum=(TextView)findViewById(R.id.txtOrderNum);
		txtVendorPhone=(TextView)findViewById(R.id.txtVendorPhone);
		txtVendorName=(TextView)findViewById(R.id.txtVendorName);
		txtOrderNum.setVisibility(View.GONE);
		txtMsg=(TextView)findViewById(R.id.txtMsg);
		txtOrderPay=(TextView)findViewById(R.id.txtOrderPay);
		btnPay=(Button)findViewById(R.id.btnPay);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLongExtra returns the given default 0 when the extra is missing, which the check
		// below rejects.
		orderId=getIntent().getLongExtra("orderId", 0l);
		if(orderId==0){
			showToastShort("无效订单");
			goBack();
		}
		setContentView(R.layout.eb_waiting_pay_order);
		initCurrentView();
	}

	
	/**
	 * Runs on its own thread because the service call does network work; its result is not read.
	 */
	private void questConfirmPay(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				EbOrderService.clientPaySuccess(orderId);
			}
		}).start();
	}
	private void doPay(){
		doAlipay();
	}
	
	/**
	 * The server pay request, signing and AliPay.pay all run off the UI thread; results come back
	 * only as handler messages.
	 */
	private void doAlipay() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//首先请求后台支付接口
				RspEbPayOrderBean rsp=EbOrderService.pay(orderId);
				// A null server reply stops here without opening Alipay and shows the network
				// error toast.
				if(rsp==null){
					//提示网络服务异常
					waitPayHandler.sendEmptyMessage(SHOW_ERROR_MSG);
					
				}else{
				// 组装请求支付宝的订单字符串并签名
				String info = getAliOrderInfo();
				// The signature is URL-encoded before it is appended, since it sits inside the
				// parameter string.
				String sign = Rsa.sign(info, AlipayKeys.private_key);
				sign = URLEncoder.encode(sign);
				// Appends the signature and its type as two more key="value" pairs, e.g.
				// &sign="..."&sign_type="RSA".
				info += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
				final String orderInfo = info;
				try {
					// 构造AliPay对象
					AliPay alipay = new AliPay(EbOrderWaitingForPay.this,
							waitPayHandler);
					// 调用pay方法进行支付
					String result = alipay.pay(orderInfo);
					// AliPay.pay blocks until the user finishes, so the result is posted from here
					// as an RQF_PAY message.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					waitPayHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(Constants.TAG, "alipay pay error", e);
					waitPayHandler.sendEmptyMessage(SHOW_ERROR_MSG);
				}
				}
			}
		}).start();
	}
	
	private final String mUPPayMode = "01";
	/**
	 * 获取银联受理订单号的地址。
	 */
	private final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";
	
	/**
	 * Fetches a transaction number over HTTP and hands it to the handler, which starts the
	 * UnionPay plugin with it.
	 */
	private void doUPPay(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tn = "";
				InputStream inputStream;
				try {
					String url = TN_URL_01;
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					// The connect timeout is 120000 ms, which is two minutes.
					ucon.setConnectTimeout(120000);
					inputStream = ucon.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Reads the whole response body byte by byte until read returns -1 at end of
					// stream.
					while (true) {
						int i = inputStream.read();
						if (i == -1) {
							break;
						}
						baos.write(i);
					}
					tn = baos.toString();
					inputStream.close();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent even when the request threw, carrying the initial empty
				// string.
				Message msg = new Message();
				msg.what = KEY_DO_UP_PAY;
				msg.obj = tn;
				waitPayHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The button labeled confirm runs the plugin install and the one labeled cancel only closes
	 * the dialog; the dialog's message differs between install and upgrade.
	 */
	private void installUPPayApk(boolean isInstall) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		if (isInstall) {
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
		} else {
			builder.setMessage("完成购买需要升级银联支付控件，是否升级？");
		}
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UPPayAssistEx.installUPPayPlugin(EbOrderWaitingForPay.this);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Builds the Alipay parameter string as key="value" pairs joined by '&'; each append closes
	 * the previous value's quote before the next key, and the last append closes the final one.
	 * With orderId 42 the string contains out_trade_no="42".
	 */
	private String getAliOrderInfo() {
		// 构造PayInfo对象
		StringBuilder info = new StringBuilder();
		info.append("partner=\"");
		info.append(AlipayKeys.partner);
		info.append("\"&out_trade_no=\"");
		info.append(orderId);
		info.append("\"&subject=\"");
		info.append(orderInfo.productName);
		info.append("\"&body=\"");
		info.append(orderInfo.productName);
		info.append("\"&total_fee=\"");
		info.append(orderInfo.totalPrice);
		info.append("\"&notify_url=\"");
		// 网址需要做URL编码
		info.append(URLEncoder.encode(AlipayKeys.notify_url));
		info.append("\"&service=\"mobile.securitypay.pay");
		info.append("\"&_input_charset=\"UTF-8");
		info.append("\"&return_url=\"");
		info.append(URLEncoder.encode("http://m.alipay.com"));
		info.append("\"&payment_type=\"1");
		info.append("\"&seller_id=\"");
		info.append(AlipayKeys.partner);
		
		// it_b_pay gives the payment a 30-minute limit.
		info.append("\"&it_b_pay=\"30m");
		
		info.append("\"");
		
		
		return new String(info);
	}
	private void showShare() {
		// The local image path uses the file name after the last '/' of imgSrc, so ".../a/b.jpg"
		// maps to ".../ikan/.AlbumCache//b.jpg"; with no '/' the whole imgSrc is used.
		String imgPath = Environment.getExternalStorageDirectory() + "/ikan/.AlbumCache/"
				+ "/"+ orderInfo.imgSrc.substring(orderInfo.imgSrc.lastIndexOf('/') + 1);
	 	OnekeyShare oks = new OnekeyShare();
	 	oks.setTitle(String.format("我抢到了%s的特价玩具，你也来试试！", orderInfo.activityName));
	 	oks.setTitleUrl(orderInfo.shareUrl);
	 	// Formats the market price and the actual price, each to two decimals.
	 	oks.setText(String.format("市场价：%.2f元\n爱看价：%.2f元\n正品保证，假一罚十", orderInfo.price, orderInfo.totalPrice));
	 	oks.setImagePath(imgPath);
	 	oks.setImageUrl(orderInfo.imgSrc);
	 	oks.setUrl(orderInfo.shareUrl);
	 	oks.setComment("分享");
	 	oks.setSite(getString(R.string.app_name));
	 	oks.setSiteUrl("http://app.example");
	 	oks.setSilent(false);
	 	oks.setDialogMode();
	 	oks.disableSSOWhenAuthorize();
	 	oks.setCallback(oneKeyShareCallback);
	 	oks.show(this);
	}
	
	/**
	 * Reads the pay_result and merchantOrderId extras from the returned intent and logs the order
	 * id; pay_result is compared without regard to case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付返回结果
		String payResult = data.getExtras().getString("pay_result");
		Log.v(Constants.TAG, "2 " + data.getExtras().getString("merchantOrderId"));

		if (payResult.equalsIgnoreCase("success")) {
			//交易成功
		}else if(payResult.equalsIgnoreCase("fail")){
			//交易失败		
		}else if(payResult.equalsIgnoreCase("cancel")){
			//交易取消
		}
	}
	/**
	 * Only a completed share does anything: it posts SHOW_CREDITS_ANIMATION so the animation runs
	 * on the handler's thread.
	 */
	PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			waitPayHandler.sendEmptyMessage(SHOW_CREDITS_ANIMATION);
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			// Do nothing
		}
	};
	/**
	 * The share-credit animation plays over txtCredits only for a logged-in user.
	 */
	private void showCreditsAnimation(){
		UserInfoLocal userInfo = UserService.getUserInfo();
		if(userInfo.isLogin()){
			CreditPolicyConstans.showCreditPolicyAnimation(CreditPolicyTriggerEnum.SHAREORDER.getText(),txtCredits);
		}
	}
	
	/**
	 * Offers Alipay or UnionPay in a dialog; each button closes the dialog before starting its
	 * payment flow.
	 */
	private void selectPayType(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set after show(), and the buttons are looked up in the dialog only
		// once that content is in place.
		dialog.getWindow().setContentView(R.layout.pay_type_select);
		
		Button btnAliPay = (Button)dialog.findViewById(R.id.btn_ali_pay);
		btnAliPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doAlipay();
			}
		});
		Button btnUPMPPay = (Button)dialog.findViewById(R.id.btn_upmp_pay);
		btnUPMPPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doUPPay();
			}
		});
		
	}
	
}
