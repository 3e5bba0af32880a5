/*
 * Handles three broadcasts. The service's periodic tick is reported along with the intent's page
 * type. Boot completion and screen unlock start PushMsgNotificationService if it is not listed as
 * running, and starting it re-arms the alarm. Any other action is ignored.
 */
package cn.solmevia.business.push;

import log.Logger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Overwritten on every onReceive, so it only holds the latest broadcast's value.
     */
    private int pageType;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Logger.log("push_receiver : get broadcast ......");
        // Get request pageType
        pageType = intent.getIntExtra("pageType", 0);
        // Handle receivers
        if (PushMsgNotificationService.TIMETICK_ACTION.equals(action)) {
            // The logged event has no separator, giving for example
            // "push_service:PushReceiverpush_tick".
            logEvent(this.getClass().getSimpleName() + "push_tick");
            // The tick intent built by the service carries no "pageType" extra, so the value
            // reported here is 0 unless another sender adds one.
            PushTickReporter.report(pageType);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            logEvent(this.getClass().getSimpleName() + "boot_completed");
            startPushServiceIfNotRunning(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            logEvent(this.getClass().getSimpleName() + "user_present");
            startPushServiceIfNotRunning(context);
        }
    }

    private void logEvent(String event) {
        Logger.log("push_service:" + event);
    }

    private void startPushServiceIfNotRunning(Context context) {
        if (!isServiceRunning(context, PushMsgNotificationService.class.getName())) {
            context.startService(new Intent(context, PushMsgNotificationService.class));
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 100 running services are returned. A match beyond that count reads as not
        // running, and starting the service again just reruns onStartCommand.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        // Compares fully qualified class names and returns true on the first match, false if none
        // match or the list is empty.
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
