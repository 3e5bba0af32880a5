// Stand-in for Umeng social SDK's WBShareCallBackActivity (com.umeng.socialize.media): the
// activity the Sina Weibo client returns share results to. No Weibo client or Umeng share
// exists here, so it has nothing to handle.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
