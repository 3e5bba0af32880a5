/*
 * Hosts a web page for buying VIP membership and drives the payment that follows. becomeVIP checks
 * login and opens the pay type picker. Its SelectPayEvent creates an order, and startPay launches
 * Alipay or WeChat Pay. Every payment outcome ends in refreshMemberAndOpenOrder, which reloads
 * member info, posts VipChangedEvent, opens OrderDetailActivity for orderId and finishes this
 * activity. The fields carry state between these asynchronous steps. onRestart uses
 * awaitingPayReturn and payCallbackReceived to query a WeChat result when no callback has arrived.
 */
package cn.solmevia.ui.activity.user.account;

import util.AppContextHolder;

import log.Logger;

import android.content.Intent;
import android.text.TextUtils;

import cn.solmevia.R;
import cn.solmevia.base.activity.BaseWebActivity;
import cn.solmevia.bean.enums.PayTypeEnum;
import cn.solmevia.bean.event.SelectPayEvent;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.bean.rsp.RspMemberBean;
import cn.solmevia.bean.rsp.RspVIPCreateOrderBean;
import cn.solmevia.ui.activity.pay.AliPayResult;
import cn.solmevia.ui.activity.pay.PaymentLauncher;
import cn.solmevia.ui.activity.pay.SelectPayTypeActivity;
import cn.solmevia.ui.activity.pay.WxPayHelper;
import cn.solmevia.ui.activity.user.order.OrderDetailActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import de.greenrobot.event.EventBus;

import api.PurchaseApi;
import api.VipOrderApi;
import s.UserSession;

import state.CommentStatusHolder;

import event.PayResultEvent;
import event.VipChangedEvent;

import w.ApiCallback;

/**
 * vip详情
 */
public class VIPActivity extends BaseWebActivity {
	/**
	 * Set in startPay and read by the pay callbacks, the event handler and onRestart.
	 */
	private long orderId;
	/**
	 * Parsed from the option string in becomeVIP and sent with createOrder.
	 */
	private int vipOption;
	private PayTypeEnum payType;
	/**
	 * Reset to false just before WeChat Pay is launched and set to true when PayResultEvent
	 * arrives. The delayed check in onRestart queries the server only while it is still false.
	 */
	private boolean payCallbackReceived;
	/**
	 * True from a successful order creation until refreshMemberAndOpenOrder or onRestart clears
	 * it.
	 */
	private boolean awaitingPayReturn;

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		evaluateJs("https://entrance.vipportal.example/mobile/app_becomeVip.html");
		setTitleText("VIP会员");
	}


	@Override
	public void becomeVIP(String option) {
		// When logged out, ensureLoggedIn starts LoginActivity and returns false. The isLogin
		// check below starts it with the same request code.
		if (lockClick(contentView) && ensureLoggedIn()) {
			Logger.debug("VIPActivity becomeVIP......");
			super.becomeVIP(option);
			// The option must be a decimal integer string; for example "3" becomes 3.
			vipOption = Integer.parseInt(option);
			if (UserSession.isLogin()) {
				openSelectPayType();
			} else {
				startActivityForResult(new Intent(getApplicationContext(),
						LoginActivity.class), 63479);
			}

		}
	}

	/**
	 * Returns true when a user is logged in; otherwise it starts LoginActivity for a result and
	 * returns false.
	 */
	private boolean ensureLoggedIn() {// 未登录
		boolean isLogin = true;
		if (!UserSession.isLogin()) {
			isLogin = false;
			// login
			startActivityForResult(
					new Intent(VIPActivity.this, LoginActivity.class),
					63479);
		}
		return isLogin;
	}

	private void openSelectPayType() {
		Intent intent = new Intent(this.getApplicationContext(),
				SelectPayTypeActivity.class);
		intent.putExtra("base_intent_from", 1);
		startActivity(intent);
	}

	public void onEvent(SelectPayEvent payEvent) {
		payType = payEvent.getPayType();
		Logger.debug("pay_type : " + payType);
		// Choosing WeChat Pay when the app is not available only shows the install tip, and no
		// order is created.
		if (payType == PayTypeEnum.WX_PAY && !WxPayHelper.isWxAppAvailable()) {
			WxPayHelper.showInstallTip(this);
		} else {
			createOrder(payType);
		}
	}

	private void createOrder(final PayTypeEnum type) {
		showDefaultLoadingDialog();
		VipOrderApi.createOrder(type.getValue(), vipOption,
				new ApiCallback<RspVIPCreateOrderBean>() {
					@Override
					public void onSuccess(RspVIPCreateOrderBean data) {
						dismissLoadingDialog();
						if (data.result) {
							// Set before the payment app opens, so onRestart knows a payment
							// return is pending.
							awaitingPayReturn = true;
							CommentStatusHolder.needRefresh = true;
							startPay(type, data);
						} else {
							showToast("订单失败");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						super.onFailure(errorCode, errorMsg);
						dismissLoadingDialog();
					}
				});
	}

	private void startPay(final PayTypeEnum type, RspVIPCreateOrderBean orderBean) {
		// Stored before launching, because the later callbacks read the field, not the response.
		orderId = orderBean.orderId;
		switch (type) {
			case ALI_PAY:
				PaymentLauncher.aliPay(this, orderBean.orderId + "", orderBean.payPrice + "",
						getString(R.string.app_name), getString(R.string.app_name),
						new PaymentLauncher.PayCallback() {
	
							@Override
							public void onResult(Object obj) {
								AliPayResult result = new AliPayResult(obj.toString());
								result.parse();
								String resultStatus = result.getResultStatus();
								// "9000" leads to a server notification through checkPaySuccess;
								// "8000" shows the pending message and any other status the
								// failure message. Both non-"9000" branches still refresh member
								// info and open the order.
								if (TextUtils.equals(resultStatus, "9000")) {
									checkPaySuccess(orderId);
								} else {
									refreshMemberAndOpenOrder();
									if (TextUtils.equals(resultStatus, "8000")) {
										showToast("支付结果确认中");
									} else {
										showToast("支付失败");
									}
								}
							}
						});
				break;
			case WX_PAY:
				payCallbackReceived = false;
				// The WeChat result comes back later as a PayResultEvent, or is queried from
				// onRestart if none arrives.
				PaymentLauncher.wxPay(orderBean.payreqData);
				break;
			default:
				break;
		}
	}

	/**
	 * Success and failure both go on to refresh member info and open the order.
	 */
	private void checkPaySuccess(long orderId) {
		showDefaultLoadingDialog();
		PurchaseApi.notifyPaySuccess(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
			@Override
			public void onSuccess(RspEbClientPaySuccessBean data) {
				dismissLoadingDialog();
				refreshMemberAndOpenOrder();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				dismissLoadingDialog();
				refreshMemberAndOpenOrder();
			}
		});
	}

	public void onEventMainThread(PayResultEvent payResultEvent) {
		payCallbackReceived = true;
		// errCode 0 is success and -2 is shown as cancelled; any other code is a failure. On
		// success the result is still checked with the server, which shows its own toast.
		if (payResultEvent.errCode == 0) {
			showToast("支付成功");
			confirmOrderPayment(orderId);
		} else {
			refreshMemberAndOpenOrder();
			if (payResultEvent.errCode == -2) {
				showToast("支付取消");
			} else {
				showToast("支付失败");
			}
		}
	}

	private void confirmOrderPayment(long orderId) {
		showDefaultLoadingDialog();
		PurchaseApi.queryPayResult(orderId, new ApiCallback<RspEbClientPaySuccessBean>() {
			@Override
			public void onSuccess(RspEbClientPaySuccessBean data) {
				dismissLoadingDialog();
				if (data.result) {
					showToast("支付成功");
				} else {
					showToast("支付失败");
				}
				refreshMemberAndOpenOrder();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				dismissLoadingDialog();
				refreshMemberAndOpenOrder();
			}
		});
	}


	/**
	 * 刷新会员信息后打开订单详情
	 */
	private void refreshMemberAndOpenOrder() {
		// Cleared first, so a later onRestart does not start a second refresh.
		awaitingPayReturn = false;
		showDefaultLoadingDialog();
		UserSession.requestMemberInfo(new ApiCallback<RspMemberBean>() {
			@Override
			public void onSuccess(RspMemberBean data) {
				UserSession.saveMember(data);
				CommentStatusHolder.needRefresh = true;
				EventBus.getDefault().post(new VipChangedEvent());
				// On failure only the order detail opens; member info is not saved and no result
				// is set.
				setResult(RESULT_OK);
				dismissLoadingDialog();
				openOrderDetail(orderId);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				dismissLoadingDialog();
				openOrderDetail(orderId);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// For WeChat Pay, a check runs after 100 ms and queries the server only if no
		// PayResultEvent has set payCallbackReceived by then.
		if (awaitingPayReturn) {
			awaitingPayReturn = false;
			if (payType == PayTypeEnum.WX_PAY) {
				// 未收到微信支付回调时主动查询支付结果
				AppContextHolder.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!payCallbackReceived) {
							confirmOrderPayment(orderId);
						}
					}
				}, 100);
			} else if (payType != PayTypeEnum.ALI_PAY) {
				// For other non-WeChat payments, returning here refreshes member info and leaves for
				// the order detail. Alipay does this from its pay result callback.
				refreshMemberAndOpenOrder();
			}
		}
	}

	private void openOrderDetail(long orderId) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("order", orderId);
		startActivity(intent);
		// Finishing here means leaving the order detail does not come back to this purchase page.
		finish();
	}

	@Override
	protected void onLoginResult() {
		// Reloads the purchase page once login returns.
		evaluateJs("https://entrance.vipportal.example/mobile/app_becomeVip.html");
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
