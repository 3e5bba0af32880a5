package q;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.UMShareListener;

import java.util.List;

import cn.norlatia.bean.v5.ProductImageVO;
import cn.norlatia.bean.v5.ProductReturnVO;
import cn.solmevia.bean.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import media.SharePlatform;

/**
 * Share of a page or a product: the user picks a platform, and the share completes to the
 * listener with that platform (onResult; onCancel when the choice is dismissed). No platform
 * client exists here, so nothing leaves the device; the last share is kept (getLastShare) and
 * logged with what was shared.
 */
public class ShareManager {

	private static final String TAG = "ShareManager";
	/** Address of a product's page in shares. */
	public static final String PRODUCT_URL = "http://m.example/product/";

	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };

	private static ShareManager instance;

	/** What was shared last, and where. */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final ShareContent content;

		Share(SHARE_MEDIA platform, ShareContent content) {
			this.platform = platform;
			this.content = content;
		}
	}

	private Share lastShare;

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public synchronized Share getLastShare() {
		return lastShare;
	}

	public void share(Activity activity, ProductReturnVO product, UMShareListener listener) {
		String image = "";
		List<ProductImageVO> imgs = product.getImgs();
		if (imgs != null && !imgs.isEmpty() && imgs.get(0) != null) {
			image = imgs.get(0).getImageSrc();
		}
		share(activity, new ShareContent(product.getProductName(), product.getDescription(),
				PRODUCT_URL + product.getProductCode(), image), listener);
	}

	public void share(final Activity activity, final ShareContent content, final UMShareListener listener) {
		if (activity == null || activity.isFinishing() || content == null) {
			return;
		}
		final boolean[] chosen = { false };
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						chosen[0] = true;
						completed(PLATFORMS[which], content, listener);
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!chosen[0] && listener != null) {
					listener.onCancel((SHARE_MEDIA) null);
					listener.onCancel((SharePlatform) null);
				}
			}
		});
		dialog.show();
	}

	private void completed(SHARE_MEDIA platform, ShareContent content, UMShareListener listener) {
		synchronized (this) {
			lastShare = new Share(platform, content);
		}
		Log.i(TAG, "shared to " + platform + ": " + content.getTitle() + " " + content.getUrl());
		if (listener != null) {
			listener.onResult(platform);
			listener.onResult(SharePlatform.of(platform));
		}
	}
}
