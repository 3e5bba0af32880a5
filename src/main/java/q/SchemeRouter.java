package q;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import route.Router;

/** Routing for the pages' startIkanScheme calls and the uris of the bundle's topic/special pages. */
public final class SchemeRouter {

    /** ikan web command of the topic page (see web.CategoryEnum for the tabs'). */
    public static final int COMMAND_TOPIC = 5405;
    /** ikan web command of the special (promotion) page. */
    public static final int COMMAND_SPECIAL = 5406;

    private SchemeRouter() {
    }

    /** "false" (any case) means: reuse the current screen; anything else opens a new one. */
    public static boolean parseNewActivity(String newActivity) {
        return newActivity == null || !newActivity.trim().equalsIgnoreCase("false");
    }

    public static boolean route(Activity activity, String scheme, boolean newActivity, int pageType, String location) {
        return Router.open(activity, scheme, newActivity, pageType, location);
    }

    /** uri (extra "uri" of IkanWebActivity, scheme "ikan") of a topic page. */
    public static String buildTopicUri(int topicId) {
        return pageUri("topic.html", COMMAND_TOPIC, "topicId", topicId);
    }

    /** uri (extra "uri" of IkanWebActivity, scheme "ikan") of a special page. */
    public static String buildSpecialUri(int specialId) {
        return pageUri("special.html", COMMAND_SPECIAL, "specialId", specialId);
    }

    private static String pageUri(String page, int command, String key, int id) {
        String json = "{\"command\":" + command + ",\"params\":{\"" + key + "\":" + id + "}}";
        try {
            return page + "#" + URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return page + "#" + json;
        }
    }
}
