package gc;

/** The share / sign-in platforms (Umeng's SHARE_MEDIA under the name the screens use). */
public enum ShareResult {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
