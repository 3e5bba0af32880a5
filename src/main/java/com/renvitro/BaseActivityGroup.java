/*
 * Host for activities that embed child activities through the LocalActivityManager and load data
 * on worker threads. The load and reload methods run loadData or reLoadData on a new thread and
 * post a message code to the handler. The handler calls loadView, reLoadView or other hooks, or
 * shows a network toast, on the thread that created the group. startActivity with a tag swaps the
 * visible child inside container, keeps each child's root view in childViews, and makes the new
 * child reload. Back on certain top-level screens opens an exit dialog that stops ShareSDK through
 * the handler before finishing.
 */
package com.renvitro;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.SystemLocalService;
import cn.solmevia.R;
import cn.sharesdk.framework.ShareSDK;

import com.renvitro.activity.ActivityActivity;
import com.renvitro.activity.AlbumActivity;
import com.renvitro.activity.EbActivityListActivity;
import com.renvitro.activity.MyActivity;
import com.renvitro.activity.RecommendActivity;
import com.renvitro.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivityGroup extends ActivityGroup {

	/**
	 * Maps a child tag to the decor view last produced for it, so that tag's old view can be
	 * detached when the child is started again.
	 */
	protected Map<String, View> childViews = new HashMap<String, View>();
	/**
	 * Tag of the child currently shown; it stays null until the first startActivity with a tag.
	 */
	protected String currentTag;
	/**
	 * Parent for child views; a subclass must assign it before startActivity adds a view.
	 */
	protected LinearLayout container;

	/**
	 * 加载数据时候的提示文字
	 */
	public String toastText = "加载中...请稍候！";

	/**
	 * init load data
	 */
	protected final int KEY_LOAD_VIEW = 1;

	/**
	 * reload data
	 */
	protected final int KEY_RELOAD_VIEW = 2;

	/**
	 * init system message view
	 */
	protected final int KEY_INIT_SYSTEM_MSG = 3;

	/**
	 * set activity notification icon status
	 */
	protected final int KEY_SET_ACTIVITY_NOTIFY = 4;

	/**
	 * stop ShareSDK
	 */
	protected final int KEY_STOP_SHARE_SDK = 5;

	/**
	 * show message to user because of the network is not stable
	 */
	protected final int KEY_SHOW_NET_ERR_MSG = 6;
	
	/**
	 * show message to user when an exception happens while loading data
	 */
	protected final int KEY_SHOW_NET_ERR_MSG_2 = 7;


	private LinearLayout mLoadingLayout;
	private Thread loadDataThread;

	/**
	 * Bound to the looper of the constructing thread; worker threads post codes here so UI work
	 * runs on that thread. Codes 6 and 7 show the same toast, one when no network is found and one
	 * when loading throws.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_LOAD_VIEW:
				loadView();
				break;
			case KEY_RELOAD_VIEW:
				reLoadView();
				break;
			case KEY_INIT_SYSTEM_MSG:
				initSystemMessageView();
				break;
			case KEY_SET_ACTIVITY_NOTIFY:
				setActivityNotificationIcon();
				break;
			case KEY_STOP_SHARE_SDK:
				ShareSDK.stopSDK(getBaseContext());
				break;
			case KEY_SHOW_NET_ERR_MSG:
				showToast("网络不给力哦，请稍后再试试吧");
				break;
			case KEY_SHOW_NET_ERR_MSG_2:
				showToast("网络不给力哦，请稍后再试试吧");
				break;
			}
		};
	};

	protected void initBaseView() {
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
	}

	protected void showLoadingView() {
		mLoadingLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected void dismissLoadingView() {
		mLoadingLayout.setVisibility(LinearLayout.GONE);
	}

	/**
	 * 全局文字提示
	 * 
	 * @param text
	 *            文字信息
	 */
	protected void showToast(String text) {
		Toast.makeText(BaseActivityGroup.this, text, Toast.LENGTH_LONG).show();
	}

	protected void showToast() {
		Toast.makeText(BaseActivityGroup.this, toastText, Toast.LENGTH_LONG).show();
	}

	/***
	 * 判定网络是否连接
	 */
	public boolean isNetworkConnected() {
		return NetWorkUtil.isNetworkAvailable(BaseActivityGroup.this);
	}

	/**
	 * load view
	 */
	protected abstract void loadView();

	/**
	 * reload view
	 */
	protected abstract void reLoadView();

	/**
	 * load data
	 */
	protected abstract void loadData();

	/**
	 * reload data
	 */
	protected abstract void reLoadData();

	/**
	 * Empty hook run when KEY_INIT_SYSTEM_MSG is handled; subclasses override it to build that
	 * view.
	 */
	protected void initSystemMessageView() {
	}

	/**
	 * Finds the loading layout, then runs loadData on a new thread. A failed network check only
	 * queues the toast, and loading still proceeds. An exception posts code 7 and skips
	 * KEY_LOAD_VIEW; otherwise loadView runs 100 ms later on the handler's thread.
	 */
	protected void initCurrentView() {
		initBaseView();
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG, 100);
					}
					loadData();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(Constants.TAG, "load data faild, Exception:  " + e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_LOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Works like initCurrentView, but it shows the loading layout first and uses reLoadData and
	 * reLoadView; initBaseView must already have run, or mLoadingLayout is null.
	 */
	protected void reLoadCurrentView() {
		showLoadingView();
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG, 100);
					}
					reLoadData();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(Constants.TAG, "load data faild, Exception:  " + e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Same reload flow without showing the loading layout; startActivity chooses this when
	 * isShowLoading is false.
	 */
	protected void reLoadCurrentViewNoLoading() {
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG, 100);
					}
					reLoadData();
				} catch (Exception e) {
					Log.e(Constants.TAG, "load data faild, Exception:  " + e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Interrupts the thread from the latest load call; a load method must have run first, since
	 * loadDataThread starts out null.
	 */
	protected void cancelThread() {
		loadDataThread.interrupt();
	}

	protected void loadDataCallBack() {
		dismissLoadingView();
	}

	protected void startActivityAni(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Defaults to showing the loading layout while the new child reloads.
	 */
	protected void startActivity(String tag, Intent intent) {
		startActivity(tag, intent, true);
	}

	/**
	 * Switches the visible child. For example, with child A shown, startActivity("B", i) hides A's
	 * view, destroys child A, starts B, adds B's decor view to container at full size and makes B
	 * reload. Each child started this way must be a BaseActivityGroup, because the current
	 * activity is cast to it.
	 */
	protected void startActivity(String tag, Intent intent, boolean isShowLoading) {
		if (currentTag != null) {
			View currentView = childViews.get(currentTag);
			if (currentView != null) {
				currentView.setVisibility(View.GONE);
				currentView.destroyDrawingCache();
				// The old child is destroyed, not just hidden, so going back to its tag starts it
				// again.
				getLocalActivityManager().destroyActivity(currentTag, true);
			}
		}
		currentTag = tag;
		View originView = childViews.get(tag);
		Window window = getLocalActivityManager().startActivity(tag, intent);

		View view = window.getDecorView();
		// When the manager returns a new decor view for a tag seen before, the old view is removed
		// from its parent so two views for one tag do not stay in the container.
		if (view != originView && originView != null) {
			if (originView.getParent() != null)
				((ViewGroup) originView.getParent()).removeView(originView);
		}
		childViews.put(tag, view);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setFocusableInTouchMode(true);
			((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

			// The view is added only when it has no parent, because ViewGroup rejects a child that
			// already has one.
			if (view.getParent() == null)
				container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			view.requestFocus();
			BaseActivityGroup currentActivity = (BaseActivityGroup) getLocalActivityManager().getCurrentActivity();

			// 更新视图
			if (isShowLoading) {
				currentActivity.reLoadCurrentView();
			} else {
				currentActivity.reLoadCurrentViewNoLoading();
			}

			// Posted with a 1 ms delay, so the icon update runs after this method returns.
			handler.sendEmptyMessageDelayed(KEY_SET_ACTIVITY_NOTIFY, 1);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE when the count is 0, so the icon keeps its space in the
	 * layout; screens without this view are left unchanged.
	 */
	public void setActivityNotificationIcon() {
		ImageView activityMsg = (ImageView) findViewById(R.id.img_activity_notification);
		if (activityMsg != null) {
			int count = SystemLocalService.countsActivity();
			if (count == 0) {
				activityMsg.setVisibility(View.INVISIBLE);
			} else {
				activityMsg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * On confirm, a short-lived thread posts KEY_STOP_SHARE_SDK to the handler, so
	 * ShareSDK.stopSDK runs on the handler's thread, and the group then finishes; cancel only
	 * closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivityGroup.this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Thread loadDataThread = new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessageDelayed(KEY_STOP_SHARE_SDK, 1);
					}
				});
				loadDataThread.start();
				dialog.dismiss();
				BaseActivityGroup.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 拦截返回键，主页面弹出退出确认
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Compares the exact runtime class, so subclasses of the five listed screens do not
			// get the dialog; a repeat count of 0 limits it to the first event of a held key.
			Class<?> cls = this.getClass();
			if ((cls == RecommendActivity.class || cls == AlbumActivity.class || cls == ActivityActivity.class || cls == MyActivity.class || cls == EbActivityListActivity.class)
					&& event.getRepeatCount() == 0) {
				dialog();
			}
		}
		// false is returned for every key and super is not called, so other screens get no back
		// handling from here.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears all queued messages, including pending load, reload or toast codes, before the
		// group is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
