/*
 * Lists EbActivityInfoBean entries as rows sized from the screen width, each with a logo image, a
 * main image and a discount label. getView inflates a row once, fixes its height and main image
 * width from Constants.screenWidth and density, keeps the views in a ViewHolder and hands both
 * images to a DrawableBackgroudDownloader. Holders are collected in a static list that destroy
 * walks to release both bitmaps of each.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;

import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

public class EbActivityAdapter extends BaseAdapter {

	private List<EbActivityInfoBean> list = new ArrayList<EbActivityInfoBean>();
	private DrawableBackgroudDownloader dbd;

	/**
	 * Static and shared by every instance, so destroy on one adapter releases views bound by all
	 * of them.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();

	private LayoutInflater mInflater;
	private Context mContext;

	@SuppressWarnings("unused")
	private class ViewHolder {
		ImageView imgEbActivitLogo;
		ImageView imgEbActivity;
		TextView txtEbActivityOff;
	}

	public EbActivityAdapter(List<EbActivityInfoBean> list, LayoutInflater mInflater, Context mContext) {
		this.list = list;
		this.dbd = new DrawableBackgroudDownloader();
		this.mInflater =  mInflater;
		this.mContext = mContext;
	}

	public EbActivityAdapter(List<EbActivityInfoBean> list, DrawableBackgroudDownloader dbd, LayoutInflater mInflater, Context mContext) {
		this.list = list;
		this.dbd = dbd;
		this.mInflater =  mInflater;
		this.mContext = mContext;
	}

	// get &set
	public List<EbActivityInfoBean> getList() {
		return list;
	}

	public void setList(List<EbActivityInfoBean> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		EbActivityInfoBean info = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.eb_activity_list_item, null);
			// Size is set only when the row is inflated; recycled rows keep it, which holds
			// because every row gets the same computed height.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getItemHeight());
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			holders.add(holder);
			holder.imgEbActivitLogo = (ImageView) convertView.findViewById(R.id.imgEbActivitLogo);
			holder.txtEbActivityOff = (TextView) convertView.findViewById(R.id.txtEbActivityOff);
			holder.imgEbActivity = (ImageView) convertView.findViewById(R.id.imgEbActivity);
			// The main image gets a fixed width from getRightWidth and fills the row height.
			LinearLayout.LayoutParams llp = 
					new LinearLayout.LayoutParams(getRightWidth(), ViewGroup.LayoutParams.FILL_PARENT);
			holder.imgEbActivity.setLayoutParams(llp);
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}
		// Each image is loaded only while its view has no drawing cache.
		if (holder.imgEbActivitLogo.getDrawingCache() == null) {
			dbd.loadLocalImageAndDrawable(info.getEbActivityLogo(),
					holder.imgEbActivitLogo);
		}
		if (holder.imgEbActivity.getDrawingCache() == null) {
			holder.imgEbActivity.setTag(ImageView.ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(info.getEbActivityImage(),
					holder.imgEbActivity);
		}
		// The ternary mixes Double and int, so the result is a double: an off value of 8.5 prints
		// 8.5 before the suffix, and 0.5 is raised to 1.0.
		Double c = Double.valueOf(info.getEbActivityOff());
		holder.txtEbActivityOff.setText((c > 1 ? c : 1) + "折起");

		return convertView;
	}

	/**
	 * 销毁保存的BMP对象
	 */
	public void destroy() {
		try {
			for (ViewHolder holder : holders) {
				dbd.destroyBitmap(holder.imgEbActivitLogo);
				dbd.destroyBitmap(holder.imgEbActivity);
			}
			// Skipped if destroyBitmap throws, leaving the holders in the list.
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private double getItemWidth(){
		// Screen width less 22 density-scaled units; for 1080 px at density 3 this is 1014.
		return Constants.screenWidth - 22.0 * Constants.density;
	}
	
	private int getItemHeight(){
		// Row height keeps a 518 to 192 ratio to the item width, rounded to nearest: 1014 / 518 *
		// 192 is about 375.9, giving 376.
		return (int) (getItemWidth() / 518 * 192 + 0.5);
	}
	
	private int getRightWidth(){
		// Main image width takes 330 of the 518 width units: 1014 gives about 645.98, plus 0.5
		// truncates to 646.
		return (int) (getItemWidth() / 518 * 330 + 0.5);
	}

}
