/*
 * Hosts the app's start screen and its tab bar as one activity group. Without a "tag" extra,
 * onCreate runs startApp, which shows a stored launch ad or the bundled default image and posts
 * message 1 to the inherited handler after a delay; with a tag it goes straight to reLoadView.
 * loadView shows a clickable home ad and posts message 2, or else calls reLoadView, which puts up
 * the tab layout and opens a tab. Each tab runs a child activity in the inherited container, and
 * plain background threads start notification services, log push views, refresh stored launch ads
 * and fetch ad videos.
 */
package cn.solmevia;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.ADLaunchService;
import cn.norlatia.service.ADVideoService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.utils.DownloadADVideoManager;

import com.renvitro.BaseActivityGroup;
import com.renvitro.activity.ActivityActivity;
import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.AlbumActivity;
import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.EbActivityListActivity;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.activity.MyActivity;
import com.renvitro.activity.RecommendActivity;
import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;
import com.renvitro.download.ADVideoInfo;
import com.renvitro.services.ActivityNotificationService;
import com.renvitro.services.PushMsgNotificationService;
import com.renvitro.utils.NetWorkUtil;
import com.renvitro.utils.PhoneUtil;
import com.renvitro.utils.loadimage.ImageDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IkanActivity extends BaseActivityGroup {

	ImageView btnRecommend;
	ImageView btnAlbum;
	ImageView btnActivity;
	ImageView btnToy;
	ImageView btnMy;

	ImageView launchView;
	/**
	 * launchBm is the bitmap on screen, and launchBmSrc is the full decoded asset on the default
	 * path. destroyLaunchView recycles both.
	 */
	Bitmap launchBm, launchBmSrc;

	/**
	 * Push payload from the launching intent; when it is non-empty, it is logged as a push view on
	 * a background thread.
	 */
	String params = "";

	public static final String packageName = "cn.solmevia";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * 获取手机屏幕分辨率
		 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size and density go into shared statics, and defaultLaunch reads them to compute
		// its crop.
		Constants.screenHeight = metric.heightPixels;
		Constants.screenWidth = metric.widthPixels;
		Constants.density = metric.density;
		Constants.sp2px = getResources().getDimension(R.dimen.sp2px);

		// The shortcut and the removal of old cache folders happen only on the first start.
		if (SystemLocalService.isFirstStartApp()) {
			createIconLauncher();
			deleteOldFolder();// 删除旧版缓存的图片
		}
		// 旧版应用仍已安装时提示卸载
		deleteOldVersion();

		// A non-empty "tag" extra skips the launch image and opens the tab it names;
		// initCurrentView lists the values it accepts.
		String t = getIntent().getStringExtra("tag");
		params = getIntent().getStringExtra("params");

		if (TextUtils.isEmpty(t)) {
			startApp();
		} else {
			tagS = t;
			reLoadView();
		}

		// Starting the services and logging the push view run on a plain thread, off the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startService(new Intent(IkanActivity.this, PushMsgNotificationService.class));
				startService(new Intent(IkanActivity.this, ActivityNotificationService.class));
				if (!TextUtils.isEmpty(params)) {
					MsgImgLogPVService.PushMsgLogPv(params);
				}
			}
		}).start();

		downloadNewVersion();
		downloadADVideo();
	}

	/**
	 * 启动应用
	 */
	private void startApp() {
		boolean isDefaultLaunch = true;
		// Called with false here and with true in loadView, and an id of 0 counts as no ad.
		final ADLaunchInfo launchImg = ADLaunchService.getADLaunch(false);
		if (launchImg.getId() != 0) {
			// If the image cannot be loaded and the bitmap is null, isDefaultLaunch stays true and
			// the bundled image is shown instead.
			launchBm = ImageDownloadUtil.getBitmapByImageUrl(launchImg.getImg(), 1);
			if (launchBm != null) {
				isDefaultLaunch = false;
				launchView = new ImageView(IkanActivity.this);
				launchView.setImageBitmap(launchBm);
				launchView.setDrawingCacheEnabled(false);
				launchView.setWillNotCacheDrawing(false);
				launchView.setScaleType(ImageView.ScaleType.FIT_XY);
				setContentView(launchView);
				// Message 1 is posted after the ad's own display time, while the default path uses
				// a fixed 4000 ms.
				handler.sendEmptyMessageDelayed(1, launchImg.getMillis());
			}
		}
		if (isDefaultLaunch) {
			defaultLaunch();
		}
	}

	/**
	 * 默认启动图片
	 */
	private void defaultLaunch() {
		InputStream is = null;
		try {
			// The asset is assumed to be 1080x1920. cutHead drops top rows so the rest matches the
			// screen's aspect, plus 20 rows. Example: 480x800 gives 1920 - 1.667*1080 = 120, plus
			// 20 = 140, keeping 1780 rows. A screen taller than 16:9 would give a negative cutHead,
			// so it is held at 0 and the whole image is kept.
			int cutHead = Math.max(0, (int) (1920 - 1.0f * Constants.screenHeight / Constants.screenWidth * 1080) + 20);
			is = getResources().getAssets().open("ic_app_start.png");
			launchBmSrc = BitmapFactory.decodeStream(is);
			// If the decoded bitmap is smaller than 1080x1920, createBitmap throws; the catch only
			// prints it and no launch view is set.
			launchBm = Bitmap.createBitmap(launchBmSrc, 0, cutHead, 1080, 1920 - cutHead);
			launchView = new ImageView(IkanActivity.this);
			launchView.setImageBitmap(launchBm);
			launchView.setDrawingCacheEnabled(false);
			launchView.setWillNotCacheDrawing(false);
			launchView.setScaleType(ImageView.ScaleType.FIT_XY);
			setContentView(launchView);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		// Message 1 is posted even when the image failed, so the start flow still moves on after
		// 4000 ms.
		handler.sendEmptyMessageDelayed(1, 4000);
	}

	/**
	 * 下载最新版本
	 */
	public void downloadNewVersion() {
		PhoneUtil.showNewVersionDownloadDlg(IkanActivity.this);
	}

	@Override
	public void loadView() {
		// 首页广告
		boolean isADImg = false;
		// destroyLaunchView runs as soon as an ad record exists, before its image is known to
		// load. If the load fails, reLoadView calls it again, and the second call finds only null
		// fields.
		final ADLaunchInfo adImg = ADLaunchService.getADLaunch(true);
		if (adImg.getId() != 0) {
			destroyLaunchView();
			launchBm = ImageDownloadUtil.getBitmapByImageUrl(adImg.getImg(), 1);
			if (launchBm != null) {
				isADImg = true;
				launchView = new ImageView(IkanActivity.this);
				launchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adImg != null) {
							Intent it = null;
							// An ad whose type is none of these three leaves the intent null, so a
							// tap does nothing.
							if (adImg.getType().equals(ADLaunchRedirectEnum.ACTIVITY)) {
								// 活动
								it = new Intent(getApplicationContext(), ActivityDetailActivity.class);
								it.putExtra("activityId", adImg.getActivityId());
							} else if (adImg.getType().equals(ADLaunchRedirectEnum.ALBUM)) {
								// 绘本
								it = new Intent(getApplicationContext(), AlbumDetailActivity.class);
								it.putExtra("albumId", adImg.getAlbumId());
							} else if (adImg.getType().equals(ADLaunchRedirectEnum.PRODUCT)) {
								// 玩具
								it = new Intent(getApplicationContext(), EbProductDetailActivity.class);
								it.putExtra("productCode", adImg.getProductCode());
							}

							if (it != null) {
								// Cancels the pending message 2 posted for this ad before opening
								// the detail screen.
								handler.removeMessages(2);

								it.putExtra("from", "adLaunch");
								startActivityAni(it);

								// A view is logged only when the tap actually opened a screen.
								saveADLaunchPV(String.valueOf(adImg.getId()));
							}
						}
					}
				});
				launchView.setImageBitmap(launchBm);
				launchView.setDrawingCacheEnabled(false);
				launchView.setWillNotCacheDrawing(false);
				launchView.setScaleType(ImageView.ScaleType.FIT_XY);
				setContentView(launchView);
				// Message 2 fires after the ad's display time unless a tap has removed it.
				handler.sendEmptyMessageDelayed(2, adImg.getMillis());
			}
		}
		if (!isADImg) {
			reLoadView();
		}
	}

	private void destroyLaunchView() {
		// The null and isRecycled checks let this run more than once. The view drops its bitmap
		// before the bitmap is recycled, so it never draws a recycled bitmap.
		if (launchView != null)
			launchView.setImageBitmap(null);
		if (launchBm != null && !launchBm.isRecycled())
			launchBm.recycle();
		if (launchBmSrc != null && !launchBmSrc.isRecycled())
			launchBmSrc.recycle();
		launchBm = null;
		launchBmSrc = null;
	}

	@Override
	protected void loadData() {

	}

	@Override
	@SuppressWarnings("deprecation")
	protected void reLoadView() {
		destroyLaunchView();
		// Replaces the launch image with the tab layout; container is the inherited field that
		// child activities are shown in.
		setContentView(R.layout.main);
		container = (LinearLayout) findViewById(R.id.container);
		initCurrentView();

		// Stored launch ads are refreshed in the background each time the tab layout loads.
		downloadADLaunch();
	}

	@Override
	public void initCurrentView() {
		btnRecommend = (ImageView) findViewById(R.id.btnRecommend);
		btnAlbum = (ImageView) findViewById(R.id.btnAlbum);
		btnActivity = (ImageView) findViewById(R.id.btnActivity);
		btnToy = (ImageView) findViewById(R.id.btnProduct);
		btnMy = (ImageView) findViewById(R.id.btnMy);

		btnRecommend.setOnClickListener(l);
		btnRecommend.setTag("btnRecommend");
		btnAlbum.setOnClickListener(l);
		btnAlbum.setTag("btnAlbum");
		btnActivity.setOnClickListener(l);
		btnActivity.setTag("btnActivity");
		btnToy.setOnClickListener(l);
		btnToy.setTag("btnToy");
		btnMy.setOnClickListener(l);
		btnMy.setTag("btnMy");

		// An empty tag or "btnRecommend" opens the first tab. "btnMy" and unknown values open no
		// tab, and only "btnToy" selects the product tab here.
		if (TextUtils.isEmpty(tagS) || tagS.equals("btnRecommend")) {
			btnRecommend.performClick();
		} else if (tagS.equals("btnAlbum")) {
			btnAlbum.performClick();
		} else if (tagS.equals("btnToy")) {
			btnToy.performClick();
		} else if (tagS.equals("btnActivity")) {
			btnActivity.performClick();
		}
	}

	@Override
	protected void reLoadData() {

	}

	View.OnClickListener l = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			int id = v.getId();
			// A tap on the current tab does nothing. tag holds the last tapped button's tag, which
			// can differ from the child-activity id passed below, as with tag "btnToy" and id
			// "btnProduct".
			if (tag.equals(v.getTag().toString())) {
				return;
			}
			tag = (String) v.getTag();
			// Every icon is reset to its normal image before the chosen one gets its focus image.
			initBtnImage();
			if (id == R.id.btnRecommend) {
				beforeStart("btnRecommend");
				startActivity("btnRecommend", new Intent(IkanActivity.this, RecommendActivity.class));
				btnRecommend.setImageResource(R.drawable.ic_menu_recommend_focus);
			} else if (id == R.id.btnAlbum) {
				beforeStart("btnAlbum");
				startActivity("btnAlbum", new Intent(IkanActivity.this, AlbumActivity.class));
				btnAlbum.setImageResource(R.drawable.ic_menu_album_focus);
			} else if (id == R.id.btnProduct) {
				beforeStart("btnProduct");
				startActivity("btnProduct", new Intent(IkanActivity.this, EbActivityListActivity.class));
				btnToy.setImageResource(R.drawable.ic_menu_product_focus);
			} else if (id == R.id.btnActivity) {
				beforeStart("btnActivity");
				startActivity("btnActivity", new Intent(IkanActivity.this, ActivityActivity.class));
				btnActivity.setImageResource(R.drawable.ic_menu_activity_focus);
			} else if (id == R.id.btnMy) {
				beforeStart("btnMy");
				startActivity("btnMy", new Intent(IkanActivity.this, MyActivity.class), false);
				btnMy.setImageResource(R.drawable.ic_menu_my_focus);
			}
		}
	};

	/**
	 * tags holds the child-activity ids started so far, tagS is the tab requested by the intent,
	 * and tag is the button tag last selected.
	 */
	private Set<String> tags = new HashSet<String>();
	String tagS = "";
	String tag = "";

	/**
	 * Destroys every other hosted child activity before the new one starts; for example, switching
	 * from btnAlbum to btnMy destroys btnAlbum. Ids stay in the set after they are destroyed, so
	 * later switches destroy them again.
	 */
	private void beforeStart(String tag) {
		for (String other : tags) {
			if (!other.equals(tag)) {
				getLocalActivityManager().destroyActivity(other, true);
			}
		}
		tags.add(tag);
	}

	private void initBtnImage() {
		btnRecommend.setImageResource(R.drawable.ic_menu_recommend);
		btnAlbum.setImageResource(R.drawable.ic_menu_album);
		btnActivity.setImageResource(R.drawable.ic_menu_activity);
		btnToy.setImageResource(R.drawable.ic_menu_product);
		btnMy.setImageResource(R.drawable.ic_menu_my);
	}

	private void showDeleteOldVertionDig() {
		// The confirm button opens the system uninstall screen for the old package, and a failure
		// is only logged.
		new AlertDialog.Builder(this).setMessage("版本更新成功，将删除旧版本以免影响新版软件使用。").setTitle("温馨提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DELETE");
					intent.setData(Uri.parse("package:com.renvitro"));
					startActivity(intent);
				} catch (Exception e) {
					Log.e(Constants.TAG, "ACTION_DELETE failed");
				}
			}
		}).show();
	}

	private void deleteOldVersion() {
		// Scans every installed package, so the dialog appears on each create while the old
		// package is still installed.
		List<PackageInfo> list = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo info : list) {
			if ("com.renvitro".equals(info.packageName)) {
				showDeleteOldVertionDig();
			}
		}
	}

	private void createIconLauncher() {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// A false "duplicate" extra asks the launcher not to add a second copy of the shortcut.
		intent.putExtra("duplicate", false);

		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut starts this activity by its explicit class name, so that name must match
		// this class.
		intent2.setComponent(new ComponentName(getPackageName(), getPackageName() + ".IkanActivity"));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(IkanActivity.this, R.drawable.icon));
		sendBroadcast(intent);

	}

	private void deleteOldFolder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String video = "/ikan/video/";
				String image = "/ikan/image/";
				String albumCache = "/ikan/AlbumCache/";
				// Removes the older cache folders only when storage is mounted. Their names have
				// no leading dot, so the dotted folders used by FilesUtils are kept.
				if ("mounted".equals(Environment.getExternalStorageState())) {
					File fileViewo = new File(Environment.getExternalStorageDirectory() + video);
					if (fileViewo.exists())
						deleteDir(fileViewo);
					File fileImage = new File(Environment.getExternalStorageDirectory() + image);
					if (fileImage.exists())
						deleteDir(fileImage);

					File fileAlbumCache = new File(Environment.getExternalStorageDirectory() + albumCache);
					if (fileAlbumCache.exists())
						deleteDir(fileAlbumCache);
				}
			}
		}).start();
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory; listFiles gives
	 * null for a plain file, which ends the recursion, and failed deletes are ignored.
	 */
	private static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	/*
	 * 下载首页广告跳转页面
	 */
	private void downloadADLaunch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ADLaunchInfo> list = ADLaunchService.loadADLaunchList();
				// Each fetched ad is saved in turn, and a null or empty list leaves the stored ads
				// unchanged.
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						ADLaunchService.saveADLaunch(list.get(i));
					}
				}
			}
		}).start();
	}

	/*
	 * 保存广告PV
	 */
	private void saveADLaunchPV(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADLaunchService.logPVADLaunch(id);
			}
		}).start();
	}

	/*
	 * 下载广告视频
	 */
	private void downloadADVideo() {
		// Ad videos are fetched only over Wi-Fi.
		if (NetWorkUtil.isNetworkAvailableByWIFI(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<ADVideoInfo> list = ADVideoService.getADVideos();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							ADVideoInfo info = list.get(i);
							// A known ad id reuses the stored record and its status, while a new
							// one is first saved with status 0.
							if (ADVideoService.isExist(info.getAdID())) {
								info = ADVideoService.getADVideoInfo(info.getAdID());
							} else {
								info.setStatus(0);
								ADVideoService.saveADVideoInfo(info);
							}
							DownloadADVideoManager dm = new DownloadADVideoManager(info);
							// Only videos that are not yet local are downloaded, but every manager
							// is added to the shared static list either way.
							if (!ADVideoService.isLocalFile(info.getAdID())) {
								dm.download();
							}
							DownloadADVideoManager.list.add(dm);
						}
					}
				}
			}).start();
		}
	}

}
