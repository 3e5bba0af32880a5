/*
 * A black view that plays a queue of ad videos one after another, with a countdown of the total
 * remaining ad time and skip controls at the top right. setAds sums the ad durations into
 * adTotalTime, and start loads the first file. The prepared listener then starts playback and the
 * one-second countdown loop in mHandler. Both completion and error move adIndex to the next ad;
 * after the last ad, all state is reset and the complete listener is notified. pause and reStart
 * save and restore the position within the current ad.
 */
package com.renvitro.views;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norlatia.constants.Constants;
import cn.norlatia.utils.FilesUtils;

import com.renvitro.download.ADVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ADVideoView extends RelativeLayout{ 
	String TAG = "ADVideoView";
	MyVideoView mVideoView; 
	TextView mTxtCountDown;
	Button mBtnSkip;
	
	List<ADVideoInfo> ads = new ArrayList<ADVideoInfo>();
	int adIndex = 0;
	int adPlayTime = 0;
	int adTotalTime = 0;
	
	private final int KEY_AD_TIME_COUNT_DOWN=9;
	// updates the remaining ad time once a second while ads are playing
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_AD_TIME_COUNT_DOWN:
				// Elapsed time is the position in the current ad plus the full durations of all
				// earlier ads. With ads of 15000 and 10000, at 4000 into the second ad, the
				// remaining time is 25000-19000=6000 and "6" is shown. The loop reschedules itself
				// only while time remains.
				int adCurrentTime=mVideoView.getCurrentPosition();
				for(int i=0;i<adIndex;i++){
					adCurrentTime += ads.get(i).getAdDuration();
				}
				adCurrentTime = adTotalTime - adCurrentTime;
				if(adCurrentTime > 0){
					mTxtCountDown.setText(String.valueOf(adCurrentTime/1000));
					mHandler.sendEmptyMessageDelayed(KEY_AD_TIME_COUNT_DOWN, 1000);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public ADVideoView(Context context,int skip_bg_id,int skip_btn_draw_right_res_id) {
		super(context);
		setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams rlParamsVideo = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		rlParamsVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView = new MyVideoView(context);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		addView(mVideoView,rlParamsVideo);
		// Sizes given in dp are scaled by Constants.density and rounded by adding 0.5, so 40 at
		// density 1.5 gives 60 pixels.
		RelativeLayout.LayoutParams rlParamsL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(40*Constants.density+0.5));
		LinearLayout linearL = new LinearLayout(context);
		linearL.setGravity(Gravity.CENTER_VERTICAL);
		linearL.setOrientation(LinearLayout.HORIZONTAL);
		
		// The control row sits at the top right, 10 dp below the edge, drawn over the video view
		// added earlier.
		rlParamsL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParamsL.topMargin = (int)(10*Constants.density+0.5);
		addView(linearL,rlParamsL);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		llParams.rightMargin=(int)(5*Constants.density+0.5);
		
		mTxtCountDown = new  TextView(context);
		if(Constants.sp2px>0)
			mTxtCountDown.setTextSize(10*Constants.sp2px);
		mTxtCountDown.setGravity(Gravity.CENTER_VERTICAL);
		mTxtCountDown.setTextColor(Color.WHITE);
		mTxtCountDown.setBackgroundResource(skip_bg_id);
		linearL.addView(mTxtCountDown,llParams);
		
		mBtnSkip = new Button(context);
		mBtnSkip.setText("VIP跳过广告");
		if(Constants.sp2px>0)
			mBtnSkip.setTextSize(10*Constants.sp2px);
		mBtnSkip.setTextColor(Color.WHITE);
		mBtnSkip.setGravity(Gravity.CENTER_VERTICAL);
		
		mBtnSkip.setBackgroundResource(skip_bg_id);
		// The button and the image beside it both forward clicks to the same skip listener, if one
		// is set.
		mBtnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSkipAdPlayListener != null)
					mSkipAdPlayListener.skipAdPlay();
			}
		});
		
		linearL.addView(mBtnSkip,llParams1);
		
		ImageView img = new ImageView(context);
		img.setImageResource(skip_btn_draw_right_res_id);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSkipAdPlayListener != null)
					mSkipAdPlayListener.skipAdPlay();
			}
		});
		linearL.addView(img,llParams);
		
	}
	
	public void start(){
		if(adIndex < ads.size()){
			// The whole queue's time is shown before playback, which only begins in
			// mOnPreparedListener once the file is prepared. setAds must be called first, or
			// nothing happens.
			mTxtCountDown.setText(String.valueOf(adTotalTime/1000));
			mVideoView.setVideoPath(FilesUtils.getVideoFilePath(getCurrentAd().getAdUrl()));
		}
	}
	
	public void pause(){
		mVideoView.pause();
		// The position is saved so reStart can seek back to it, and the countdown stops until
		// then.
		adPlayTime = mVideoView.getCurrentPosition();
		mHandler.removeMessages(KEY_AD_TIME_COUNT_DOWN);
	}
	
	public void reStart(){
		mVideoView.seekTo(adPlayTime);
		if(!mVideoView.isPlaying()){
			mVideoView.start();
		}
		
		
		// Removing any pending tick first keeps a single tick chain alive. The new tick runs at
		// once, so the display refreshes on resume.
		mHandler.removeMessages(KEY_AD_TIME_COUNT_DOWN);
		mHandler.sendEmptyMessage(KEY_AD_TIME_COUNT_DOWN);
	}
	
	public ADVideoInfo getCurrentAd(){
		return (adIndex < ads.size()) ? ads.get(adIndex) : null;
	}
	
	public void setAds(List<ADVideoInfo> ads) {
		if(ads !=  null){
			for(int i=0;i<ads.size();i++){
				// Durations are added to the existing total instead of replacing it, and only the
				// end-of-queue reset clears the total. The list is kept by reference, so that
				// reset's clear also empties the caller's list.
				adTotalTime += ads.get(i).getAdDuration();
			}
			this.ads = ads;
		}
	}
	
	OnSkipAdPlayListener mSkipAdPlayListener;
	public void setOnSkipAdPlayListener(OnSkipAdPlayListener mSkipAdPlayListener) {
		this.mSkipAdPlayListener = mSkipAdPlayListener;
	}
	
	OnAdPlayCompleteListener mAdPlayCompleteListener;
	public void setOnAdPlayCompleteListener(OnAdPlayCompleteListener mAdPlayCompleteListener){
		this.mAdPlayCompleteListener = mAdPlayCompleteListener;
	}
	
	
	OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.e(TAG, "onPrepared");
			// The first tick is scheduled one second after playback begins, replacing any pending
			// one.
			if(!mVideoView.isPlaying()){
				mHandler.removeMessages(KEY_AD_TIME_COUNT_DOWN);
				mHandler.sendEmptyMessageDelayed(KEY_AD_TIME_COUNT_DOWN,1000);
				mVideoView.start();				
			}
		}
	};

	OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			Log.e(TAG, "onCompletion");
			// The finished ad is stopped. Then either the next file is loaded, or at the end of
			// the queue the index, times and list are reset and mAdPlayCompleteListener is called,
			// so that listener must have been set.
			mVideoView.pause();
			mVideoView.stopPlayback();
			adIndex++;
			if(adIndex < ads.size()){
				mVideoView.setVideoPath(FilesUtils.getVideoFilePath(getCurrentAd().getAdUrl()));
			}else{
				adIndex = 0;
				adPlayTime = 0;
				adTotalTime = 0;
				ads.clear();
				mHandler.removeMessages(KEY_AD_TIME_COUNT_DOWN);
				mAdPlayCompleteListener.adPlayComplete();
			}
		}
	};

	OnErrorListener mOnErrorListener = new OnErrorListener() {

		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "adPlayer find error:what=" + what + ",extra=" + extra);
			mVideoView.pause();
			mVideoView.stopPlayback();
			// An error skips the failing ad exactly as completion does, so one bad file doesn't
			// stop the rest of the queue.
			adIndex++;
			if(adIndex < ads.size()){
				mVideoView.setVideoPath(FilesUtils.getVideoFilePath(getCurrentAd().getAdUrl()));
			}else{
				adIndex = 0;
				adPlayTime = 0;
				adTotalTime = 0;
				ads.clear();
				mHandler.removeMessages(KEY_AD_TIME_COUNT_DOWN);
				mAdPlayCompleteListener.adPlayComplete();
			}
			return false;
		}
	};
	
	/**
	 * This constructor builds no child views, so the playback methods only work on instances made
	 * with the three-argument constructor.
	 */
	public ADVideoView(Context context) {
		super(context);
	}
	
	public interface OnSkipAdPlayListener{
		public void skipAdPlay();
	}
	
	public interface OnAdPlayCompleteListener{
		public void adPlayComplete();
	}
}
