package animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animates one float property of a view (e.g. "alpha", "translationY") through the given values.
 */
public class PropertyAnimator extends BaseAnimator {

    private PropertyAnimator(ObjectAnimator animator) {
        super(animator);
    }

    public static PropertyAnimator ofFloat(View target, String property, float... values) {
        return new PropertyAnimator(ObjectAnimator.ofFloat(target, property, values));
    }

    @Override
    public PropertyAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }
}
