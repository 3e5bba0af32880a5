/*
 * Wraps an Android Animator so callers listen with AnimatorListenerBase. One adapter, added in the
 * constructor, forwards each start, end and cancel event to every registered listener. Listeners
 * receive this wrapper rather than the raw Animator. setDuration returns the wrapper so calls
 * chain before start.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation with listeners that hear of its start, end and cancel.
 */
public abstract class BaseAnimator {

    private final List<AnimatorListenerBase> listeners = new ArrayList<AnimatorListenerBase>();

    protected final Animator animator;

    protected BaseAnimator(Animator animator) {
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Loops over a copy so a listener that adds another listener inside its callback
                // does not cause a ConcurrentModificationException.
                for (AnimatorListenerBase l : new ArrayList<AnimatorListenerBase>(listeners)) {
                    l.onStart(BaseAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListenerBase l : new ArrayList<AnimatorListenerBase>(listeners)) {
                    l.onEnd(BaseAnimator.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListenerBase l : new ArrayList<AnimatorListenerBase>(listeners)) {
                    l.onCancel(BaseAnimator.this);
                }
            }
        });
    }

    /**
     * Returns this for chaining; subclasses such as PropertyAnimator narrow the return type.
     */
    public BaseAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /**
     * The list is read at each event, so a listener added after start still hears the later end or
     * cancel.
     */
    public void addListener(AnimatorListenerBase listener) {
        listeners.add(listener);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
