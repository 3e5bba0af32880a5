/*
 * Downloads ad videos, one AsyncTask per ADVideoInfo, and persists each status change and the
 * final byte count through ADVideoService. The static fields are shared by every instance.
 * DOWNLOADING_COUNT counts running tasks, DOWNLOAD_MAX caps them, and list holds the managers that
 * handleWaitForDownload scans to start waiting ones. download() marks an item waiting and runs it
 * at once if a slot is free. Completion in onPostExecute, or pause(), releases the slot and starts
 * the next waiting manager.
 */
package cn.norlatia.utils;

import android.os.AsyncTask;
import android.util.Log;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.ADVideoService;

import com.renvitro.download.ADVideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告下载，和视频分开下载
 *
 */

public class DownloadADVideoManager extends AsyncTask<String, Integer, String>  {
	public ADVideoInfo adVideoInfo;
	HttpURLConnection httpUrlConn;
	public static int DOWNLOADING_COUNT = 0;   //正在下载 
	public static int DOWNLOAD_MAX = 1;   //最大下载数量（同时下载）
	public static List<DownloadADVideoManager> list = new ArrayList<DownloadADVideoManager>();  //所有的下载管理器
	
	public DownloadADVideoManager(ADVideoInfo adVideoInfo) {
		this.adVideoInfo = adVideoInfo;
	}
	
	/**
	 * Probes the size with a separate GET. A non-positive length or any IOException calls
	 * pause(true), which releases the slot if running and replaces this manager's entry in list.
	 * Returns 0 or the raw length on failure.
	 */
	public int getFileSize() {
		int fileSize = 0;
		try {
			URL url = new URL(adVideoInfo.getAdUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			conn.connect();
			fileSize = conn.getContentLength();
			conn.disconnect();
			if (fileSize > 0) {
				adVideoInfo.setFilesize(fileSize);
			} else {
				throw new IOException("未知文件大小.");
			}
		} catch (IOException e) {
			pause(true); 
		}
		return fileSize;
	}
	
	//更新当前状态
	private void updateStatus(int status) {
		// Each status change is written through ADVideoService immediately.
		adVideoInfo.setStatus(status);
		ADVideoService.updateADVideoInfo(adVideoInfo);
	}
	
	@Override
	protected String doInBackground(String... parms) {
		try {			
			URL url = new URL(adVideoInfo.getAdUrl());
			httpUrlConn = (HttpURLConnection)url.openConnection();
			httpUrlConn.setConnectTimeout(20000);
			httpUrlConn.setRequestMethod("GET");
			
			httpUrlConn.setRequestProperty("Connection", "Keep-Alive");    					
			
			// Resumes from the stored byte count when both counts are known; the file below is
			// then opened in append mode.
			if (adVideoInfo.getDownsize() > 0 && adVideoInfo.getFilesize() > 0) {
				httpUrlConn.setRequestProperty("Range", "bytes=" + adVideoInfo.getDownsize() + "-" + adVideoInfo.getFilesize());
			}		  		
			
			httpUrlConn.connect();
			
			// No Range header was sent here, so the length is the full size, and it is persisted
			// at once.
			if (adVideoInfo.getFilesize() <=0 ) {
				int fileSize = httpUrlConn.getContentLength();
				
				adVideoInfo.setFilesize(fileSize);	
				ADVideoService.updateADVideoInfo(adVideoInfo);
			}
			
			InputStream is = httpUrlConn.getInputStream();
			
			// Without an SD card nothing is written and status stays 1, so onPostExecute turns the
			// run into a pause.
			if (FilesUtils.isHasSD()) {//查看是否有SD卡
				
				File file = new File(FilesUtils.getVideoFilePath(adVideoInfo.getAdUrl()));
				// The path comes from the ad URL via FilesUtils. Append is used exactly when bytes
				// were already recorded.
				FileOutputStream fos = new FileOutputStream(file, adVideoInfo.getDownsize() > 0);
				
				byte[] data = new byte[2 * 1024]; 	//数据流
				//读取流
				while (adVideoInfo.getStatus() == 1) {
					int count = is.read(data, 0, 2 * 1024);
					if (count == -1) {
						publishProgress(100, 0);
						break;
					}
					fos.write(data, 0, count);
					// count is reused as the new running total, e.g. 2048 read with 10240 stored
					// gives 12288. The total is persisted later, when the info is next saved.
					count = count + adVideoInfo.getDownsize();
					adVideoInfo.setDownsize(count);	
				}
				// Only an end-of-stream exit keeps status 1, so 3 marks completion.
				if (adVideoInfo.getStatus() == 1) { // finish 
					adVideoInfo.setStatus(3);
				}			
				is.close();	
				fos.close();	
			} else {
				is.close();
				httpUrlConn.disconnect();
			}
		} catch (Exception e) {
			// Failures are only logged; a status still at 1 makes onPostExecute pause the
			// download.
			Log.e(Constants.TAG, e.getMessage());
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground and persists status 1.
		updateStatus(1);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Status 3 is saved with the final byte count and releases the slot. Status 1 here means
		// the loop stopped without finishing.
		if (adVideoInfo.getStatus() == 3) { // finish 			
			ADVideoService.updateADVideoInfo(adVideoInfo);
			downloadFinish(this);
		} else if (adVideoInfo.getStatus() == 1) {
			pause(true);
		}
	}
	
	//暂停
	public void pause(boolean showAlert) {
		// Only a running download holds a slot, so the count drops only from status 1.
		if(adVideoInfo.getStatus() == 1)
			freshDownloadingCount(false);
		updateStatus(2);
		// With showAlert, the list entry with the same ad ID is replaced by a new manager for the
		// same info, because an AsyncTask instance runs only once.
		if (showAlert) pauseDownload(adVideoInfo);
		handleWaitForDownload();
	}
	
	//开始下载
	public void download() {
		// Status 0 marks it waiting. If the cap is reached it stays 0 until handleWaitForDownload
		// starts it.
		updateStatus(0);
		if (DOWNLOADING_COUNT < DOWNLOAD_MAX) {
			freshDownloadingCount(true);
			execute();
		}
	}
		
	//下载完成 countDownaload数量-1
	private final void downloadFinish(DownloadADVideoManager dm) {		
		freshDownloadingCount(false);
		handleWaitForDownload();
	}
	
	//continue download
	private final void handleWaitForDownload(){
		// Scans list in order, starting status-0 entries until the cap is hit. Status-2 entries
		// are reset to 0 without being started, so a later scan can start them.
		if(DOWNLOADING_COUNT < DOWNLOAD_MAX){
			int size = list.size();
			for(int i=0; i<size && DOWNLOADING_COUNT < DOWNLOAD_MAX; i++){
				DownloadADVideoManager dm = list.get(i);
				if(dm.adVideoInfo.getStatus() == 0){
					dm.download();
				}else if(dm.adVideoInfo.getStatus() == 2){
					dm.adVideoInfo.setStatus(0);
				}
			}
		}
	}
	
	private final void pauseDownload(ADVideoInfo fileInfo)
	{
		int size = list.size();
		for (int i=0; i<size; i++)
		{
			DownloadADVideoManager dm = list.get(i);
			// Matches by ad ID and replaces only the first match, keeping its position.
			if (dm.adVideoInfo.getAdID() == fileInfo.getAdID())
			{	
				list.remove(i);	
				list.add(i, new DownloadADVideoManager(fileInfo));
				break;
			}
		}
	}

	//update countDownaload
	private void freshDownloadingCount(boolean down){
		if (down) { //download
			DOWNLOADING_COUNT ++;
		}else{ //delete update pause download
			DOWNLOADING_COUNT --;
			// The clamp keeps an extra release from making the count negative.
			if(DOWNLOADING_COUNT < 0) DOWNLOADING_COUNT = 0; 
		}
	}

}
