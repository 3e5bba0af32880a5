/*
 * Base for screens that load data on a worker thread and then build their views. initCurrentView
 * or one of the reload methods starts a thread that calls the subclass's loadData or reLoadData.
 * That thread then posts a message code to the shared handler, which runs loadView or reLoadView,
 * or shows a network-error toast, on the thread that created the activity. initBaseView (or
 * initCurrentView) must run before the loading layout is shown or hidden. The back key and the
 * back button both leave through goBack, and the finish override adds a slide transition.
 */
package com.renvitro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norlatia.constants.Constants;
import cn.solmevia.R;

import com.renvitro.utils.PhoneUtil;

/**
 * 基类，本项目中的所有activity都应该继承于此.
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * 加载数据时候的提示文字
	 */
	public String toastText = "加载中...请稍候！";

	/**
	 * load data
	 */
	protected final int KEY_LOAD_VIEW = 1;

	/**
	 * reload data
	 */
	protected final int KEY_RELOAD_VIEW = 2;

	/**
	 * show msg to user, that the network is not availible
	 */
	protected final int KEY_SHOW_NET_ERR_MSG = 3;

	/**
	 * show msg to user, when an exception happens while loading data
	 */
	protected final int KEY_SHOW_NET_ERR_MSG_2 = 4;

	/**
	 * Full-screen loading indicator found by initBaseView; it is null until then, so
	 * showLoadingView and dismissLoadingView need that call first.
	 */
	private LinearLayout mLoadingLayout;

	/**
	 * the thread while load data
	 */
	private Thread loadDataThread;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity; worker threads post codes here so view work and toasts run on that
	 * thread. Codes 3 and 4 show the same text, one queued when no network is found and one when
	 * loading throws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_LOAD_VIEW:
				loadView();
				break;
			case KEY_RELOAD_VIEW:
				reLoadView();
				break;
			case KEY_SHOW_NET_ERR_MSG:
				showToast("您的网络不给力哦，请稍后再试试");
				break;
			case KEY_SHOW_NET_ERR_MSG_2:
				showToast("您的网络不给力哦，请稍后再试试");
				break;
			}
		};
	};

	protected void initBaseView() {
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
	}

	/***
	 * 判定网络是否连接
	 */
	public boolean isNetworkConnected() {
		// Returns false when there is no active network; otherwise reports whether that network is
		// available.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}

		return false;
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
	 * Requires a view with id btnBack in the current layout; the click goes through goBack, the
	 * same path as the hardware back key.
	 */
	protected void initBackBtn() {
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	protected void goBack() {
		// Result code 10 is set before finishing so the starting activity receives it.
		setResult(10);
		finish();
	}

	/**
	 * 全局文字提示，显示toastText
	 */
	public void showToast() {
		Toast.makeText(BaseActivity.this, toastText, Toast.LENGTH_LONG).show();
	}

	/**
	 * 全局文字提示
	 * 
	 * @param _toastText
	 *            文字信息
	 */
	public void showToast(String _toastText) {
		Toast.makeText(BaseActivity.this, _toastText, Toast.LENGTH_LONG).show();
	}

	/**
	 * 全局文字提示
	 * 
	 * @param _toastText
	 *            文字信息
	 */
	public void showToastShort(String _toastText) {
		Toast.makeText(BaseActivity.this, _toastText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 全局文字提示
	 * 
	 * @param _toastText
	 *            文字信息
	 * @param time
	 *            Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showToast(String _toastText, int time) {
		Toast.makeText(BaseActivity.this, _toastText, time).show();
	}

	public void showLoadingView() {
		mLoadingLayout
				.setVisibility(LinearLayout.VISIBLE);
	}

	public void dismissLoadingView() {
		mLoadingLayout
				.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Finds the loading layout, then loads on a new thread. A failed network check only queues the
	 * toast, and loadData still runs. An exception posts code 4 and returns without posting
	 * KEY_LOAD_VIEW; on success loadView runs 100 ms later on the handler's thread, after the data
	 * is in place.
	 */
	protected void initCurrentView() {
		initBaseView();
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG,
								100);
					}
					loadData();
				} catch (Exception e) {
					Log.e(Constants.TAG, "load data faild, Exception:  "
							+ e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_LOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Same flow as initCurrentView, but it shows the loading layout first and uses reLoadData and
	 * reLoadView; it does not call initBaseView, so that must have run earlier.
	 */
	protected void reLoadCurrentView() {
		showLoadingView();
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG,
								100);
					}
					reLoadData();
				} catch (Exception e) {
					Log.e(Constants.TAG, "load data faild, Exception:  "
							+ e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Same reload flow, but the loading layout is not shown.
	 */
	protected void reLoadCurrentViewNoLoading() {
		loadDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkConnected()) {
						handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG,
								100);
					}
					reLoadData();
				} catch (Exception e) {
					Log.e(Constants.TAG, "load data faild, Exception:  "
							+ e.getMessage());
					handler.sendEmptyMessageDelayed(KEY_SHOW_NET_ERR_MSG_2, 100);
					return;
				}

				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 100);
			}
		});
		loadDataThread.start();
	}

	/**
	 * Interrupts only the thread from the latest load call, since each call overwrites
	 * loadDataThread; the interrupt only sets the thread's flag unless the load code reacts to it.
	 */
	protected void cancelThread() {
		if (loadDataThread != null) {
			loadDataThread.interrupt();
		}
	}

	protected void startActivityAni(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so it applies to this activity's exit,
		// including exits made through goBack.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	protected void loadDataCallBack() {
		dismissLoadingView();
	}

	/**
	 * 将dip转换为像素
	 * 
	 * @param dip
	 */
	public int getPx(int dip) {
		// Rounds to the nearest pixel by adding 0.5 before truncation: with a scale factor of 1.5,
		// 11 dip gives 16.5 + 0.5 = 17.0, so 17 px.
		return (int) (dip * Constants.density + 0.5);
	}

	/**
	 * Back dismisses the PhoneUtil progress dialog if it is showing, then leaves through goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (PhoneUtil.isProcessDlgShowing()) {
				PhoneUtil.dissmissProcessDlg();
			}
			goBack();
		}
		// false is returned for every key and super is not called, so this class does no other key
		// handling.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Drops any queued load, reload or toast messages so none is handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
