/*
 * Supplies cells for a list of EbProductInfoBean, each showing a cover image, name, price,
 * struck-through market price and sold-out marker. getView inflates or recycles a cell and sizes
 * its cover from the screen width and numColumns. It fills the cell from the product and makes a
 * tap open the product detail screen with the product code. Holders are kept in a static list so
 * destroy can release the cover bitmaps. numColumns must be set before the first cell is built,
 * since the cover height divides by it.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;

import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

public class EbProductAdapter extends BaseAdapter {
	List<EbProductInfoBean> productList = new ArrayList<EbProductInfoBean>();
	/**
	 * 列
	 */
	private int numColumns;
	Context mContext;
	DrawableBackgroudDownloader dbd;
	LayoutInflater mInflater;
	/**
	 * Passed to the image loader; both constructors set it to 2 when the screen width is below
	 * 1500.
	 */
	int scale = 1;
	/**
	 * Static, so it collects holders from every instance of this adapter until destroy clears it.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	ViewHolder holder = null;

	public EbProductAdapter(List<EbProductInfoBean> productList,
			Context mContext, LayoutInflater mInflater) {
		this.productList = productList;
		this.mContext = mContext;
		dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;
		if (Constants.screenWidth < 1500) {
			scale = 2;
		}
	}

	public EbProductAdapter(List<EbProductInfoBean> productList,
			Context mContext, DrawableBackgroudDownloader dbd,
			LayoutInflater mInflater) {
		this.productList = productList;
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
		if (Constants.screenWidth < 1500) {
			scale = 2;
		}
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public List<EbProductInfoBean> getProductList() {
		return productList;
	}

	public void setProductList(List<EbProductInfoBean> productList) {
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return productList != null ? productList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return productList != null ? productList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EbProductInfoBean product = this.productList
				.get(position);
		// Cover height is fixed when a cell is inflated, so a later change to numColumns only
		// affects newly inflated cells.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.eb_product_list_item,
					null);

			holder = new ViewHolder();
			holders.add(holder);
			holder.imgItemEbProductCover = (ImageView) convertView
					.findViewById(R.id.imgItemEbProductCover);
			// cover宽度 高度
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					getItemImgCoverHeight());
			holder.imgItemEbProductCover.setLayoutParams(flp);

			holder.imgSellOutNotify = (ImageView) convertView
					.findViewById(R.id.imgSellOutNotify);
			holder.txtEbProductName = (TextView) convertView
					.findViewById(R.id.txtEbProductName);
			holder.txtEbProductPrice = (TextView) convertView
					.findViewById(R.id.txtEbProductPrice);
			holder.txtEbProductMarketPrice = (TextView) convertView
					.findViewById(R.id.txtEbProductMarketPrice);
			// 删除线
			holder.txtEbProductMarketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			holder.txtEbProductRemaind = (TextView) convertView
					.findViewById(R.id.txtEbProductRemaind);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtEbProductName.setText(product.getProductName());
		holder.txtEbProductPrice.setText(Html.fromHtml("&yen; <b>"
				+ product.getVprice() + "</b>"));
		holder.txtEbProductMarketPrice.setText("市场价格：" + product.getPrice());
		// The cover loads only when the view has no drawing cache and the product has an image. A
		// null image shows the default drawable; otherwise the current picture stays.
		if (holder.imgItemEbProductCover.getDrawingCache() == null
				&& product.getImageSrc() != null) {
			// 设置图片适配
			holder.imgItemEbProductCover.setTag(ImageView.ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(product.getImageSrc(),
					holder.imgItemEbProductCover, scale);
		} else if (product.getImageSrc() == null) {
			holder.imgItemEbProductCover.setImageResource(R.drawable.ic_default_img);
		}

		// 隐藏套餐产品个数
		holder.txtEbProductRemaind.setVisibility(View.GONE);
		// 商品库存数量
		if (product.getProductStorage() <= 0) {
			holder.imgSellOutNotify.setVisibility(View.VISIBLE);
		} else {
			holder.imgSellOutNotify.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so a recycled cell opens the product it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, EbProductDetailActivity.class);
				it.putExtra("productCode", product.getProductCode());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Releases the cover bitmap of every recorded holder, then clears the static list; an
	 * exception is printed and leaves the list uncleared.
	 */
	public void destroy() {
		try {
			for (ViewHolder holder : holders) {
				dbd.destroyBitmap(holder.imgItemEbProductCover);
			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final class ViewHolder {
		// icon图标
		public ImageView imgItemEbProductCover;

		public ImageView imgSellOutNotify;
		public TextView txtEbProductName;
		public TextView txtEbProductPrice;
		public TextView txtEbProductMarketPrice;
		public TextView txtEbProductRemaind;
	}

	/**
	 * 产品项的宽度
	 * 
	 * @return
	 */
	private double getItemW() {
		// Width left after numColumns + 1 gaps of 10 dp, split evenly between the columns.
		// Example: screenWidth 1080, density 3 and 2 columns give (1080 - 90) / 2 = 495.
		return (Constants.screenWidth - ((numColumns + 1) * 10 * Constants.density))
				/ numColumns;
	}

	/**
	 * 获取转换成自对应屏幕宽度的item宽度
	 * 
	 * @return
	 */
	private int getItemWidth() {
		return (int) (getItemW() + 0.5);
	}

	/**
	 * 获取转换成自对应屏幕宽度 ,根据比例计算图片
	 * 
	 * @return
	 */
	private int getItemHeight() {
		// 1:1 比例
		return (int) ((getItemW() / 256.0) * 256 + 0.5);
	}

	private int getItemImgCoverHeight() {
		// Cover height is 188/256 of the item width: 495 gives 363.5, rounded to 364.
		return (int) ((getItemW() / 256.0) * 188 + 0.5);
	}

}
