/*
 * Keeps a repeating wake-up alarm armed. Each start request logs, then sets an AlarmManager alarm
 * that broadcasts TIMETICK_ACTION at once and every interval after that, and PushReceiver turns
 * each broadcast into a tick report.
 */
package cn.solmevia.business.push;

import log.Logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMsgNotificationService extends Service {

    /**
     * Alarm period in milliseconds: 300000 ms is five minutes.
     */
    private final long intervalMillis = 300000;

    public static final String TIMETICK_ACTION = "cn.solmevia.timetick";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // NOTE: this callback is only called once, on service initialization.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("push_service_start...");
        scheduleTimeTick();
        // START_NOT_STICKY means the system does not recreate a killed service; boot and unlock
        // broadcasts restart it through PushReceiver.
        return START_NOT_STICKY;
    }

    private void scheduleTimeTick() {
        Intent timeTickIntent = new Intent(TIMETICK_ACTION);
        // Every call uses the same action and request code 0, so a repeated start replaces the
        // earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, timeTickIntent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
