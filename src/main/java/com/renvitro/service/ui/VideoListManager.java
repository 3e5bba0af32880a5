/*
 * Queries MediaStore's external video table for each video's display name and file path, and
 * publishes them as VideoInfo objects in playList. The constructor only keeps the Context;
 * getSDCardVideoFile does the query and replaces the list.
 */
package com.renvitro.service.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvitro.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListManager {
	
	public List<VideoInfo> playList= new ArrayList< VideoInfo>();
	private Context context;
	public int collectionId = 0;
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	
	public VideoListManager(Context context){
		this.context = context;
	}

	public void getSDCardVideoFile(){
		Cursor cursor = context.getContentResolver().query(videoListUri, new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA}, 
		        null, null, null);
		// The loop runs getCount times after moveToFirst, advancing with moveToNext; with zero
		// rows it does not run and playList becomes an empty list.
		int n = cursor.getCount();
	    cursor.moveToFirst();
	    List<VideoInfo> myPlayList = new ArrayList< VideoInfo>();
	    VideoInfo mInfo;
	    for (int i=0; i!=n; i++) {
	      	mInfo = new VideoInfo();
	        mInfo.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
	        mInfo.videoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
	        myPlayList.add(mInfo);
	        cursor.moveToNext();
	    }
	    cursor.close();
		// The list is swapped for a new one, so any reference held to the old list keeps its old
		// contents.
		playList = myPlayList;
	}
}
