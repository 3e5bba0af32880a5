/*
 * Binds a list of VideoInfo entries to episode items that each show a name, a rounded snapshot
 * cover and a marker for episodes stored locally. The cover border is green for the entry whose
 * vid equals currentVID and white for the others, so a change made through setCurrentVID only
 * shows once items are bound again. New holders go into a static list, which destroy() walks to
 * release cover bitmaps before clearing it.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.service.AlbumLocalService;
import cn.solmevia.R;

import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.VideoInfo;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;
import com.renvitro.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerEpisodeGalleryAdapter extends BaseAdapter{

	/**
	 * Static, so it is shared across adapter instances and grows by one for each inflated item
	 * until destroy() runs.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();
	List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	Context mContext;
	LayoutInflater mInflater;
	DrawableBackgroudDownloader dbd;
	PlayerActivity activity;
	ViewHolder holder = null;
	/**
	 * Compared with each entry's vid in getView to pick the border colour. Its default of 0
	 * matches only an entry whose vid is 0.
	 */
	private int currentVID = 0;
	
	/**
	 * Leaves videoList as the empty list from its initializer, so getCount is 0 until setVideoList
	 * is called.
	 */
	public VideoPlayerEpisodeGalleryAdapter(Context mContext, LayoutInflater mInflater) {
		this.mContext = mContext;
		dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;
	}
	
	public VideoPlayerEpisodeGalleryAdapter(List<VideoInfo> videoList, Context mContext,LayoutInflater mInflater) {
		this.videoList = videoList;
		this.mContext = mContext;
		dbd = new DrawableBackgroudDownloader();
		this.mInflater = mInflater;
	}
	
	public VideoPlayerEpisodeGalleryAdapter(List<VideoInfo> videoList, Context mContext,DrawableBackgroudDownloader dbd,LayoutInflater mInflater){
		this.videoList = videoList;
		this.mContext = mContext;
		this.dbd = dbd;
		this.mInflater = mInflater;
	}
	
	public List<VideoInfo> getVideoList() {
		return videoList;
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

	/**
	 * Stores the reference without notifying. A null list makes getCount return 0.
	 */
	public void setVideoList(List<VideoInfo> videoList) {
		this.videoList = videoList;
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

	@Override
	public int getCount() {
		return videoList != null ? videoList.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return videoList != null ? videoList.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoInfo info = videoList.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			holders.add(holder);
			convertView = mInflater.inflate(R.layout.video_player_episode_gallery_item, null);
			holder.episodeCover = (RoundedImageView)convertView.findViewById(R.id.episodeCover);
			holder.imgItemLocal = (ImageView) convertView.findViewById(R.id.imgItemLocal);
			holder.txtVideoName = (TextView)convertView.findViewById(R.id.episodeName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.txtVideoName.setText(info.name);
		// The snapshot is requested only when the cover has no drawing cache.
		if(holder.episodeCover.getDrawingCache() == null){
			dbd.loadLocalImageAndDrawable(info.snapshot, holder.episodeCover);
		}
		// For example, with currentVID 12 only the entry whose vid is 12 gets the green border.
		// Setting the colour in both branches keeps a recycled cover from keeping another
		// episode's green border.
		if(currentVID == info.vid){
			holder.episodeCover.setBorderColor(mContext.getResources().getColorStateList(R.color.green));
		}else{
			holder.episodeCover.setBorderColor(mContext.getResources().getColorStateList(R.color.white));
		}
		
		// Asks AlbumLocalService using both the album id and the episode id.
		if(AlbumLocalService.isLocalFile(info.aid, info.vid)){
			holder.imgItemLocal.setVisibility(View.VISIBLE);
		}else{
			holder.imgItemLocal.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public int getCurrentVID() {
		return currentVID;
	}

	/**
	 * Does not rebind anything, so callers must refresh the view for the borders to change.
	 */
	public void setCurrentVID(int currentVID) {
		this.currentVID = currentVID;
	}

	public final class ViewHolder {
        public RoundedImageView episodeCover;
        public TextView  txtVideoName;
        public ImageView imgItemLocal;
    }
	
	/**
	 * Releases the cover of every recorded holder, including those of other instances. An
	 * exception stops the loop before the clear.
	 */
	public void destroy(){
		try{
			for (ViewHolder holder : holders) {
				
				dbd.destroyBitmap(holder.episodeCover);	
							
			}
			holders.clear();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
