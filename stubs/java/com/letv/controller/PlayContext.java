// Stand-in for the LeCloud (Letv) player SDK's PlayContext (com.letv.controller).
package com.letv.controller;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one playback needs besides the player: the view it shows in, whether the SDK's stream
 * proxy is used, and the definitions (清晰度) the stream offers, filled by the player once the
 * stream is open.
 */
public class PlayContext {

	private Context context;
	private View videoContentView;
	private boolean usePlayerProxy = true;
	private final Map<Integer, String> definations = new LinkedHashMap<Integer, String>();

	public PlayContext(Context context) {
		this.context = context;
	}

	public void setVideoContentView(View view) {
		this.videoContentView = view;
	}

	public void setUsePlayerProxy(boolean use) {
		this.usePlayerProxy = use;
	}

	/** Definition key -> its name, in the order the stream offers them. */
	public Map<Integer, String> getDefinationsMap() {
		return definations;
	}

	/** Drops the view and the definitions (sic: the SDK's spelling). */
	public void destory() {
		videoContentView = null;
		definations.clear();
		context = null;
	}
}
