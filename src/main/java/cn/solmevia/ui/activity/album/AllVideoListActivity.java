/*
 * Shows an album's episodes either for choosing episodes to cache (the "state" extra equals 1) or
 * for choosing one to play (any other value). loadData reads the album detail that the application
 * keeps under "album_detail", starts and binds the download service, and then builds the list. The
 * adapter is attached only after a background task has loaded this album's download records. In
 * cache mode a click checks the service binding, the existing download records and the VIP and
 * login status before it stores a download record and queues it in the bound service. In play mode
 * a click checks the VIP and credit rules, opens the player, saves a play record and closes this
 * screen.
 */
package cn.solmevia.ui.activity.album;

import util.ConfirmDialog;
import aj.DimenUtils;

import device.DeviceUtils;

import log.Logger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ao.GridSpaceDecoration;
import ao.ListSpaceDecoration;

import dialog.DialogFactory;

import m.LayoutManagerFactory;

import cn.norlatia.bean.v5.AlbumDetailVO;
import cn.norlatia.bean.v5.AlbumVO;
import cn.norlatia.bean.v5.PlayData;
import cn.norlatia.bean.v5.VideoVO;
import cn.norlatia.constants.Constants;
import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.base.activity.ToolbarConfig;
import cn.solmevia.business.cache.CacheUtils;
import cn.solmevia.business.cache.DownloadService;
import cn.solmevia.ui.activity.user.account.VIPActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import com.renvitro.download.AlbumInfo;
import com.renvitro.activity.PlayerActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.VideoInfo;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;

import j.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

import s.DownloadDao;
import s.PlayRecordDao;
import s.StatsTracker;
import s.UserSession;

import u.AppState;
import u.CreditPolicyHelper;

import w.OnItemClickListener;
import w.TaskCallback;

/**
 * 全部剧集
 */
public class AllVideoListActivity extends IkanToolBarActivity{

    /**
     * The list is replaced by the album detail's episode list in readAlbumData; adapter positions
     * in onItemClick index into this same list.
     */
    private List<VideoVO> videoList  = new ArrayList<>();  //视频列表(全部剧集)

    private ImageView ivClose;
    private TextView tvLeftTitle, tvOtherInfo;
    private RecyclerView rvView;
    private RelativeLayout rlFooter;  //rl_footer
    
    private ImageView ivRedPoint;   //红点
    private VideoListAdapter adapter;  //剧集列表
    
    /**
     * Only the value 1 selects cache mode; the intent default of 0, or any other value, selects
     * play mode.
     */
    private int state = 0; // 1:缓存
    @SuppressWarnings("unused")
    private final String freeSpaceFormat = "剩余空间  %.2f%s";

    private AlbumVO album;
    /**
     * Set when the user confirms the login prompt in cache mode; onLoginSuccess reads it to
     * continue that download.
     */
    private VideoVO pendingDownloadVideo;   //登录后待缓存的剧集
    /**
     * The bound service instance. It is null until onServiceConnected runs and again after a
     * disconnect, and cache-mode clicks do nothing while it is null.
     */
    private DownloadService download;

    private int albumId;
    private int albumType;
    private boolean collectionStatus;

    /**
     * Comes from the intent; the adapter highlights this episode, and playVideo overwrites it with
     * the episode being played.
     */
    private int currentVideoId;   //当前播放集/缓存集 Id
    /**
     * Holds only the most recent status load, which onDestroy cancels.
     */
    private AsyncTask loadVideoTask;

    /**
     * Request code for opening CacheActivity; onActivityResult reloads download statuses when it
     * comes back with RESULT_OK.
     */
    private final int CACHE_RESULT = 321;

    @Override
    protected void initData() {
        setToolbarConfig(new ToolbarConfig(false,R.layout.toolbar_layout_all_videos));
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_all_video_list);
    }

    /**
     * 查找视图
     */
    @Override
    public void findViews() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        rvView = (RecyclerView) findViewById(R.id.rv_view);
        rlFooter = (RelativeLayout) findViewById(R.id.rl_footer);
        ivRedPoint = (ImageView) findViewById(R.id.iv_red_point);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // readAlbumData must come first because initVideoList uses the state, albumId, albumType
        // and videoList it fills in; binding the service is asynchronous, so the list can appear
        // before download is set.
        readAlbumData();
        initServices();
        initVideoList();
        
    }

    private void initServices() {
        // The service is started as well as bound, so it can keep running after onDestroy unbinds
        // it.
        startDownloadService();
        bindDownloadService();
    }

    /**
     * 读取传入的专辑数据
     */
    private void readAlbumData() {
        Intent intent = getIntent();
        state = intent.getIntExtra("state", 0);   //分别对应 缓存/播放集
        currentVideoId = intent.getIntExtra("currentVideoId", 0);

        //list_all_info_通过中间跳转传入
        Object cache = IKanApplication.getInstance().getData("album_detail");
        if(cache != null){
            AlbumDetailVO dto = (AlbumDetailVO) cache;
            collectionStatus = dto.isCollectionStatus();
            videoList = dto.getVideoVOs(); //视频列表(全部剧集)
            album = dto.getAlbumVO();
            if(album != null){
                albumId = album.getId();
                albumType = album.getType();
            }
        }
        
        showEpisodeInfo();
        // The footer, which opens the cache list, is visible only in cache mode.
        rlFooter.setVisibility(state != 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置标题与剩余空间/剧集信息
     */
	private void showEpisodeInfo() {
        // In cache mode the second line shows free storage, and in play mode it shows the episode
        // count.
        if (state == 1) {// 缓存
        	tvLeftTitle.setText("选择缓存剧集");
        	
        	String unit = "MB";
        	float freeSpace = DeviceUtils.getAvailableStorageMb(this) ;
        	// Free space below 500 MB is shown in red to warn before caching.
        	if (freeSpace < 500) {
        		tvOtherInfo.setTextColor(Color.RED);
        	}
        	else {
        		tvOtherInfo.setTextColor(Color.parseColor("#999999"));
        	}
        	
        	// The value switches to GB only above 2048 MB: 3072 MB is shown as "3.00GB", while
        	// 1500 MB stays "1500.00MB".
        	if (freeSpace/1024f > 2) {
        		freeSpace = freeSpace/1024f;
        		unit = "GB";
        	}
        	String freeSpaceLand = "剩余空间  %.2f%s";
        	tvOtherInfo.setText(Html.fromHtml(String.format(freeSpaceLand, freeSpace,unit)));
        }
        else {//播放集
        	tvLeftTitle.setText("选择播放剧集");
            // A now-count of 0 shows the total count, otherwise the updated count; in both cases
            // the number replaces "#" in the string resource.
            if (album.getNowCount() == 0) {
            	tvOtherInfo.setText(getString(R.string.total_videos).replace("#",String.valueOf(album.getTotalCount())));
			}
			else {
				tvOtherInfo.setText(getString(R.string.album_detail_update_title_info).replace("#",String.valueOf(album.getNowCount())));
			}
        }
	}



    /*
     * 初始化剧集列表
     */
    private void initVideoList() {
        // Type 0 uses a 5-column grid and type 3 a 2-column grid; no layout manager is set here
        // for other types.
        if (albumType==0) {
        	rvView.setLayoutManager(LayoutManagerFactory.createGrid(getApplicationContext(), 5));
		}else if (albumType== 3) {
			rvView.setLayoutManager(LayoutManagerFactory.createGrid(getApplicationContext(), 2));
		}

        GridSpaceDecoration.Builder b = new GridSpaceDecoration.Builder(getApplicationContext());
        ListSpaceDecoration.Builder b0 = new ListSpaceDecoration.Builder(getApplicationContext());

        // One 10dp spacing, converted to pixels, is given to both decorations, and both are added
        // to the list.
        int m = DimenUtils.dp2px(getApplicationContext(),10f);

        b.setSpacing(m);
        b0.setSpacing(m);

        b.setOrientation(0);
        b0.setOrientation(0);

        rvView.addItemDecoration(b.build());
        rvView.addItemDecoration(b0.build());
        
        //1.创建列表适配器
        adapter = new VideoListAdapter(getApplicationContext(), albumType, videoList, state);

        
        // Attaching the adapter and the click listener waits until the download records are
        // loaded, so items show their cached or downloading state as soon as they appear.
        loadVideoStatus(new OnReadyCallback() {

            @Override
            public void onReady() {
                rvView.setAdapter(adapter);   //为列表设置适配器 
                adapter.setSelectedVideoId(currentVideoId);

                bindEpisodeClick();
            }
        });
    }
    

    private void loadVideoStatus(final OnReadyCallback callback){
        loadVideoTask = executeTask(new TaskCallback() {

            @Override
            public Object doInBackground() {
                // Queries the download records for this album and hands them to the adapter; the
                // returned 0 is not used by onPostExecute.
                List<VideoDownloadInfo> status = DownloadDao.getByAlbumId(albumId);
                adapter.setDownloadInfos(status);
                return 0;
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.log("fill_list_status_over ......");
                if (callback != null) {
                    callback.onReady();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasNewCache is a static flag on AppState, so it is read again on every resume rather
        // than cached in this activity.
        updateRedPoint();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CACHE_RESULT: // 缓存列表返回后刷新状态
                if (adapter != null) {
                    // After the cache list closes, the records are reloaded and the adapter
                    // refreshes its download marks, since downloads may have changed there.
                    loadVideoStatus(new OnReadyCallback() {
                        @Override
                        public void onReady() {
                            adapter.refreshDownloadStatus();
                        }
                    });
                }
                break;
            }//end switch
        }
    }

  
    @Override
    public void bindListeners() {
        ivClose.setOnClickListener(this);
        // Both clicks go to this activity's onClick, which opens the cache list or finishes.
        rlFooter.setOnClickListener(this);   //缓存列表入口(缓存时显示)
    }

    /**
     * 剧集点击
     */
    private void bindEpisodeClick() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String tag, final int position) {
                final VideoVO mVideoVO = videoList.get(position);   //当前剧集
                if(state == 1) {//缓存
                    // While the service is not yet bound, a click is dropped without any message.
                    if(download == null){
                        return;
                    }
                    // An episode that already has a download record is not added again.
                    if(DownloadDao.isInDownloadList(mVideoVO.getVideoId())){ //已缓存
                    	showToast((CharSequence) "已在缓存列表中");
                        return;
                    }

                    // For a VIP album and a user who is not a VIP member, a logged-in user gets
                    // the VIP offer and a logged-out user gets a login prompt; in both cases
                    // nothing is downloaded now.
                    if (album.getVip() && !UserSession.isVip()) {//未缓存-VIP-非会员
                        if (UserSession.isLoggedIn()) {
                            showVipDialog();
                        } else {
                            showDialog(DialogFactory.createConfirmDialog("本片为VIP会员内容，请登录后再进行下载。", "取消", "登录"), new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // The episode is remembered so that onLoginSuccess can
                                    // continue its download after login.
                                    pendingDownloadVideo = mVideoVO;
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    // onActivityResult here has no case for this request code.
                                    startActivityForResult(intent,63479);
                                }
                            });
                        }

                        return;
                    }
                    
                    startDownload(mVideoVO);  // 下载
                    
                   // Marks that a new cache exists and shows the red dot at once, without waiting
                   // for onResume.
                   AppState.hasNewCache = true;
                   updateRedPoint();
                    
                }//end if



                else {//播放集
                    // In play mode, canPlayVideo shows its own dialog and returns false when
                    // playback is refused.
                    if (!canPlayVideo(mVideoVO.getVideoId())) {
                        return;
                    }
                    playVideo(mVideoVO,mVideoVO.getVideoId());
                }
            }



        });

    }

    private void updateRedPoint() {
    	ivRedPoint.setVisibility(AppState.hasNewCache ? View.VISIBLE:View.GONE);
	}

	/**
     * 是否可播放？不可播放时弹窗提示
     */
    private boolean canPlayVideo(int videoId){
        boolean capable = false;
        if (album.getVip() && !UserSession.isVip()) {  //VIP内容 & 非VIP会员
            boolean hasCache = DownloadDao.getDownloadedVideo(videoId)!=null;
            if(!hasCache && !UserSession.isLoggedIn()){
                showDialog(DialogFactory.createMessageDialog(getApplicationContext(),getString(R.string.vip_video_login_play)),new ConfirmDialog.DialogCallback() {  //提示需要登录观看
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent,63479);
                    }
                });
                return capable;
            }else if(!hasCache){
                int credit = UserSession.getUser().getCredits();
                // The absolute value is used, so the comparison works whether the policy stores
                // the cost as a positive or a negative number.
                int needCredit = Math.abs(CreditPolicyHelper.getPolicyCredits(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText()));
                if(needCredit > credit){  //积分不足，提示成为会员
                    showDialog(DialogFactory.createMessageDialog(getApplicationContext(),getString(R.string.vip_video_credit_not_match)),new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(getApplicationContext(), VIPActivity.class);
                            startActivity(intent);
                        }
                    });
                    return capable;
                }
            }
        }
        return true;
    }

    /**
     * Confirming opens VIPActivity, and cancelling does nothing.
     */
    private void showVipDialog() {
        showDialog(DialogFactory.createConfirmDialog("本片为VIP会员内容，请成为VIP会员后再进行观看。", "取消", "成为VIP会员"), new ConfirmDialog.DialogCallback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), VIPActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 登录成功后继续缓存登录前选择的剧集
     */
    @Override
    protected void onLoginSuccess() {
        // Acts only when an episode is pending and the service is bound; it checks the duplicate
        // and VIP rules again because the account that just logged in may or may not be a VIP
        // member.
        if (pendingDownloadVideo != null && download != null) {
            if (DownloadDao.isInDownloadList(pendingDownloadVideo.getVideoId())) {
                showToast((CharSequence) "已在缓存列表中");
            } else if (album.getVip() && !UserSession.isVip()) {
                showVipDialog();
            } else {
                startDownload(pendingDownloadVideo);
            }
        }
    }


    /**
     * 播放视频
     * @param videoId -- 当前剧集Id
     */
    private void playVideo(VideoVO mVideoVO,int videoId) {

        currentVideoId = mVideoVO.getVideoId();
        // playData is used only to build the play record after the player has been started.
        PlayData playData = new PlayData().getPlayData(album.getVip(), albumId, album, mVideoVO,videoList, collectionStatus);
        // The built player (com.renvitro) takes the album and the episode as its beans.
        VideoInfo video = new VideoInfo();
        video.aid = albumId;
        video.vid = videoId;
        video.name = mVideoVO.getName();
        video.snapshot = mVideoVO.getSnapshot();
        video.episode = mVideoVO.getEpisode();
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
        intent.putExtra("from", Constants.VIDEO_FROME_ALBUMDETAIL);
        intent.putExtra("album", new AlbumInfoBean(album.getSnapshot(), albumId, album.getName(),
                album.getTotalCount(), album.getType(), album.getVip(), album.getNowCount()));
        intent.putExtra("video", video);
        startActivity(intent);
        // The record is saved after the player starts, and finish then removes this list from the
        // back stack.
        savePlayRecord(playData);
        finish();
        
    }


    private void savePlayRecord(PlayData data) {
        // A record is written only when none exists for this album and episode pair, so an
        // existing record keeps its saved position; a new one starts at position 0.
        if(PlayRecordDao.findRecord(data.getAlbumId(), data.getVideoId()) == null){
            // The record (com.renvitro) keeps its values in fields; it has the album's type where
            // the play data has its special type.
            PlayRecordInfo record = new PlayRecordInfo();
            record.aid = data.albumId;
            record.albumName = data.albumName;
            record.snapshot = data.albumCover;
            record.type = albumType;

            record.vid = data.videoId;
            record.videoName = data.videoName;
            record.videoUrl = data.videoUrl;
            record.videoCover = data.videoCover;

            record.pointAt = 0;
            Logger.log("videoplayer_savePlayRecord.....status1 = "+PlayRecordDao.save(record)+" SpecialType = "+data.specialType);
        }
    }

    
    /**
     * 我的缓存列表
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class handleClick runs first, then this activity's own view ids are handled.
        handleClick(v);
        switch(v.getId()){
            case R.id.rl_footer:
            	startActivityForResult(new Intent(getApplicationContext(), CacheActivity.class), CACHE_RESULT);
                break;

            case R.id.iv_close:
                finish();
                break;
        }
    }
    
   

    /*
     * 下载某一剧集
     */
    private void startDownload(final VideoVO videoVO) {
        /* 非Wifi下载 */
    	if(isNetworkConnected() && !isWifiConnected()){
            showDialog(DialogFactory.createConfirmDialog(getString(R.string.no_wifi_download_tips), getString(R.string.cancel_download), getString(R.string.go_on_download)),new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    downloadVideo(videoVO);
                }
            });
        } else if(!isNetworkConnected()){
        	showToast((CharSequence) "网络连接错误");
        } else {
            downloadVideo(videoVO);
        }
    	
    }

    /**
     * 执行下载
     * @param videoVO
     */
    private void downloadVideo(VideoVO videoVO) {
        //统计下载数据
        reportDownloadClick(videoVO);

        // 增加一条下载记录
        VideoDownloadInfo info = new VideoDownloadInfo();
        // The record uses the 720 URL both as the source and, through CacheUtils, to build the
        // file name; its status starts at 0.
        info.setAlbumInfo(new AlbumInfo(albumId, album.getName(), album.getSnapshot(), album.getSpecialType()));
        info.setVideoId(videoVO.getVideoId());
        info.setVideoName(videoVO.getName());
        info.setVideoUrl(videoVO.getV720());
        info.setVideoCover(videoVO.getSnapshot());
        info.setDestPath(CacheUtils.getCacheDir());
        info.setDestFileName(CacheUtils.getFileName(videoVO.getV720()));
        info.setStatus(0);
        // The priority is the current time in milliseconds, so an episode chosen later gets a
        // larger value.
        info.setPriority(System.currentTimeMillis());
        info.setEpisode(videoVO.getEpisode());

        info.setLsVideoId(videoVO.getLsVideoId());
        info.setVideoUnique(videoVO.getVideoUnique());
        info.setUseLSVideo(videoVO.isUseLSVideo());

        // The record is stored in the database before it is added to the service, so
        // getUnfinishedTasks can restore it after a restart.
        DownloadDao.insert(info);   //视频下载信息存储

        download.addTask(info);

        // Asks the service for its next pending task and starts it; if there is none, it only
        // logs.
        startNextDownload();

        if (adapter != null) {
            // Marks the episode as downloading in the list right away.
            adapter.addDownloading(videoVO);
        }
    }
    
    /**
     * 统计下载数据
     * @param videoVO
     */
    private void reportDownloadClick(VideoVO videoVO) {

    	// Reports the page name, album id and episode id with the event code 52.
    	StatsTracker.report(52,pageName, albumId, videoVO.getVideoId(), null);
		
	}


	/**
     * 启动下一个待下载任务
     */
    private void startNextDownload() {
    	VideoDownloadInfo task = download.findNextPendingTask();
    	if(task != null){
    		download.startTask(task);
        }else {
        	Logger.log("download_complete......");
        }
	}
    
    
    /**
     * 启动下载服务
     */
    private void startDownloadService() {
        Intent mIntent = new Intent(getApplicationContext(),DownloadService.class);
        startService(mIntent);
    }
    
    private void bindDownloadService() {
        Intent mIntent = new Intent(getApplicationContext(), DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
        // below set and clear download.
        bindService(mIntent, downloadConnection, BIND_AUTO_CREATE);

    }
    
    private void unbindDownloadService() {
        // onDestroy calls this without checking whether the connection was ever made.
        unbindService(downloadConnection);
    }
    
    /**
     * download_service_connection
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			Logger.log("download_service : connected...");
		
	        // The cast works only when the binder is DownloadService's local DownloadBinder, that
	        // is, when the service runs in the same process.
	        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
	        download = binder.getService();
	        
	        //服务中没有任务时恢复未完成的下载任务
	        if(download.getTaskCount() == 0){
	            List<VideoDownloadInfo> tasks = DownloadDao.getUnfinishedTasks();
	            for(VideoDownloadInfo task : tasks){
	            	Logger.log("download_record_size : downloadSize = "+task.getDownSize()+" fileSize = "+task.getFileSize());
	            	task.setDestPath(CacheUtils.getCacheDir());
	            	//更新缓存信息
	            	task.setDownSize( (int) CacheUtils.getCacheFile(task.getVideoUrl()).length());
	            	task.setDestFileName(CacheUtils.getFileName(task.getVideoUrl()));

	            }
	            
	            Logger.log("download_find_loading_size = "+tasks.size());
	            // All restored tasks are added first, and then the service resumes the next one.
	            download.addTasks(tasks);
	            
	            download.resumeNextTask();
	            
	        }
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log("onServiceDisconnected...");
			// Cache-mode clicks do nothing after this until the service connects again.
			download = null;
		}
		
	};

    
    @Override
    protected void onDestroy() {
        unbindDownloadService();

        // 中止数据加载任务
        if(loadVideoTask != null){
            // cancel(true) may interrupt the load if it is still running, so its callback does not
            // touch the list after the activity is destroyed.
            loadVideoTask.cancel(true);
        }

        super.onDestroy();
    }
    
    /**
     * 剧集状态加载完成回调
     */
    public static interface OnReadyCallback {
        void onReady();
    }


}
