/*
 * Holds shared values for the app. These are a log tag, a dialog callback key, and screen metrics
 * that start at 0 and can be reassigned. There are also a time value of 8000 milliseconds, three
 * codes for where a video was opened from, and asset URLs for local help pages.
 */
package cn.norlatia.constants;

/**
 * 一些常量
 */
public class Constants {

	public static String TAG = "mylog";
	public static String CMD_TAG = "CMD";
	public final static int Key_Dialog_Callback = 1001;
	/**
	 * These four screen values read as 0 until some code assigns them.
	 */
	public static double density = 0;
	public static float sp2px = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;

	public final static int TIME = 8000; // 8000毫秒

	/**
	 * The three source codes are 1, 2 and 3; they are not final, so callers can reassign them.
	 */
	public static int VIDEO_FROME_DOWNLOAD_COMPLETE = 1;
	public static int VIDEO_FROME_ALBUMDETAIL = 2;
	public static int VIDEO_FROM_PLAYRECORD = 3;


	public static String  WebViewHtml_help="file:///android_asset/webview/html/help.html";
	public static String  WebViewHtml_aboutus="file:///android_asset/webview/html/aboutUS.html";

}
