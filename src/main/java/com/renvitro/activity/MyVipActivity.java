/*
 * Lists four VIP plans and pays for the chosen one through the Alipay SDK. loadData fetches the
 * plan list. loadView wires the four buttons and fills their price labels only when exactly four
 * plans arrive, matching each button's tag to a list index. A click creates the order on a worker
 * thread, stores the reply in rsp and calls doPay there, which posts the payment result to
 * vipHandler. The handler parses that result on the main thread, reports success to the server and
 * finishes with result code 10.
 */
package com.renvitro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.EbProductService;
import cn.solmevia.R;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.BaseActivity;
import com.renvitro.bean.EbVipProductInfoBean;
import com.renvitro.service.server.bean.RspEbVipPayBean;
import com.renvitro.utils.AlipayKeys;
import com.renvitro.utils.AlipayReqResult;
import com.renvitro.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成为VIP
 */
public class MyVipActivity extends BaseActivity {

	TextView txtTopBarName;
	TextView txtVipCharge1;
	TextView txtVipCharge3;
	TextView txtVipCharge6;
	TextView txtVipCharge12;
	Button btnVipCharge1;
	Button btnVipCharge3;
	Button btnVipCharge6;
	Button btnVipCharge12;

	List<EbVipProductInfoBean> list = new ArrayList<EbVipProductInfoBean>();
	/**
	 * The first %s is the price and the second is the month count in words. A price of 30 with 三
	 * renders as a large bold ￥30/ followed by 三个月.
	 */
	private String str = "<big><big><strong>￥%s</strong>/</big></big>%s个月";
	RspEbVipPayBean rsp = null;
	View.OnClickListener btnVipCharge = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PhoneUtil.showProcessDlg(MyVipActivity.this);
			// The tag set in initCurrentView picks the plan: btnVipCharge6 has tag 2, so it uses
			// list.get(2).
			int index = Integer.valueOf(v.getTag().toString());
			final EbVipProductInfoBean info = list.get(index);
			new Thread(new Runnable() {

				@Override
				public void run() {
					rsp = EbProductService.vipPay(info.productCode);
					doPay();
				}
			}).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_vip);
		initCurrentView();
	}

	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		this.initBackBtn();

		this.txtTopBarName = (TextView) this.findViewById(R.id.txtTopBarName);
		this.txtTopBarName.setText("成为VIP");

		this.txtVipCharge1 = (TextView) this.findViewById(R.id.txtVipCharge1);
		this.btnVipCharge1 = (Button) this.findViewById(R.id.btnVipCharge1);
		btnVipCharge1.setTag(0);

		this.txtVipCharge3 = (TextView) this.findViewById(R.id.txtVipCharge3);
		this.btnVipCharge3 = (Button) this.findViewById(R.id.btnVipCharge3);
		btnVipCharge3.setTag(1);

		this.txtVipCharge6 = (TextView) this.findViewById(R.id.txtVipCharge6);
		this.btnVipCharge6 = (Button) this.findViewById(R.id.btnVipCharge6);
		btnVipCharge6.setTag(2);

		this.txtVipCharge12 = (TextView) this.findViewById(R.id.txtVipCharge12);
		this.btnVipCharge12 = (Button) this.findViewById(R.id.btnVipCharge12);
		btnVipCharge12.setTag(3);
	}

	@Override
	protected void loadData() {

		list = EbProductService.getEbVipProductList();
	}

	@Override
	protected void loadView() {

		// Any other list size leaves the buttons without listeners, so tags 0 to 3 never index
		// outside the list.
		if (list != null && list.size() == 4) {

			btnVipCharge1.setOnClickListener(btnVipCharge);
			btnVipCharge3.setOnClickListener(btnVipCharge);
			btnVipCharge6.setOnClickListener(btnVipCharge);
			btnVipCharge12.setOnClickListener(btnVipCharge);

			this.txtVipCharge1.setText(Html.fromHtml(String.format(str,
					list.get(0).price, "一")));
			this.txtVipCharge3.setText(Html.fromHtml(String.format(str,
					list.get(1).price, "三")));
			this.txtVipCharge6.setText(Html.fromHtml(String.format(str,
					list.get(2).price, "六")));
			this.txtVipCharge12.setText(Html.fromHtml(String.format(str,
					list.get(3).price, "十二")));
		}
	}

	@Override
	protected void reLoadData() {

	}

	@Override
	protected void reLoadView() {

	}

	private final int RQF_PAY = 100;
	Handler vipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RQF_PAY: {
				try {
					PhoneUtil.dissmissProcessDlg();
					AlipayReqResult alipayReqResult = new AlipayReqResult(
							(String) msg.obj);
					alipayReqResult.parseResult();
					// Only a valid signature with resStatus 9000 counts as paid; any other status
					// shows the parsed status text.
					if (alipayReqResult.isSignOk) {
						if (alipayReqResult.resStatus == 9000) {

							// The server notice runs on its own thread because this handler runs
							// on the main thread. The screen finishes without waiting for it.
							new Thread(new Runnable() {

								@Override
								public void run() {
									EbOrderService
											.clientPaySuccess(rsp.orderId);
								}
							}).start();

							MyVipActivity.this.showToastShort("支付成功");
							setResult(10);
							MyVipActivity.this.finish();
						} else {
							MyVipActivity.this
									.showToastShort(alipayReqResult.strResultStatus);
						}
					} else {
						MyVipActivity.this.showToastShort("支付失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyVipActivity.this.showToastShort("服务异常");
				}
			}

				break;
			}
		}
	};

	private void doPay() {
		// Runs on the click's worker thread, using the order id and product name from rsp; the
		// product name fills both text arguments.
		String oInfo = AlipayKeys.getNewOrderInfo(String.valueOf(rsp.orderId),
				rsp.productName, rsp.productName, rsp.price);
		AliPay alipay = new AliPay(this, vipHandler);
		String result = alipay.pay(oInfo);
		// alipay.pay returns a result string, which is wrapped as RQF_PAY and handed to vipHandler
		// for parsing on the main thread.
		Message msg = new Message();
		msg.what = RQF_PAY;
		msg.obj = result;
		vipHandler.sendMessage(msg);
	}
}
