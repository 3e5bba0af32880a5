/*
 * Shows the settings screen: three on/off preferences read from SettingsStore into boolean fields,
 * drawn as checkbox images and saved again on each tap; a cache size measured once on load; cache
 * clearing and logout, each behind a confirm dialog; and four quick taps on a test view that show
 * the IKAN_CHANNEL meta value. The base class drives setupViews, findViews, initData and
 * bindListeners, and every click lands in onClick, which routes by view id. cacheSize is shared by
 * loadCacheSize, the clear-cache tap and the clear callback.
 */
package cn.solmevia.ui.activity.user;

import util.ConfirmDialog;
import aj.FileSizeFormatter;
import aj.StringUtils;

import preference.SettingsStore;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dialog.DialogAnimation;
import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.application.AppActivityStack;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.EventRefreshUser;

import de.greenrobot.event.EventBus;

import al.AppCacheDirs;

import java.io.File;

import s.UserSession;

import w.TaskCallback;

/**
 * Settings screen: three on/off preferences stored through SettingsStore, cache size display and
 * clearing, logout, and a hidden multi-tap on the test view that shows the IKAN_CHANNEL meta
 * value.
 */
public class SettingActivity extends IkanToolBarActivity {
	//声音特效
	private ImageView soundEffectCheckBox;
	//允许通知
	private ImageView allowNoticeCheckBox;
	//2G/3G/4G省流量
	private ImageView mobileDataCheckBox;
	/**
	 * Hold the stored values of the three settings; each toggle flips one, saves it and redraws
	 * all three checkboxes from these fields.
	 */
	private boolean soundEnabled;
	private boolean noticeEnabled;
	private boolean videoEnabled;
	//清除缓存
	private RelativeLayout clearCacheLayout;
	private View testView;
	
	/**
	 * Formatted total of the disk cache and image directories, measured once in initData and set
	 * to "0B" after a clear.
	 */
	private String cacheSize;
	
	private SettingsStore settings;
	
	// 连续快速点击检测窗口
	private final int clickWindowSize = 4;
	/**
	 * Uptime stamps of the last four taps on the test view, oldest first; starts all zero.
	 */
	private  long[] testClickTimes = new long[clickWindowSize];
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void findViews() {
		soundEffectCheckBox = (ImageView) findViewById(R.id.cb_sound_effect);
		allowNoticeCheckBox = (ImageView) findViewById(R.id.cb_allow_notice);
		mobileDataCheckBox = (ImageView) findViewById(R.id.cb_2g_3g_4g);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		testView = findViewById(R.id.test);
	}

	@Override
	public void initData() {
		setTitle("设置");
		settings = new SettingsStore();
		// The casts unbox the stored values, so each of these settings must hold a Boolean.
		soundEnabled = (boolean) settings.getValue(this, 
				SettingsStore.Setting.MY_SYSTEM_SOUND);
		noticeEnabled = (boolean) settings.getValue(this,
				SettingsStore.Setting.MY_SYSTEM_NOTICE);
		videoEnabled = (boolean) settings.getValue(this,
				SettingsStore.Setting.MY_SYSTEM_VIDEO);
		//设置声音特效
		if (soundEnabled) {
			soundEffectCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		} else {
			soundEffectCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		}
		//设置允许通知
		if (noticeEnabled) {
			allowNoticeCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		} else {
			allowNoticeCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		}
		//设置省流量浏览
		if (videoEnabled) {
			mobileDataCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		} else {
			mobileDataCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		}
		// Measured only here, so the size named in the clear message is the one from when the
		// screen opened.
		loadCacheSize();
		//登出
		if(!UserSession.isLoggedIn()){
			findViewById(R.id.llLogout).setVisibility(View.GONE);
		}
	}

	@Override
	public void bindListeners() {
		soundEffectCheckBox.setOnClickListener(this);
		allowNoticeCheckBox.setOnClickListener(this);
		mobileDataCheckBox.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		testView.setOnClickListener(this);
		findViewById(R.id.id_logout).setOnClickListener(this);
	}
	
	private void loadCacheSize() {
		// Adds the disk cache directory and the image directory, so 3,000 bytes plus 2,000 bytes
		// are formatted from 5,000.
		File cacheDir = new File(AppCacheDirs.getDiskCacheDir(getApplicationContext()));
		File imageDir = new File(AppCacheDirs.imageDir);
		long cacheDirSize = getFolderSize(cacheDir);
		long imageDirSize = getFolderSize(imageDir);
		cacheSize = FileSizeFormatter.format(cacheDirSize + imageDirSize);
	}
	/**
	 * 
	 * @return byte
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		// listFiles gives null when the path is not a readable directory, so a missing folder
		// counts as 0 bytes.
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				// Recurses into subfolders, so a folder with a 100-byte file and a subfolder
				// holding a 50-byte file totals 150.
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		}
		return size;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//切换声音特效
		case R.id.cb_sound_effect:
			toggleSound();
			break;
		case R.id.cb_allow_notice:
			toggleNotice();
			break;
		case R.id.cb_2g_3g_4g:
			toggleVideo();
			break;
		case R.id.rl_clear_cache:
			// Compares the formatted text with "0B", the value clearCache leaves behind, so a tap
			// after clearing shows the no-cache message instead of the dialog.
			if (cacheSize.equals("0B")) {
				showMessage((CharSequence) getString(R.string.no_available_cache_clean));
			} else {
				showClearCacheDialog();
			}
			break;
		case R.id.id_logout:
			logout();
			break;
		case R.id.test:
			onTestClick();
			break;
		default:
			break;
		}
	}
	private void logout() {
		showConfirmDialog(DialogFactory.createConfirm(getApplicationContext(), getString(R.string.logout_tips)), new ConfirmDialog.DialogCallback() {
			
			@Override
			public void onConfirm() {
				doLogout();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	/**
	 * 登出
	 */
	private void doLogout() {
		// Sends the logout request with the current token, then clears the local user; the posted
		// EventRefreshUser reaches any EventBus subscribers registered for it.
		UserSession.logoutIfLoggedIn(22, token, null);
		UserSession.clearUser();
		EventBus.getDefault().post(new EventRefreshUser());
		AppActivityStack.getInstance().removeActivity(this);
	}
	
	// 快速连续点击时显示渠道号
	private void onTestClick(){
		if(testClickTimes!=null){
			// Drop the oldest stamp and append the current one. Example: taps at 0, 100, 200 and
			// 300 ms give testClickTimes[0] = 0 >= 300 - 500, so the fourth tap triggers. The fourth
			// tap must land within 500 ms of the first.
			System.arraycopy(testClickTimes, 1, testClickTimes, 0, testClickTimes.length-1);
			testClickTimes[testClickTimes.length-1] = SystemClock.uptimeMillis();
			if(testClickTimes[0]>=SystemClock.uptimeMillis()-500L){
				// Resetting to zeros means four fresh taps are needed to show the channel again;
				// with zero stamps the first three taps cannot trigger unless uptime is under 500
				// ms.
				testClickTimes = new long[clickWindowSize];
				String channel = IKanApplication.getInstance().getMetaValue("IKAN_CHANNEL");
				// Nothing is shown when the meta value is absent or empty.
				if(!StringUtils.isEmpty(channel)){
					showMessage(channel);
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * 清除缓存
	 */
	private void showClearCacheDialog() {
		DialogFactory dialog = new DialogFactory();
		// The dialog is cancelable and its cancel callback does nothing, leaving the cache as it
		// is.
		dialog.setTitle(getString(R.string.delete_cache_tip)).setAnimation(DialogAnimation.Slidetop).setCancelText(getString(R.string.ios_dialog_cancel))
		.setConfirmText(getString(R.string.ios_dialog_confirm)).setCancelable(true);
		showConfirmDialog(dialog, new ConfirmDialog.DialogCallback() {
			@Override
			public void onConfirm() {
				clearCache();
			}
			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// The clearing runs in doInBackground; its 0 result is passed to onPostExecute, which
		// casts it back to Integer.
		showTask(new TaskCallback() {
			@Override
			public Object doInBackground() {
				return clearCacheFiles();
			}
			
			@Override
			public void onPostExecute(Object result) {
				onCleared((Integer) result);
			}
			public Integer clearCacheFiles() {
				AppCacheDirs.clearCache(getApplicationContext());
				return 0;
			}
			public void onCleared(Integer result) {
				// cacheSize is read before it is reset, so the message reports the size measured
				// on load.
				showMessage((CharSequence) String.format("已为您清除%s的空间", cacheSize));
				cacheSize = "0B";
			}
		});
	}
	/**
	 * 切换声音特效
	 */
	private void toggleSound() {
		// Each toggle flips its flag, writes the new value under the setting's key and redraws;
		// field and stored value stay in step only through these methods.
		if (soundEnabled) {
			soundEnabled = false;
		} else {
			soundEnabled = true;
		}
		settings.setValue(getApplicationContext(), 
				SettingsStore.Setting.MY_SYSTEM_SOUND.getKey(), soundEnabled);
		refreshCheckBoxes();
	}

	/**
	 * 切换启用通知
	 */
	private void toggleNotice() {
		if (noticeEnabled) {
			noticeEnabled = false;
		} else {
			noticeEnabled = true;
		}
		settings.setValue(this, 
				SettingsStore.Setting.MY_SYSTEM_NOTICE.getKey(), noticeEnabled);
		refreshCheckBoxes();
	}

	/**
	 * 切换省流模式
	 */
	private void toggleVideo() {
		if (videoEnabled) {
			videoEnabled = false;
		} else {
			videoEnabled = true;
		}
		settings.setValue(this, 
				SettingsStore.Setting.MY_SYSTEM_VIDEO.getKey(), videoEnabled);
		refreshCheckBoxes();
	}



	/**
	 * Redraws all three checkboxes from the fields, the same way initData draws them.
	 */
	private void refreshCheckBoxes() {
		if (!soundEnabled) {
			soundEffectCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		} else {
			soundEffectCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		}
		if (!noticeEnabled) {
			allowNoticeCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		} else {
			allowNoticeCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		}
		if (!videoEnabled) {
			mobileDataCheckBox.setImageResource(R.mipmap.ic_setting_checkbox);
		} else {
			mobileDataCheckBox.setImageResource(R.mipmap.ic_setting_checkbox_focus);
		}
	}
}
