/*
 * A test screen that posts a custom-layout notification with one of two bundled sounds, one sound
 * per button. Each button builds an android.resource URI from the package name and a numeric raw
 * resource id, then passes it with fixed placeholder texts to show_VoiceAlerts. show_VoiceAlerts
 * fills a RemoteViews layout through getCustomDesign. On Android 8.0 and later it also creates a
 * high-importance, alarm-usage channel keyed by the sound, and it clears this app's notifications
 * before posting the new one.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationCompat;

public class CheckNotificationSound extends AppCompatActivity {

    AppCompatButton btnMale, btnFemale;
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final String NOTIFICATION_CHANNEL_ID_FEMALE = "10002";
    private static final String default_notification_channel_id = "male";
    private static final String default_notification_channel_id_FEMALE = "female";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_sound);

        btnMale = findViewById(R.id.btn_male);
        btnFemale = findViewById(R.id.btn_female);

        // sound files are addressed by their raw resource id
        btnMale.setOnClickListener(v -> {
            // The last path segment of this URI becomes the channel-id suffix in show_VoiceAlerts.
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/2131820549");
            show_VoiceAlerts("abc", "abc", "abc", soundUri);
        });

        btnFemale.setOnClickListener(v -> {
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/2131820548");
            show_VoiceAlerts("def", "def", "def", soundUri);
        });
    }


    /**
     * The notification's visible text comes from the custom view built from title and message,
     * which replaces the standard layout.
     */
    void show_VoiceAlerts(String title, String message, String content, Uri soundUri) {

        // On Android 8.0 and later, setChannelId replaces the "female" id given here. Below 8.0
        // the channel id is ignored and the builder's own sound applies.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, default_notification_channel_id_FEMALE)
                .setSmallIcon(R.drawable.ic_cameranew)
                .setContentTitle(title)
                .setSound(soundUri)
                .setContentText(message)
                .setContent(getCustomDesign(title, message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            // From Android 8.0 the channel's sound, vibration and importance apply, not the
            // builder's. Recreating an existing channel id keeps its first sound and vibration,
            // so each sound gets a channel of its own.
            String channelId = NOTIFICATION_CHANNEL_ID_FEMALE + "_" + soundUri.getLastPathSegment();
            // The literal "NOTIFICATION_CHANNEL_NAME" is the channel name users see in the
            // system's notification settings.
            NotificationChannel channel = new NotificationChannel(channelId, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            // Values alternate between wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait before the first 200 ms pulse.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setSound(soundUri, attributes);
            notificationBuilder.setChannelId(channelId);
            notificationManager.createNotificationChannel(channel);
        }
        // cancelAll removes every notification this app has posted, so only the newest alert stays
        // visible.
        notificationManager.cancelAll();
        // The cast keeps only the low 32 bits of the epoch milliseconds, so the id usually differs
        // between presses.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

    private RemoteViews getCustomDesign(String title, String message) {
        // The ids tv_title, tv_long_desc and iv_icon must exist in notify_layout for the texts and
        // icon to be applied.
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notify_layout);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_long_desc, message);
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_cameranew);
        return remoteViews;
    }
}
