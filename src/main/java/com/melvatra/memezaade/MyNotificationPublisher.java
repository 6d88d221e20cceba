/*
 * Posts a Notification passed in a broadcast. It reads the parcelable under NOTIFICATION and the
 * int under NOTIFICATION_ID, and on Android 8.0 and later it registers the high-importance channel
 * "10001" before calling notify.
 */
package com.melvatra.memezaade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MyNotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys that the sender must use when it builds the broadcast intent.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent)  {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "10001";
            CharSequence channelName = "NOTIFICATION_CHANNEL_NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel nChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(nChannel);

        }


        // A missing id defaults to 0, and posting with an id already shown replaces that
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);

    }

}
