// Stand-in for the Umeng social SDK (com.umeng.socialize.PlatformConfig): keeps the app keys
// the application registers; no platform is reached with them.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

	private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		KEYS.put("weixin", new String[] { appId, appSecret });
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		KEYS.put("sina", new String[] { appKey, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		KEYS.put("qq", new String[] { appId, appKey });
	}
}
