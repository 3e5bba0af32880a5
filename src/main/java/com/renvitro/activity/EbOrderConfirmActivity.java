/*
 * Confirms the purchase of a single product, either a normal product with a chosen SKU or a
 * seckill product, and submits it as an order. loadData works out the unit price, shipping, saved
 * addresses and the user's credit balance; loadView then uses those values to render totals, the
 * optional credits discount and the delivery address. The shared click listener handles address
 * picking, the credits toggle and the pay button. Orders are submitted on a background thread, and
 * confirmOrderHandler then opens the waiting-for-pay screen with the new orderId or shows an error
 * toast.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.service.CreditsService;
import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.bean.EbOrderDetailInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.bean.EbSkuInfoBean;
import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.bean.enums.EbProductTypeEnum;
import com.renvitro.service.server.bean.RspEbAddOrderBean;
import com.renvitro.service.server.bean.RspEbSkillOrderBean;
import com.renvitro.utils.PhoneUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EbOrderConfirmActivity extends BaseActivity {

	TextView txtTopBarName, txtOrderUserName, txtOrderTel, txtOrderAddress,
			txtShipping, txtCreditsAble, txtCredits, txtOrderPay;

	Button btnPay;

	LinearLayout btnAddAddress, addressDetailLayout, creditsAbleLayout;

	ImageView btnModifyAddress, switchCredits;

	/**
	 * Uses the default locale's symbols, so it is only used to format text for display, never to
	 * produce strings that are parsed back.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");

	/**
	 * creditsCountPrice is the yuan discount for using credits; it stays 0.0 when no credits offer
	 * is shown.
	 */
	double productPrice = 0.0, shipping = 0.0, creditsCountPrice;

	EbProductInfoBean product = null;

	EbSecKillInfoBean secKill = null;

	EbSkuInfoBean sku = null;

	/**
	 * userCredits is the user's balance from CreditsService and is compared with ableCredits, the
	 * number of credits the discount costs.
	 */
	int activityId = 0, userCredits;

	List<EbUserAddressInfoBean> addressList = new ArrayList<EbUserAddressInfoBean>();

	EbUserAddressInfoBean address = null;

	// 是否需要发票（0：否 1：是）
	int invoice = 0;

	// 支付方式
	int payType = 1;

	// 数量，默认为1
	int amount = 1, ableCredits = 0;

	// 判断是否选择使用积分
	boolean isVarCredits = false, isResuem = false;

	/**
	 * Written by the worker thread once a valid order id comes back.
	 */
	long orderId = 0L;

	/**
	 * Both response fields are written by the worker threads and read by confirmOrderHandler,
	 * which shows the server's RESPONSE_CODE_INFO on failure.
	 */
	RspEbAddOrderBean nomalRsp = null;

	RspEbSkillOrderBean skillRsp = null;

	/**
	 * The request codes are matched in onActivityResult, the message codes in confirmOrderHandler,
	 * and RESULT_CODE_OK is the resultCode accepted from child screens.
	 */
	private final int ADD_ADDRESS_REQUEST_CODE = 200,
			MODIFY_ADDRESS_REQUEST_CODE = 300, RESULT_CODE_OK = 10,
			GET_ORDERID_SUCCESS = 400, GET_SKILL_ORDERID_SUCCESS = 800,
			GET_ORDERID_FAILURE = 500, GET_SKILL_ORDERID_FAILURE = 700,
			GO_TO_LOGIN = 600;

	/**
	 * A single listener is shared by every clickable view and dispatches on the view id.
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (id == R.id.btnAddAddress) {
				Intent it = new Intent(EbOrderConfirmActivity.this,
						MyAddressActivity.class);
				// ADD_ADDRESS_REQUEST_CODE makes onActivityResult reload the view whether or not
				// an address was saved.
				startActivityForResult(it, ADD_ADDRESS_REQUEST_CODE);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (id == R.id.btnModifyAddress) {
				Intent it = new Intent(EbOrderConfirmActivity.this,
						MyAddressListActivity.class);
				// The flag tells the list screen it was opened from order confirmation.
				it.putExtra("isFromOrderConfirm", true);
				startActivityForResult(it, MODIFY_ADDRESS_REQUEST_CODE);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (id == R.id.addressDetailLayout) {
				// Tapping the address card does the same thing as the modify icon.
				Intent it = new Intent(EbOrderConfirmActivity.this,
						MyAddressListActivity.class);
				it.putExtra("isFromOrderConfirm", true);
				startActivityForResult(it, MODIFY_ADDRESS_REQUEST_CODE);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (id == R.id.btnPay) {
				// With no seckill info the SKU path is used, which also applies credits; otherwise
				// the seckill order is placed.
				if (secKill == null) {
					goPay();
				} else {
					goSkillOrderPay();
				}
			} else if (id == R.id.switchCredits) {
				// The ImageView's selected state holds the toggle state, and isVarCredits mirrors
				// it for goPay.
				if (!switchCredits.isSelected()) {
					// 是否使用积分
					// 先判断用户有无足够积分
					if (userCredits < ableCredits) {
						new AlertDialog.Builder(EbOrderConfirmActivity.this)
								.setMessage("您的积分不足，无法使用积分折扣！\n看视频或分享都可增加积分！")
								.setTitle("温馨提示")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

						// The toggle stays off, so the credits discount is not applied to the
						// order.
						switchCredits.setSelected(false);
						isVarCredits = false;
						return;
					}
					// 已选状态
					switchCredits.setSelected(true);
					isVarCredits = true;
					// Example: a price of 59.90, shipping of 8.00 and a discount of 5.99 show
					// ￥61.91元.
					txtOrderPay.setText("￥"
							+ df.format(productPrice + shipping
									- creditsCountPrice) + "元");
				} else {
					// 未选状态
					isVarCredits = false;
					switchCredits.setSelected(false);
					// Turning credits off restores the undiscounted total.
					txtOrderPay.setText("￥" + df.format(productPrice + shipping)
							+ "元");

				}

			}
		}
	};

	@Override
	protected void loadData() {
		// productPrice must be set here before loadView runs, because the credits discount and the
		// totals are derived from it.
		MemberService.checkMember();
		// Prices arrive as strings, so Double.valueOf throws on text that is not numeric.
		shipping = Double.valueOf(product.getShipping());

		if (EbProductTypeEnum.NORMAL.getValue()
				.equals(product.getProductType())) {
			// Members pay svprice and everyone else pays vprice; seckill products always pay the
			// seckill price.
			if (UserService.getUserInfo().isMember()) {
				productPrice = Double.valueOf(product.getSvprice());
			} else {
				productPrice = Double.valueOf(product.getVprice());
			}
		} else if (EbProductTypeEnum.SECKILL.getValue().equals(
				product.getProductType())) {
			// 秒杀商品
			productPrice = Double.valueOf(product.getEbSecKill()
					.getSecKillPrice());
		}
		// The list is the fallback loadView uses when no address is stored as selected.
		addressList = EbUserAdressService.getAddressList();
		// 获取用户积分
		userCredits = CreditsService.getCreditsByUid();
		// Caches the fresh balance on the user info object.
		UserService.getUserInfo().setCredits(userCredits);
	}

	@Override
	protected void loadView() {
		// Only normal products with a positive credit percentage offer credits; otherwise the
		// whole credits row is hidden and switchCredits is never looked up.
		if (EbProductTypeEnum.NORMAL.getValue()
				.equals(product.getProductType())
				&& product.getCreditPercentage() > 0) {
			double tem = product.getCreditPercentage() * productPrice;
			// Example: a percentage of 10 and a price of 59.90 give tem 599.0, so 599 credits buy
			// a discount of 5.99 yuan; the int cast drops any fraction of a credit.
			ableCredits = (int) tem;
			// The discount is rounded to two decimals with the df pattern, so later sums work on
			// the displayed value.
			creditsCountPrice = Double.valueOf(new DecimalFormat("#0.00",
					new DecimalFormatSymbols(Locale.US)).format(tem / 100));
			txtCreditsAble.setText("是否使用" + ableCredits + "积分");
			txtCredits.setText("-" + df.format(creditsCountPrice) + "元");
			switchCredits = (ImageView) this.findViewById(R.id.switchCredits);
			switchCredits.setOnClickListener(l);
		} else {
			// 隐藏积分操作界面
			creditsAbleLayout.setVisibility(View.GONE);
		}
		// The total starts without the discount, matching the unselected toggle.
		txtShipping.setText("￥" + df.format(shipping) + "元");
		txtOrderPay
				.setText("￥" + df.format(productPrice + shipping) + "元");
		// 初始化地址
		if (address != null) {
			// The address is chosen in order of priority: the locally stored selected address,
			// then the first saved address, then the add-address button.
			btnAddAddress.setVisibility(View.GONE);
			addressDetailLayout.setVisibility(View.VISIBLE);
			initAddressLayout();
		} else if (address == null && addressList.size() > 0) {
			btnAddAddress.setVisibility(View.GONE);
			addressDetailLayout.setVisibility(View.VISIBLE);
			address = addressList.get(0);
			initAddressLayout();
		} else {
			btnAddAddress.setVisibility(View.VISIBLE);
			addressDetailLayout.setVisibility(View.GONE);
			// The add button's listener is only attached when it is visible.
			btnAddAddress.setOnClickListener(l);
		}
		super.loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
		loadData();
	}

	@Override
	protected void reLoadView() {
		loadView();
	}

	@Override
	protected void initCurrentView() {
		// Reads the last selected address before the views are set up, so loadView can show it.
		address = SystemLocalService.getIsSelectAddress(UserService
				.getUserInfo().getUserId());
		initBackBtn();
		super.initCurrentView();

		creditsAbleLayout = (LinearLayout) findViewById(R.id.creditsAbleLayout);
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("确认订单");
		btnAddAddress = (LinearLayout) findViewById(R.id.btnAddAddress);
		addressDetailLayout = (LinearLayout) findViewById(R.id.addressDetailLayout);
		addressDetailLayout.setOnClickListener(l);
		btnModifyAddress = (ImageView) findViewById(R.id.btnModifyAddress);
		txtOrderAddress = (TextView) findViewById(R.id.txtOrderAddress);
		txtOrderUserName = (TextView) findViewById(R.id.txtOrderUserName);
		txtOrderTel = (TextView) findViewById(R.id.txtOrderTel);
		txtShipping = (TextView) findViewById(R.id.txtShipping);
		txtCreditsAble = (TextView) findViewById(R.id.txtCreditsAble);
		txtCredits = (TextView) findViewById(R.id.txtCredits);
		txtOrderPay = (TextView) findViewById(R.id.txtOrderPay);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setText("确认");
		// The button label is set in code to "确认".
		btnPay.setOnClickListener(l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		Bundle mB = it.getExtras();
		// Product, SKU and activity id come from the launching Intent's extras.
		product = (EbProductInfoBean) mB.get("product");
		secKill = product.getEbSecKill();
		sku = (EbSkuInfoBean) mB.get("sku");
		activityId = mB.getInt("activityId");
		// A SKU is required for normal orders and seckill info for seckill orders; without either
		// the screen closes.
		if (product == null || (sku == null && secKill == null)) {
			showToastShort("数据错误");
			finish();
		}
		setContentView(R.layout.eb_confirm_order);
		initCurrentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked every time the screen comes to the front; the dialog cannot be cancelled, so the
		// user must either log in or leave.
		if (!UserService.getUserInfo().isLogin()) {
			noLogin();
		}
	}

	private void gotoLogin() {
		Intent it = new Intent(this, MyLoginActivity.class);
		// A successful login comes back through onActivityResult, which reloads the screen.
		startActivityForResult(it, GO_TO_LOGIN);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void noLogin() {
		new AlertDialog.Builder(this)
				.setMessage("您还没有登录，请先登录")
				.setTitle("提示")
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								goBack();
							}

						})
				.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								gotoLogin();
							}

						}).setCancelable(false).show();
	}

	/**
	 * Requires address to be non-null; the caller makes it visible first.
	 */
	private void initAddressLayout() {
		btnModifyAddress.setOnClickListener(l);
		txtOrderUserName.setText("收货人：" + address.getUserName());
		// Appending "" turns the cellphone value into text before it is displayed.
		txtOrderTel.setText(address.getCellphone() + "");
		txtOrderAddress.setText(address.getProvinceName() + address.getCityName()
				+ address.getAreaName() + address.getAddress());
	}

	/**
	 * A seckill order carries one detail with only the activity id and product name and code, with
	 * no SKU or credits.
	 */
	private void goSkillOrderPay() {
		if (address == null) {
			showToastShort("请添加收货地址");
			return;
		}
		final List<EbOrderDetailInfoBean> details = new ArrayList<EbOrderDetailInfoBean>();
		EbOrderDetailInfoBean detail = new EbOrderDetailInfoBean();
		// The progress dialog is dismissed in confirmOrderHandler on every outcome.
		PhoneUtil.showProcessDlg(this);
		detail.activityId = activityId;
		detail.productName = secKill.getProductName();
		detail.productCode = secKill.getProductCode();
		details.add(detail);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the main thread, and its result is passed back through
				// the fields plus a handler message.
				skillRsp = EbOrderService.skillOrder(activityId,
						secKill.getSeckillId(), payType, invoice, "",
						address.getAddressId(), details, shipping);
				// An order id of zero or less counts as failure even when a response arrives; the
				// handler then shows the server's message.
				if (skillRsp == null || skillRsp.orderId <= 0) {
					confirmOrderHandler
							.sendEmptyMessageDelayed(
									GET_SKILL_ORDERID_FAILURE, 1);
				} else {
					orderId = skillRsp.orderId;
					confirmOrderHandler.sendEmptyMessageDelayed(
							GET_SKILL_ORDERID_SUCCESS, 1);
				}
			}
		}).start();
	}

	/**
	 * Builds a single-item order from the selected SKU; shipping is sent separately rather than
	 * being included in actualPrice.
	 */
	private void goPay() {
		EbOrderDetailInfoBean orderDetail = new EbOrderDetailInfoBean();
		final List<EbOrderDetailInfoBean> details = new ArrayList<EbOrderDetailInfoBean>();
		if (address == null) {
			showToastShort("请添加收货地址");
			return;
		}
		orderDetail.activityId = activityId;
		orderDetail.color = sku.getCOLOR();
		orderDetail.size = sku.getSIZE();
		orderDetail.skuCode = sku.getSkuCode();
		if (isVarCredits) {
			orderDetail.useCredits = ableCredits;
			// Example: 59.90 minus a 5.99 discount gives an actualPrice of 53.91, and the order
			// records 599 credits used.
			orderDetail.actualPrice = productPrice - creditsCountPrice;
		} else {
			orderDetail.useCredits = 0;
			orderDetail.actualPrice = productPrice;
		}
		// The quantity is always the default of one, because nothing on this screen changes it.
		orderDetail.amount = amount;
		orderDetail.productCode = product.getProductCode();
		orderDetail.productName = product.getProductName();
		details.add(orderDetail);
		// 是否需要发票
		if (TextUtils.isEmpty("")) {
			invoice = 0;
		} else {
			invoice = 1;
		}
		PhoneUtil.showProcessDlg(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The same success and failure protocol as the seckill path, but using the
				// normal-order message codes.
				nomalRsp = EbOrderService.addOrder("", payType, invoice,
						address.getAddressId(), details, shipping);
				if (nomalRsp == null || nomalRsp.orderId <= 0) {
					confirmOrderHandler.sendEmptyMessageDelayed(
							GET_ORDERID_FAILURE, 1);
				} else {
					orderId = nomalRsp.orderId;
					confirmOrderHandler.sendEmptyMessageDelayed(
							GET_ORDERID_SUCCESS, 1);
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and start activities.
	 */
	Handler confirmOrderHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SKILL_ORDERID_SUCCESS:
				PhoneUtil.dissmissProcessDlg();
				Intent it = new Intent(EbOrderConfirmActivity.this,
						EbOrderWaitingForPay.class);
				it.putExtra("orderId", skillRsp.orderId);
				EbOrderConfirmActivity.this.startActivityAni(it);
				// The confirmation screen closes so that going back from payment cannot submit the
				// same order again.
				EbOrderConfirmActivity.this.finish();
				break;
			case GET_ORDERID_SUCCESS:
				PhoneUtil.dissmissProcessDlg();
				Intent its = new Intent(EbOrderConfirmActivity.this,
						EbOrderWaitingForPay.class);
				its.putExtra("orderId", nomalRsp.orderId);
				EbOrderConfirmActivity.this.startActivityAni(its);
				EbOrderConfirmActivity.this.finish();
				break;
			case GET_ORDERID_FAILURE:
				PhoneUtil.dissmissProcessDlg();
				// A non-null response here means the server rejected the order, so its own message
				// is shown.
				if (nomalRsp != null) {
					showToastShort(nomalRsp.RESPONSE_CODE_INFO);
				} else {
					showToastShort("网络服务出现异常，请重试");
				}
				break;
			case GET_SKILL_ORDERID_FAILURE:
				PhoneUtil.dissmissProcessDlg();
				if (skillRsp != null) {
					showToastShort(skillRsp.RESPONSE_CODE_INFO);
				} else {
					showToastShort("网络服务出现异常，请重试");
				}
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Adding an address always reloads, so a list that was previously empty can now supply a
		// default.
		if (requestCode == ADD_ADDRESS_REQUEST_CODE) {
			if (resultCode == RESULT_CODE_OK) {
				address = SystemLocalService.getIsSelectAddress(UserService
						.getUserInfo().getUserId());
			}
			reLoadCurrentView();
		} else if (requestCode == MODIFY_ADDRESS_REQUEST_CODE) {
			// Reloads only when a different address was confirmed.
			if (resultCode == RESULT_CODE_OK) {
				address = SystemLocalService.getIsSelectAddress(UserService
						.getUserInfo().getUserId());
				reLoadCurrentView();
			}
		} else if (requestCode == GO_TO_LOGIN) {
			if (resultCode == RESULT_CODE_OK) {
				reLoadCurrentView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops pending order messages so that none is handled after the activity is gone.
		confirmOrderHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
