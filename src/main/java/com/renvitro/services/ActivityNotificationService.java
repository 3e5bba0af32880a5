package com.renvitro.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.SystemLocalService;

/**
 * Keeps the local activity notifications (activity_info) in step with the server: on start, and
 * then every 5 minutes, SystemLocalService.synActivityLocal() asks for the activities newer than
 * the newest one stored (cmd 3907) and stores them as unread, which feeds the "new" badges.
 * The work runs on its own background thread.
 */
public class ActivityNotificationService extends Service
{
    private static final int MSG_SYNC = 1;
    /** 每5分钟同步一次活动消息 */
    private static final long SYNC_INTERVAL = 5L * 60 * 1000;

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        HandlerThread thread = new HandlerThread("ActivityNotificationService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A new start syncs now and restarts the 5-minute cycle, so there is one cycle at a time.
        mServiceHandler.removeMessages(MSG_SYNC);
        mServiceHandler.sendEmptyMessage(MSG_SYNC);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceLooper.quit();
        super.onDestroy();
    }

    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what != MSG_SYNC)
            {
                return;
            }
            try
            {
                SystemLocalService.synActivityLocal();
            }
            catch (Exception e)
            {
                Log.e(Constants.TAG, "SystemLocalService.synActivityLocal:" + e.getMessage());
            }
            sendEmptyMessageDelayed(MSG_SYNC, SYNC_INTERVAL);
        }
    }

}
