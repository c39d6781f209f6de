/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the title, message, tur and id fields and passes them to triggerNotification. That method maps
 * tur to a target page, builds a tap intent into LauncherActivity carrying that page, posts the
 * notification under the message id, then vibrates and plays the default notification sound.
 */
package com.solvelix.bbmestetik.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService  {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
         // The payload must hold an integer "id" string, or Integer.parseInt throws
         // NumberFormatException; "tur" must be present, since triggerNotification calls equals on
         // it.
         triggerNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("tur"), Integer.parseInt(remoteMessage.getData().get("id")));
    }

    private void triggerNotification(String title,String message, String tur, int id){
        // Mapping of tur: "0" gives randevu, "1" gives anasayfa, "2" or "3" give puan, and any
        // other value keeps this default.
        String gidecegimsayfa="anasayfa";

        if(tur.equals("0")){
            gidecegimsayfa="randevu";
        }else if(tur.equals("1")){
            gidecegimsayfa="anasayfa";
        }else if(tur.equals("2")||tur.equals("3")){
            gidecegimsayfa="puan";
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        notification.setSmallIcon(R.drawable.minilogonermin);
        notification.setContentTitle(title);
        notification.setContentText(message);

        Intent intent = new Intent(this,LauncherActivity.class);
        intent.putExtra("gidecegimsayfa",gidecegimsayfa);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The back stack is built from LauncherActivity's declared parents, so pressing back after
        // a tap follows that chain and does not exit straight away.
        stackBuilder.addParentStack(LauncherActivity.class);
        //intent to be launched
        stackBuilder.addNextIntent(intent);
        // The notification id is the request code, so each notification keeps its own page extra.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);

        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.addLine(message);
        notification.setStyle(inboxStyle);

        //get the notification manager
        NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification once it is tapped.
        notification.setAutoCancel(true);
        // Posting under the message id means a later message with the same id replaces this one,
        // while different ids stack.
        NM.notify(id, notification.build());

        // The 500 ms vibration and the ringtone run on their own, apart from the notification's
        // own defaults, so they happen on every message.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        Uri notif= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r= RingtoneManager.getRingtone(getApplicationContext(), notif);
        r.play();
    }

    /**
     * Posts a plain notification with no tap intent under the fixed id 0, so each call replaces
     * the one before.
     */
    private void showNotification(String title,String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.minilogonermin);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(0,builder.build());
    }
}
