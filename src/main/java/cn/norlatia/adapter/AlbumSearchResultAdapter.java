/*
 * Shows album search results, one row per AlbumInfoBean with a cover, name, credit text, episode
 * progress and a play button. getView inflates or recycles a row through a ViewHolder, fills it
 * from the album and hands the cover to a DrawableBackgroudDownloader. The play button opens
 * AlbumDetailActivity and, when the adapter runs inside AlbumSearchActivity, also saves the album
 * as an AlbumSearchInfo search record. Every holder created is appended to a static list, which
 * destroy walks to release the cover bitmaps.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.AlbumLocalService;
import cn.solmevia.R;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.AlbumSearchActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.enums.AlbumTypeEnum;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.download.AlbumSearchInfo;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearchResultAdapter extends BaseAdapter {

	List<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
	Context mContext;
	DrawableBackgroudDownloader dbd;
	LayoutInflater mInflater;

	/**
	 * Static, so holders from every instance of this adapter gather in one list, and destroy on
	 * any instance releases and clears all of them.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * Holds the holder of the row bound last; getView reassigns it at the start of each call
	 * before using it.
	 */
	ViewHolder holder = null;

	public AlbumSearchResultAdapter(Context mContext, LayoutInflater mInflater) {
		this.mContext = mContext;
		this.mInflater = mInflater;
		dbd = new DrawableBackgroudDownloader();
	}

	public AlbumSearchResultAdapter(Context mContext, DrawableBackgroudDownloader dbd, LayoutInflater mInflater) {
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
	}

	public AlbumSearchResultAdapter(List<AlbumInfoBean> albumList,
			Context mContext, LayoutInflater mInflater) {
		this.albumList = albumList;
		this.mContext = mContext;
		this.mInflater = mInflater;
		dbd = new DrawableBackgroudDownloader();
	}
	public AlbumSearchResultAdapter(List<AlbumInfoBean> albumList,
			Context mContext, DrawableBackgroudDownloader dbd, LayoutInflater mInflater) {
		this.albumList = albumList;
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
	}

	public List<AlbumInfoBean> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<AlbumInfoBean> albumList) {
		this.albumList = albumList;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public DrawableBackgroudDownloader getDbd() {
		return dbd;
	}

	public void setDbd(DrawableBackgroudDownloader dbd) {
		this.dbd = dbd;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public int getCount() {
		return albumList != null ? albumList.size() : 0;
	}

	public Object getItem(int position) {
		return albumList != null ? albumList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.album_search_result_item, null);
			holder = new ViewHolder();
			holders.add(holder);
			holder.ivAlbumCover = (ImageView) convertView
					.findViewById(R.id.ivAlbumCover);
			holder.tvAlbumItemName = (TextView) convertView
					.findViewById(R.id.tvAlbumItemName);
			holder.tvVipNumber = (TextView) convertView
					.findViewById(R.id.tvVipNumber);
			holder.tvNormalNumber = (TextView) convertView
					.findViewById(R.id.tvNormalNumber);
			holder.tvLast = (TextView) convertView
					.findViewById(R.id.tvLast);
			holder.btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both lines are made visible again because a recycled row may have had them hidden by an
		// earlier bind; without this a VIP album or a drama shown in such a row would lose that
		// text.
		holder.tvVipNumber.setVisibility(View.VISIBLE);
		holder.tvLast.setVisibility(View.VISIBLE);
		
		final AlbumInfoBean album = albumList.get(position);
		holder.tvAlbumItemName.setText(album.name);
		// VIP albums show the per-episode credit from CreditPolicyConstans for the PLAYVIPVIDEO
		// trigger; other albums hide the VIP line and show the credit for PLAYVIDEO. Math.abs
		// prints the amount without its sign.
		if (album.vip) {
			holder.tvVipNumber.setText("VIP会员:免费观看");
			holder.tvNormalNumber.setText("普通会员："+Math.abs(CreditPolicyConstans
					.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIPVIDEO
							.getText())) + "积分/集");
		} else {
			holder.tvVipNumber.setVisibility(View.GONE);
			holder.tvNormalNumber.setText("观看可获得"+Math.abs(CreditPolicyConstans
					.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIDEO
							.getText())) + "积分/集");
		}
		// Only drama albums show progress: nowCount 12 gives the text for updated to episode 12,
		// while nowCount 0 with totalCount 40 falls back to the 40 full-set text.
		if(AlbumTypeEnum.DRAMA.getValue().equals(album.type)){
			if(album.nowCount>0){
				holder.tvLast.setText("更新至"+ album.nowCount + "集");
			}else{
				holder.tvLast.setText(album.totalCount + "全集");
			}
		}else{
			holder.tvLast.setVisibility(View.GONE);
		}
		holder.btnPlay.setText("立即观看");
		// The cover is loaded only while the image view has no drawing cache, and the FIT_XY tag
		// is in place before the downloader receives the view.
		if (holder.ivAlbumCover.getDrawingCache() == null) {
			holder.ivAlbumCover.setTag(ImageView.ScaleType.FIT_XY);
			
			dbd.loadLocalImageAndDrawable(album.snapshot,
					holder.ivAlbumCover);
		}

		holder.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AlbumDetailActivity.class);
				intent.putExtra("albumId", album.aid);
				mContext.startActivity(intent);
				// The detail screen opens in every case; the search record, with count 1, is
				// stored only when the context is the search activity.
				if (mContext instanceof AlbumSearchActivity) {
					AlbumSearchInfo searchAlbumInfo = new AlbumSearchInfo(album.aid, album.name, 1);
					AlbumLocalService.addSearchAlbumRecoder(searchAlbumInfo);

				}

			}
		});

		return convertView;
	}

	private final class ViewHolder {
		public ImageView ivAlbumCover;
		public TextView tvAlbumItemName;
		public TextView tvVipNumber;
		public TextView tvNormalNumber;
		public TextView tvLast;
		public Button btnPlay;
	}
	
	/**
	 * 销毁保存的BMP对象
	 */
	public void destroy() {
		// An exception from any view is printed and swallowed, and the clear after the loop is
		// then skipped.
		try {
			for (ViewHolder holder : holders) {
				dbd.destroyBitmap(holder.ivAlbumCover);
			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
