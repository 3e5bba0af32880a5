package cn.solmevia.application;

import android.content.Intent;

/**
 * Tells which home tab an Intent for the home screen asks for: extra {@link #EXTRA_TAB} with
 * {@link #TAB_RECOMMEND} or {@link #TAB_MINE}.
 */
public class TabIntentHelper {

	public static final String EXTRA_TAB = "tab";
	public static final String TAB_RECOMMEND = "recommend";
	public static final String TAB_MINE = "mine";

	private static final TabIntentHelper INSTANCE = new TabIntentHelper();

	public static TabIntentHelper getInstance() {
		return INSTANCE;
	}

	public boolean isRecommendIntent(Intent intent) {
		return intent != null && TAB_RECOMMEND.equals(intent.getStringExtra(EXTRA_TAB));
	}

	public boolean isMineIntent(Intent intent) {
		return intent != null && TAB_MINE.equals(intent.getStringExtra(EXTRA_TAB));
	}
}
