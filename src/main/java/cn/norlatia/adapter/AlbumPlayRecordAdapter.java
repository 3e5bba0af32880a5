/*
 * Lists the user's watch history in rows that reuse the album_search_result_item layout, each with
 * a cover, album name, pricing lines, an episode label and a play button. getView binds a
 * PlayRecordInfo into a ViewHolder kept in the view tag and picks the VIP or credit text from
 * info.vip and gainCredits. It loads the cover through the downloader and, when the play button is
 * tapped, passes the record to AlbumPlayRecordActivity.playVideo, so the context must be that
 * activity. Holders collect in a static list, which destroy() walks to release cover bitmaps and
 * then clears.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.activity.AlbumPlayRecordActivity;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.enums.AlbumTypeEnum;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：专辑观看记录
 */
public class AlbumPlayRecordAdapter extends BaseAdapter{

	/**
	 * Shared by all AlbumPlayRecordAdapter instances and emptied only by destroy().
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	
	Context mContext;
	
	DrawableBackgroudDownloader dbd;
	
	LayoutInflater mInflater;
	
	/**
	 * Credits per episode shown for non-VIP albums; a value of 3 gives 观看可获得3积分/集.
	 */
	private int gainCredits = 1;
	
	List<PlayRecordInfo> list = new ArrayList<PlayRecordInfo>();
	
	ViewHolder holder = null;
	
	/**
	 * Creates a private downloader and leaves list empty until setList is called.
	 */
	public AlbumPlayRecordAdapter(Context mContext,LayoutInflater mInflater){
		this.mContext = mContext;
		this.mInflater = mInflater;
		dbd = new DrawableBackgroudDownloader();
	}
	
	public AlbumPlayRecordAdapter(Context mContext,LayoutInflater mInflater, List<PlayRecordInfo> list){
		this.mContext = mContext;
		this.mInflater = mInflater;
		dbd = new DrawableBackgroudDownloader();
		this.list = list;
	}
	
	public AlbumPlayRecordAdapter(Context mContext, DrawableBackgroudDownloader dbd, LayoutInflater mInflater, List<PlayRecordInfo> list){
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public DrawableBackgroudDownloader getDbd() {
		return dbd;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public int getGainCredits() {
		return gainCredits;
	}

	public List<PlayRecordInfo> getList() {
		return list;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setDbd(DrawableBackgroudDownloader dbd) {
		this.dbd = dbd;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public void setGainCredits(int gainCredits) {
		this.gainCredits = gainCredits;
	}

	public void setList(List<PlayRecordInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// No null check here, unlike getCount and getItem, so list must be non-null and position
		// must be in range.
		final PlayRecordInfo info = list.get(position);

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.album_search_result_item, null);
			holder = new ViewHolder();
			
			//缓存
			holders.add(holder);
			
			holder.ivAlbumCover = (ImageView) convertView.findViewById(R.id.ivAlbumCover);
			holder.tvAlbumItemName = (TextView) convertView.findViewById(R.id.tvAlbumItemName);
			holder.tvVipNumber = (TextView) convertView.findViewById(R.id.tvVipNumber);
			holder.tvNormalNumber = (TextView) convertView.findViewById(R.id.tvNormalNumber);
			holder.tvLast = (TextView) convertView.findViewById(R.id.tvLast);
			holder.btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both labels are made visible on every bind before the branches below may hide them. A
		// row hidden for one record therefore shows again when recycled for the next.
		holder.tvVipNumber.setVisibility(View.VISIBLE);
		holder.tvLast.setVisibility(View.VISIBLE);
		holder.tvAlbumItemName.setText(info.albumName);
		
		if(info.vip){
			// VIP albums show fixed text, and the per-episode price of 10 credits is written into
			// the string rather than taken from gainCredits.
			holder.tvVipNumber.setText("VIP会员:免费观看");
			holder.tvNormalNumber.setText("普通会员：10积分/集");
		}else{
			//非VIP专辑
			holder.tvVipNumber.setVisibility(View.GONE);
			holder.tvNormalNumber.setText("观看可获得" + gainCredits + "积分/集");
		}
		
		//连载专辑显示更新到第几集
		if(AlbumTypeEnum.DRAMA.getValue().equals(info.type)){
			// A DRAMA record with nowCount above zero shows 更新至<nowCount>集, otherwise
			// <totalCount>全集. Records of other types hide the label.
			if(info.nowCount > 0 ){
				holder.tvLast.setText("更新至"+info.nowCount+"集");
			}else{
				holder.tvLast.setText(info.totalCount+"全集");
			}
		}else{
			holder.tvLast.setVisibility(View.GONE);
		}
		
		holder.btnPlay.setText("立即观看");
		
		//加载专辑封面
		if(holder.ivAlbumCover.getDrawingCache() == null){
			// Runs only while the cover reports no drawing cache, so a recycled row that has one
			// keeps its earlier cover.
			holder.ivAlbumCover.setTag(ImageView.ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(info.snapshot, holder.ivAlbumCover);
		}
		
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Throws ClassCastException if the adapter was built with any other Context.
				AlbumPlayRecordActivity activity = (AlbumPlayRecordActivity) mContext;
				activity.playVideo(info);
			}
		});
		
		
		return convertView;
	}
	
	public void destroy(){
		// Exceptions are printed, and a failure leaves the holder list uncleared.
		try {
			//清除缓存
			for(ViewHolder holder : holders){
				dbd.destroyBitmap(holder.ivAlbumCover);
			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches the six views of a row so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		/**
		 * 专辑封面
		 */
		public ImageView ivAlbumCover;
		
		/**
		 * 专辑名称
		 */
		public TextView tvAlbumItemName;

		/**
		 * VIP会员免费看
		 */
		public TextView tvVipNumber;
		
		/**
		 * 普通会员，观看可获取积分
		 */
		public TextView tvNormalNumber;
		
		/**
		 * 更新到XX集
		 */
		public TextView tvLast;
		
		public Button btnPlay;
	}
}
