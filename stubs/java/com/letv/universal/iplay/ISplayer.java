// Stand-in for the LeCloud (Letv) player SDK's ISplayer (com.letv.universal.iplay).
package com.letv.universal.iplay;

/**
 * A player. It reports to its OnPlayStateListener with these codes (values in the bundle).
 * Times are in milliseconds.
 */
public interface ISplayer {

	/** The video's size is known: bundle "width", "height". */
	int MEDIA_EVENT_VIDEO_SIZE = 0;
	int MEDIA_EVENT_PLAY_COMPLETE = 1;
	int MEDIA_EVENT_FIRST_RENDER = 2;
	int MEDIA_EVENT_SEEK_COMPLETE = 3;
	int MEDIA_EVENT_PREPARE_COMPLETE = 4;
	int MEDIA_EVENT_BUFFER_START = 5;
	int MEDIA_EVENT_BUFFER_END = 6;
	/** The stream could not be opened: bundle "errorCode", "errorMsg". */
	int MEDIA_ERROR_NO_STREAM = 100;
	/** The stream could not be played: bundle "errorCode", "errorMsg". */
	int MEDIA_ERROR_DECODE_ERROR = 101;
	/** The SDK's stream proxy failed: bundle "errorCode", "errorMsg". */
	int PLAYER_PROXY_ERROR = 400;
	/** The PlayContext's definitions map has been filled. */
	int PLAYER_EVENT_DEFINATIONS = 4000;

	void setDataSource(String url);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	boolean isPlaying();

	void seekTo(long position);

	long getCurrentPosition();

	long getDuration();

	int getVideoWidth();

	int getVideoHeight();

	/** Switches to the definition with this key of the PlayContext's definitions map. */
	void playedByDefination(int key);
}
