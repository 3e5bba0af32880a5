/*
 * A started service that polls for push messages in the background and posts a system notification
 * for each one. onCreate starts a HandlerThread, and onStartCommand posts a message to its
 * handler. The handler's handleMessage loops: it fetches with SystemService.getSystemMessage,
 * shows a notification for any message whose type is not -1, then waits five minutes. onDestroy
 * sets mStopped and interrupts the thread to end the loop. showNotifacation chooses the target
 * activity from the message type and then records the id with SystemLocalService.updateSystemInfo.
 */
package com.renvitro.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.norlatia.constants.Constants;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.SystemService;
import cn.solmevia.R;

import com.renvitro.activity.AlbumDetailActivity;
import com.renvitro.activity.EbActivityActivity;
import com.renvitro.activity.EbProductDetailActivity;
import com.renvitro.activity.PushMsgActivity;
import com.renvitro.bean.enums.MessageTypeEnum;
import com.renvitro.service.server.bean.RspPushMsgLastBean;

public class PushMsgNotificationService extends Service
{
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * volatile because onDestroy writes it on the main thread while the handler thread reads it.
     */
    private volatile boolean mStopped;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    private void showNotifacation(RspPushMsgLastBean pushMsg)
    {
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.icon;

        CharSequence tickerText = "新消息";
        // Worked example: title "Sale" with content null gives ticker "Sale "; if both are empty,
        // the default stays.
        if (!TextUtils.isEmpty(pushMsg.title) || !TextUtils.isEmpty(pushMsg.content))
        {
            tickerText = (pushMsg.title == null ? "" : pushMsg.title) + " " + (pushMsg.content == null ? "" : pushMsg.content);
        }

        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);

        Intent notificationIntent = null;
		// 打开网页(webview)
		if (MessageTypeEnum.WEBVIEW.getValue().equals(pushMsg.type)) {
			notificationIntent = new Intent(getApplicationContext(), PushMsgActivity.class);
			notificationIntent.putExtra("url", pushMsg.params);
			notificationIntent.putExtra("params", String.valueOf(pushMsg.id));
		}
		// 打开专辑详情
		else if (MessageTypeEnum.ALBUM.getValue().equals(pushMsg.type)) {
			notificationIntent = new Intent(getApplicationContext(), AlbumDetailActivity.class);
			// A non-numeric params makes Integer.valueOf throw NumberFormatException, which
			// escapes to the polling loop's catch and is logged, so nothing is posted and
			// updateSystemInfo is not called.
			notificationIntent.putExtra("albumId", Integer.valueOf(pushMsg.params));
			notificationIntent.putExtra("params", String.valueOf(pushMsg.id));
		}
		else if (MessageTypeEnum.EBPRODUCT.getValue().equals(pushMsg.type)) {
			notificationIntent = new Intent(getApplicationContext(), EbProductDetailActivity.class);
			notificationIntent.putExtra("productCode", Integer.valueOf(pushMsg.params));
			notificationIntent.putExtra("params", String.valueOf(pushMsg.id));
		}
		else if (MessageTypeEnum.EBACTIVITY.getValue().equals(pushMsg.type)) {
			notificationIntent = new Intent(getApplicationContext(), EbActivityActivity.class);
			notificationIntent.putExtra("ebActivityId", Integer.valueOf(pushMsg.params));
			notificationIntent.putExtra("ebActivityName", pushMsg.ebActivityName);
			notificationIntent.putExtra("params", String.valueOf(pushMsg.id));
		}
		// 默认启动主界面
		else if (MessageTypeEnum.NORMAL.getValue().equals(pushMsg.type)) {
			// NORMAL opens the app's launch activity rather than a detail screen.
			notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			notificationIntent.putExtra("params", String.valueOf(pushMsg.id));
		}
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the message id as request code with FLAG_CANCEL_CURRENT gives each message its own
        // PendingIntent and replaces an older one for the same id, so its extras are current.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), pushMsg.id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The plain assignment resets flags before the light flag is ORed in; auto-cancel removes
        // the notification when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        String title = "新消息";
        if (!TextUtils.isEmpty(pushMsg.title))
        {
            title = pushMsg.title;
        }
        notification.setLatestEventInfo(getApplicationContext(), title, pushMsg.content, contentIntent);
        // Notifying with the message id means a repeated id replaces its notification instead of
        // adding another.
        nm.notify(pushMsg.id, notification);

        SystemLocalService.updateSystemInfo(pushMsg.id);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        HandlerThread thread = new HandlerThread("PushMsgNotificationService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // handleMessage does not return until mStopped is set, so messages from later start calls
        // wait in the queue and never run a second polling loop in parallel.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mStopped = true;
        // The interrupt wakes the five-minute wait early; the swallowed InterruptedException lets
        // the loop re-check mStopped and exit before the looper quits.
        mServiceLooper.getThread().interrupt();
        mServiceLooper.quit();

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
            // 每5分钟拉取一次推送消息
            long endTime = 5L * 60 * 1000;
            while (!mStopped)
            {
                // wait needs the handler's own monitor; calling it without this lock would throw
                // IllegalMonitorStateException.
                synchronized (this)
                {
                    try
                    {
                        RspPushMsgLastBean pushMsg = SystemService.getSystemMessage();
                        // A null result or type -1 means there is nothing to show on this round.
                        if (null != pushMsg && pushMsg.type != -1)
                        {
                            showNotifacation(pushMsg);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(Constants.TAG, "SystemLocalService.synActivityLocal:" + e.getMessage());
                    }
                    try
                    {
                        // Rechecking here avoids a full five-minute wait when stop was requested
                        // during the fetch.
                        if (!mStopped)
                        {
                            this.wait(endTime);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
    }

}
