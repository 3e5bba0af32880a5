package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dialog.DialogFactory;

/**
 * Shows a DialogFactory on an activity and reports the button pressed to the callback.
 */
public class ConfirmDialog {

    /**
     * @return the dialog shown, or null when the activity is already closing
     */
    public static AlertDialog show(Activity activity, DialogFactory factory, final DialogCallback callback) {
        if (activity == null || activity.isFinishing() || factory == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(factory.getMessage())
                .setCancelable(factory.isCancelable())
                .setPositiveButton(factory.getConfirmText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onRightClick();
                        }
                    }
                });
        if (factory.getTitle() != null) {
            builder.setTitle(factory.getTitle());
        }
        String cancelText = factory.getCancelText(callback != null);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onLeftClick();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (factory.getAnimation() != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(factory.getAnimation().getWindowAnimations());
        }
        dialog.show();
        return dialog;
    }

    /**
     * Button callback. The screens name the buttons differently, so each button has a chain of
     * names: the right (confirm) button calls onRightClick, which by default calls onPositive,
     * then onConfirm, then onRetry; the left (cancel) button calls onLeftClick, then onNegative,
     * then onCancel. Override the one name you use.
     */
    public abstract static class DialogCallback {

        public void onRightClick() {
            onPositive();
        }

        public void onPositive() {
            onConfirm();
        }

        public void onConfirm() {
            onRetry();
        }

        public void onRetry() {
        }

        public void onLeftClick() {
            onNegative();
        }

        public void onNegative() {
            onCancel();
        }

        public void onCancel() {
        }
    }

    /** onConfirm / onCancel. */
    public abstract static class Callback extends DialogCallback {
    }

    /** onOkClick / onCancelClick. */
    public abstract static class OnConfirmDialogClickListener extends DialogCallback {

        @Override
        public void onConfirm() {
            onOkClick();
        }

        @Override
        public void onCancel() {
            onCancelClick();
        }

        public void onOkClick() {
        }

        public void onCancelClick() {
        }
    }
}
