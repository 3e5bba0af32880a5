/*
 * Feeds a list whose optional first row shows a flash-sale product with a countdown and whose
 * other rows each show two products side by side. getCount, getItem and getItemViewType map a row
 * position to a pair of product indices, shifting by one row whenever secKillInfoBean is non-null.
 * getView inflates or reuses one of two row layouts and caches their views in the shared fields
 * top and holder, then fills them. Item rows get their images at once, but their text later
 * through a background thread and a static handler. The countdown ticks once a second on
 * timerHandler, and destroy() stops it and releases the bitmaps of the recorded holders.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;

import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.utils.MyHandlerThread;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

public class EbProductListAdapter extends BaseAdapter {
	// 秒杀商品数据
	EbSecKillInfoBean secKillInfoBean = new EbSecKillInfoBean();

	// 商品数据
	List<EbProductInfoBean> productList;

	/**
	 * Set once the countdown runnable has been posted, so later refills of the top row do not post
	 * a second ticking runnable; it is never reset.
	 */
	boolean isCountDown = false;

	/**
	 * Holder of the item row being filled; initItem or getView sets it just before fillDataForItem
	 * reads it, so the two calls must stay in that order.
	 */
	ViewHolder holder = null;

	/**
	 * Holder of the top row; set in getView and also read later by timerRunnable,
	 * showCountDownTime and destroy.
	 */
	TopViewHolder top = null;

	/**
	 * Passed to the image loader with each item cover; it becomes 2 on screens narrower than 1500
	 * pixels.
	 */
	private int scale = 1;// 账图显示比例，1或者2

	private final class ItemViewHolder {
		public LinearLayout item;
		public ImageView imgItemEbProductCover;// 封面图
		public TextView txtEbProductName;// 商品名称
		public TextView txtEbProductPrice;// 商品特价
		public TextView txtEbProductMarketPrice;// 商品市场价格
		public ImageView imgSellOutNotify;// 售罄图
		public TextView txtEbProductRemaind;// 商品剩余N件
	}

	private final class ViewHolder {
		public ItemViewHolder leftItem;// 左侧商品
		public ItemViewHolder rightItem;// 右侧商品

		public ViewHolder() {
			leftItem = new ItemViewHolder();
			rightItem = new ItemViewHolder();
		}
	}

	Context mContext;

	DrawableBackgroudDownloader dbd;

	LayoutInflater mInflater;

	public EbProductListAdapter(List<EbProductInfoBean> productList,
			Context context, LayoutInflater mInflater) {
		this.productList = productList;
		this.mContext = context;
		this.dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;

		// For example, a 1080-pixel-wide screen gives scale 2, while 1500 pixels or more keeps 1.
		if (Constants.screenWidth < 1500) {
			scale = 2;
		}

		Log.e(Constants.TAG, "scale=" + scale);
	}

	public EbSecKillInfoBean getSecKillInfoBean() {
		return secKillInfoBean;
	}

	public void setSecKillInfoBean(EbSecKillInfoBean secKillInfoBean) {
		this.secKillInfoBean = secKillInfoBean;
	}

	public List<EbProductInfoBean> getProductList() {
		return productList;
	}

	public void setProductList(List<EbProductInfoBean> productList) {
		this.productList = productList;
	}

	@Override
	public int getCount() {
		// Row count is the number of product pairs, rounded up, plus one top row when the
		// flash-sale bean is non-null; 5 products with a bean give (5+1)/2+1 = 4. A null product
		// list gives 0 even when a bean is set.
		int top = 0;
		if (secKillInfoBean != null)
			top = 1;

		if (this.productList != null) {
			return (this.productList.size() + 1) / 2 + top;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Item rows return a subList of one or two products; with a bean and 5 products, position
		// 3 gives start (3-1)*2 = 4, and since 5 is not below 5 it returns subList(4,5), a single
		// product.
		int type = getItemViewType(position);
		if (type == 0) {
			return this.secKillInfoBean;
		} else {
			if (this.secKillInfoBean != null) {
				if (((position - 1) * 2 + 1) < productList.size()) {
					return this.productList.subList((position - 1) * 2,
							(position - 1) * 2 + 2);
				} else {
					return this.productList.subList((position - 1) * 2,
							productList.size());
				}
			} else {
				if ((position * 2 + 1) < productList.size()) {
					return this.productList.subList(position * 2,
							position * 2 + 2);
				} else {
					return this.productList.subList(position * 2,
							productList.size());
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is only possible at position 0 with a bean; both values must stay below
		// getViewTypeCount().
		if (this.secKillInfoBean != null && position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	public int getViewTypeCount() {
		return 2;
	}

	private void initTopView(View convertView) {
		top = new TopViewHolder();
		// w is the screen width minus a 20 dp margin, and the cover keeps a 1080:460 ratio less 2
		// dp; at width 1080 and density 3, w = 1020 and the height is (int)(434.44 - 6 + 0.5) =
		// 428.
		double w = Constants.screenWidth - 20.0 * Constants.density;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (w / 1080.0 * 460.0 - 2.0 * Constants.density + 0.5));
		flp.gravity = Gravity.CENTER;

		top.ebActivityTop = (LinearLayout) convertView
				.findViewById(R.id.ebActivityTop);
		top.imgSkillProductCover = (ImageView) convertView
				.findViewById(R.id.imgSkillProductCover);
		top.imgSkillProductCover.setLayoutParams(flp);

		top.txtSkilLayout = (FrameLayout) convertView
				.findViewById(R.id.txtSkilLayout);
		// The bottom strip keeps a 1080:67 ratio of the same width; w = 1020 gives (int)(63.28 +
		// 0.5) = 63.
		FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (w / 1080.0 * 67.0 + 0.5));
		flp1.gravity = Gravity.BOTTOM;
		top.txtSkilLayout.setLayoutParams(flp1);

		top.txtSkillProductCountDown = (TextView) convertView
				.findViewById(R.id.txtSkillProductCountDown);
		top.txtSkillProductRmainder = (TextView) convertView
				.findViewById(R.id.txtSkillProductRmainder);
		top.txtSkillProductName = (TextView) convertView
				.findViewById(R.id.txtSkillProductName);
		top.txtMarkPrice = (TextView) convertView
				.findViewById(R.id.txtMarkPrice);
		top.txtSkillPrice = (TextView) convertView
				.findViewById(R.id.txtSkillPrice);

		convertView.setTag(top);
	}

	/**
	 * Picks the top row's text by status: status 0 starts the timer once and shows the countdown
	 * while waitTime is not negative, else the remaining count; status 1 shows the remaining
	 * count; status 2 shows fixed text in the remainder view.
	 */
	private void fillDataForTop() {
		if (this.secKillInfoBean != null) {

			if (secKillInfoBean.getImageSrc() != null) {
				top.imgSkillProductCover.setTag(ScaleType.FIT_XY);
				dbd.loadLocalImageAndDrawable(secKillInfoBean.getImageSrc(),
						top.imgSkillProductCover);
			}

			if (secKillInfoBean.getStatus() == 0) {
				try {
					if (!isCountDown) {
						timerHandler.postDelayed(timerRunnable, 1000);
						isCountDown = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (secKillInfoBean.waitTime < 0) {
					refrushSkillRemand();
					top.txtSkillProductCountDown.setVisibility(View.GONE);
					top.txtSkillProductRmainder.setVisibility(View.VISIBLE);
				} else {
					top.txtSkillProductCountDown.setVisibility(View.VISIBLE);
					top.txtSkillProductRmainder.setVisibility(View.GONE);
				}
			} else if (secKillInfoBean.getStatus() == 1) {
				refrushSkillRemand();
				top.txtSkillProductCountDown.setVisibility(View.GONE);
				top.txtSkillProductRmainder.setVisibility(View.VISIBLE);
			} else if (secKillInfoBean.getStatus() == 2) {
				top.txtSkillProductRmainder.setText("已抢完");
				top.txtSkillProductCountDown.setVisibility(View.GONE);
				top.txtSkillProductRmainder.setVisibility(View.VISIBLE);
			}

			top.txtSkillProductName.setText(secKillInfoBean.getProductName());
			top.txtMarkPrice.setText("市场价￥" + secKillInfoBean.getPrice());
			top.txtMarkPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			top.txtSkillPrice.setText("￥" + secKillInfoBean.getSecKillPrice());
		}

		// The listener reads the field at click time, so a later setSecKillInfoBean changes which
		// product code is sent.
		top.imgSkillProductCover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, EbProductDetailActivity.class);
				it.putExtra("productCode", secKillInfoBean.getProductCode());
				mContext.startActivity(it);
			}

		});
	}

	private void initItem(View convertView) {
		// Each new holder is added to the static holders list so destroy can release its cover
		// bitmaps.
		holder = new ViewHolder();

		holders.add(holder);

		holder.leftItem.item = (LinearLayout) convertView
				.findViewById(R.id.itemLeft);
		holder.leftItem.imgItemEbProductCover = (ImageView) convertView
				.findViewById(R.id.imgItemEbProductCover_left);

		// Both covers get the height from getItemImgCoverHeight and start with the default image
		// until a load replaces it.
		FrameLayout.LayoutParams lFL = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getItemImgCoverHeight());
		lFL.gravity = Gravity.CENTER_HORIZONTAL;
		holder.leftItem.imgItemEbProductCover.setLayoutParams(lFL);
		holder.leftItem.imgItemEbProductCover
				.setImageResource(R.drawable.ic_default_img);

		holder.leftItem.imgSellOutNotify = (ImageView) convertView
				.findViewById(R.id.imgSellOutNotify_left);
		holder.leftItem.txtEbProductName = (TextView) convertView
				.findViewById(R.id.txtEbProductName_left);
		holder.leftItem.txtEbProductPrice = (TextView) convertView
				.findViewById(R.id.txtEbProductPrice_left);
		holder.leftItem.txtEbProductMarketPrice = (TextView) convertView
				.findViewById(R.id.txtEbProductMarketPrice_left);
		holder.leftItem.txtEbProductMarketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.leftItem.txtEbProductRemaind = (TextView) convertView
				.findViewById(R.id.txtEbProductRemaind_left);

		holder.rightItem.item = (LinearLayout) convertView
				.findViewById(R.id.itemRight);
		holder.rightItem.imgItemEbProductCover = (ImageView) convertView
				.findViewById(R.id.imgItemEbProductCover_right);

		FrameLayout.LayoutParams rFP = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getItemImgCoverHeight());
		rFP.gravity = Gravity.CENTER_HORIZONTAL;
		holder.rightItem.imgItemEbProductCover.setLayoutParams(rFP);
		holder.rightItem.imgItemEbProductCover
				.setImageResource(R.drawable.ic_default_img);

		holder.rightItem.imgSellOutNotify = (ImageView) convertView
				.findViewById(R.id.imgSellOutNotify_right);
		holder.rightItem.txtEbProductName = (TextView) convertView
				.findViewById(R.id.txtEbProductName_right);
		holder.rightItem.txtEbProductPrice = (TextView) convertView
				.findViewById(R.id.txtEbProductPrice_right);
		holder.rightItem.txtEbProductMarketPrice = (TextView) convertView
				.findViewById(R.id.txtEbProductMarketPrice_right);
		holder.rightItem.txtEbProductMarketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.rightItem.txtEbProductRemaind = (TextView) convertView
				.findViewById(R.id.txtEbProductRemaind_right);

		convertView.setTag(holder);
	}

	/**
	 * Static, so it is shared by every adapter instance, and destroy on any instance clears it for
	 * all.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();

	private void fillDataForItem(int position) {
		// The item index skips the top row when one exists; with a bean, position 2 gives start 1
		// and index 2, so products 2 and 3 fill the row.
		int start = position;
		if (secKillInfoBean != null) {
			start = position - 1;
		}

		final int index = start * 2;

		final EbProductInfoBean productLeft = productList.get(index);

		// Message payload: [0] this row's holder, [1] left product, [2] right product, which stays
		// null on a last row with only one product.
		final Object[] objs = new Object[3];
		objs[0] = holder;
		// A load starts only when the view has no drawing cache and the product has an image
		// source; a null source resets the cover to the default image.
		if (holder.leftItem.imgItemEbProductCover.getDrawingCache() == null
				&& productLeft.getImageSrc() != null)// 左侧封面
		{
			holder.leftItem.imgItemEbProductCover.setTag(ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(productLeft.getImageSrc(),
					holder.leftItem.imgItemEbProductCover, scale);
		} else if (productLeft.getImageSrc() == null) {
			holder.leftItem.imgItemEbProductCover.setImageResource(R.drawable.ic_default_img);
		}
		objs[1] = productLeft;

		holder.leftItem.imgItemEbProductCover
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext,
								EbProductDetailActivity.class);
						it.putExtra("productCode",
								productLeft.getProductCode());
						mContext.startActivity(it);
					}

				});

		// Without a right product the right cell is made INVISIBLE, so it keeps its space and the
		// left cell keeps its half width.
		if (index + 1 < productList.size())// 右侧封面
		{
			holder.rightItem.item.setVisibility(View.VISIBLE);
			final EbProductInfoBean productRight = productList.get(index + 1);
			if (holder.rightItem.imgItemEbProductCover.getDrawingCache() == null) {
				if (productRight.getImageSrc() != null) {
					holder.rightItem.imgItemEbProductCover
							.setTag(ScaleType.FIT_XY);
					dbd.loadLocalImageAndDrawable(productRight.getImageSrc(),
							holder.rightItem.imgItemEbProductCover, scale);
				} else {
					holder.rightItem.imgItemEbProductCover.setImageResource(R.drawable.ic_default_img);
				}
			}
			objs[2] = productRight;

			holder.rightItem.imgItemEbProductCover
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext,
									EbProductDetailActivity.class);
							it.putExtra("productCode",
									productRight.getProductCode());
							mContext.startActivity(it);
						}

					});

		} else {
			holder.rightItem.item.setVisibility(View.INVISIBLE);
		}

		// Text is filled later by the static handler; objs captured the holder now, so the message
		// still targets this row even if the holder field changes meanwhile.
		MyHandlerThread.getInstance().submit(new Runnable() {

			public void run() {
				Message msg = Message.obtain();
				msg.obj = objs;
				handler.sendMessage(msg);
			}

		}, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused views are matched to the row type, so the cast of the tag fits the layout
		// inflated for that type.
		int type = getItemViewType(position);

		if (convertView == null) {
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.eb_product_list_top,
						null);
				initTopView(convertView);
			} else {
				convertView = mInflater.inflate(
						R.layout.eb_product_list_double_item, null);
				initItem(convertView);
			}
		} else {
			if (type == 0) {
				top = (TopViewHolder) convertView.getTag();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		if (type == 0) {
			fillDataForTop();
		} else {
			fillDataForItem(position);
		}

		return convertView;
	}

	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that loads this
	 * class; it is static and so does not hold an adapter instance.
	 */
	static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			ViewHolder holder = (ViewHolder) ((Object[]) msg.obj)[0];
			EbProductInfoBean productLeft = (EbProductInfoBean) ((Object[]) msg.obj)[1];
			EbProductInfoBean productRight = (EbProductInfoBean) ((Object[]) msg.obj)[2];

			holder.leftItem.txtEbProductName.setText(productLeft
					.getProductName());// 左侧商品名称
			holder.leftItem.txtEbProductPrice.setText(Html
					.fromHtml("&yen; <b>" + productLeft.getVprice() + "</b>"));// 特价
			holder.leftItem.txtEbProductMarketPrice.setText("市场价格："
					+ productLeft.getPrice());// 市场价格
			holder.leftItem.txtEbProductRemaind.setVisibility(View.GONE);// 隐藏剩余商品
			// A stock of zero or less shows the sold-out overlay; the other branch hides it again
			// so a reused row does not keep it.
			if (productLeft.getProductStorage() <= 0) {
				holder.leftItem.imgSellOutNotify.setVisibility(View.VISIBLE);
			} else {
				holder.leftItem.imgSellOutNotify.setVisibility(View.GONE);
			}

			// The right cell is set visible again here because a reused row may have been hidden
			// for an odd-length last pair.
			if (productRight != null) {
				holder.rightItem.item.setVisibility(View.VISIBLE);
				holder.rightItem.txtEbProductName.setText(productRight
						.getProductName());// 右侧商品名称
				holder.rightItem.txtEbProductPrice.setText(Html
						.fromHtml("&yen; <b>" + productRight.getVprice()
								+ "</b>"));// 特价
				holder.rightItem.txtEbProductMarketPrice.setText("市场价格："
						+ productRight.getPrice());// 市场价格
				holder.rightItem.txtEbProductRemaind.setVisibility(View.GONE);// 隐藏剩余商品
				if (productRight.getProductStorage() <= 0) {
					holder.rightItem.imgSellOutNotify
							.setVisibility(View.VISIBLE);
				} else {
					holder.rightItem.imgSellOutNotify.setVisibility(View.GONE);
				}

			} else {
				holder.rightItem.item.setVisibility(View.INVISIBLE);
			}

		};

	};

	public void destroy() {
		// Stops the countdown, then releases every recorded item cover and the top cover; any
		// exception is only printed so the handler cleanup below still runs.
		try {
			timerHandler.removeCallbacks(timerRunnable);
			for (ViewHolder holder : holders) {
				dbd.destroyBitmap(holder.leftItem.imgItemEbProductCover);
				dbd.destroyBitmap(holder.rightItem.imgItemEbProductCover);
			}

			holders.clear();
			if (top != null)
				dbd.destroyBitmap(top.imgSkillProductCover);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Drops queued fill messages and timer ticks so none run against views whose bitmaps were
		// just released.
		handler.removeCallbacksAndMessages(null);
		timerHandler.removeCallbacksAndMessages(null);
	}

	private static double getItemW() {
		// Half the screen after a 30 dp total margin; width 1080 and density 3 give (1080 - 90) /
		// 2 = 495.
		return (Constants.screenWidth - 30.0 * Constants.density) / 2.0;
	}

	private static int getItemImgCoverHeight() {
		// Keeps a 640:470 cover ratio; an item width of 495 gives (int)(363.52 + 0.5) = 364.
		return (int) (getItemW() / 640.0 * 470.0 + 0.5);
	}

	/**************** 以下为秒杀部分 ******************************/
	private final class TopViewHolder {
		LinearLayout ebActivityTop;
		ImageView imgSkillProductCover;// 秒杀商品图片
		FrameLayout txtSkilLayout;
		TextView txtSkillProductCountDown;// 秒杀倒计时
		TextView txtSkillProductRmainder;// 秒杀剩余件数
		TextView txtSkillProductName;// 商品名称
		TextView txtMarkPrice;// 市场价格
		TextView txtSkillPrice;// 秒杀价格
	}

	/**
	 * Created with no Looper argument, so it posts to the thread that built this adapter.
	 */
	Handler timerHandler = new Handler();

	/**
	 * The count is padded to three characters by %3d inside a red, enlarged span that
	 * Html.fromHtml renders.
	 */
	String strRemainder = "剩余<font color=\"#FA0606\"><big>%3d</big></font>件";

	private void refrushSkillRemand() {
		top.txtSkillProductRmainder.setText(Html.fromHtml(String.format(
				strRemainder, secKillInfoBean.getProductNum())));
	}

	/**
	 * Each tick subtracts 1000 ms from the bean's own waitTime, so a later refill of the top row
	 * sees the reduced value; once it goes negative the ticking stops and the remaining count
	 * replaces the countdown, otherwise the text is redrawn and the next tick posted.
	 */
	Runnable timerRunnable = new Runnable() {
		public void run() {
			secKillInfoBean.waitTime -= 1000;
			if (secKillInfoBean.waitTime < 0) {
				timerHandler.removeCallbacks(timerRunnable);

				refrushSkillRemand();

				top.txtSkillProductCountDown.setVisibility(View.GONE);
				top.txtSkillProductRmainder.setVisibility(View.VISIBLE);
			} else {
				showCountDownTime();
				timerHandler.postDelayed(timerRunnable, 1000);
			}
		}
	};

	/**
	 * Minutes and seconds are always shown; the day part only when days exceed 0, and the hour
	 * part when days or hours exceed 0, so 0 days 0 hours 5 minutes shows minutes and seconds
	 * only.
	 */
	private void showCountDownTime() {
		String prise = String
				.format("距<font color=\"#FA0606\"><big>%s</big></font>元秒杀开始还有",
						secKillInfoBean.getSecKillPrice());
		String day = "";
		String hour = "";

		String mS = String
				.format("<font color=\"#FA0606\"><big>%2d</big></font>分<font color=\"#FA0606\"><big>%2d</big></font>秒",
						secKillInfoBean.getMinute(), secKillInfoBean.getSecond());

		if (secKillInfoBean.getDay() > 0) {
			day = String
					.format("<font color=\"#FA0606\"><big>%2d</big></font>天",
							secKillInfoBean.getDay());
		}

		if (secKillInfoBean.getDay() > 0 || secKillInfoBean.getHour() > 0) {
			hour = String
					.format("<font color=\"#FA0606\"><big>%2d</big></font>时",
							secKillInfoBean.getHour());
		}

		// Text is only set while the countdown view is on screen.
		if (top.txtSkillProductCountDown.isShown())
			top.txtSkillProductCountDown.setText(Html.fromHtml(prise + day
					+ hour + mS));
	}
}
