package util;

/**
 * Holder of the listener IkanMainActivity passes to showDialog (a ConfirmDialog callback under
 * the names onConfirm / onCancel).
 */
public class DialogUtil {

    public abstract static class OnDialogClickListener extends ConfirmDialog.DialogCallback {
    }
}
