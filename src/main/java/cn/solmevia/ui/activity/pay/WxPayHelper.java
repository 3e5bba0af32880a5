/*
 * Tells whether WeChat can be used for payment and whether QQ is installed, and shows short toasts
 * when a required app is missing or too old. Each WeChat check builds a fresh IWXAPI through
 * api(), using the application context from AppContextHolder and WX_APP_ID; PaymentLauncher gets
 * its API object from the same method. The QQ check asks the PackageManager of the given context.
 * The alternative names for the install check and the install prompt forward to a single
 * implementation each.
 */
package cn.solmevia.ui.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.AppContextHolder;

/** Whether WeChat (and QQ) can be used, and the prompts when not. */
public final class WxPayHelper {

	/** WeChat app id of the program (placeholder; the server's payreqData names its own). */
	public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
	/** The first WeChat SDK level that can pay. */
	private static final int PAY_SUPPORTED_SDK_INT = 0x21020001;
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private WxPayHelper() {
	}

	/**
	 * Package-private, and a new API object on every call; nothing is cached between checks.
	 */
	static IWXAPI api() {
		return WXAPIFactory.createWXAPI(AppContextHolder.getContext(), WX_APP_ID);
	}

	public static boolean isWxInstalled() {
		return api().isWXAppInstalled();
	}

	public static boolean isWeixinInstalled() {
		return isWxInstalled();
	}

	public static boolean isWxAppAvailable() {
		return isWxInstalled();
	}

	public static boolean isWxPaySupported() {
		IWXAPI api = api();
		// Payment needs the app installed and a supported SDK level no lower than
		// PAY_SUPPORTED_SDK_INT; when the app is missing, the level is never queried.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
	}

	public static boolean isQQInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception becomes false; flags 0 asks for no extra package data.
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void promptInstall(Activity activity) {
		Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
	}

	public static void showInstallTip(Activity activity) {
		promptInstall(activity);
	}

	public static void promptWeixinInstall(Activity activity) {
		promptInstall(activity);
	}

	public static void showWxPayUnsupported(Activity activity) {
		Toast.makeText(activity, "当前微信版本不支持支付，请更新微信", Toast.LENGTH_SHORT).show();
	}

	public static void promptQQInstall(Activity activity) {
		Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
	}
}
