// Stand-in for the LeCloud (Letv) player SDK's PlayerParamsHelper (com.letv.universal.play.util).
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;

/**
 * Keys of the play-parameter bundle, and the view-size hook.
 */
public class PlayerParamsHelper {

	/**
	 * A stream address to play directly (used when the player is given no URL); the SDK's other
	 * keys name a LeCloud video ("uuid", "vuid"), which the stand-in cannot resolve.
	 */
	public static final String KEY_PATH = "path";

	/**
	 * Tells the player the size of the view it draws into. The stand-in player draws into the
	 * Surface it was given and leaves scaling to the view, so there is nothing to pass on.
	 */
	public static void setViewSizeChange(ISplayer player, int width, int height) {
	}
}
