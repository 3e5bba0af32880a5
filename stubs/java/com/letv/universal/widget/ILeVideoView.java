// Stand-in for the LeCloud (Letv) player SDK's ILeVideoView (com.letv.universal.widget).
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * The view a LeCloud player shows video in.
 */
public interface ILeVideoView {

	SurfaceHolder getHolder();

	/** The view itself (sic: the SDK's name). */
	View getMysef();

	/** The video's own size, once known. */
	void onVideoSizeChange(int width, int height);

	/** Layout mode (-1 keeps the current one) and aspect ratio (0: the video's own). */
	void setVideoLayout(int layout, float aspectRatio);
}
