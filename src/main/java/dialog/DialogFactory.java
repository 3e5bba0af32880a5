package dialog;

import android.content.Context;

/**
 * What a confirm dialog shows: title, message, the texts of its two buttons (left = cancel side,
 * right = confirm side), animation and whether it can be cancelled. util.ConfirmDialog shows it.
 * <p>
 * The creators taking a Context give the message only: the dialog then has a confirm button, and
 * a cancel button as well when it is shown with a callback. The creators taking button texts fix
 * the buttons.
 */
public class DialogFactory {

    public static final String TEXT_CONFIRM = "确定";
    public static final String TEXT_CANCEL = "取消";

    private String title;
    private String message;
    private String confirmText = TEXT_CONFIRM;
    private String cancelText;
    private boolean buttonsFixed;
    private boolean cancelable = true;
    private DialogAnimation animation;

    public DialogFactory setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogFactory setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogFactory setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /** Fixes the buttons: the dialog gets this cancel button whether or not a callback is given. */
    public DialogFactory setCancelText(String cancelText) {
        this.cancelText = cancelText;
        this.buttonsFixed = true;
        return this;
    }

    public DialogFactory setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogFactory setAnimation(DialogAnimation animation) {
        this.animation = animation;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    /**
     * Text of the cancel button, or null for a dialog with the confirm button only.
     */
    public String getCancelText(boolean hasCallback) {
        if (buttonsFixed) {
            return cancelText;
        }
        return hasCallback ? TEXT_CANCEL : null;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public DialogAnimation getAnimation() {
        return animation;
    }

    // ---- message only (see the class comment) ----

    public static DialogFactory create(Context context, String message) {
        return new DialogFactory().setMessage(message);
    }

    public static DialogFactory createConfirm(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory createConfirmDialog(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory createMessageDialog(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory createAlert(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory createWarning(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory createTipDialog(Context context, String message) {
        return create(context, message);
    }

    public static DialogFactory buildMessage(Context context, String message) {
        return create(context, message);
    }

    /** One button, whatever the callback. */
    public static DialogFactory createPrompt(Context context, String message) {
        return single(message, TEXT_CONFIRM);
    }

    public static DialogFactory createDialog(Context context, String message) {
        return createPrompt(context, message);
    }

    // ---- fixed buttons ----

    /** Left (cancel side) and right (confirm side) button texts, in screen order. */
    public static DialogFactory create(String message, String leftText, String rightText) {
        return new DialogFactory().setMessage(message).setCancelText(leftText).setConfirmText(rightText);
    }

    public static DialogFactory createConfirmDialog(String message, String leftText, String rightText) {
        return create(message, leftText, rightText);
    }

    /** The confirm (positive) text first, then the cancel (negative) text. */
    public static DialogFactory createConfirm(String message, String confirmText, String cancelText) {
        return create(message, cancelText, confirmText);
    }

    /** One button with the given text. */
    public static DialogFactory createConfirm(String message, String buttonText) {
        return single(message, buttonText);
    }

    public static DialogFactory createConfirmDialog(String message, String buttonText) {
        return single(message, buttonText);
    }

    public static DialogFactory createMessageDialog(String message, String buttonText) {
        return single(message, buttonText);
    }

    private static DialogFactory single(String message, String buttonText) {
        return new DialogFactory().setMessage(message).setCancelText(null).setConfirmText(buttonText);
    }
}
