package media;

/** The share platforms as the web screen's share listener names them (the same values as Umeng's SHARE_MEDIA). */
public enum SharePlatform {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

	public static SharePlatform of(com.umeng.socialize.bean.SHARE_MEDIA r) {
		return valueOf(r.name());
	}
}
