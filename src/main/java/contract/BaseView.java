/*
 * Declares what a screen implements: setup hooks for arguments, listeners, data loading and a
 * view-ready point, feedback through toasts and dialogs built from a DialogFactory, background
 * work started through executeTask and returned as an AsyncTask, an enter animation tied to an
 * Intent, and one handler per memory-trim level.
 */
package contract;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import dialog.DialogFactory;
import util.ConfirmDialog;
import w.TaskCallback;

/**
 * What every newer screen offers (implemented by IBaseActivity and FilterActivity).
 */
public interface BaseView {

    void initArguments(Bundle bundle);

    void bindListeners();

    void loadData();

    void onViewReady();

    boolean isNetworkAvailable();

    void showToast(CharSequence text);

    void showToastMessage(CharSequence text);

    void showDialog(DialogFactory factory, ConfirmDialog.DialogCallback callback);

    <T> AsyncTask executeTask(TaskCallback<T> callback);

    void applyEnterAnimation(Intent intent);

    void onTrimMemoryUiHidden();

    void onTrimMemoryRunningModerate();

    void onTrimMemoryRunningLow();

    void onTrimMemoryRunningCritical();

    void onTrimMemoryBackground();

    void onTrimMemoryModerate();

    void onTrimMemoryComplete();
}
