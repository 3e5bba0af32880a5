/*
 * Static helpers behind several screens: a wait spinner, a quiz dialog shown over the player,
 * video download tasks grouped by album, an app update prompt and a three-wheel area picker. Each
 * dialog flow starts a new Thread for its network or resource work, then posts a Message to a
 * Handler created on the calling thread; that Handler builds or refreshes the dialog through
 * buildDialog. Download tasks live in AlbumConstanst.listDownloadItems, a map from album id to
 * DownloadManager lists, which initDownList and isInDownloadListInMem fill from the local database
 * and startDownloadFileInfo extends. View references, the progress dialog, the quiz handler and
 * the area indexes are static fields, so each new flow overwrites what the previous one stored.
 */
package com.renvitro.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.norlatia.constants.AddressAeraConstans;
import cn.norlatia.constants.AlbumConstanst;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.SystemService;
import cn.norlatia.service.UserService;
import cn.norlatia.utils.DownLoadHelper;
import cn.norlatia.utils.DownloadManager;
import cn.solmevia.R;

import com.renvitro.activity.MyAddressActivity;
import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.QuestionsRandomBean;
import com.renvitro.bean.VideoInfo;
import com.renvitro.download.AlbumInfo;
import com.renvitro.download.DButton;
import com.renvitro.download.DownloadInfo;
import com.renvitro.download.VideoDownloadDao;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqVideoUrlBean;
import com.renvitro.service.server.bean.RspVideoUrlBean;
import com.renvitro.views.wheel.TosGallery;
import com.renvitro.views.wheel.WheelAdapter;
import com.renvitro.views.wheel.WheelView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneUtil{
	
	/**
	 * Guards showQuestionDlg against starting a second load: it is set when a load begins and
	 * cleared only by the quiz dialog's dismiss listener.
	 */
	public static boolean isDownload=false;
	
	/**
	 * Shared by the quiz and update flows; worker threads read this field when they send, so they
	 * post to whichever Handler was assigned last.
	 */
	static Handler handler;
	static ProgressDialog progressDialog;
	static WheelView wheelProvince;
	static WheelView wheelCity;
	static WheelView wheelCountry;

	static WheelAdapter wheelProvinceAdapter;
	static WheelAdapter wheelCityAdapter;
	static WheelAdapter wheelCountryAdapter;

	/**
	 * Views of the current quiz dialog. A what==1 message rebinds them when it builds a dialog,
	 * and the what==2 refresh and ccl reuse them.
	 */
	static View layoutQuestion;
	static View layoutQWrong;
	static View layoutQCorrect;
	static Button btnQNext;
	static Button btnQGiveup;
	static Button btnQPlay;
	static Button btnQMore;
	static Button btnQClose;
	static ImageView imgQuestion;
	static View layoutA;
	static View layoutB;
	static RadioButton radioA;
	static RadioButton radioB;
	static RadioButton radioC;
	static RadioButton radioD;
	static QuestionsRandomBean question;
	// 选择事件监听
	static CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each radio's tag must parse as an int that indexes question.itemList; for example,
			// tag 2 selects the third item. Only checking reacts, so the unchecking done in the
			// what==2 refresh passes false and is ignored.
			int index = Integer.parseInt(String.valueOf(((RadioButton) buttonView).getTag()));
			if (isChecked) {
				if (question.itemList.get(index).correct)
					layoutQCorrect.setVisibility(View.VISIBLE);
				else
					layoutQWrong.setVisibility(View.VISIBLE);
				layoutQuestion.setVisibility(View.GONE);
			}

		}
	};

	/* 显示进度条 */
	public static void showProcessDlg(Context context) {
		// Each call replaces the shared reference; isProcessDlgShowing and dissmissProcessDlg act
		// on the latest one only.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍等...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/* 是否正在显示进度条 */
	public static boolean isProcessDlgShowing() {
		// Returns false before any progress dialog has been created.
		return progressDialog != null ? progressDialog.isShowing() : false;
	}

	/* 隐藏进度条 */
	public static void dissmissProcessDlg() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Selected positions of the province, city and district wheels. The worker recomputes them
	 * from the activity's saved address before each area dialog, and the fling listeners update
	 * them.
	 */
	static int pID = 0;
	static int cID = 0;
	static int countryID = 0;

	/**
	 * Loads a random question on a worker thread. Message 1 builds the quiz dialog; message 2
	 * loads the next question into the existing views. Close and Give up cast the context to
	 * PlayerActivity to call closePlayer.
	 */
	public static void showQuestionDlg(final Context context) {
		if(!isDownload){
			isDownload=true;
			handler = new Handler() {
				public void handleMessage(Message msg) {
					// Every message ends a load that showed the progress dialog first, so the
					// dialog is dismissed before the question is read.
					progressDialog.dismiss();
					question = (QuestionsRandomBean) msg.obj;
					if(msg.what==1){
						final AlertDialog dialog = PhoneUtil.buildDialog(
								R.layout.question, context);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								isDownload=false;
							}
						});
						android.view.WindowManager.LayoutParams params = dialog.getWindow()
								.getAttributes();
						// 设置dialog的宽高为自适应内容
						params.width = WindowManager.LayoutParams.WRAP_CONTENT;
						params.height = WindowManager.LayoutParams.WRAP_CONTENT;
						dialog.getWindow().setAttributes(params);
		
						layoutQuestion = dialog.findViewById(R.id.layoutQuestion);
						layoutQWrong = dialog.findViewById(R.id.layoutQWrong);
						layoutQCorrect = dialog.findViewById(R.id.layoutQCorrect);
						btnQNext = (Button) dialog.findViewById(R.id.btnQNext);
						btnQGiveup = (Button) dialog.findViewById(R.id.btnQGiveup);
						btnQPlay = (Button) dialog.findViewById(R.id.btnQPlay);
						btnQMore = (Button) dialog.findViewById(R.id.btnQMore);
						btnQClose = (Button) dialog.findViewById(R.id.btnQClose);
		
						layoutA = dialog.findViewById(R.id.layoutA);
						layoutB = dialog.findViewById(R.id.layoutB);
						radioA = (RadioButton) dialog.findViewById(R.id.radioA);
						radioB = (RadioButton) dialog.findViewById(R.id.radioB);
						radioC = (RadioButton) dialog.findViewById(R.id.radioC);
						radioD = (RadioButton) dialog.findViewById(R.id.radioD);
						imgQuestion = (ImageView) dialog.findViewById(R.id.imgQuestion);
						// A null question or item list leaves the radios as the layout defines
						// them. Otherwise items 0 and 1 are read, and a size above two reads items
						// 2 and 3 as well, so the list is expected to hold two entries or at least
						// four.
						if (question != null && question.itemList != null) {
							imgQuestion.setImageBitmap(question.bmp);
							int size = question.itemList.size();
							radioA.setText(question.itemList.get(0).item);
							radioB.setText(question.itemList.get(1).item);
							if (size > 2) {
								layoutB.setVisibility(View.VISIBLE);
								radioC.setText(question.itemList.get(2).item);
								radioD.setText(question.itemList.get(3).item);
							} else
								layoutB.setVisibility(View.GONE);
						}
		
						// All four radios share ccl, which judges the answer from the tag of the
						// checked button.
						radioA.setOnCheckedChangeListener(ccl);
						radioB.setOnCheckedChangeListener(ccl);
						radioC.setOnCheckedChangeListener(ccl);
						radioD.setOnCheckedChangeListener(ccl);
						btnQClose.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								PlayerActivity a = (PlayerActivity) context;
								a.closePlayer();
							}
						});
						// Next and More both fetch another question as message 2, which refills
						// this dialog instead of building a new one.
						btnQNext.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								progressDialog=new ProgressDialog(context);
								progressDialog.setMessage("请稍等...");
								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(false);
								progressDialog.show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										Message msg=new Message();
										msg.obj=UserService.getQuestion();
										msg.what=2;
										handler.sendMessage(msg);
									}
								}).start();
							}
						});
		
						btnQGiveup.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								PlayerActivity a = (PlayerActivity) context;
								a.closePlayer();
							}
						});
						btnQPlay.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								questionSuccess(context);
							}
						});
		
						btnQMore.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								progressDialog=new ProgressDialog(context);
								progressDialog.setMessage("请稍等...");
								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(false);
								progressDialog.show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										Message msg=new Message();
										msg.obj=UserService.getQuestion();
										msg.what=2;
										handler.sendMessage(msg);
									}
								}).start();
							}
						});
					}
					else if(msg.what==2){
						// Fills the views as the first build does; then the question panel is
						// shown again and both result panels are hidden.
						if (question != null && question.itemList != null) {
							imgQuestion.setImageBitmap(question.bmp);
							int size = question.itemList.size();
							radioA.setText(question.itemList.get(0).item);
							radioB.setText(question.itemList.get(1).item);
							if (size > 2) {
								layoutB.setVisibility(View.VISIBLE);
								radioC.setText(question.itemList.get(2).item);
								radioD.setText(question.itemList.get(3).item);
							} else
								layoutB.setVisibility(View.GONE);
						}
						layoutQuestion.setVisibility(View.VISIBLE);
						layoutQCorrect.setVisibility(View.GONE);
						layoutQWrong.setVisibility(View.GONE);
						// Clearing the checks lets the same answer be chosen again for the new
						// question; ccl ignores these unchecked events.
						radioA.setChecked(false);
						radioB.setChecked(false);
						radioC.setChecked(false);
						radioD.setChecked(false);
					}
				}
			};
			// Shown before the worker starts, so the dialog exists when handleMessage dismisses
			// it.
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("请稍等...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					msg.obj=UserService.getQuestion();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	

	static void questionSuccess(Context context) {

		PlayerActivity activity = (PlayerActivity) context;

	}

	/**
	 * Shorthand for buildDialog with no dismiss listener.
	 */
	public static AlertDialog buildDialog(int viewId, Context context) {
		return buildDialog(viewId, false, context);
	}

	public static AlertDialog buildDialog(int viewId,
			boolean isDismissListener, Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the dialog window exists first; the layout then
		// replaces the window's content. Callers look up views on the returned dialog.
		dialog.show();
		dialog.getWindow().setContentView(viewId);
		if (isDismissListener)
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
		return dialog;
	}

	/**
	 * 从本地数据库初始化专辑与下载任务的映射。
	 * **/

	public static void initDownList(boolean flag) {
		// Builds the map only while it is null or empty; once any album has tasks, later calls
		// return at once. With flag set, tasks whose stored status is 0 or 1 are started while
		// DButton.FileCount is below 1, and that count is checked again for each task.
		if (AlbumConstanst.listDownloadItems == null
				|| AlbumConstanst.listDownloadItems.size() == 0) {
			AlbumConstanst.listDownloadItems = new HashMap<Integer, ArrayList<DownloadManager>>();
		} else {
			return;
		}
		List<VideoDownloadInfo> fileInfoList = AlbumLocalService
				.getAllVideoInfo();
		for (int j = 0, size = fileInfoList.size(); j < size; j++) {
			VideoDownloadInfo videoDownloadInfo = fileInfoList.get(j);
			DownloadManager temDm = new DownloadManager(null,
					videoDownloadInfo, videoDownloadInfo.album);
			if (flag && (videoDownloadInfo.status == 0
					|| videoDownloadInfo.status == 1)) {
				if (DButton.FileCount < 1) {
					temDm.download();
				}
			}
			// Groups tasks by albumId and creates an album's list the first time that album
			// appears.
			if (AlbumConstanst.listDownloadItems
					.containsKey(videoDownloadInfo.albumId)) {
				ArrayList<DownloadManager> list = AlbumConstanst.listDownloadItems
						.get(videoDownloadInfo.albumId);
				list.add(temDm);
			} else {
				ArrayList<DownloadManager> list = new ArrayList<DownloadManager>();
				list.add(temDm);
				AlbumConstanst.listDownloadItems.put(videoDownloadInfo.albumId,
						list);
			}

		}
	}
	
	
	
	
	/**
	 * Resolves the video's URL and size off the main thread. The handler then resumes an existing
	 * task, reports a failure, or starts a new download.
	 */
	public static void startDownloadFile(final Context context, final VideoInfo v,final AlbumInfoBean a) {
		// Ensures listDownloadItems is not null before later code looks albums up in it; flag
		// false means no stored task is started here.
		initDownList(false);
		// Final holder that the worker fills and the handler reads after message 1.
		final UrlAndSize us=new UrlAndSize();
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					VideoDownloadDao videoDownLogDao = new VideoDownloadDao(context);
					// A video already in the database's loading list is not added twice; its task
					// is resumed instead. A null or empty url, as when the response had no v720,
					// shows a failure toast.
					if (videoDownLogDao.isInLoadingList(v.aid, v.vid)) {
						notifyDownloadFileInfo(v.aid, v.vid);
						Toast.makeText(context, "该视频已存在下载列表中", Toast.LENGTH_SHORT).show();
					}
					else if (us.url == null || us.url.length() == 0)
						Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
					else 
						PhoneUtil.startDownloadFileInfo(
							new AlbumInfo(a.aid, a.name, a.snapshot,
									a.totalCount, a.nowCount, a.vip), v,
									us.url,us.size);
					// Runs for every outcome and ends the wait shown before the worker started.
					progressDialog.dismiss();
				}
			}
		};
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("请稍等...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UrlAndSize us1=PhoneUtil.getFileSize(v.vid, v.aid);
				us.url=us1.url;
				us.size=us1.size;
				handler.sendEmptyMessage(1);
			}
		}).start();
		 
	}

	/**
	 * Finds or loads the task in memory and restarts it only when its status is 0 or 2; other
	 * statuses are left as they are.
	 */
	private static void notifyDownloadFileInfo(int albumId, int videoId) {
		AlbumInfo album = AlbumLocalService.getAlbum(albumId);
		DownloadManager dm = isInDownloadListInMem(album, videoId);
		if (dm != null && (dm.videoInfo.status == 0 || dm.videoInfo.status == 2)){
			dm.download();
		}
		
	}
	
	/**
	 * Stores the album locally when it is new, saving its cover image first. Otherwise the stored
	 * album replaces the passed one, so the task uses the stored record. The new task is appended
	 * to the album's list and started. listDownloadItems must already exist.
	 */
	public static void startDownloadFileInfo(AlbumInfo album, VideoInfo v,String videoUrl, int filesize) {

		if (!AlbumLocalService.isExistAlbum(album.albumId)) {
			AlbumInfo.saveAlbumCoverImgToSD(album);
			AlbumLocalService.insertAlbum(album);
		} else {
			album = AlbumLocalService.getAlbum(album.albumId);
		}

		DownloadManager dm = new DownloadManager(videoUrl, v.name, null, album,
				 v.vid, filesize);
		if (AlbumConstanst.listDownloadItems.containsKey(album.albumId)) {
			ArrayList<DownloadManager> list = AlbumConstanst.listDownloadItems
					.get(album.albumId);
			list.add(dm);
		} else {
			ArrayList<DownloadManager> list = new ArrayList<DownloadManager>();
			list.add(dm);
			AlbumConstanst.listDownloadItems.put(album.albumId, list);
		}
		if (dm != null)
			dm.download();
	}
	
	/**
	 * Returns the album's task for videoId and loads from the database whatever memory lacks.
	 */
	private static DownloadManager isInDownloadListInMem(AlbumInfo album,
			int videoId) {
		DownloadManager dmToReturn = null;
		if (AlbumConstanst.listDownloadItems.containsKey(album.albumId)) {
			ArrayList<DownloadManager> list = AlbumConstanst.listDownloadItems
					.get(album.albumId);
			DownloadManager dm;
			int i, size;
			for (i = 0, size = list.size(); i < size; i++) {
				dm = list.get(i);
				/**** 如果该视频在内存中，则直接取出启动即可 ****/
				if (dm.videoInfo.videoId == videoId) {
					dmToReturn = dm;
					break;
				}
			}
			// i reaches size only when the loop finished without a match. The database record is
			// then wrapped and appended to the album's list.
			if (i >= size) {
				VideoDownloadInfo videoDownloadInfo = AlbumLocalService
						.getVideoInfo(album.albumId, videoId);
				DownloadManager temDm = new DownloadManager(null,
						videoDownloadInfo, album);
				dmToReturn = temDm;
				list.add(temDm);
			}
		} else {
			/*** 如果内存中没有该任务列表 ****/
			ArrayList<DownloadManager> list = new ArrayList<DownloadManager>();

			// Builds the album's whole list from the database and registers it. The result stays
			// null when no stored video has this videoId.
			List<VideoDownloadInfo> fileInfoList = AlbumLocalService
					.getAllVideoInfoInAlbum(album.albumId);
			for (int j = 0, size = fileInfoList.size(); j < size; j++) {
				VideoDownloadInfo videoDownloadInfo = fileInfoList.get(j);
				DownloadManager temDm = new DownloadManager(null,
						videoDownloadInfo, album);
				if (videoDownloadInfo.videoId == videoId) {
					dmToReturn = temDm;
				}
				list.add(temDm);
			}
			AlbumConstanst.listDownloadItems.put(album.albumId, list);

		}
		return dmToReturn;
	}
	
	
	
	/**
	 * Sends vid and aid through CommandHandler and takes v720 as the url, then opens a GET
	 * connection only to read Content-Length. An IOException, including one from a null or
	 * malformed url, ends the attempt, and the holder is returned as filled so far: with a null
	 * url, url stays null and size 0.
	 */
	public static UrlAndSize getFileSize(final int vid,final int aid) {
		int size = 0;
		final UrlAndSize us=new UrlAndSize();
		ReqVideoUrlBean reqVideoUrlBean = new ReqVideoUrlBean();
		reqVideoUrlBean.vid = vid;
		reqVideoUrlBean.aid = aid;

		RspVideoUrlBean rspVideoUrlBean = (RspVideoUrlBean) CommandHandler
				.getInstance()
				.execute(3104,
						reqVideoUrlBean);
		 us.url = rspVideoUrlBean.v720;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(us.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			conn.connect();
			// size is stored before the check, so a non-positive length such as -1 still reaches
			// the caller.
			size=us.size = conn.getContentLength();
			if (size <= 0) {
				throw new IOException("未知文件大小.");
			}
		} catch (IOException e) {
		} finally {
			// Disconnects in every case, including after an exception.
			if (conn != null)
				conn.disconnect();
		}
		return us;
	}
	/**
	 * Result pair of getFileSize; url may be null and size zero or negative when the lookup fails.
	 */
	static class UrlAndSize{
		public String url;
		public int size;
	}
	
	/**
	 * Fetches version info from SystemService on a worker thread and posts message 1 only when
	 * isNeedDownLoad is set; otherwise nothing is shown. No progress dialog is used here.
	 */
	public static void showNewVersionDownloadDlg(final Context context) {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				final DownloadInfo info=(DownloadInfo)msg.obj;
				if(msg.what==1){
					final AlertDialog dialog = PhoneUtil.buildDialog(
							R.layout.download_version, context);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					TextView txtDownDesc=(TextView)dialog.findViewById(R.id.txtDownDesc);
					Button btnConfirm=(Button)dialog.findViewById(R.id.btnConfirm);
					Button btnClose=(Button)dialog.findViewById(R.id.btnClose);
					Button btnInstall=(Button)dialog.findViewById(R.id.btnInstall);
					txtDownDesc.setText(info.desc);
					// One helper per dialog. Confirm uses it to download, and Install uses it to
					// read downloadInfo.version.
					final DownLoadHelper dh=new DownLoadHelper(dialog,info);
					btnConfirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dh.download();
						}
					});
					// When updateType is 2 the Close button is hidden. Because the dialog is also
					// not cancelable, neither Close nor the back key can leave it.
					if(info.updateType==2){
						btnClose.setVisibility(View.GONE);
					}else{
						btnClose.setVisibility(View.VISIBLE);
					}
					btnClose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					btnInstall.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							installNewVersion(context, dh);
						}
					});
					dialog.setCancelable(false);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadInfo downloadInfo = SystemService.getVersion();
				if(downloadInfo.isNeedDownLoad){
					Message msg=new Message();
					msg.obj=downloadInfo;
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Opens the package installer for a file under external storage named after
	 * dh.downloadInfo.version; for example, version 5 gives a name ending in _5.apk.
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
	 */
	public static void installNewVersion(Context context, DownLoadHelper dh) {
		String filePath=Environment.getExternalStorageDirectory() + "/ikan/file/ikan_" + dh.downloadInfo.version + ".apk";
		File file=new File(filePath);
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
		context.startActivity(intent);
	}

	/**
	 * Shows a province, city and district picker; the context must be a MyAddressActivity. A
	 * worker prepares indexes and adapters from the activity's saved address, then sends message 1
	 * after 100 ms to build the dialog.
	 */
	public static void showAreaSelecteDlg(final Context context) {
		final MyAddressActivity activity=(MyAddressActivity)context;
		final Handler areaHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismisses the wait started at the end of showAreaSelecteDlg before anything is
				// built.
				progressDialog.dismiss();
				if(msg.what==1){
					final AlertDialog dialog = PhoneUtil.buildDialog(R.layout.my_address_area_selector,context);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					wheelProvince = (WheelView)dialog.findViewById(R.id.wheelProvince);
					wheelCity = (WheelView)dialog.findViewById(R.id.wheelCity);
					wheelCountry = (WheelView)dialog.findViewById(R.id.wheelCountry);
					Button btnSure=(Button)dialog.findViewById(R.id.btnSure);
					wheelProvince.setSoundEffectsEnabled(true);
					wheelCity.setSoundEffectsEnabled(true);
					wheelCountry.setSoundEffectsEnabled(true);
					wheelProvince.setAdapter(wheelProvinceAdapter);
					wheelCity.setAdapter(wheelCityAdapter);
					wheelCountry.setAdapter(wheelCountryAdapter);
					// Each wheel starts at the position the worker computed.
					wheelProvince.setSelection(pID, true);
					wheelCity.setSelection(cID, true);
					wheelCountry.setSelection(countryID, true);
					// A new province reloads its cities and loads the districts of its first city,
					// index 0.
					wheelProvince.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
						@Override
						public void onEndFling(TosGallery v) {
							pID = v.getSelectedItemPosition();
							wheelCityAdapter.setList(AddressAeraConstans.getCityResourceID(pID));
							wheelCityAdapter.notifyDataSetChanged();
							wheelCountryAdapter.setList(AddressAeraConstans.getCountryResourceID(pID, 0),!isCityDirect(pID, context));
							wheelCountryAdapter.notifyDataSetChanged();
						}
					});
					wheelCity.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
						@Override
						public void onEndFling(TosGallery v) {
							cID = v.getSelectedItemPosition();
							wheelCountryAdapter.setList(AddressAeraConstans.getCountryResourceID(pID, cID),!isCityDirect(pID, context));
							wheelCountryAdapter.notifyDataSetChanged();
						}
					});
					wheelCountry.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
						@Override
						public void onEndFling(TosGallery v) {
							// A district fling updates only area at once; province and city are
							// written when the confirm button is pressed.
							activity.area=(String)v.getSelectedItem();
						}
					});
					btnSure.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// A city equal to its province is stored as empty, and so is a
							// district of "--", before the activity redraws.
							activity.province=(String)wheelProvince.getSelectedItem();
							activity.city=(String)wheelCity.getSelectedItem();
							if(activity.city.equals(activity.province))
								activity.city="";
							activity.area=(String)wheelCountry.getSelectedItem();
							if(activity.area.equals("--"))
								activity.area="";
							activity.refrushView();
							dialog.dismiss();
						}
					});
					dialog.setCancelable(false);
				}
			}
		};
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("请稍等...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The adapters are built here and later attached to the wheels by the handler.
				wheelProvinceAdapter=new WheelAdapter(context);
				wheelProvinceAdapter.setList(R.array.province_item);
				if(activity.province!=null&&!"".equals(activity.province))
					pID=getProvinceIndex(activity.province, context);
				else pID=0;
				if(activity.city!=null&&!"".equals(activity.city))
					cID=getCityIndex(activity.city, context,pID);
				else cID=0;
				// Outside the four direct-city provinces the district index is raised by one. The
				// country adapter below gets true as its second argument under the same condition.
				// For example, a district found at 0 in such a province selects position 1.
				if(activity.area!=null&&!"".equals(activity.area)){
					countryID = getCountryIndex(activity.area, context,pID,cID);
					if(!isCityDirect(pID, context))
						countryID++;
				}
				else countryID=0;
				wheelCityAdapter = new WheelAdapter(context);
				wheelCityAdapter.setList(AddressAeraConstans.getCityResourceID(pID));
				wheelCountryAdapter = new WheelAdapter(context);
				wheelCountryAdapter.setList(AddressAeraConstans.getCountryResourceID(pID, cID),!isCityDirect(pID, context));
				areaHandler.sendEmptyMessageDelayed(1,100);
			}
		}).start();
	}
	/**
	 * True only for the four names listed. An index at or past the array's length gives false
	 * instead of throwing.
	 */
	static boolean isCityDirect(int pIndex,Context context){
		String[] arr=context.getResources().getStringArray(R.array.province_item);
		return pIndex<arr.length&&(arr[pIndex].equals("北京")||arr[pIndex].equals("天津")||arr[pIndex].equals("上海")||arr[pIndex].equals("重庆"));
	}
	/**
	 * Linear search of the province array; an unknown name yields 0, the same as a match on the
	 * first province.
	 */
	static int getProvinceIndex(String name,Context context){
		int ret=0;
		String[] arr=context.getResources().getStringArray(R.array.province_item);
		for(int i=0;i<arr.length;i++)
			if(name.equals(arr[i])){
				ret=i;
				break;
			}
		return ret;
	}
	/**
	 * Same search within the cities of province pIndex; an unknown name maps to 0.
	 */
	static int getCityIndex(String name,Context context,int pIndex){
		int ret=0;
		String[] arr=context.getResources().getStringArray(AddressAeraConstans.getCityResourceID(pIndex));
		for(int i=0;i<arr.length;i++)
			if(name.equals(arr[i])){
				ret=i;
				break;
			}
		return ret;
	}
	/**
	 * Same search within the districts of city cIndex in province pIndex; an unknown name maps to
	 * 0.
	 */
	static int getCountryIndex(String name,Context context,int pIndex,int cIndex){
		int ret=0;
		String[] arr=context.getResources().getStringArray(AddressAeraConstans.getCountryResourceID(pIndex,cIndex));
		for(int i=0;i<arr.length;i++)
			if(name.equals(arr[i])){
				ret=i;
				break;
			}
		return ret;
	}
}
