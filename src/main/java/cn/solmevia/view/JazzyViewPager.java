/*
 * Extends ViewPager with a swipe switch and page transition effects. scrollEnable gates both touch
 * handlers, so a disabled pager neither intercepts nor consumes touches. Page changes made in code
 * are not affected by these overrides. setTransitionEffect installs an EffectTransformer for every
 * effect except Standard, which removes the transformer.
 */
package cn.solmevia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager with page transition effects and a switch that turns swiping off (a pager with one
 * image must not scroll).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, ZoomIn, Stack
    }

    private boolean scrollEnable = true;
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
        // A null effect means Standard. The first argument asks for reversed drawing order, and a
        // null transformer removes any effect.
        setPageTransformer(true, this.effect == TransitionEffect.Standard ? null : new EffectTransformer(this.effect));
    }

    public TransitionEffect getTransitionEffect() {
        return effect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager never intercepts, so child views keep every touch.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    /** position: 0 for the page in place, -1 one page to the left, 1 one page to the right. */
    private static class EffectTransformer implements PageTransformer {
        private final TransitionEffect effect;

        EffectTransformer(TransitionEffect effect) {
            this.effect = effect;
        }

        @Override
        public void transformPage(View page, float position) {
            // A page more than one page away is reset, so a reused page keeps no rotation, scale
            // or offset (the pivot is left as it was).
            if (position < -1 || position > 1) {
                page.setRotationY(0);
                page.setScaleX(1);
                page.setScaleY(1);
                page.setTranslationX(0);
                return;
            }
            switch (effect) {
                case Tablet:
                    // Pages turn about their vertical axis like the faces of a tablet.
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(30 * position);
                    break;
                case ZoomIn:
                    // The scale falls linearly with distance: 0.85 at half a page away, 0.7 at a
                    // full page.
                    float scale = 1 - Math.abs(position) * 0.3f;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    break;
                case Stack:
                    // A page coming in from the right is shifted back by its own offset, so it
                    // stays in place while the current page slides away; at width 1000 and
                    // position 0.5, the shift is -500.
                    page.setTranslationX(position < 0 ? 0 : -page.getWidth() * position);
                    break;
                default:
                    break;
            }
        }
    }
}
