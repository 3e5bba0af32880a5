/*
 * Shows downloaded videos grouped by album in a two-level list and lets the user pause, resume,
 * play or delete them. loadRoot copies the values of AlbumConstanst.listDownloadItems into
 * mListRoot and builds one row per album; loadSub builds one row per manager in mListSub. The
 * fields status, albumid and editFlag are shared by every listener and decide which list a row's
 * tag index points into, so mListSub must be set before loadSub runs. Whole-list deletion is
 * posted to downloadHandler as message 100 (root level) or 200 (one album).
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout.LayoutParams;
import android.widget.TextView;

import cn.norlatia.constants.AlbumConstanst;
import cn.norlatia.constants.Constants;
import cn.norlatia.utils.DownloadManager;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.utils.PhoneUtil;
import com.renvitro.utils.SDCardUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

public class AlbumDownloadActivity extends BaseActivity {

	ImageView btnBack;
	LinearLayout layoutList;
	LayoutInflater inflater;
	TextView txtSize;
	Button btnEdit;
	ImageView btnBackFromEdit;
	public static final int ROOT = 1;
	int status;
	public static final int SUB = 2;
	/**
	 * One entry per album; a root row's tag is its index here, so the list is rebuilt by loadRoot
	 * whenever rows are rebuilt.
	 */
	private ArrayList<ArrayList<DownloadManager>> mListRoot = new ArrayList<ArrayList<DownloadManager>>();
	/**
	 * Index into mListRoot of the album opened at the second level; -1 until a folder row is
	 * clicked.
	 */
	int albumid = -1;
	private ArrayList<DownloadManager> mListSub = new ArrayList<DownloadManager>();
	boolean editFlag = false;
	/**
	 * True when the last built list showed the no-result layout; while set, the edit buttons are
	 * ignored.
	 */
	boolean emptryResult = false;

	OnClickListener btnL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.btnBack) {
				keyBack();
			} else {
				if(emptryResult)
					return;
				if (i == R.id.btnEdit) {
					if (editFlag == false) {
						editFlag = true;
						btnEdit.setText("完成");
						btnBackFromEdit.setVisibility(View.VISIBLE);
						if(status==ROOT){
							loadRoot();
						}else{
							// Re-reads the open album from mListRoot so the sub level is rebuilt
							// from the current list.
							mListSub = mListRoot.get(albumid);
							loadSub();
						}

					} else {
						backFromEdit();
					}
				} else if (i == R.id.btnBackFromEdit) {
					backFromEdit();
				}
			}

		}
	};

	OnClickListener delteItemL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = Integer.valueOf(v.getTag().toString());
			if (status == ROOT) {
				ArrayList<DownloadManager> list = mListRoot.get(pos);
				int size = list.size();
				// The count is taken before the loop and index 0 is read on each pass, so delete()
				// is called size times on whatever manager is first in the list at that moment.
				for (int i = 0; i < size; i++) {
					list.get(0).delete();
				}
				// loadRoot clears mListRoot and refills it from the map, so this removal only
				// holds until that rebuild.
				mListRoot.remove(pos);
				loadRoot();
			} else {
				mListSub.get(pos).delete();
				mListSub = mListRoot.get(albumid);
				loadSub();
			}
		}
	};

	OnClickListener l = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			if (status == ROOT) {
				// At root level this listener is only set on single-item albums, so the row acts
				// on that album's first and only manager.
				doFileOperation(mListRoot.get(pos).get(0));
			} else {
				doFileOperation(mListSub.get(pos));
			}
		}
	};

	OnLongClickListener ll = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Final so the dialog callback, which runs later, can still use the row index.
			final int pos = Integer.parseInt(String.valueOf(v.getTag()));
			new AlertDialog.Builder(AlbumDownloadActivity.this)
					.setMessage("确认删除？")
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (status == ROOT) {
										Log.i("videodownload", "pos=" + pos);

										ArrayList<DownloadManager> list = mListRoot
												.get(pos);
										int size = list.size();
										for (int i = 0; i < size; i++) {
											list.get(0).delete();
										}
										mListRoot.remove(pos);

										loadRoot();
									} else {
										mListSub.get(pos).delete();
										mListSub = mListRoot.get(albumid);
										loadSub();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			// Returning true consumes the long press so no click follows.
			return true;
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_down);
        initCurrentView();
    }
    
    @Override
    protected void onDestroy() {
    	try {
        	// Releases cover bitmaps only for the album currently open at the sub level; any
        	// exception is logged and destruction continues.
        	for(int i=0;i<mListSub.size();i++){
        		mListSub.get(i).videoInfo.album.destroyBitmap();
        	}
		} catch (Exception e) {
			Log.e(Constants.TAG, "destroy downloadmanager faild");
		}
    	
    	// Drops pending 100/200 delete messages so they cannot run after the activity is gone.
    	downloadHandler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }

    @Override
    public void initCurrentView() {
    	// Views must be found and listeners attached before reLoadCurrentView, because loadRoot
    	// uses layoutList, inflater and txtSize.
    	super.initBaseView();
        layoutList = (LinearLayout)findViewById(R.id.layoutList);
        txtSize = (TextView)findViewById(R.id.txtSize);
        btnEdit = (Button)findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(btnL);
        btnBackFromEdit = (ImageView)findViewById(R.id.btnBackFromEdit);
        btnBackFromEdit.setOnClickListener(btnL);
        btnBackFromEdit.setVisibility(View.INVISIBLE);

        inflater = getLayoutInflater();

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(btnL);

        reLoadCurrentView();
    }

	private void backFromEdit() {
		// The flag is cleared before the rebuild because initView reads editFlag to hide each
		// row's delete button.
		editFlag = false;
		if(status==ROOT){
			loadRoot();
		}else{
			loadSub();
		}
		btnEdit.setText("编辑");
		btnBackFromEdit.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void loadView() {
	}

    @Override
    public void reLoadCurrentView() {
    	// Data first, then views: the download list is refreshed before loadRoot reads the map.
    	reLoadData();
    	reLoadView();
    }
    
	@Override
	protected void reLoadView() {
		initAppSize();
		loadRoot();
		super.loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
		// The loading view shown here is closed by loadDataCallBack at the end of reLoadView.
		super.showLoadingView();
		initDownlist();
	}

    private void initDownlist() {
		PhoneUtil.initDownList(true);
	}

	private void loadRoot() {
		status = ROOT;
		mListRoot.clear();
		layoutList.removeAllViews();
		Iterator<Entry<Integer, ArrayList<DownloadManager>>> iter = AlbumConstanst.listDownloadItems
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Integer, ArrayList<DownloadManager>> entry = iter.next();
			
			// Row order, and so every tag index, follows the map's iteration order.
			mListRoot.add(entry.getValue());
		}

		int size = mListRoot.size();
		if (size == 0) {
			emptryResult = true;
			View v = inflater.inflate(R.layout.album_down_noresult, null);
			layoutList.addView(v);
		} else {
			emptryResult = false;

			for (int i = 0; i < size; i++) {
				boolean isFolder = true;
				ArrayList<DownloadManager> list = mListRoot.get(i);
				int listSize = list.size();
				ViewHolder holder = new ViewHolder();
				View v = inflater.inflate(R.layout.album_down_item, null);
				// A one-item album becomes a plain video row that uses l; a larger album becomes a
				// folder row that opens the sub level.
				if (listSize == 1) {
					isFolder = false;
					v.setOnClickListener(l);
				} else if (listSize > 1) {
					isFolder = true;
					v.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = Integer.parseInt(String.valueOf(v.getTag()));
							
							albumid = pos;
							mListSub = mListRoot.get(pos);
							// With one item or none, the click leaves the root level showing.
							if(mListSub.size()>1)
								loadSub();
						}
					});
				}

				v.setTag(i);
				v.setOnLongClickListener(ll);
				DownloadManager dm = list.get(0);
				initView(dm, isFolder, holder, v, i);
				layoutList.addView(v);
				
				View divider = new View(this);
				divider.setBackgroundResource(R.drawable.style_listview_divider);
				// Divider spans the full width and is 3 pixels high.
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
				layoutList.addView(divider,lp);
				
			}

		}
	}
    
    /**
     * Rebuilds from mListSub as it stands and does not touch mListRoot; callers assign mListSub
     * first.
     */
    void loadSub(){
    	status = SUB;
		layoutList.removeAllViews();
		int size = mListSub.size();
		if (size == 0) {
			emptryResult = true;
			View v = inflater.inflate(R.layout.album_down_noresult, null);
			layoutList.addView(v);
		} else {
			emptryResult = false;
			for (int i = 0; i < size; i++) {
				DownloadManager dm = mListSub.get(i);
				View v = inflater.inflate(R.layout.album_down_item, null);
				v.setTag(i);
				ViewHolder holder = new ViewHolder();
				initView(dm, false, holder, v, i);
				layoutList.addView(v);
				View divider = new View(this);
				divider.setBackgroundResource(R.drawable.style_divider);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
				layoutList.addView(divider,lp);
				v.setOnClickListener(l);
				v.setOnLongClickListener(ll);
			}
		}
    }
    
	public final class ViewHolder {
		public ImageView imgCover;
		public TextView txtItemName;
		LinearLayout txtLayout;
		public TextView txtDownloadStatus;
		public TextView txtDownSize;
		public TextView txtFileSize;
		public ProgressBar progressBarDownload;
		public ImageView imgDownloadStatus;
		public Button btnDeleteDownloadItem;
	}

	void initView(DownloadManager dm, boolean isFolder, ViewHolder holder,
			View v, int i) {
		holder.btnDeleteDownloadItem = (Button) v
				.findViewById(R.id.btnDeleteDownloadItem);
		// The delete button carries the same index as its row, so delteItemL reads the same
		// position as l and ll.
		holder.btnDeleteDownloadItem.setTag(i);
		if (editFlag == false) {
			holder.btnDeleteDownloadItem.setVisibility(View.GONE);
		} else {
			holder.btnDeleteDownloadItem.setVisibility(View.VISIBLE);
			holder.btnDeleteDownloadItem.setOnClickListener(delteItemL);
		}

		holder.imgCover = (ImageView) v.findViewById(R.id.imgCover);
		holder.txtItemName = (TextView) v.findViewById(R.id.txtItemName);
		holder.txtLayout = (LinearLayout) v.findViewById(R.id.txtLayout);
		holder.txtDownloadStatus = (TextView) v
				.findViewById(R.id.txtDownloadStatus);
		holder.txtDownSize = (TextView) v.findViewById(R.id.txtDownSize);
		holder.txtFileSize = (TextView) v.findViewById(R.id.txtFileSize);
		holder.progressBarDownload = (ProgressBar) v
				.findViewById(R.id.progressBarDownload);
		holder.imgDownloadStatus = (ImageView) v
				.findViewById(R.id.imgDownloadStatus);

		if (editFlag)
			holder.imgDownloadStatus.setVisibility(View.GONE);
		VideoDownloadInfo file = dm.videoInfo;
		
		if (isFolder) {
			holder.txtLayout.setVisibility(View.GONE);
			holder.imgDownloadStatus.setVisibility(View.GONE);
		}
		
		// When the cover bitmap is not loaded yet, the ImageView is stored on the album object
		// instead of being given an image.
		if(file.album.bmp==null){
			file.album.imageView = holder.imgCover;
		}else{
			holder.imgCover.setImageBitmap(file.album.bmp);
			holder.imgCover.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		

		if (isFolder) {
			holder.txtItemName.setText(file.album.albumName);
		} else {
			// status: 0 waiting, 1 downloading, 2 paused, 3 complete
			if (file.status == 3) {
				holder.progressBarDownload.setProgress(100);
			} else {
				// Every status other than 3 hands the row view to the manager.
				dm.initView(v);
			}
			switch (file.status) {
			case 0:
				holder.imgDownloadStatus
						.setImageResource(R.drawable.ic_album_down_btn_waiting);
				holder.txtDownloadStatus.setText("等待中");
				break;
			case 1:
				holder.imgDownloadStatus
						.setImageResource(R.drawable.ic_album_down_btn_loading);
				holder.txtDownloadStatus.setText("下载中");
				break;
			case 2:
				holder.imgDownloadStatus
						.setImageResource(R.drawable.ic_album_down_btn_pause);
				holder.txtDownloadStatus.setText("已暂停");
				break;
			case 3:
				holder.txtFileSize.setVisibility(View.GONE);
				holder.imgDownloadStatus
						.setImageResource(R.drawable.ic_album_down_btn_play);
				holder.txtDownloadStatus.setText("已完成");
				holder.progressBarDownload.setProgress(100);
				break;
			}
			
			holder.txtItemName.setText(file.album.albumName+" "+file.videoName);
			// Bytes are shown as megabytes with one decimal: 1,600,000 bytes / 1,048,576 = 1.526,
			// times 10 rounds to 15, divided by 10 gives "1.5MB".
			holder.txtDownSize.setText(""
					+ (Math.round(file.downloadSize / (1024 * 1024f) * 10) / 10f)
					+ "MB");
			// A size of zero or less is treated as unknown: the bar is reset and getFileSize runs
			// on a new thread so the UI thread is not blocked.
			if (file.fileSize > 0) {
				holder.txtFileSize.setText("/"
						+ (Math.round(file.fileSize / (1024 * 1024f) * 10) / 10f)
						+ "MB");
			} else {
				holder.progressBarDownload.setProgress(0);
				final DownloadManager dm2 = dm;

				new Thread(
						new Runnable() {
							public void run() {
								dm2.getFileSize();
							}
						}

				).start();
			}
		}
	}

	private void doFileOperation(DownloadManager dm) {
		// Status 0 calls pause(false), 1 calls pause(true), 2 restarts the download and 3 opens
		// the player with the video and album ids; any other value does nothing.
		switch (dm.videoInfo.status) {
		case 0:
			dm.pause(false);
			break;
		case 1:
			dm.pause(true);
			break;
		case 2:
			dm.download();
			break;
		case 3:
			Intent intent = new Intent(this, PlayerActivity.class);
			Bundle mB = new Bundle();
			mB.putInt("from", Constants.VIDEO_FROME_DOWNLOAD_COMPLETE);
			mB.putInt("vid", dm.videoInfo.videoId);
			mB.putInt("aid", dm.videoInfo.albumId);
			intent.putExtras(mB);
			startActivityAni(intent);
			break;
		}
	}
	
	void keyBack(){
		// At root level Back closes the screen; at the sub level it leaves edit mode if needed and
		// returns to the album list.
		if(status==ROOT){
			finish();
		}else{
			if(editFlag)
				backFromEdit();
			
			loadRoot();
			return;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called and false is returned for every key, so Back is handled only by
		// keyBack here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
		}
		return false;
	}
	
	public void initAppSize() {
		// Shows total and remaining storage as reported by SDCardUtils, each followed by "G".
		txtSize.setText("总空间"+SDCardUtils.SDCardSize()+"G/剩余空间"+SDCardUtils.SDCardRemainSize()+"G");
	}
	private void delAllListDialog() {
		// On confirmation edit mode is cleared and a worker thread posts message 100 at root level
		// or 200 at the sub level; the deletion itself runs in downloadHandler.
		new AlertDialog.Builder(this)
				.setMessage("确认删除全部下载？")
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								editFlag = false;
								new Thread(
										new Runnable() {
											public void run() {
												if(status==ROOT)
													downloadHandler.sendEmptyMessageDelayed(100, 1);
												else 
													downloadHandler.sendEmptyMessageDelayed(200, 1);
											}
										}

								).start();
								btnEdit.setText("编辑");
								btnBackFromEdit.setVisibility(View.GONE);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	
	private void delAllAbum(){
		PhoneUtil.showProcessDlg(this);
		int i, size, size2, j;
		if( mListRoot != null )
		{
			size = mListRoot.size();
			for(i=0;i<size;i++)
			{
				ArrayList<DownloadManager> list = mListRoot.get(i);
				size2 = list.size();
				for(j=0;j<size2;j++)
				{
					DownloadManager dm = list.get(0);
					// allDelFlag is set on each manager before delete(), which
					// delAllFileInfoInAbum does not do.
					dm.allDelFlag = true;
					dm.delete();
				}
			}
		}
		if( mListSub != null )
			mListSub.clear();
		PhoneUtil.dissmissProcessDlg();
		loadRoot();
	}
	
	private void delAllFileInfoInAbum(){
		PhoneUtil.showProcessDlg(this);
		int size2, j;
		// Relies on albumid still pointing at the open album in mListRoot; the album is then
		// removed and the root level shown.
		ArrayList<DownloadManager> list = mListRoot.get(albumid);
		size2 = list.size();
		for(j=0;j<size2;j++)
		{
			DownloadManager dm = list.get(0);
			dm.delete();
		}
		if( mListSub != null )
			mListSub.clear();
		mListRoot.remove(albumid);
		PhoneUtil.dissmissProcessDlg();
		loadRoot();
	}
	
	/**
	 * Created without a Looper argument, so messages are handled on the thread that builds the
	 * activity; 100 clears every album and 200 clears the album at albumid.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				delAllAbum();
				break;
			case 200:
				delAllFileInfoInAbum();
				break;
			}
			
		}
	};
}
