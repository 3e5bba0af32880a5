// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareListener): result of a share.
// The screens name the platform type in two ways (gc.ShareResult, media.SharePlatform), so each
// callback exists for both; a listener overrides the ones it needs, the sharer calls both.
package com.umeng.socialize;

import gc.ShareResult;
import media.SharePlatform;

public abstract class UMShareListener {

	public void onResult(ShareResult platform) {
	}

	public void onError(ShareResult platform, Throwable t) {
	}

	public void onCancel(ShareResult platform) {
	}

	public void onResult(SharePlatform platform) {
	}

	public void onError(SharePlatform platform, Throwable t) {
	}

	public void onCancel(SharePlatform platform) {
	}
}
