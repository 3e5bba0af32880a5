/*
 * Shows albums as tiles inflated from album_item, each with a cover, name, episode label and VIP
 * badge. getView reuses tiles through a ViewHolder kept in the view tag. It sizes the tile at
 * width:height 165:245 and the cover at 165:191, both from the screen width and the column count.
 * It loads the cover through the downloader and, on tap, opens AlbumDetailActivity with the album
 * id. Holders made on inflate collect in a static list, which destroy() walks to release cover
 * bitmaps.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.enums.AlbumTypeEnum;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：专辑Adapter
 */
public class AlbumAdapter extends BaseAdapter{

	/**
	 * Shared by all AlbumAdapter instances and emptied only by destroy().
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	
	/**
	 * Defaults to 0, and getItemW divides by it, so setNumColumns must be given a positive value
	 * before the first row is bound.
	 */
	private int numColumns;
	
	/**
	 * Reassigned on each getView call; it holds the holder of the last row bound.
	 */
	ViewHolder holder;
	
	ArrayList<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
	
	Context mContext;
	
	DrawableBackgroudDownloader dbd;
	
	LayoutInflater mInflater;
	
	/**
	 * The only constructor, so the caller must supply the downloader; getView and destroy use it
	 * without a null check.
	 */
	public AlbumAdapter(ArrayList<AlbumInfoBean> albumList, Context mContext, DrawableBackgroudDownloader dbd, LayoutInflater mInflater){
		this.albumList = albumList;
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public ArrayList<AlbumInfoBean> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<AlbumInfoBean> albumList) {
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

	@Override
	public int getCount() {
		return albumList != null ? albumList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return albumList != null ? albumList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// No null check here, unlike getCount and getItem, so albumList must be non-null and
		// position must be in range.
		final AlbumInfoBean album = albumList.get(position);
			
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.album_item, null);
			
			AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight());
			convertView.setLayoutParams(alp);
				
			holder = new ViewHolder();
			
			holders.add(holder);
			
			holder.imgAlbumCover = (ImageView) convertView.findViewById(R.id.imgAlbumCover);
			holder.imgAlbumVip = (ImageView) convertView.findViewById(R.id.imgAlbumVip);
			holder.txtAlbumName = (TextView) convertView.findViewById(R.id.txtAlbumName);
			holder.txtLastEpisode = (TextView) convertView.findViewById(R.id.txtLastEpisode);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Cover height is reset on every bind, unlike the tile height, which is set only on
		// inflate. The cover therefore follows the current numColumns.
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getItemImgCoverHeight());
		holder.imgAlbumCover.setLayoutParams(ll);
		
		holder.txtAlbumName.setText(album.name);
		
		// A DRAMA album with nowCount above zero, for example 12, reads 更新至12集. A DRAMA album with
		// nowCount 0, and any other type, shows totalCount followed by 全集.
		if(AlbumTypeEnum.DRAMA.getValue().equals(album.type)){
			if(album.nowCount > 0 ){
				holder.txtLastEpisode.setText("更新至"+album.nowCount+"集");
			}else{
				holder.txtLastEpisode.setText(album.totalCount+"全集");
			}
		}else{
			holder.txtLastEpisode.setText(album.totalCount+"全集");
		}
		
		//加载专辑封面
		if(holder.imgAlbumCover.getDrawingCache() == null){
			holder.imgAlbumCover.setTag(ImageView.ScaleType.FIT_XY);
			// Runs only while the cover reports no drawing cache, so a recycled tile that has one
			// keeps its earlier cover.
			dbd.loadLocalImageAndDrawable(album.snapshot, holder.imgAlbumCover);
		}
		
		holder.imgAlbumCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AlbumDetailActivity.class);
				// The detail screen receives the album's aid under the key "albumId".
				it.putExtra("albumId", album.aid);
				mContext.startActivity(it);
			}
		});
		
		// The badge is set on both branches for every bind, so a recycled tile never keeps the
		// previous album's VIP state.
		if(album.vip){
			holder.imgAlbumVip.setVisibility(View.VISIBLE);
		}else{
			holder.imgAlbumVip.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 描述：获取当前节点的宽度
	 */
	private double getItemW(){
		return ((Constants.screenWidth - (numColumns + 1) * 10 * Constants.density) / numColumns);
	}
	
	/**
	 * 描述：获取当前节点的高度，保持整个布局的宽高比165:245
	 */
	private int getItemHeight(){
		// Tile height keeps 165:245 with rounding. For a width of 1020: 1020/165*245 ≈ 1514.55,
		// plus 0.5 gives 1515. The cover height below gives 1020/165*191 ≈ 1180.73, rounded to
		// 1181.
		return (int) (getItemW() / 165 * 245 + 0.5);
	} 
	
	/**
	 * 描述：获取当前ImageVIew的高度，保持源文件宽高比165:191
	 */
	private int getItemImgCoverHeight(){
		return (int) (getItemW() / 165 * 191 + 0.5);
	} 
	
	/**
	 * 释放缓存
	 */
	public void destroy(){
		try {
			// Exceptions are printed, and a failure leaves the holder list uncleared.
			for(ViewHolder holder : holders){
				dbd.destroyBitmap(holder.imgAlbumCover);
			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches the four views of a tile so recycled tiles skip findViewById.
	 */
	private final class ViewHolder {
		/**
		 * 专辑封面
		 */
		public ImageView imgAlbumCover;
		
		/**
		 * VIP专辑
		 */
		public ImageView imgAlbumVip;
		
		/**
		 * 专辑名称
		 */
		public TextView txtAlbumName;
		
		/**
		 * 更新集数或全集
		 */
		public TextView txtLastEpisode;
		
	}

}
