// Stand-in for the LeCloud (Letv) player SDK's PlayerParamsHelper (com.letv.universal.play.util).
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;

/**
 * Keys of the play-parameter bundle, and the view-size hook.
 */
public class PlayerParamsHelper {

	/** LeCloud user id. */
	public static final String KEY_UUID = "uuid";
	/** LeCloud video id. */
	public static final String KEY_VUID = "vuid";
	/** A stream address to play directly (used when the player is given no URL). */
	public static final String KEY_PATH = "path";
	public static final String KEY_PLAY_MODE = "playMode";

	/**
	 * Tells the player the size of the view it draws into. The stand-in player draws into the
	 * Surface it was given and leaves scaling to the view, so there is nothing to pass on.
	 */
	public static void setViewSizeChange(ISplayer player, int width, int height) {
	}
}
