/*
 * Binds a list of ActivityInfoBean items to rows inflated from activity_item, each with one
 * picture and a "new" badge. getView reuses rows through a ViewHolder stored in the view tag. It
 * sizes each row from the screen width, the column count and a 508:260 ratio, loads the picture
 * through the downloader, darkens it once the activity has been over for more than a day, and
 * opens ActivityDetailActivity on tap. Each created holder also goes into a static list, which
 * destroy() walks to release bitmaps and then empties.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.SystemLocalService;
import cn.solmevia.R;

import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：活动Adapter
 */
public class ActivityAdapter extends BaseAdapter{

	/**
	 * Shared by every ActivityAdapter instance. It gains one entry for each inflated row and is
	 * emptied only by destroy(), so destroy() on any instance releases the images of all rows in
	 * the list, using that instance's downloader.
	 */
	static List<ViewHolder> holders = new ArrayList<ViewHolder>();

	private List<ActivityInfoBean> activityList = new ArrayList<ActivityInfoBean>();
	/**
	 * getItemW divides by this value, so it must stay above zero.
	 */
	private int numColumns = 1;
	private Context mContext;
	private LayoutInflater mInflater;
	private DrawableBackgroudDownloader dbd;
	/**
	 * Scratch field that each getView call reassigns to the row being bound. The click listener
	 * captures its own final copy because this field always points at the last row bound.
	 */
	private ViewHolder holder = null;
	
	/**
	 * Creates a private downloader, whereas the other constructor uses one supplied by the caller.
	 */
	public ActivityAdapter(List<ActivityInfoBean> activityList, Context mContext, LayoutInflater mInflater){
		this.activityList = activityList;
		this.mContext = mContext;
		this.mInflater = mInflater;
		dbd = new DrawableBackgroudDownloader();
	}
	
	public ActivityAdapter(List<ActivityInfoBean> activityList, Context mContext, DrawableBackgroudDownloader dbd, LayoutInflater mInflater){
		this.activityList = activityList;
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

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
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

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
	}

	public List<ActivityInfoBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityInfoBean> activityList) {
		this.activityList = activityList;
	}

	@Override
	public int getCount() {
		return activityList != null ? activityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activityList != null ? activityList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Unlike getCount and getItem there is no null check here, so activityList must be
		// non-null and position must be in range whenever rows are bound.
		final ActivityInfoBean activity = activityList.get(position);
			
		if(convertView == null){
			
			holder = new ViewHolder();
			holders.add(holder);
			
			convertView = mInflater.inflate(R.layout.activity_item, null);
			
			// Row height is computed only when a row is inflated. A recycled row keeps the height
			// it got then, so changing numColumns later leaves existing rows at their old size.
			AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight());
			convertView.setLayoutParams(alp);
				
			holder.imgActivity = (ImageView) convertView.findViewById(R.id.imgActivity);
			holder.imgNewActivityNotify = (ImageView) convertView.findViewById(R.id.imgNewActivityNotify);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//加载活动图片
		if(holder.imgActivity.getDrawingCache() == null){
			// Loading and the colour filter run only while the ImageView reports no drawing cache.
			// A recycled row that has one keeps its earlier picture and filter.
			holder.imgActivity.setTag(ImageView.ScaleType.FIT_XY);
			dbd.loadLocalImageAndDrawable(activity.getClientImg(), holder.imgActivity);
			
			//活动结束一天后图片置灰
			Long endTime = activity.getActivityEndTime().getTime()+24*3600*1000;
			// endTime is the end time plus 24*3600*1000 = 86,400,000 ms. For an activity ending at
			// 10:00, the picture darkens only after 10:00 on the following day.
			Long now = new Date().getTime();
			if(endTime < now){
				// MULTIPLY by 0x888888 scales each colour channel by about 0x88/0xFF ≈ 0.53, which
				// darkens the image. The white filter in the other branch leaves colours unchanged
				// and replaces a dark filter left on a recycled row.
				holder.imgActivity.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);  
			}else{
				holder.imgActivity.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);  
			}
			
		}
		
		// Badge visibility is set on every bind, not only on inflate, so a recycled row never
		// keeps the badge of the item it showed before.
		if(SystemLocalService.isNewActivity(activity.getActivityId())){
			holder.imgNewActivityNotify.setVisibility(View.VISIBLE);
		}else{
			holder.imgNewActivityNotify.setVisibility(View.GONE);
		}
		
		// Final copy for the anonymous listener, because the holder field changes as later rows
		// are bound.
		final ViewHolder itemHolder = holder;
		
		holder.imgActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(SystemLocalService.isNewActivity(activity.getActivityId())){
					itemHolder.imgNewActivityNotify.setVisibility(View.GONE);
				}
				
				Intent it = new Intent(mContext, ActivityDetailActivity.class);
				// The detail screen receives the id under the key "activityId".
				it.putExtra("activityId", activity.getActivityId());
				
				itemHolder.imgNewActivityNotify.setVisibility(View.GONE);
				
				mContext.startActivity(it);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 释放缓存
	 */
	public void destroy(){
		// Any exception is caught and printed. A failure on one holder ends the loop before
		// holders.clear() runs, so the list keeps its entries.
		try {
			for(ViewHolder holder : holders){
				dbd.destroyBitmap(holder.imgActivity);
			}
			holders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 描述：获取当前节点的宽度
	 */
	private double getItemW(){
		// Width left after (numColumns + 1) gaps of 10 × density, split across the columns. For
		// example, screenWidth 1080, density 3 and one column give (1080 - 2*10*3)/1 = 1020.
		return ((Constants.screenWidth - (numColumns + 1) * 10 * Constants.density) / numColumns);
	}
	
	private int getItemWidth(){
		return (int) (getItemW()+ 0.5);
	}
	
	/**
	 * 描述：获取当前ImageView的高度，保持508:260的宽高比
	 */
	private int getItemHeight(){
		// Keeps the 508:260 ratio and rounds to nearest. For a width of 1020: 1020/508*260 ≈
		// 522.05, plus 0.5 and truncation gives 522.
		return (int) (getItemW() /508 * 260 + 0.5);
	} 
	
	/**
	 * Caches the two ImageViews of a row so getView does not repeat findViewById on recycled rows.
	 */
	private final class ViewHolder {
		/**
		 * 活动图片
		 */
		public ImageView imgActivity;
		
		/**
		 * 是否有新的活动
		 */
		public ImageView imgNewActivityNotify;
		
	}

}
