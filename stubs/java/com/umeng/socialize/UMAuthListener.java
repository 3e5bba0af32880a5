// Stand-in for the Umeng social SDK (com.umeng.socialize.UMAuthListener): result of a sign-in
// with a third-party platform.
package com.umeng.socialize;

import java.util.Map;

import gc.ShareResult;

public interface UMAuthListener {

	void onComplete(ShareResult platform, int action, Map<String, String> data);

	void onError(ShareResult platform, int action, Throwable t);

	void onCancel(ShareResult platform, int action);
}
