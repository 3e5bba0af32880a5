/*
 * Backs a list that shows an optional auto-advancing banner of recommendation images as row 0,
 * followed by one row per EbActivityInfoBean. getCount, getItem, getItemViewType and getView all
 * use hasBanner to decide whether positions are shifted by one. The banner row builds a
 * HorizontalPager with one clickable ImageView and one indicator dot per recommendation. A Handler
 * advances that pager every 5000 ms, and the switch listener moves the focused dot to match. Item
 * rows are sized from the screen width, and their holders are kept in a static list so destroy can
 * release their bitmaps and stop the timer.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.MsgImgLogPVService;
import cn.solmevia.R;

import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.EbActivityListActivity;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.activity.PushMsgActivity;
import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.bean.enums.RecommendRedirectEnum;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.HorizontalPager;

import java.util.ArrayList;
import java.util.List;

/**
 * activity列表
 * 
 */
public class EbActivityListAdapter extends BaseAdapter {
	/**
	 * Banner recommendations; when null or empty no banner row is shown and activity positions are
	 * not shifted.
	 */
	private List<RecommendListBean> listRecomImg = new ArrayList<RecommendListBean>();
	private List<EbActivityInfoBean> list = new ArrayList<EbActivityInfoBean>();
	private DrawableBackgroudDownloader dbd;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Static, so it collects item holders from every instance of this adapter until destroy clears
	 * it.
	 */
	static List<ItemViewHolder> holders = new ArrayList<ItemViewHolder>();
	/**
	 * Holder most recently created by initItem or read from a recycled view; getView fills it
	 * right after setting it.
	 */
	ItemViewHolder holder = null;
	/**
	 * Banner holder, replaced each time the banner row is bound; the handler, switch listener and
	 * initScrollImage all read this latest one.
	 */
	TopViewHolder top = null;

	/**
	 * Creates its own image downloader, unlike the other constructor, which shares the one passed
	 * in.
	 */
	public EbActivityListAdapter(List<EbActivityInfoBean> list,
			LayoutInflater mInflater, Context mContext) {
		this.list = list;
		dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;
		this.mContext = mContext;
	}

	public EbActivityListAdapter(List<EbActivityInfoBean> list,
			DrawableBackgroudDownloader dbd, LayoutInflater mInflater,
			Context mContext) {
		this.list = list;
		this.dbd = dbd;
		this.mInflater = mInflater;
		this.mContext = mContext;
	}

	public List<EbActivityInfoBean> getList() {
		return list;
	}

	public void setList(List<EbActivityInfoBean> list) {
		this.list = list;
	}

	public List<RecommendListBean> getListRecomImg() {
		return listRecomImg;
	}

	public void setListRecomImg(List<RecommendListBean> listRecomImg) {
		this.listRecomImg = listRecomImg;
	}

	@Override
	public int getCount() {
		// Example: 3 recommendations and 5 activities give 1 + 5 = 6 rows; with no recommendations
		// the count is 5.
		int count = 0;
		if (listRecomImg == null || listRecomImg.size() == 0) {
			count = 0;
		} else {
			count = 1;
		}
		if (list != null) {
			count += list.size();
		}
		return count;
	}

	private boolean hasBanner() {
		return listRecomImg != null && listRecomImg.size() > 0;
	}

	@Override
	public Object getItem(int position) {
		// With a banner row, position 0 returns the whole banner list, not a single bean, and
		// later positions are shifted back by one.
		return position == 0 && hasBanner() ? listRecomImg : (list == null ? null
				: list.get(hasBanner() ? position - 1 : position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the banner and type 1 an activity row; getViewTypeCount must stay 2 to match
		// these values.
		return position == 0 && hasBanner() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// With a banner, position 3 maps to list index 2; without one the index equals the
		// position.
		int mpos = hasBanner() ? position - 1 : position;
		EbActivityInfoBean info = type == 0 ? null : this.list.get(mpos);
		if (convertView == null) {
			if (type == 0) {
				// 绑定顶端滚动图片
				convertView = mInflater.inflate(R.layout.scroll_image, null);
				initTopScrollImg(convertView);
			} else {
				// 使用输入适配器布局
				convertView = mInflater
						.inflate(R.layout.eb_activity_list_item, null);
				initItem(convertView);
			}
		} else {
			// The banner is rebuilt even on a recycled view, so its pager, dots and timer are
			// recreated on each bind.
			if (type == 0) {
				// 绑定顶端滚动图片
				initTopScrollImg(convertView);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
		}
		if (type == 0) {
			return convertView;
		}

		// Images are requested only while the ImageView has no drawing cache.
		if (holder.imgEbActivitLogo.getDrawingCache() == null) {
			dbd.loadLocalImageAndDrawable(info.getEbActivityLogo(),
					holder.imgEbActivitLogo);
		}
		if (holder.imgEbActivity.getDrawingCache() == null) {
			dbd.loadLocalImageAndDrawable(info.getEbActivityImage(),
					holder.imgEbActivity);
		}
		
		// The off value is read as a Double and floored at 1 for display; because the ternary
		// promotes to double, 0.5 shows as 1.0折起 and 7.5 as 7.5折起.
		Double c = Double.valueOf(info.getEbActivityOff());
		holder.txtEbActivityOff.setText((c > 1 ? c : 1) + "折起");
		return convertView;
	}

	/**
	 * 初始化itemPlan的数据
	 * 
	 * @param convertView
	 */
	private void initItem(View convertView) {
		// Row height comes from getItemHeight, so every activity row keeps the 518:192 ratio of
		// the item width.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
		convertView.setLayoutParams(lp);

		holder = new ItemViewHolder();
		// Recorded so destroy can later release this row's bitmaps.
		holders.add(holder);
		holder.imgEbActivitLogo = (ImageView) convertView
				.findViewById(R.id.imgEbActivitLogo);
		holder.txtEbActivityOff = (TextView) convertView
				.findViewById(R.id.txtEbActivityOff);
		holder.imgEbActivity = (ImageView) convertView
				.findViewById(R.id.imgEbActivity);
		// 右边 item 图标宽度
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				getRightWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		// The right image takes getRightWidth pixels, 330/518 of the item width, instead of its
		// layout width.
		holder.imgEbActivity.setLayoutParams(llp);
		convertView.setTag(holder);
	}

	/**
	 * 填充底部listview数据
	 */
	private void fillDataForItem() {
	}

	/**
	 * 初始化滚动广告图片
	 * 
	 * @param convertView
	 */
	private void initTopScrollImg(View convertView) {
		top = new TopViewHolder();
		top.scrollImage = (FrameLayout) convertView
				.findViewById(R.id.layoutScrollImage);
		// Clears views from an earlier bind before adding a fresh pager.
		top.scrollImage.removeAllViews();
		top.imageSwitcher = new HorizontalPager(mContext);
		top.imageSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		// 图像滚动条高度, 宽高比 216:73
		int h = (int) (((Constants.screenWidth / 216f) * 73.0) + 0.5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h);
		top.scrollImage.addView(top.imageSwitcher, params);

		top.layoutDot = (LinearLayout) convertView.findViewById(R.id.layoutDot);
		top.layoutDot.removeAllViews();
		initScrollImage();
	}

	/**
	 * 初始化滚动图像
	 */
	private void initScrollImage() {
		// Read before the pages are removed, so the dot for the current screen can be highlighted.
		int index = top.imageSwitcher.getCurrentScreen();
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		top.imageSwitcher.removeAllViews();
		top.layoutDot.removeAllViews();

		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 5;
		parm.rightMargin = 5;
		// One page and one dot per recommendation, added in list order so dot i matches page i.
		for (int i = 0; i < listRecomImg.size(); i++) {
			final RecommendListBean recmd = listRecomImg.get(i);
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Activity, album, net and product types each open their detail screen, log
					// the recommendation rid as a string through MsgImgLogPVService and slide in;
					// URL, NONE and unmatched types do nothing.
					if (RecommendRedirectEnum.ACTIVITY.getValue().equals(
							recmd.getType())) {
						Intent it = new Intent(mContext,
								ActivityDetailActivity.class);
						it.putExtra("activityId",
								recmd.getActivityId());

						// 记录广告曝光率
						MsgImgLogPVService.RecommentImgLogPv(recmd.getRid()+"");
						startActivityAni(it);
					} else if (RecommendRedirectEnum.ALBUM.getValue().equals(
							recmd.getType())) {
						Intent it = new Intent(mContext,
								AlbumDetailActivity.class);
						it.putExtra("albumId",
								recmd.getAlbumId());

						// 记录广告曝光率
						MsgImgLogPVService.RecommentImgLogPv(recmd.getRid()+"");
						startActivityAni(it);
					} else if (RecommendRedirectEnum.NET.getValue().equals(
							recmd.getType())) {
						Intent it = new Intent(mContext, PushMsgActivity.class);
						it.putExtra("url", recmd.getUrl());

						// 记录广告曝光率
						MsgImgLogPVService.RecommentImgLogPv(recmd.getRid()+"");
						startActivityAni(it);
					} else if (RecommendRedirectEnum.PRODUCT.getValue().equals(
							recmd.getType())) {
						Intent it = new Intent(mContext,
								EbProductDetailActivity.class);
						it.putExtra("productCode", recmd.getProductId());

						// 记录广告曝光率
						MsgImgLogPVService.RecommentImgLogPv(recmd.getRid()+"");
						startActivityAni(it);
					} else if (RecommendRedirectEnum.URL.getValue().equals(
							recmd.getType())) {
					} else if (RecommendRedirectEnum.NONE.getValue().equals(
							recmd.getType())) {
					}
				}
			});
			top.imageSwitcher.addView(img, params);
			// The snapshot image is loaded after the view is added to the pager.
			dbd.loadLocalImageAndDrawable(recmd.getSnapshot(), img);

			ImageView imgDot = new ImageView(mContext);
			if (i == index) {
				imgDot.setBackgroundResource(R.drawable.ic_dot_focus);
			} else {
				imgDot.setBackgroundResource(R.drawable.ic_dot);
			}
			top.layoutDot.addView(imgDot, parm);
		}

		// Removing pending code-100 messages first leaves only one timer running, even when the
		// banner is rebound.
		handlerRecommend.removeMessages(100);
		handlerRecommend.sendEmptyMessageDelayed(100, 5000);
	}

	/**
	 * Each code-100 message moves the pager one screen forward, wrapping to 0 after the last, then
	 * schedules the next one 5000 ms later, so the cycle continues until destroy removes the
	 * messages. Example: with 3 images, screen 2 goes to 0.
	 */
	Handler handlerRecommend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				int index = top.imageSwitcher.getCurrentScreen();
				index = index >= (listRecomImg.size() - 1) ? 0 : index + 1;
				top.imageSwitcher.setCurrentScreen(index, true);
				handlerRecommend.sendEmptyMessageDelayed(100, 5000);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Highlights the dot whose index equals the new screen and resets all the others to the plain
	 * dot.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			if (listRecomImg.size() > 0) {
				int size = top.layoutDot.getChildCount();
				for (int i = 0; i < size; i++) {
					ImageView img = (ImageView) top.layoutDot.getChildAt(i);
					if (i == screen) {
						img.setBackgroundResource(R.drawable.ic_dot_focus);
					} else {
						img.setBackgroundResource(R.drawable.ic_dot);
					}
				}

			}
		}
	};

	/**
	 * Casts mContext to EbActivityListActivity to apply the slide transition, so banner taps need
	 * the adapter built with that activity as its context.
	 */
	private void startActivityAni(Intent it) {
		mContext.startActivity(it);
		((EbActivityListActivity) mContext).overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 填充顶端图片数据
	 */
	private void fillDataForScrollImg() {
	}

	/**
	 * 滑动图片top
	 */
	private class TopViewHolder {
		FrameLayout scrollImage;
		HorizontalPager imageSwitcher;
		LinearLayout layoutDot;
	}

	private class ItemViewHolder {
		// item activit图片
		ImageView imgEbActivitLogo;
		TextView txtEbActivityOff;
		ImageView imgEbActivity;
	}

	/**
	 * Releases the bitmaps of every recorded item holder, clears the static list, then removes all
	 * pending handler messages so the banner stops advancing. An exception while releasing is
	 * printed and skips the clear, but the timer is still stopped.
	 */
	public void destroy() {
		try {
			// 释放 item图片 占用的内存.
			for (ItemViewHolder holder : holders) {
				dbd.destroyBitmap(holder.imgEbActivitLogo);
				dbd.destroyBitmap(holder.imgEbActivity);

			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 清除推荐图片定时器信息
		handlerRecommend.removeCallbacksAndMessages(null);
	}

	/**
	 * 产品项的宽度
	 * 
	 * @return
	 */
	private double getItemWidth() {
		// Screen width minus 22 dp, converted to pixels with the screen density.
		return Constants.screenWidth - (22 * Constants.density);
	}

	/**
	 * item高度, 宽高比 518:192
	 * 
	 * @return
	 */
	private int getItemHeight() {
		// Example: item width 1014 gives 1014 / 518 * 192 = 375.8, rounded to 376.
		return (int) ((getItemWidth() / 518.0) * 192 + 0.5);
	}

	/**
	 * 右边item图标的宽度
	 * 
	 * @return
	 */
	private int getRightWidth() {
		// Uses the same width in 330 parts of 518: 1014 gives 646.
		return (int) ((getItemWidth() / 518.0) * 330 + 0.5);
	}

}
