/*
 * Runs one video download per instance as an AsyncTask, tying an optional list-item View to a
 * VideoDownloadInfo that is saved through AlbumLocalService. Items are grouped in the shared
 * per-album map AlbumConstanst.listDownloadItems. download() starts only while DButton.FileCount
 * is below 1, calling DButton.updateCount(true); finishing, or pausing a running item, calls
 * updateCount(false). Every status change goes through updateStatus, which saves it and redraws
 * the item's icon and label (0 waiting, 1 downloading, 2 paused, 3 completed). After a finish,
 * pause or delete, handleWaitForDownload scans the map and starts the first waiting item. A paused
 * item is replaced in its album list by a fresh instance so it can be executed again.
 */
package cn.norlatia.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norlatia.constants.AlbumConstanst;
import cn.norlatia.service.AlbumLocalService;
import cn.solmevia.R;

import com.renvitro.download.AlbumInfo;
import com.renvitro.download.DButton;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.utils.VideoErrorRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载管理类
 *
 */
public class DownloadManager extends AsyncTask<String, Integer, String>  {
	
	HttpURLConnection httpUrlConn;
	/**
	 * When set, it is invalidated after starts, finishes and alerted pauses so it redraws.
	 */
	public DButton dbtn = null;
	public View itemView = null;	
	ProgressBar progressBarDownload;
	TextView txtDownSize;
	TextView txtFileSize;
	TextView txtDownloadStatus;
	ImageView imgDownloadStatus;
	Button btnDeleteDownloadItem;
	public VideoDownloadInfo videoInfo;
	/**
	 * pauseAllDownload sets this briefly so each pause does not start another waiting item.
	 */
	public boolean allDelFlag=false; //是否是删除全部专辑
	
	/**
	 * Lets getFileSize update the size label through this Handler, which runs on the Looper of the
	 * thread that built the manager; the message content is ignored. Sizes are shown in MB to one
	 * decimal, e.g. 5767168 bytes gives 5.5, shown as /5.5MB.
	 */
	Handler txtFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (itemView != null) {
				txtFileSize.setText("/" + (Math.round(videoInfo.fileSize / 1048576f * 10) / 10f) + "MB");
			}		
		}		
	};
	
	/***
	 * 下载状态按钮
	 */
	
	View.OnClickListener  listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Waiting or paused items are started or queued. A downloading item is paused through
			// the alert path, which swaps in a replacement manager, and then the next waiting item
			// is tried.
			if (videoInfo.status == 0 || videoInfo.status == 2) {
				download();
			} else if (videoInfo.status == 1) {
				v.setEnabled(false);
				pause(true);
				v.setEnabled(true);
				handleWaitForDownload();
			}
		}
	};
	
	/**
	 * Wraps an existing record, as pauseDownload does for replacements. It does not save the
	 * record; it only binds the view.
	 */
	public DownloadManager(View view, VideoDownloadInfo videoInfo, AlbumInfo album) {
		this.videoInfo = videoInfo;
		this.videoInfo.album = album;
		initView(view);
	}
	
	/**
	 * The record is saved first so videoInfo.id exists before updateStatus writes against it.
	 * Status 4 is left as is; any other status becomes waiting.
	 */
	public DownloadManager(String videoUrl, String videoName, View view, AlbumInfo album){

    	videoInfo = new VideoDownloadInfo(videoUrl);
		videoInfo.videoName = videoName;
		videoInfo.downloadSize = 0;  
		videoInfo.albumId = album.albumId;
		videoInfo.id = AlbumLocalService.saveVideoInfo(videoInfo);
		videoInfo.album = album;
		initView(view);			
		if (videoInfo.status != 4) {
			updateStatus(0);
		}
    }
    
    /**
     * Same as above but with a known size, so doInBackground will not take the size from the
     * response and a later resume can send a Range header.
     */
    public DownloadManager(String videoUrl, String videoName, View itemView, AlbumInfo album, int videoId, int filesize) {
    	videoInfo = new VideoDownloadInfo(videoUrl);
		videoInfo.videoName = videoName;
		videoInfo.downloadSize = 0;
		videoInfo.fileSize = filesize;
		videoInfo.albumId = album.albumId;
		videoInfo.videoId = videoId;
		videoInfo.id = AlbumLocalService.saveVideoInfo(videoInfo);
		videoInfo.album = album;
		initView(itemView);			
		if (videoInfo.status != 4) {
			updateStatus(0);			
		}
	}
	
	/**
	 * A non-positive length or any IOException pauses through the alert path. Returns 0 or the raw
	 * length in that case.
	 */
	public int getFileSize(){
		int fileSize = 0;
		try {
			URL url = new URL(videoInfo.videoUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			
			conn.connect();
			fileSize = conn.getContentLength();
			conn.disconnect();
			if (fileSize > 0){
				videoInfo.fileSize = fileSize;
				txtFileHandler.sendEmptyMessage(0);				
			} else {
				throw new IOException("未知文件大小.");
			}
			
		} catch (IOException e) {
			//下载失败
			pause(true); 
		}
		return fileSize;
	}
		
	private void updateStatus(int status) {
		// Updated in memory, then in storage, then on screen.
		videoInfo.status = status;
		AlbumLocalService.updateStatus(videoInfo.id, status);
		setStatusImage(status);
	}
	
	@Override
	protected String doInBackground(String... parms) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(videoInfo.videoUrl);
			httpUrlConn = (HttpURLConnection)url.openConnection();
			httpUrlConn.setConnectTimeout(20000);
			httpUrlConn.setRequestMethod("GET");
			
			httpUrlConn.setRequestProperty("Connection", "Keep-Alive");    					
			
			// Resumes from the stored byte count when both counts are known; the file is appended
			// below to match.
			if (videoInfo.downloadSize > 0 && videoInfo.fileSize > 0) {
				httpUrlConn.setRequestProperty("Range", "bytes=" + videoInfo.downloadSize + "-" + videoInfo.fileSize);
			}		  		
			
			httpUrlConn.connect();
			
			// No Range header was sent, so the length is the full size, and it is saved at once.
			if (videoInfo.fileSize <=0 ) {
				int fileSize = httpUrlConn.getContentLength();
				videoInfo.fileSize = fileSize;
				AlbumLocalService.updateFileSize(videoInfo.id, fileSize);
			}
			
			is = httpUrlConn.getInputStream();
			File fileDir = new File(Environment.getExternalStorageDirectory() + "/ikan/.video/"); // 文件保存目录
			if (!fileDir.exists()) fileDir.mkdirs();
			// Named by the last URL path segment. Append is used exactly when bytes were already
			// recorded.
			fos = new FileOutputStream(fileDir + "/" + getFileName(), videoInfo.downloadSize > 0);
			
			byte[] data = new byte[2 * 1024]; 	//数据流
			// Changing status away from 1 stops the loop after the current chunk, keeping the
			// partial file for resume.
			while (videoInfo.status == 1) {
				int count = is.read(data, 0, 2 * 1024);
				if (count == -1) {
					publishProgress(100, 0);
					break;
				}
				fos.write(data, 0, count);
				videoInfo.downloadSize += count;    
				// Published only when the total in whole KB is a multiple of 5. Values are in
				// hundredths of a percent, e.g. 5120 of 20480 bytes gives 2500, sent as 25 and 0.
				if (videoInfo.downloadSize / 1024 % 5 == 0) {
					long progress = videoInfo.downloadSize * 10000L / videoInfo.fileSize;
					publishProgress((int)(progress / 100), (int)(progress % 100));	
				}	
			}
			// Only an end-of-stream exit keeps status 1, so 3 marks completion.
			if (videoInfo.status == 1) {
				videoInfo.status = 3;			
			}			
			is.close();
			fos.close();
		} catch (Exception e) {
			// Failures are recorded with the URL and ids and status is left unchanged, so a status
			// still at 1 becomes a pause in onPostExecute.
			VideoErrorRecord.errorFromNetworkProviderCache(videoInfo.videoUrl, videoInfo.albumId, videoInfo.videoId);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
			if (httpUrlConn != null) httpUrlConn.disconnect();
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... changed) {
		if (itemView != null) {
			// changed[0] is whole percent; the size label uses MB to one decimal.
			progressBarDownload.setProgress(changed[0]);
			txtDownSize.setText("" + (Math.round(videoInfo.downloadSize / 1048576f * 10) / 10f) + "MB");
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		updateStatus(1);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Status 3 and the final byte count are saved before the slot is released. Status 1 means
		// the loop ended without finishing.
		if (videoInfo.status == 3) { 		
			setStatusImage(3);
			AlbumLocalService.updateStatus(videoInfo.id, 3);
			AlbumLocalService.updateDownloadSize(videoInfo.id, videoInfo.downloadSize);
			if (progressBarDownload != null) progressBarDownload.setProgress(100);
			downloadFinish(this);
		} else if (videoInfo.status == 1) {
			pause(true);
		}
	}
	
	public void initView(View view) {
		if (view != null ) {
			progressBarDownload = (ProgressBar)view.findViewById(R.id.progressBarDownload);			
			txtDownSize = (TextView)view.findViewById(R.id.txtDownSize);
			txtFileSize = (TextView)view.findViewById(R.id.txtFileSize);			
			txtDownloadStatus = (TextView)view.findViewById(R.id.txtDownloadStatus);
			imgDownloadStatus = (ImageView)view.findViewById(R.id.imgDownloadStatus);
			btnDeleteDownloadItem = (Button)view.findViewById(R.id.btnDeleteDownloadItem);
			if (videoInfo.fileSize > 0 ) {
					// Whole percent, e.g. 300 KB of 1200 KB gives 25.
					long p = videoInfo.downloadSize * 100L / videoInfo.fileSize;
					progressBarDownload.setProgress((int)p);
			}
			updateStatus(videoInfo.status);
		}		
		itemView = view;		
	}
	
	/**
	 * Releases the slot only from status 1, then saves status 2 and the byte count so a later run
	 * resumes with a Range request.
	 */
	public void pause(boolean showAlert) {
		if (videoInfo.status == 1) {
			DButton.updateCount(false);	
		} 		
		//暂停
		updateStatus(2);
		AlbumLocalService.updateDownloadSize(videoInfo.id, videoInfo.downloadSize);
		if (showAlert) {
			pauseDownload(itemView, videoInfo);
			if (dbtn != null) dbtn.invalidate();
		}
		// Skipped while allDelFlag is set, so bulk pause or delete does not start other items.
		if(!allDelFlag)
			handleWaitForDownload();
	}
	
	public void download() {
		updateStatus(0);
		// Only one download runs at a time; otherwise the item stays at 0 until
		// handleWaitForDownload picks it.
		if (DButton.FileCount < 1) {
			DButton.updateCount(true);			
			execute();	
			if (dbtn != null) dbtn.invalidate();
		}
	}
	
	public void delete() {
		// Items not already paused or finished are paused first without the alert path, which
		// releases the slot if running.
		if (videoInfo.status != 2 && 
			videoInfo.status != 3) {
			pause(false);
		}
		AlbumLocalService.deleteVideoInfo(videoInfo);
		// The map must hold a list for this albumId. The album entry and record are dropped with
		// the album's last item.
		if (AlbumConstanst.listDownloadItems.get(videoInfo.albumId).size() == 1) { // only last one delete album
			AlbumConstanst.listDownloadItems.get(videoInfo.albumId).remove(this);	
			AlbumConstanst.listDownloadItems.remove(videoInfo.albumId);
			AlbumLocalService.deleteAlbum(videoInfo.albumId);
		} else {
			AlbumConstanst.listDownloadItems.get(videoInfo.albumId).remove(this);		
		}
		if(!allDelFlag)
			handleWaitForDownload();
	}
	
	private String getFileName() {
		// Takes everything after the last '/'; a URL ending in '/' gives an empty name.
		String filename = videoInfo.videoUrl.substring(videoInfo.videoUrl.lastIndexOf('/')+1);
		return filename;
	}
	
	/**
	 * Status 4 and other values leave the icon and label unchanged.
	 */
	private void setStatusImage(int status) {
		if (itemView == null ) {
			return;
		}
		switch(status) {
		case 0:
			imgDownloadStatus.setImageResource(R.drawable.ic_album_down_btn_waiting);
			txtDownloadStatus.setText("等待中");
			break;
		case 1:
			imgDownloadStatus.setImageResource(R.drawable.ic_album_down_btn_loading);
			txtDownloadStatus.setText("下载中");
			break;
		case 3:
			imgDownloadStatus.setImageResource(R.drawable.ic_album_down_btn_play);
			txtDownloadStatus.setText("已完成");
			break;
		case 2:
			imgDownloadStatus.setImageResource(R.drawable.ic_album_down_btn_pause);
			txtDownloadStatus.setText("已暂停");
			break;
		}
	}

	/**
	 * Needs a view bound by initView; shows either the delete button or the status icon.
	 */
	public void showDeleteBtn(boolean isshow){
		if(isshow){
			btnDeleteDownloadItem.setVisibility(View.VISIBLE);
			imgDownloadStatus.setVisibility(View.GONE);
		}else{
			btnDeleteDownloadItem.setVisibility(View.GONE);
			imgDownloadStatus.setVisibility(View.VISIBLE);
		}
	}
	
	//下载完成 countDownaload数量-1
	private final void downloadFinish(DownloadManager dm) {		
		DButton.updateCount(false);
		handleWaitForDownload();
		if (dbtn != null) dbtn.invalidate();
	}
	
	/**
	 * Pauses each running item without the alert path. allDelFlag is raised around each call and
	 * then restored, so no waiting item starts during the scan.
	 */
	public final void pauseAllDownload()
	{
		Iterator<Map.Entry<Integer, ArrayList<DownloadManager>>> iter = AlbumConstanst.listDownloadItems.entrySet().iterator();
		while (iter.hasNext()) { 
			Map.Entry<Integer, ArrayList<DownloadManager>> entry = iter.next(); 
			int size = entry.getValue().size();
			for (int i=0; i<size; i++)
			{
				DownloadManager dm = entry.getValue().get(i);
				if (dm.videoInfo.status == 1) {
					boolean delFlag = dm.allDelFlag;
					dm.allDelFlag = true;
					dm.pause(false);
					dm.allDelFlag = delFlag;
				}			
			}
		}
	}
	
	//continue download
	private final void handleWaitForDownload() {		
		// Items are tried in map order, then list order.
		if ( DButton.FileCount < 1) {			
			Iterator<Map.Entry<Integer, ArrayList<DownloadManager>>> iter = AlbumConstanst.listDownloadItems.entrySet().iterator();			
			while (iter.hasNext()) { 
				Map.Entry<Integer, ArrayList<DownloadManager>> entry = iter.next(); 
				ArrayList<DownloadManager> listDm = entry.getValue();
				int size = listDm.size();
				for (int i=0; i<size; i++)
				{
					// Stops as soon as a started item makes FileCount reach 1.
					if (DButton.FileCount >= 1) return;
					DownloadManager d = listDm.get(i);
					if (d.videoInfo.status == 0) {
						d.download();
					}
				}
			}	
		}
	}
	
	/**
	 * Finds the item by record id within its album and replaces it at the same position with a new
	 * manager on the same info and view. A missing album list is ignored.
	 */
	private final void pauseDownload(View view, VideoDownloadInfo fileInfo)
	{
		ArrayList<DownloadManager> list = AlbumConstanst.listDownloadItems.get(fileInfo.albumId);
		if(list!=null){
			int size = list.size();
			for (int i=0; i<size; i++)
			{
				DownloadManager dm = list.get(i);
				if (dm.videoInfo.id == fileInfo.id)
				{	
					list.remove(i);	
					list.add(i, new DownloadManager(view, fileInfo, fileInfo.album));
					break;
				}
			}	
		}
	}
}
