/*
 * Lists an album's episodes as TextView cells inflated from album_detail_episode_item. It works
 * only inside an AlbumDetailActivity, because getView casts the context to that type and reads its
 * albumType, status and vid fields. With status 1 it highlights the episode now playing, and a tap
 * calls playVideo. With status 2 it highlights episodes found in AlbumLocalService's loading list,
 * and a tap calls downloadVieo. The album id, name, snapshot and total count are only stored here,
 * through getters and setters.
 */
package cn.norlatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norlatia.service.AlbumLocalService;
import cn.solmevia.R;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.bean.VideoInfo;
import com.renvitro.bean.enums.AlbumTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailEpisodeAdapter extends BaseAdapter{

	int albumId;
	
	String albumSnapshot;
	
	String albumName;
	
	int totalCount;
	
	List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	
	Context mContext;
	
	LayoutInflater mInflater;
	
	/**
	 * Leaves videoList as an empty list, so nothing shows until setVideoList is called.
	 */
	public AlbumDetailEpisodeAdapter(Context mContext,LayoutInflater mInflater){
		this.mContext = mContext;
		this.mInflater = mInflater;
	}
	
	public AlbumDetailEpisodeAdapter(List<VideoInfo> videoList, Context mContext,LayoutInflater mInflater){
		this.videoList = videoList;
		this.mContext = mContext;
		this.mInflater = mInflater;
	}

	public String getAlbumSnapshot() {
		return albumSnapshot;
	}

	public void setAlbumSnapshot(String albumSnapshot) {
		this.albumSnapshot = albumSnapshot;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public List<VideoInfo> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoInfo> videoList) {
		this.videoList = videoList;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	@Override
	public int getCount() {
		return videoList != null ? videoList.size() : 0; 
	}

	@Override
	public Object getItem(int position) {
		return videoList != null ? videoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final VideoInfo vInfo = videoList.get(position);
		
		// Throws ClassCastException if the adapter was built with any other Context.
		final AlbumDetailActivity activity = (AlbumDetailActivity) mContext;
		
		TextView item = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.album_detail_episode_item, null);
			item = (TextView) convertView.findViewById(R.id.tvVideoName);
			// The tag holds the TextView itself rather than a holder object, because it is the
			// only view bound in each cell.
			convertView.setTag(item);
		}else{
			item = (TextView) convertView.getTag();
		}
		
		//如果是动漫完整版本的话，需要显示这一集是第几集
		if(AlbumTypeEnum.DRAMA.getValue().equals(activity.albumType)){
			// DRAMA albums show the episode number, so episode 5 shows as "5"; other album types
			// show the video name.
			item.setText(vInfo.episode+"");
		}else{
			item.setText(vInfo.name);
		}
		
		item.setClickable(true);
		
		// Text colour and background are set on every bind for status 1 or 2, so recycled cells
		// lose the previous highlight. For any other status, a recycled cell keeps whatever style
		// it had before.
		if(activity.status == 1){
			// The cell is highlighted green when this episode's vid equals the vid held by the
			// activity.
			if(activity.vid == vInfo.vid){
				item.setTextColor(mContext.getResources().getColorStateList(R.color.green));
				item.setBackgroundResource(R.drawable.style_album_detail_episode_play);
			}else{
				item.setBackgroundResource(R.drawable.style_album_detail_episode);
				item.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}else if(activity.status == 2){
			
			// Looks up the album and video ids in AlbumLocalService's loading list.
			if(AlbumLocalService.isInLoadingList(vInfo.aid, vInfo.vid)){
				item.setTextColor(mContext.getResources().getColorStateList(R.color.white));
				item.setBackgroundResource(R.color.green);
			}else{
				item.setBackgroundResource(R.drawable.style_album_detail_episode);
				item.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			
		}
		
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TextView txt = (TextView) v;
				
				if(activity.status == 1){
					
					activity.playVideo(vInfo);
					
					// Only the tapped cell is restyled here. A previously highlighted cell stays
					// green until the list binds it again.
					txt.setTextColor(mContext.getResources().getColorStateList(R.color.green));
					txt.setBackgroundResource(R.drawable.style_album_detail_episode_play);
				}else if(activity.status == 2){
					
					activity.downloadVieo(vInfo);
					
					txt.setTextColor(mContext.getResources().getColorStateList(R.color.white));
					txt.setBackgroundResource(R.color.green);
				}
			}
		});
		return convertView;
	}

}
