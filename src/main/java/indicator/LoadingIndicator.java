/*
 * A ProgressBar whose start and stop only switch its visibility; stop uses GONE, so a stopped
 * indicator frees its layout space.
 */
package indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Spinning loading indicator; stop() hides it.
 */
public class LoadingIndicator extends ProgressBar {

    public LoadingIndicator(Context context) {
        super(context);
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
