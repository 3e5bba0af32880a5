// Stand-in for the LeCloud (Letv cloud) player SDK: its local play proxy. Not served by any
// registry; only the member the app calls. The proxy would relay LeCloud streams; here there is
// nothing to relay, so init only records that it ran.
package com.letv.proxy;

import android.content.Context;

public class LeCloudProxy {

	private static volatile boolean started;

	public static void init(Context context) {
		started = true;
	}
}
