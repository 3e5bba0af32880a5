/*
 * Shows the already-cached videos and the ones still downloading in two tabs, with a storage usage
 * bar, and lets the user delete selected entries or clear a whole tab in edit mode. initData
 * registers for EventBus, builds the tabs, fills the storage bar, then starts and binds
 * DownloadService. When the binding connects to a service with no tasks, unfinished records from
 * DownloadRecordStore are rebuilt and queued, and the downloading fragment receives the service
 * and the shared selection list. DownloadEvent messages then drive the tab counts, the delete
 * button state and storage refreshes. onDestroy unregisters from EventBus and unbinds the service.
 */
package cn.solmevia.ui.activity.album;

import adapter.TabPagerAdapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import u.AppState;

import cachelist.CachedFragment;
import cachelist.DownloadingFragment;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.event.DownloadEvent;
import cn.solmevia.business.cache.CacheUtils;
import cn.solmevia.business.cache.DownloadService;
import cn.solmevia.business.cache.DownloadTask;

import com.renvitro.download.VideoDownloadInfo;

import service.DownloadRecordStore;

import de.greenrobot.event.EventBus;

import device.DeviceUtils;

import util.ConfirmDialog;

import dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import tab.TabPage;

/**
 * 缓存列表
 */
public class CacheActivity extends IkanToolBarActivity {

    /**
     * Filled as used amount, its unit, available amount, its unit; the result goes through
     * Html.fromHtml before display.
     */
    private final String storageFormat = "已用%.2f%s  可用%.2f%s";
    /**
     * Flipped only by onMenuAction; a back press while it is true leaves edit mode instead of
     * closing the screen.
     */
    private boolean editMode = false;
    private DownloadService downloadService;
    private List<TabPage> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * This same list is handed to the downloading fragment on each service connection, and
     * deleteSelected reads it for the downloading tab; it is emptied after a delete and on every
     * edit toggle.
     */
    private List<VideoDownloadInfo> selectedVideos = new ArrayList<>();
    private CachedFragment cachedFragment;
    private DownloadingFragment downloadingFragment;
    private TabPagerAdapter pagerAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar storageProgress;
    private TextView storageInfo;
    private RelativeLayout storageInfoLayout;
    private LinearLayout editLayout;
    private TextView deleteAllButton, deleteButton;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_cache);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        storageProgress = (ProgressBar) findViewById(R.id.progress);
        storageInfo = (TextView) findViewById(R.id.tv_storage_info);
        storageInfoLayout = (RelativeLayout) findViewById(R.id.rl_storage_info);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        deleteAllButton = (TextView) findViewById(R.id.tv_delete_all);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void initData() {
        AppState.hasNewCache = false;
        setTitle(getString(R.string.cache_list));
        // Must stay paired with the unregister in onDestroy; registering here lets the count
        // events reach this screen.
        EventBus.getDefault().register(this);
        setRightMenu(1, 0, getString(R.string.edit));
        setupTabs();
        showStorageInfo();
        // Starting before binding keeps the service running after this screen unbinds in
        // onDestroy, since Android keeps a started service alive until it is stopped.
        startAndBindCacheService();
    }

    private void startAndBindCacheService() {
        startServiceForCache();
        bindServiceForCache();
    }

    private void showStorageInfo() {
        float remain = DeviceUtils.getAvailableSize(getApplicationContext());
        float total = DeviceUtils.getTotalSize(getApplicationContext());
        float size = total - remain;
        // Percent used, e.g. total 32000 and remain 8000 give size 24000 and 100*24000/32000 = 75.
        int percent = (int) (100 * size / total);
        // The bar turns red when fewer than 500 units remain; the same figures are labelled MB
        // below.
        if (remain < 500) {
            storageProgress.setProgressDrawable(getResources().getDrawable(R.drawable
                    .album_cache_bottom_progress_bar_red_bg));
        } else {
            storageProgress.setProgressDrawable(getResources().getDrawable(R.drawable.album_cache_bottom_progress_bar_green_bg));
        }
        storageProgress.setProgress(percent);
        String destWeight = "MB";
        String totalWeight = "MB";
        // Each value switches to GB only above 2048, e.g. size 24000 shows as 23.44 GB while
        // remain 1500 stays 1500.00 MB.
        float tmpSize = size / 1024f;
        if (tmpSize > 2) {
            destWeight = "GB";
            size = tmpSize;
        }
        tmpSize = remain / 1024f;
        if (tmpSize > 2) {
            totalWeight = "GB";
            remain = tmpSize;
        }
        storageInfo.setText(Html.fromHtml(String.format(storageFormat,
                size, destWeight, remain, totalWeight)));
    }

    private void setupTabs() {
        // With only two pages, a limit of 5 keeps both fragments alive, so the fields holding them
        // stay usable from either tab.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Order fixes the indexes: 0 is the cached tab and 1 the downloading tab; getCurrentItem
        // checks and setTabTitle calls depend on it.
        fragments.add(cachedFragment = new CachedFragment());
        fragments.add(downloadingFragment = new DownloadingFragment());
        tabTitles.add("已缓存（0）");
        tabTitles.add("正在缓存（0）");
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Rebuilds the tabs from the adapter titles after setupWithViewPager so the initial zero
        // counts are shown.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    @Override
    public void initListener() {
        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages makes the delete button reflect whether the newly shown tab has
                // any selection.
                if (position == 0) {
                    deleteButton.setSelected(cachedFragment.getSelectedList().size() > 0);
                }
                if (position == 1) {
                    deleteButton.setSelected(downloadingFragment.getSelectedList().size() > 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs first for every click, before the delete actions.
        onViewClick(view);
        switch (view.getId()) {
            case R.id.tv_delete_all:
                confirmClearAll();
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void onMenuAction() {
        // Each toggle, entering or leaving, also drops cached selections, the shared list and the
        // service skip URLs.
        editMode = !editMode;
        downloadingFragment.setEditMode(editMode);
        cachedFragment.setEditMode(editMode);
        setMenuText(editMode ? getString(R.string.over) : getString(R.string.edit));
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        cachedFragment.clearSelection();
        selectedVideos.clear();
        clearTasks();
        Logger.d("CacheActivity : clear selected list......");
    }

    /**
     * Clears only the skip URLs, not the queued downloads; does nothing before the service is
     * bound.
     */
    private void clearTasks() {
        if (downloadService != null) {
            downloadService.clearSkipUrls();
        }
    }

    private void startServiceForCache() {
        startService(new Intent(getApplicationContext(), DownloadService.class));
    }

    private void bindServiceForCache() {
        bindService(new Intent(getApplicationContext(), DownloadService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindServiceForCache() {
        unbindService(serviceConnection);
        // Nulled so later service calls are skipped by their null checks.
        downloadService = null;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("download_service : connected...");
            downloadService = ((DownloadService.DownloadBinder) service).getService();
            // restore unfinished downloads when the service has no tasks yet
            if (downloadService.getTaskCount() == 0) {
                // Each record is given the current destination path, a downloaded size taken from
                // the actual file length on disk, and a file name derived from its URL, so
                // resuming continues from the bytes already present.
                List<VideoDownloadInfo> loadingVideoList = DownloadRecordStore.getUnfinishedList();
                for (VideoDownloadInfo downloadInfo : loadingVideoList) {
                    Logger.d("download_record_size : downloadSize = " + downloadInfo.getDownSize()
                            + " fileSize = " + downloadInfo.getFileSize());

                    String destPath = CacheUtils.getDestPath();
                    downloadInfo.setDestPath(destPath);
                    File file = CacheUtils.getFile(downloadInfo.getVideoUrl());
                    downloadInfo.setDownSize((int) file.length());
                    String fileName = CacheUtils.getFileName(downloadInfo.getVideoUrl());
                    downloadInfo.setDestFileName(fileName);
                }
                Logger.d("download_find_loading_size = " + loadingVideoList.size());
                downloadService.addTasks(loadingVideoList);
                // Tasks are queued first so resumeNextTask has something to start.
                downloadService.resumeNextTask();
            }
            if (downloadingFragment != null) {
                // Runs on every connection, whether or not tasks were restored.
                downloadingFragment.setDownloadService(downloadService);
                downloadingFragment.setSelectedList(selectedVideos);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("onServiceDisconnected...");
            if (downloadingFragment != null) {
                // Only the fragment drops the service here; the activity field keeps its reference
                // until unbind.
                downloadingFragment.clearService();
            }
        }
    };

    /**
     * Type codes: 1 sets the cached count, 2 the downloading count, 3 and 4 the selection counts
     * of the downloading and cached tabs, 5 refreshes storage; other types are ignored. E.g. type
     * 2 with num 3 titles tab 1 "正在缓存（3）".
     */
    public void onEvent(DownloadEvent event) {
        Logger.d("download_onevent..." + event.getNum() + " type = " + event.getEventType());
        int eventType = event.getEventType();
        if (eventType == 2) {
            setTabTitle(1, "正在缓存（" + event.getNum() + "）");
        } else if (eventType == 1) {
            setTabTitle(0, "已缓存（" + event.getNum() + "）");
        } else if (eventType == 3) {
            updateDownloadingDeleteState(event.getNum());
        } else if (eventType == 4) {
            updateCachedDeleteState(event.getNum());
        } else if (eventType == 5) {
            showStorageInfo();
        }
    }

    private void updateCachedDeleteState(int count) {
        // The button is highlighted only when the cached tab is visible and has selections; an
        // event arriving while the other tab is shown turns it off.
        deleteButton.setSelected(viewPager.getCurrentItem() == 0 && count > 0);
    }

    private void updateDownloadingDeleteState(int count) {
        deleteButton.setSelected(viewPager.getCurrentItem() == 1 && count > 0);
    }

    private void confirmClearAll() {
        showConfirmDialog(DialogFactory.createConfirmDialog(getApplicationContext(),
                "是否确认清空？"), new ConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick() {
                // Clearing happens only after the user confirms.
                clearCurrentTab();
            }
        });
    }

    private void clearCurrentTab() {
        // Any page other than 0 is treated as the downloading tab.
        if (viewPager.getCurrentItem() != 0) {
            if (downloadService != null) {
                List<VideoDownloadInfo> curLoadTaskList = downloadService.getTaskList();
                // Every queued task loses its record and partial file before the queue itself is
                // cleared.
                for (VideoDownloadInfo videoInfo : curLoadTaskList) {
                    DownloadRecordStore.delete(videoInfo);
                    File file = CacheUtils.getFile(videoInfo.getVideoUrl());
                    Logger.d("delete file = " + file.delete());
                }
                downloadService.clearTasks();
                downloadingFragment.refreshList(false);
                downloadingFragment.setTaskCount(0);

                // The running download is paused without saving only after the queue and list are
                // emptied, then running tasks are cleared.
                DownloadTask curTask = downloadService.getCurrentTask();
                if (curTask != null) {
                    curTask.pauseDownloadNoSave();
                }
                downloadService.clearRunningTasks();
            }
        } else {
            cachedFragment.deleteAll();
        }
    }

    /**
     * Set when the deleted selection included the running download; passed to refreshList.
     */
    private boolean downloadPaused;

    private void deleteSelected() {
        if (viewPager.getCurrentItem() != 0) {
            // An empty selection on the downloading tab shows a toast and returns before the list
            // and button are reset.
            if (selectedVideos.size() == 0) {
                showToast("请选择视频");
                return;
            }
            if (downloadService != null) {
                downloadPaused = false;
                for (VideoDownloadInfo tmpVideo : selectedVideos) {
                    // Selected videos no longer in the service queue are skipped.
                    if (downloadService.getTaskList().contains(tmpVideo)) {
                        DownloadTask curTask = downloadService.getCurrentTask();
                        // Every queued selected URL goes on the skip list; that list is cleared on
                        // each edit toggle and on destroy.
                        downloadService.addSkipUrl(tmpVideo.getVideoUrl());
                        // Only the running download is paused without saving, with running tasks
                        // cleared and the global downloading flag dropped.
                        if (curTask != null
                                && curTask.getDownloadInfo().getVideoUrl().equals(tmpVideo.getVideoUrl())) {
                            Logger.d("download_status : downloading_Task pauseDownloadNoSave......");
                            curTask.pauseDownloadNoSave();
                            downloadService.clearRunningTasks();
                            downloadPaused = true;
                            AppState.isDownloading = false;
                        }
                        boolean dbSuccess = DownloadRecordStore.delete(tmpVideo);
                        File file = CacheUtils.getFile(tmpVideo.getVideoUrl());
                        boolean fileSuccess = file.delete();

                        Logger.d("delete db = " + dbSuccess);
                        Logger.d("delete file = " + fileSuccess);
                        // The task is removed from the queue after its record and file are
                        // deleted.
                        downloadService.removeTaskByUrl(tmpVideo.getVideoUrl());
                    }
                }
                downloadingFragment.refreshList(downloadPaused);
            }
        } else {
            cachedFragment.deleteSelected();
        }
        // Reached for both tabs, so the selection and button highlight are always reset after a
        // delete.
        selectedVideos.clear();
        deleteButton.setSelected(false);
    }

    private void setTabTitle(int index, String title) {
        // Guards against an index beyond the two titles built in setupTabs.
        if (index < tabTitles.size()) {
            tabLayout.getTabAt(index).setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (downloadService != null) {
            // Detaches progress listeners so the service no longer holds them after this screen is
            // gone.
            downloadService.clearProgressListeners();
        }
        clearTasks();
        // Always unbinds, matching the bind made in initData.
        unbindServiceForCache();
        super.onDestroy();
    }

    @Override
    protected void exit2() {
        // Show mode 1 of the cached tab returns to mode 0 instead of closing the screen.
        if (viewPager.getCurrentItem() == 0 && cachedFragment.getShowMode() == 1) {
            cachedFragment.setShowMode(0);
        } else {
            // Any other state returns RESULT_OK to the caller and closes the screen.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; otherwise it applies the same show-mode check as exit2
        // before delegating to it.
        if (editMode) {
            onMenuAction();
        } else {

            if (viewPager.getCurrentItem() == 0 && cachedFragment.getShowMode() == 1) {
                cachedFragment.setShowMode(0);
            } else {
                exit2();
            }
        }


    }
}
