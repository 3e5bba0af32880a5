package s;

import android.content.Context;
import android.text.TextUtils;

import aj.MetaDataUtils;
import u.AppState;

/**
 * The distribution channel, sent in every request head as otherInfo: meta-data IKAN_CHANNEL of
 * the manifest, else the channel of assets/ikan.properties that the old start-up read.
 */
public class ChannelService {

	public static final String META_CHANNEL = "IKAN_CHANNEL";

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void load() {
		String channel = appContext == null ? null : MetaDataUtils.getMetaData(appContext, META_CHANNEL);
		if (!TextUtils.isEmpty(channel)) {
			AppState.otherInfo = channel;
		}
	}
}
