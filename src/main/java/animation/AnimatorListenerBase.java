package animation;

/**
 * Listener of a BaseAnimator; override what you need.
 */
public abstract class AnimatorListenerBase {

    public void onStart(BaseAnimator animation) {
    }

    public void onEnd(BaseAnimator animation) {
    }

    public void onCancel(BaseAnimator animation) {
    }
}
