// Stand-in for the LeCloud (Letv) player SDK's OnPlayStateListener (com.letv.universal.iplay).
package com.letv.universal.iplay;

import android.os.Bundle;

/**
 * Receives the player's state changes: one of the ISplayer codes, with its values in bundle.
 */
public interface OnPlayStateListener {

	void videoState(int state, Bundle bundle);
}
