/*
 * Backs a list of albums searched before: each row shows one AlbumSearchInfo's album name in a
 * single TextView, and tapping the name opens AlbumDetailActivity with that album's id. The list,
 * context and inflater come from the constructors or setters. getCount and getItem treat a null
 * list as empty, so no row is ever requested then.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.download.AlbumSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearchRecordAdapter extends BaseAdapter {
	
	
	/**
	 * Starts as an empty list, so the two-argument constructor gives zero rows. setSearchList
	 * stores the caller's reference rather than a copy, so later edits to that list show after
	 * notifyDataSetChanged.
	 */
	List<AlbumSearchInfo> searchList=new ArrayList<AlbumSearchInfo>();
	LayoutInflater mInflater;
	private Context mContext;
	
	
	public AlbumSearchRecordAdapter(Context mContext,LayoutInflater mInflater) {
		this.mContext=mContext;
		this.mInflater=mInflater;
	}
	public AlbumSearchRecordAdapter(List<AlbumSearchInfo> searchList,Context mContext,LayoutInflater mInflater) {
		this.searchList=searchList;
		this.mContext=mContext;
		this.mInflater=mInflater;
	}
	
	
	
	public List<AlbumSearchInfo> getSearchList() {
		return searchList;
	}
	public Context getmContext() {
		return mContext;
	}
	public LayoutInflater getmInflater() {
		return mInflater;
	}
	
	
	
	public void setSearchList(List<AlbumSearchInfo> searchList) {
		this.searchList = searchList;
	}
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}
	
	
	@Override
	public int getCount() {
		return searchList != null ? searchList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return searchList != null ? searchList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AlbumSearchInfo info = searchList.get(position);
		TextView tv;
		// The row's TextView itself is kept as the view tag, so a recycled row skips findViewById
		// and only its text and listener are refreshed.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.album_detail_episode_item,null);
			tv = (TextView) convertView.findViewById(R.id.tvVideoName);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(info.albumName);
		// Color and clickability are set again on each bind because the recycled row may come from
		// any earlier position.
		tv.setTextColor(mContext.getResources().getColor(R.color.black));
		tv.setClickable(true);
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row opens the album it now shows.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AlbumDetailActivity.class);
				it.putExtra("albumId", info.albumId);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

}
