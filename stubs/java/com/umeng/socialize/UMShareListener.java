// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareListener): result of a share.
// The screens name the platform type in two ways (bean.SHARE_MEDIA, media.SharePlatform), so each
// callback exists for both; a listener overrides the ones it needs, the sharer calls both.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import media.SharePlatform;

public abstract class UMShareListener {

	public void onResult(SHARE_MEDIA platform) {
	}

	public void onError(SHARE_MEDIA platform, Throwable t) {
	}

	public void onCancel(SHARE_MEDIA platform) {
	}

	public void onResult(SharePlatform platform) {
	}

	public void onError(SharePlatform platform, Throwable t) {
	}

	public void onCancel(SharePlatform platform) {
	}
}
