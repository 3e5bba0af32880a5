/*
 * Binds a list of order beans to the rows of an order list and reuses recycled rows through a
 * ViewHolder stored in each row's tag. Each row shows the order code, price and product name, an
 * optional colour and size, and a cover loaded through the downloader. Its status label is picked
 * from the order's status code, and status 0 with time left also shows a minutes-and-seconds
 * countdown. Tapping a row opens EbOrderWaitingForPay for a result, passing the order id. Every
 * new holder is also kept in a static list so that destroy() can release all cover bitmaps.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.activity.EbOrderListActivity;
import com.renvitro.activity.EbOrderWaitingForPay;
import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance of this adapter. It gains one entry for each
	 * inflated row and is emptied only by destroy().
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * The constructors and the setter store the caller's list reference directly, so the adapter
	 * reads and changes that same list object.
	 */
	List<EbOrderInfoBean> ebOrderInfoBeanList = new ArrayList<EbOrderInfoBean>();
	private String waitTimeFormat = "%2d分钟%2d秒后订单失效";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row currently being bound and is overwritten on each getView call.
	 */
	ViewHolder holder = null;
	private DrawableBackgroudDownloader dbd;
	/**
	 * Passed to startActivityForResult so that the hosting activity can match the result it gets
	 * back.
	 */
	final int ORDER_DETAIL_REQUEST_CODE = 200;

	public MyOrderListAdapter(List<EbOrderInfoBean> ebOrderInfoBeanList,
			Context mContext, LayoutInflater mInflater) {
		this.ebOrderInfoBeanList = ebOrderInfoBeanList;
		// Must run after the list is assigned. getCount returns 0 for a null list, so a null list
		// skips the loop.
		initDate();
		this.mContext = mContext;
		dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;
	}

	public MyOrderListAdapter(List<EbOrderInfoBean> ebOrderInfoBeanList,
			Context mContext, DrawableBackgroudDownloader dbd,
			LayoutInflater mInflater) {
		this.ebOrderInfoBeanList = ebOrderInfoBeanList;
		initDate();
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
	}

	/**
	 * Empties the shared list in place, so the caller's list is emptied too. It does not notify
	 * the view.
	 */
	public void clean() {
		this.ebOrderInfoBeanList.clear();
	}

	/**
	 * Calls initDate on every bean, using getCount as the bound.
	 */
	private void initDate() {
		int size = this.getCount();
		for (int i = 0; i < size; i++) {
			ebOrderInfoBeanList.get(i).initDate();
		}
	}

	public int getCount() {
		return ebOrderInfoBeanList != null ? ebOrderInfoBeanList.size() : 0;
	}

	public Object getItem(int position) {
		return ebOrderInfoBeanList != null ? ebOrderInfoBeanList.get(position)
				: null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so that the click listener below captures this row's bean.
		final EbOrderInfoBean info = ebOrderInfoBeanList.get(position);
		// Views are looked up only when a row is first inflated. Recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_order_list_item, null);
			holder = new ViewHolder();
			holders.add(holder);
			holder.txtOrderCode = (TextView) convertView
					.findViewById(R.id.txtOrderCode);
			holder.txtOrderPrice = (TextView) convertView
					.findViewById(R.id.txtOrderPrice);
			holder.txtOrderName = (TextView) convertView
					.findViewById(R.id.txtOrderName);
			holder.txtOrderColor = (TextView) convertView
					.findViewById(R.id.txtOrderColor);
			holder.txtOrderSize = (TextView) convertView
					.findViewById(R.id.txtOrderSize);
			holder.imgOrderCover = (ImageView) convertView
					.findViewById(R.id.imgOrderCover);
			holder.txtOrderStatus = (TextView) convertView
					.findViewById(R.id.txtOrderStatus);
			holder.txtOrderStatus1 = (TextView) convertView
					.findViewById(R.id.txtOrderStatus1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtOrderCode.setText("订单号：" + info.orderid + "");
		holder.txtOrderPrice.setText("￥ " + info.totalPrice + "");
		holder.txtOrderName.setText(info.productName + "");
		// 图片没有绘图缓存时异步加载封面
		if (!TextUtils.isEmpty(info.imgSrc)
				&& holder.imgOrderCover.getDrawingCache() == null) {
			// 这个tag很重要
			holder.imgOrderCover.setTag(ImageView.ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(info.imgSrc,
					holder.imgOrderCover, 3);
		} else if (TextUtils.isEmpty(info.imgSrc)) {
			// With an image source whose view already has a drawing cache, the image is left as it
			// is. Only an empty source falls back to the default image.
			holder.imgOrderCover.setImageResource(R.drawable.ic_default_img);
		}
		// Visibility is reset in both branches because a recycled row may carry the GONE state of
		// another order.
		if (TextUtils.isEmpty(info.color)) {// 限制颜色
			holder.txtOrderColor.setVisibility(View.GONE);
		} else {
			holder.txtOrderColor.setVisibility(View.VISIBLE);
			holder.txtOrderColor.setText("颜色：" + info.color + "");
		}
		if (TextUtils.isEmpty(info.size)) {
			holder.txtOrderSize.setVisibility(View.GONE);
		} else {
			holder.txtOrderSize.setVisibility(View.VISIBLE);
			holder.txtOrderSize.setText("款型：" + info.size + "");
		}
		// Every branch except status 0 with time left hides the countdown view.
		if (info.status == 0) {
			holder.txtOrderStatus1.setText("待支付");
			// waitTime is in milliseconds. For example, 125000 gives m = 2 and s = 5, so the text
			// reads " 2分钟 5秒后订单失效" because %2d pads to two places. The list's countdown stops at
			// 1000, its last second, which shows as cancelled.
			if (info.waitTime > 1 * 1000) {
				long m = info.waitTime / 1000 / 60;
				long s = info.waitTime / 1000 % 60;
				holder.txtOrderStatus.setVisibility(View.VISIBLE);
				holder.txtOrderStatus.setText(Html.fromHtml(String.format(
						waitTimeFormat, m, s)));
			} else if (info.waitTime <= 1 * 1000) {
				// Writes -2 back into the bean, so that later binds of this row take the -2 branch
				// instead of counting down.
				ebOrderInfoBeanList.get(position).status = -2;
				holder.txtOrderStatus.setVisibility(View.GONE);
				holder.txtOrderStatus1.setText("已取消");
			}
		} else if (info.status == 1) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("已支付");
		} else if (info.status == 2) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("已发货");
		} else if (info.status == 3) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("退款成功");
		} else if (info.status == -8) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("处理中");
		}else if (info.status == -7) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("申请退款");
		} else if (info.status == -3) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("缺货");
		} else if (info.status == -2) {
			holder.txtOrderStatus.setVisibility(View.GONE);
			holder.txtOrderStatus1.setText("订单取消");
		}
		
		//详情页
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// The context must be an EbOrderListActivity, otherwise this cast throws
				// ClassCastException.
				EbOrderListActivity activity = (EbOrderListActivity)mContext;
				Intent it = new Intent(mContext,EbOrderWaitingForPay.class);
				it.putExtra("orderId", info.orderid);
				// Removes any pending messages with what 100 from the activity's handler before
				// opening the detail screen.
				activity.orderListHandler.removeMessages(100);
				activity.startActivityForResult(it, ORDER_DETAIL_REQUEST_CODE);
			}
		});		
		return convertView;
	}

	/**
	 * Because holders is static, this releases the covers of rows from every adapter instance. An
	 * exception is printed and ends the loop early, which leaves the list uncleared.
	 */
	public void destroy() {
		try {
			for (ViewHolder holder : holders) {

				dbd.destroyBitmap(holder.imgOrderCover);

			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<EbOrderInfoBean> getEbOrderInfoBeanList() {
		return ebOrderInfoBeanList;
	}

	/**
	 * Re-runs initDate on the new beans. Callers must notify the view themselves.
	 */
	public void setEbOrderInfoBeanList(
			List<EbOrderInfoBean> ebOrderInfoBeanList) {
		this.ebOrderInfoBeanList = ebOrderInfoBeanList;
		this.initDate();
	}

	private class ViewHolder {
		TextView txtOrderCode;
		TextView txtOrderPrice;
		TextView txtOrderName;
		TextView txtOrderColor;
		TextView txtOrderSize;
		ImageView imgOrderCover;
		TextView txtOrderStatus;
		TextView txtOrderStatus1;
	}
}
