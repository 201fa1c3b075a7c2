// Stands in for NotificationServiceExtension of the Pushwoosh SDK (see PushwooshFcmHelper). As in
// the SDK, the app's subclass is named by the application meta-data
// "com.pushwoosh.notification_service_extension"; a message it does not take (onMessageReceived
// false) is shown as a notification, which opens the message's link, or the app, when touched.
package com.pushwoosh.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationServiceExtension {
    private static final String EXTENSION_KEY = "com.pushwoosh.notification_service_extension";
    private static final String CHANNEL_ID = "pushwoosh";
    private static int notificationId;

    private Context applicationContext;

    public static NotificationServiceExtension forApplication(Context context) {
        NotificationServiceExtension extension = new NotificationServiceExtension();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(EXTENSION_KEY);
            if (name != null) {
                extension = (NotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (Exception ignored) {
            // The SDK's own extension then
        }
        extension.applicationContext = context.getApplicationContext();
        return extension;
    }

    /** True when the app handled the message itself, so that no notification is shown. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    public final void handleMessage(PushMessage message) {
        if (!onMessageReceived(message)) {
            showNotification(message);
        }
    }

    private void showNotification(PushMessage message) {
        Context context = applicationContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = message.getLink() != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(message.getLink())).setPackage(context.getPackageName())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getHeader() != null ? message.getHeader() : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getMessage())
                .setAutoCancel(true);
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(context).notify(CHANNEL_ID, notificationId++, builder.build());
    }
}
