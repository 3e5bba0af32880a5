package route;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the address an outside link opened the app with (the intent's data): "main" for the
 * home screen, else an address {@link Router#open} understands; null when there is none.
 */
public final class ShareLinkParser {

    private static final ShareLinkParser INSTANCE = new ShareLinkParser();

    private ShareLinkParser() {
    }

    public static ShareLinkParser getInstance() {
        return INSTANCE;
    }

    public String parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null || data.getScheme() == null) {
            return null;
        }
        String scheme = data.getScheme().toLowerCase();
        if (scheme.equals(Router.SCHEME_IKAN)) {
            String host = data.getHost();
            if (host == null || host.isEmpty() || host.equals(Router.HOST_MAIN)) {
                return "main";
            }
            return data.toString();
        }
        if (scheme.equals("http") || scheme.equals("https")) {
            // a share page may name its in-app target: http://.../share?target=ikan://album/3
            String target = data.getQueryParameter("target");
            if (target != null && !target.isEmpty()) {
                if (target.equals(Router.HOST_MAIN)) {
                    return "main";
                }
                String targetScheme = Uri.parse(target).getScheme();
                if (targetScheme != null && targetScheme.toLowerCase().equals(Router.SCHEME_IKAN)) {
                    return target;
                }
            }
            return data.toString();
        }
        return null;
    }
}
