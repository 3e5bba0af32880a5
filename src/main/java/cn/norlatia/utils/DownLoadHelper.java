/*
 * Downloads an APK from downloadInfo.srcPath on an AsyncTask background thread into ikan/file on
 * external storage, resuming by appending when bytes were already recorded. An optional
 * AlertDialog is bound through the constructor or setView, and initView looks up its progress bar,
 * text and buttons and shows the progress already stored in downloadInfo. download() sets status 0
 * and calls execute(), which runs onPreExecute (status 1), then doInBackground (reads while status
 * stays 1), then onPostExecute (switches the dialog to its install button once status is 3).
 * Progress reaches the screen only while a dialog is bound.
 */
package cn.norlatia.utils;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.download.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadHelper extends AsyncTask<String, Integer, String>   {
	
	/**
	 * Connection opened by doInBackground and released in its finally block.
	 */
	HttpURLConnection conn;
	public AlertDialog view = null;	
	public DownloadInfo downloadInfo;
	ProgressBar bar;
	TextView txtDownDesc;
	Button btnConfirm;
	Button btnClose;
	Button btnInstall;
	
	/**
	 * downloadInfo is assigned before initView because initView reads its sizes and status.
	 */
	public DownLoadHelper(AlertDialog view,DownloadInfo downloadInfo){
		this.downloadInfo = downloadInfo;
		initView(view);
	}
	
	/**
	 * No dialog is bound, so every UI update is skipped until setView attaches one.
	 */
	public DownLoadHelper(DownloadInfo downloadInfo){
		this.downloadInfo = downloadInfo;		
	}
	
	public void setView(AlertDialog view){
		this.view = view;
		initView(view);
	}
	
	/**
	 * A null view skips the widget lookups and only clears the view field.
	 */
	public void initView(AlertDialog view) {
		if (view!=null) {
			bar=(ProgressBar)view.findViewById(R.id.progressDownload);
			txtDownDesc=(TextView)view.findViewById(R.id.txtDownDesc);
			btnConfirm=(Button)view.findViewById(R.id.btnConfirm);
			btnClose=(Button)view.findViewById(R.id.btnClose);
			btnInstall=(Button)view.findViewById(R.id.btnInstall);
			if (downloadInfo.fileSize > 0 ) {
				// Whole percent, e.g. 300 KB of 1200 KB gives 300*100/1200 = 25; the 100L makes
				// the multiplication long.
				long p = downloadInfo.downloadSize * 100L / downloadInfo.fileSize;
				bar.setProgress((int)p);				
			}			
			// Re-applies the stored status, which also writes it back into downloadInfo.
			updateStatus(downloadInfo.status);
		}
		this.view = view;		
	}
	
	/**
	 * Probes the size with a separate GET and stores it only when positive. Any IOException is
	 * swallowed, including the one thrown for an unknown size. The result is then 0 or the
	 * non-positive length, so callers must test for > 0.
	 */
	public int getFileSize() {
		int fileSize = 0;
		try {
			URL url=new URL(downloadInfo.srcPath);
			HttpURLConnection probe = (HttpURLConnection)url.openConnection();
			probe.setConnectTimeout(20000);
			probe.setRequestMethod("GET");
			probe.connect();
			fileSize = probe.getContentLength();
			probe.disconnect();
			
			if (fileSize <= 0){
				throw new IOException("未知文件大小.");
			}
			downloadInfo.fileSize = fileSize;
			
		} catch (IOException e) {

		}
		return fileSize;
	}
	
	public void download() {
		updateStatus(0);
		// An AsyncTask instance can be executed only once, so calling download again on the same
		// helper cannot restart it.
		execute();
	}
	
	private void updateStatus(int status) {
		downloadInfo.status = status;
		setStatusImage(status);
	}
	
	private void setStatusImage(int status) {
		if (view == null ) {
			return;
		}
		switch(status) {
		default:
			break;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url=new URL(downloadInfo.srcPath);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			
			conn.setRequestProperty("Connection", "Keep-Alive");    					
			
			// Resumes when both counts are known by requesting bytes from the stored count onward.
			// The output file below is opened in append mode to match.
			if (downloadInfo.downloadSize > 0 && downloadInfo.fileSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + downloadInfo.downloadSize + "-" + downloadInfo.fileSize);
			}		  		
				
			conn.connect();
			
			// No Range header was sent in this case, so the reported length is the full file size.
			if (downloadInfo.fileSize <=0 ) {
				int fileSize = conn.getContentLength();
				downloadInfo.fileSize = fileSize;
			}
			
			is = conn.getInputStream();
			
			File fileDir  = new File(Environment.getExternalStorageDirectory()+"/ikan/file/");
			if(!fileDir.exists())
				fileDir.mkdirs();
			// The name comes from downloadInfo.version. Append is used exactly when downloadSize >
			// 0, so a fresh start overwrites an old file.
			fos = new FileOutputStream(fileDir+"/ikan_"+downloadInfo.version+".apk", downloadInfo.downloadSize > 0); // 文件保存目录
			
			byte[] data = new byte[2 * 1024];
			// Changing status away from 1 ends the loop after the current chunk, leaving the
			// partial file and downloadSize for a later resume.
			while (downloadInfo.status == 1) {
				int count = is.read(data, 0, 2 * 1024);
				if (count == -1) {
					publishProgress(100, 0);
					break;
				}
				fos.write(data, 0, count);
				downloadInfo.downloadSize += count;
				// Progress is published only when the total in whole KB is a multiple of 5. It is
				// sent in hundredths of a percent, e.g. 5120 of 20480 bytes gives 2500, published
				// as 25 and 0.
				if (downloadInfo.downloadSize / 1024 % 5 == 0) {
					long progress = downloadInfo.downloadSize * 10000L / downloadInfo.fileSize;
					publishProgress((int)(progress / 100), (int)(progress % 100));	
				}	
			}
			// Only a loop that ended at end of stream still has status 1, so it becomes 3, meaning
			// completed.
			if (downloadInfo.status == 1) {
				downloadInfo.status = 3;			
			}
			
			is.close();
			fos.close();			
		} catch (Exception e) {
			// Failures are only printed and status is left unchanged, so onPostExecute shows no
			// completion.
			e.printStackTrace();
		} finally {
			// These closes cover the exception path; after the normal closes above they have no
			// further effect.
			try { if (is != null) is.close(); } catch (IOException e) {}
			try { if (fos != null) fos.close(); } catch (IOException e) {}
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... changed) {
		if(view!=null){
			// Only the whole-percent value changed[0] is shown; the hundredths in changed[1] are
			// not used here.
			bar.setProgress(changed[0]);			
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the read loop first sees status 1.
		updateStatus(1);		
	}

	@Override
	protected void onPostExecute(String result) {
		// Only status 3 switches the dialog from the confirm button to the install button.
		if (downloadInfo.status == 3) {
			setStatusImage(3);
			if(bar!=null)
				bar.setProgress(100);
			if (view != null) {
				txtDownDesc.setText("下载完成，点击安装！");
				btnConfirm.setVisibility(View.GONE);
				btnInstall.setVisibility(View.VISIBLE);
			}
			
		}		
	}		
}
