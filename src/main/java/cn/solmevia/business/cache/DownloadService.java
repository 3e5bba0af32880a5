/*
 * Runs a queue of video downloads on a single worker thread and relays worker progress to one
 * registered callback. Callers fill taskList and call startTask or resumeNextTask; startTask wraps
 * the chosen info in a DownloadTask given this service's handler, and handler messages then
 * forward updates, persist progress through DownloadRecordStore and, on completion, remove the
 * finished entry and start the first one whose status is not 2. A connectivity receiver,
 * registered in onStartCommand, cancels the current task when the network drops and restarts work
 * when it returns. AppState.taskRunning is shared state set by several methods.
 */
package cn.solmevia.business.cache;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import log.Logger;

import com.renvitro.download.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import service.DownloadRecordStore;

import u.AppState;

public class DownloadService extends Service {

	/**
	 * The one listener for all events; it may be null, and every dispatch method checks for that.
	 */
	private DownloadCallback callback;
	/**
	 * One worker thread means submitted tasks run one at a time in submission order.
	 */
	private final int threadCount = 1;
	private ExecutorService executor;
	/**
	 * Holds at most one entry, because startTask clears it before adding and clearRunningTasks
	 * only clears it.
	 */
	private Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
	/**
	 * URL of the most recently started task; it stays set after the map is cleared, so lookups
	 * then return null.
	 */
	private String currentUrl;
	/**
	 * The whole queue in order; within this class entries leave only through removeTaskByUrl or
	 * clearTasks.
	 */
	private List<VideoDownloadInfo> taskList = new ArrayList<VideoDownloadInfo>();
	private VideoDownloadInfo currentInfo;
	/**
	 * URLs whose next progress update should not be persisted; each occurrence suppresses exactly
	 * one update.
	 */
	private List<String> skipUrls = new ArrayList<String>();
	private NetworkChangeReceiver networkReceiver;
	private boolean updatingList;
	
	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructs the
	 * service.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			VideoDownloadInfo info;
			switch (msg.what) {
			case 12:
				// 进度更新
				info = (VideoDownloadInfo) msg.obj;
				dispatchTaskUpdate(info);
				reconcileTask(info);
				break;
			case 11:
				// 任务完成
				info = (VideoDownloadInfo) msg.obj;
				// onTaskFinished removes the entry by URL and starts the next pending task before
				// notifying the callback.
				onTaskFinished(info);
				// Saved only after the finished task has been removed and the next one started.
				saveRecord(info);
				break;
			case 13:
				dispatchAllDone();
				break;
			case 14:
				info = (VideoDownloadInfo) msg.obj;
				dispatchStarted(info);
				break;
			case 15:
				info = (VideoDownloadInfo) msg.obj;
				// Saves only for videos that already have a record, unlike code 11, which saves
				// unconditionally.
				saveProgressIfRecorded(info);
				break;
			case 16:
				info = (VideoDownloadInfo) msg.obj;
				dispatchTaskChanged(info);
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return createBinder(intent);
	}
	
	private void saveProgressIfRecorded(VideoDownloadInfo father) {
		if(DownloadRecordStore.hasRecord(father.getVideoId())) {
			DownloadRecordStore.saveProgress(father);
		}
	}
	
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	private void dispatchStarted(VideoDownloadInfo info) {
		if(callback != null) {
			callback.onTaskStarted(info);
		}
	}

	/**
	 * The null check keeps repeated onStartCommand calls from registering a second receiver.
	 */
	private void registerNetworkReceiver() {
		if(networkReceiver == null) {
			networkReceiver = new NetworkChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkReceiver, filter);
		}
	}
	
	private void unregisterNetworkReceiver() {
		if(networkReceiver != null)
			unregisterReceiver(networkReceiver);
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		return netInfo != null ? netInfo.isAvailable() : false;
	}

	private void dispatchAllDone() {
		if(callback != null) {
			callback.onQueueEmpty();
		}
	}

	/**
	 * Updates are dropped once taskList is empty, e.g. after clearTasks, even while a callback is
	 * set.
	 */
	private synchronized void dispatchTaskUpdate(VideoDownloadInfo info) {
		if(callback != null && taskList.size() > 0) {
			callback.onTaskUpdate(info);
		}
	}
	
	private synchronized void dispatchTaskChanged(VideoDownloadInfo info) {
		if(callback != null) {
			callback.onTaskChanged(info);
		}
	}

	/**
	 * A URL in skipUrls consumes one occurrence and skips persistence this once; otherwise an
	 * existing record gets the new progress, and a new record is added only while the queue is
	 * non-empty. Example: after addSkipUrl(u) twice, the first two updates for u are not saved and
	 * the third is.
	 */
	private void reconcileTask(final VideoDownloadInfo info) {
		boolean skip = skipUrls.contains(info.getVideoUrl());
		if(skip) skipUrls.remove(info.getVideoUrl());
		else {
			//判断视频是否已有下载记录
			if(DownloadRecordStore.hasRecord(info.getVideoId())) {
				DownloadRecordStore.saveProgress(info);
			} else {
				if(taskList.size() > 0)
					DownloadRecordStore.addRecord(info);
			}
		}
	}
	
	/**
	 * Removing the finished entry before startNextPending keeps it from being picked again if its
	 * status is not 2.
	 */
	private synchronized void onTaskFinished(VideoDownloadInfo info) {
		removeTaskByUrl(info.getVideoUrl());
		startNextPending();
		if(callback != null) {
			callback.onTaskDone(info);
		}
	}
	
	/**
	 * Saves unconditionally, whether or not a record exists for the video.
	 */
	private void saveRecord(VideoDownloadInfo info) {
		DownloadRecordStore.saveProgress(info);
	}

	public int getTaskCount() {
		return taskList.size();
	}

	/**
	 * When every entry has status 2 nothing starts, and findNextPendingTask has already set
	 * AppState.taskRunning to false.
	 */
	private synchronized void startNextPending() {
		VideoDownloadInfo info = findNextPendingTask();
		if(info != null) {
			startTask(info);
		}
	}

	/**
	 * Creates the pool once; onCreate and onStartCommand both call this, and startTask relies on
	 * one of them having run.
	 */
	private void ensureExecutor() {
		if(executor == null) {
			executor = Executors.newFixedThreadPool(threadCount);
		} 
	}
	
	/**
	 * 清空运行中的任务并在线程池中启动给定任务
	 */
	public void startTask(VideoDownloadInfo info) {
		// A null info does nothing; otherwise the map is cleared so getCurrentTask and pauseAll
		// see only this task, which is queued behind any task still running on the single worker
		// thread.
		synchronized (this) {
			if (info != null) {
				tasksByUrl.clear();
				synchronized (this) {
					AppState.taskRunning = true;
					DownloadTask task = new DownloadTask(info, handler);
					currentUrl = info.getVideoUrl();
					currentInfo = info;
					tasksByUrl.put(info.getVideoUrl(), task);
					executor.execute(task);
				}
			}
		}
	}
	
	/**
	 * Returns null before any task starts or after clearRunningTasks.
	 */
	public DownloadTask getCurrentTask() {
		return tasksByUrl.get(currentUrl);
	}
	
	public void clearRunningTasks() {
		tasksByUrl.clear();
	}

	/**
	 * Pauses at most one task, since the map never holds more than one entry.
	 */
	public void pauseAll() {
		Iterator<java.util.Map.Entry<String, DownloadTask>> iter = tasksByUrl.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, DownloadTask> entry = iter.next();
			DownloadTask dt = entry.getValue();
			dt.pause();
		}
	}

	/**
	 * Detaches progress listeners from every queued info but leaves the queue itself unchanged.
	 */
	public void clearProgressListeners() {
		Iterator<VideoDownloadInfo> iter = taskList.iterator();
		while(iter.hasNext()) {
			VideoDownloadInfo info = iter.next();
			info.setOnProgressChangeListener(null);
		}
	}

	/**
	 * True when no task has been started yet or the last started info's status is anything other
	 * than 1.
	 */
	public boolean isCurrentNotDownloading() {
		if(currentInfo == null) return true;
		return !(currentInfo.getStatus() == 1);
	}
	
	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}
	
	public DownloadBinder createBinder(Intent intent) {
		return new DownloadBinder();
	}
	
	@Override
	public void onCreate() {
		ensureExecutor();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ensureExecutor();
		registerNetworkReceiver();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// shutdown lets the running and already queued tasks finish; it does not interrupt them.
		super.onDestroy();
		unregisterNetworkReceiver();
		if(executor != null) {
			executor.shutdown();
		}
	}

	/**
	 * Returns the live list, so a caller's changes change the queue.
	 */
	public List<VideoDownloadInfo> getTaskList() {
		return taskList;
	}
	
	/**
	 * 修改指定任务的状态，并保存其下载记录
	 */
	public void updateTaskStatus(int index, int value) { 
		// Indices at or past the end are ignored; the new status is persisted only if the video
		// already has a record.
		if(taskList != null && taskList.size() >= index + 1) {
			VideoDownloadInfo item = taskList.get(index);
			item.setStatus(value);
			saveProgressIfRecorded(item);
		}
	}
	
	/**
	 * 找到第一个未完成的任务
	 */
	public synchronized VideoDownloadInfo findNextPendingTask() {
		// Example: statuses [2, 1, 0] give index 1, the first entry whose status is not 2; [2, 2]
		// gives null.
		int index = -1;
		int size = taskList.size();
		for(int i = 0; i < size; i++) {
			VideoDownloadInfo item = taskList.get(i);
			if(item.getStatus() != 2) {
				index = i;
				break;
			}
		}
		VideoDownloadInfo info = null;
		if(index != -1) {
			// The shared flag here tracks whether any unfinished entry exists, not whether a task
			// is executing.
			AppState.taskRunning = true;
			info = taskList.get(index);
		} else
			AppState.taskRunning = false;
		return info;
	}
	
	private VideoDownloadInfo findFirstDownloading() {
		VideoDownloadInfo info = null;
		int size = taskList.size();
		for(int i = 0; i < size; i++) {
			VideoDownloadInfo item = taskList.get(i);
			if(item.getStatus() == 1) {
				info = item;
				break;
			}
		}
		return info;
	}
	
	/**
	 * True when any entry has status 0.
	 */
	private boolean hasWaitingTask() {
		int index = -1;
		int size = taskList.size();
		for(int i = 0; i < size; i++) {
			VideoDownloadInfo item = taskList.get(i);
			if(item.getStatus() == 0) {
				index = i;
				break;
			}
		}
		return index != -1;
	}
	
	public void addTasks(List<VideoDownloadInfo> list) {
		taskList.addAll(list);
	}
	
	/**
	 * 开始下载：如有下载中的任务且当前没有运行的任务，则恢复它，否则启动下一个未完成的任务
	 */
	public void resumeNextTask() {
		// An entry with status 1 is restarted only when AppState.taskRunning is false; otherwise
		// the first entry with status other than 2 is started, and nothing starts if none exists.
		VideoDownloadInfo curr = findFirstDownloading();
		if(curr != null && !AppState.taskRunning) {
			startTask(curr);
		} else {
			startTask(findNextPendingTask());
		}
	}
	
	public void addTask(VideoDownloadInfo info) {
		taskList.add(info);
	}
	
	public void clearTasks() {
		taskList.clear();
		// Resetting the flag lets a later resumeNextTask restart an entry with status 1.
		AppState.taskRunning = false;
	}

	public void addSkipUrl(String url) {
		skipUrls.add(url);
	}
	
	public void clearSkipUrls() {
		skipUrls.clear();
	}
	
	/**
	 * Removes only the first entry with a matching URL; an unknown URL leaves the list unchanged.
	 */
	public synchronized void removeTaskByUrl(String url) {
		int index = -1;
		updatingList = true;
		int size = taskList.size();
		for(int i = 0; i < size; i++) {
			VideoDownloadInfo info = taskList.get(i);
			if(url.equals(info.getVideoUrl())) {
				index = i;
				break;
			}
		}
		if(index != -1)
			taskList.remove(index);
		updatingList = false;
	}

	/**
	 * Orders entries by ascending priority; Collections.sort is stable, so equal priorities keep
	 * their order.
	 */
	private synchronized void sortTasksByPriority() {
		Collections.sort(taskList, new TaskPriorityComparator());
		Iterator<VideoDownloadInfo> iter = taskList.iterator();
		while(iter.hasNext()) {
			VideoDownloadInfo info = iter.next();
			System.out.println("task_list : status = " + info.getStatus() + " priority = " + info.getPriority());
		}
	}
	
	private class TaskPriorityComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return comparePriority((VideoDownloadInfo)lhs, (VideoDownloadInfo)rhs);
		}
		
		public int comparePriority(VideoDownloadInfo lhs, VideoDownloadInfo rhs) {
			if(lhs.getPriority() > rhs.getPriority()) {
				return 1;
			} else if(lhs.getPriority() < rhs.getPriority()) {
				return -1;
			} else return 0;
		} 
	}
	

	/**
	 * Every method is called from handleMessage, so on the handler's thread.
	 */
	public interface DownloadCallback {
		void onTaskDone(VideoDownloadInfo info);
		void onTaskChanged(VideoDownloadInfo info);
		void onQueueEmpty();

		void onTaskUpdate(VideoDownloadInfo info);

		void onTaskStarted(VideoDownloadInfo info);
	}
	
	// 网络变化时暂停或恢复下载任务
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One broadcast can act twice: a drop cancels the current task, and a restored network
			// restarts it if its status is 0 or, when there is no current task or its status is 2,
			// starts the first unfinished entry; nothing restarts unless some entry has status 0.
			boolean available = isNetworkAvailable();
			Logger.log("download_service : net change connection = " + available);
			DownloadTask task = tasksByUrl.get(currentUrl);
			// Cancelling leaves the entry in the queue; its progress is saved only if a record
			// already exists.
			if(AppState.taskRunning && !available && task != null) {
				Logger.log("download_service : waiting now task ...");
				task.cancel();
				VideoDownloadInfo info = task.getInfo();
				if(info != null && DownloadRecordStore.hasRecord(info.getVideoId())) {
					DownloadRecordStore.saveProgress(info);
				}
			}
			if(available && hasWaitingTask()) {
				if(task != null && task.getInfo().getStatus() == 0) {
					Logger.log("download_service : <<resume>> task ..."); 
					VideoDownloadInfo info = task.getInfo();
					startTask(info);
				}
				if(task == null || (task != null && task.getInfo().getStatus() == 2)) {
					VideoDownloadInfo info = findNextPendingTask();
					if(info != null) {
						startTask(info);
					}
				}
			}
		}
	}
}
