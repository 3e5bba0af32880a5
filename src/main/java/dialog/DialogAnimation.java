package dialog;

import cn.solmevia.R;

/**
 * How a dialog window enters and leaves.
 */
public enum DialogAnimation {
    /** Drops in from the top and leaves upwards. */
    Slidetop(R.style.BaseDialogSlideTop);

    private final int windowAnimations;

    DialogAnimation(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }

    /** Style resource with the window enter/exit animations. */
    public int getWindowAnimations() {
        return windowAnimations;
    }
}
