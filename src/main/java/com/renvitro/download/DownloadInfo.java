/*
 * Public fields describing one downloadable file: its server path, local name and path, size and
 * progress, version and update flags.
 */
package com.renvitro.download;

import android.os.Environment;

public class DownloadInfo {

	/**
	 * Built once when the class loads, from the external storage directory as it is at that
	 * moment.
	 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/ikan/file/";
	
	public int fileId;
	public int status;
	public int fileSize = 0;	//文件大小
	public int downloadSize = 0;//已下载大小
	public String srcPath;		//源地址(服务器上的地址)
	public String fileName;		//存放在本地的文件名
	public String destLocalPath;//本地地址
	public String version;		//文件版本号
	public String desc;			//描述		
	public String updateTime;
	public boolean isNeedDownLoad = false;
	public int updateType = 0; 		
}
