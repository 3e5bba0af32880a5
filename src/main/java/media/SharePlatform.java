package media;

/** The share platforms as the web screen's share listener names them (the same values as gc.ShareResult). */
public enum SharePlatform {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

	public static SharePlatform of(gc.ShareResult r) {
		return valueOf(r.name());
	}
}
