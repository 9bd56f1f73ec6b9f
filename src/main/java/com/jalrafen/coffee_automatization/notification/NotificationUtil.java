/*
 * Builds and posts a notification that opens SplashActivity and carries the push fields as intent
 * extras, then records a "push_showed" analytics event. showParseNotification passes every field,
 * including type, popup flag and extra data, and uses statusMsg's hash code as the notification
 * id. showSimpleNotification carries only head, body and analytics id and uses the body's hash
 * code instead. In both, pushes that share the same id string replace each other rather than
 * stacking.
 */
package com.jalrafen.coffee_automatization.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.jalrafen.coffee_automatization.AnalyticsTracker;
import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.SplashActivity;

class NotificationUtil {
    public static void showParseNotification(Context context, String header, String body, String statusMsg, String analyticId, int type, boolean shouldPopup) {
        // The from_push extra lets the splash screen tell a push-opened launch from a normal
        // launch.
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("from_push", true);
        notificationIntent.putExtra("push_body", body);
        notificationIntent.putExtra("push_head", header);
        notificationIntent.putExtra("extra_data", statusMsg);
        notificationIntent.putExtra("analytics_id", analyticId);
        notificationIntent.putExtra("push_type", type);
        notificationIntent.putExtra("should_popup", shouldPopup);
        // The request code matches the notification id, so FLAG_CANCEL_CURRENT replaces only the
        // PendingIntent of a notification with the same id. The tap therefore carries this call's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, statusMsg.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
        notifyBuilder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(context.getString(R.string.appName))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(header)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setVibrate(new long[]{500, 500});
        // statusMsg must not be null here or in the request code above, since hashCode is called
        // on it.
        nm.notify(statusMsg.hashCode(), notifyBuilder.build());
        AnalyticsTracker.sendEvent(context, R.string.pushScreen, "push_showed", "" + body + "|" + analyticId);
    }

    public static void showSimpleNotification(Context context, String header, String body, String analyticId) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // This intent sets no push_type, extra_data or should_popup extras, so the receiving
        // activity sees none of them.
        notificationIntent.putExtra("from_push", true);
        notificationIntent.putExtra("push_body", body);
        notificationIntent.putExtra("analytics_id", analyticId);
        notificationIntent.putExtra("push_head", header);
        // Keyed by body hash, so two pushes with identical text share one PendingIntent and one
        // notification slot, and the newer one replaces the older.
        PendingIntent contentIntent = PendingIntent.getActivity(context, body.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
        notifyBuilder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(context.getString(R.string.appName))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(header)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setVibrate(new long[]{500, 500});
        // Uses the same id as the request code above, so a repeated body replaces the visible
        // notification along with its PendingIntent.
        nm.notify(body.hashCode(), notifyBuilder.build());
        AnalyticsTracker.sendEvent(context, R.string.pushScreen, "push_showed", "" + body + "|" + analyticId);
    }
}
