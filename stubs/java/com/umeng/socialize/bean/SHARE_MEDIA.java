// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

/** The share / sign-in platforms. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
