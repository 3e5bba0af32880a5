/*
 * Holds one album's id, name, cover URL, episode counts, VIP flag and its download entries, plus
 * the decoded cover bitmap and the ImageView that shows it. The six-argument constructor loads the
 * cover bitmap at once through ImageDownloadUtil. saveAlbumCoverImgToSD downloads and saves the
 * cover in the background, and fills bmp and the view only if bmp is still empty.
 */
package com.renvitro.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.renvitro.utils.loadimage.ImageDownloadUtil;

import java.io.IOException;
import java.util.ArrayList;

public class AlbumInfo {

	public int albumId;
	public String albumName;
	public String albumCover;
	
	public int nowCount;
	public int totalCount;
	public boolean isVip;
	public Bitmap bmp;
	public ImageView imageView;
	public ArrayList<VideoDownloadInfo> files = new ArrayList<VideoDownloadInfo>();
	/** Album special type of the newer version (not stored in album_info). */
	public int specialType;
	
	public AlbumInfo(){
		
	}
	
	public AlbumInfo(int albumId,String albumName,String albumCover,int totalCount,int nowCount,boolean isVip){
		this.albumId = albumId;
		this.albumName = albumName;
		this.albumCover = albumCover;
		this.totalCount = totalCount;
		this.nowCount = nowCount;
		this.isVip = isVip;
		this.bmp = ImageDownloadUtil.getBitmapByImageUrl(albumCover, 1);
	}
	
	/**
	 * The album of a download picked in the newer version's episode list; its cover bitmap is
	 * not looked up (saveAlbumCoverImgToSD fills it).
	 */
	public AlbumInfo(int albumId, String albumName, String albumCover, int specialType) {
		this.albumId = albumId;
		this.albumName = albumName;
		this.albumCover = albumCover;
		this.specialType = specialType;
	}

	public static  void saveAlbumCoverImgToSD(final AlbumInfo album){
		new Thread(new Runnable(){
			public void run(){
				String imgUrl = album.albumCover;
				byte[] img = ImageDownloadUtil.downloadImg(imgUrl);
				// Only a non-empty download is saved; an IOException is printed and decoding still
				// goes on.
				if(img!=null && img.length>0){
					try {
						ImageDownloadUtil.saveBitmap(imgUrl,img);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// An existing bitmap is kept, and if the bytes cannot be decoded bmp stays null.
				// The view is updated through post because this code runs on a worker thread and
				// views must change on the UI thread.
				if(album.bmp==null && img!=null){
					album.bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
					if(album.imageView!=null){
						final ImageView view = album.imageView;
						final Bitmap decoded = album.bmp;
						view.post(new Runnable(){
							public void run(){
								view.setImageBitmap(decoded);
							}
						});
					}
				}
			}
		}).start();
	}
	
	public void destroyBitmap(){
		// The view is cleared before the bitmap is recycled so it never draws a recycled bitmap.
		this.imageView.setImageBitmap(null);
		this.bmp.recycle();
	}
}
