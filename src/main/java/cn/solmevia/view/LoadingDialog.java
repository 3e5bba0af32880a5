/*
 * A modal dialog in the BaseLoadingDialog style with the base_loading_dialog layout, whose message
 * the caller sets on its single TextView. It cannot be cancelled, and show does nothing once the
 * activity is finishing.
 */
package cn.solmevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.solmevia.R;

/**
 * Small modal "loading" dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    private final Activity activity;
    private final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.BaseLoadingDialog);
        this.activity = activity;
        setContentView(R.layout.base_loading_dialog);
        // The back key and outside touches do not close it; the caller must dismiss it.
        setCancelable(false);
        messageView = (TextView) findViewById(R.id.base_loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    @Override
    public void show() {
        // A show that arrives after the activity has begun finishing is skipped instead of opening
        // a window on it.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
