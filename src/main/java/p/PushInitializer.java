package p;

import android.content.Context;

/**
 * Start of push messages. This build has no push SDK: push messages reach the app through the
 * old version's PushMsgNotificationService, which the launch screens start; here the application
 * context is kept for it.
 */
public class PushInitializer {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
