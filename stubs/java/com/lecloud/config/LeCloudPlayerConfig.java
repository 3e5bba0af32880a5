// Stand-in for the LeCloud (Letv cloud) player SDK: its global player settings. Not served by any
// registry; only the members the app calls.
package com.lecloud.config;

public class LeCloudPlayerConfig {

	private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();

	private boolean developerMode;
	private boolean app;

	public static LeCloudPlayerConfig getInstance() {
		return INSTANCE;
	}

	public void setDeveloperMode(boolean developerMode) {
		this.developerMode = developerMode;
	}

	/** Marks the host as an app (not a web page). */
	public void setIsApp() {
		this.app = true;
	}
}
