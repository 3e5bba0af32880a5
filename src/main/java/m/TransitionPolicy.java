package m;

/**
 * Which screens slide up when opened for a result and slide down when they close: the modal ones
 * (sign-in and the photo picker). Names as strings, so this class needs none of the screens.
 */
public class TransitionPolicy {

    private static final String[] SLIDE_UP_SCREENS = {
            "cn.solmevia.ui.activity.user.user_center.LoginActivity",
            "cn.solmevia.ui.activity.photo.SelectPhotoActivity"
    };

    public static boolean shouldAnimate(String className) {
        if (className == null) {
            return false;
        }
        for (String name : SLIDE_UP_SCREENS) {
            if (name.equals(className)) {
                return true;
            }
        }
        return false;
    }
}
