// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a sign-in/share platform.
// Third-party sign-in is not available here: the platform is never authorised (isValid() is
// false) and showUser() reports onError to the listener on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	/** Action code: fetching the user's information (showUser). */
	public static final int ACTION_USER_INFOR = 8;
	/** Action code: sharing. */
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** Whether this platform holds a usable authorisation. Nobody can be authorised here. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true turns single sign-on through the platform's own client off. */
	public void SSOSetting(boolean disabled) {
		this.ssoDisabled = disabled;
	}

	/**
	 * Asks the platform for the user (account null = the authorised user). The platform's
	 * client is not on this device, so the listener gets onError on the main looper.
	 */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final Throwable t = new Throwable(getName() + " client is not available on this device");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, ACTION_USER_INFOR, t);
			}
		});
	}
}
