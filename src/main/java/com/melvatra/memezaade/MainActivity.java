/*
 * Builds the launcher list in code from the categories string array and maps a tapped position to
 * the screen class at the same index in CATEGORIES. Every onCreate, including one after rotation,
 * reschedules a one-shot alarm. Its broadcast carries a prebuilt notification to
 * MyNotificationPublisher.
 */
package com.melvatra.memezaade;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

/**
 * The start screen: lists the meme categories and opens the tapped one. Each start also schedules
 * a reminder for a day later, replacing one that is still pending.
 */
public class MainActivity extends AppCompatActivity {
    /** In the order of the categories string array. */
    static final Class<?>[] CATEGORIES = {BcBilliMemes.class, BollywoodMemes.class, ClassicMemes.class,
            CollegeMemes.class, KidsMemes.class, PetsMemes.class, PoliticsMemes.class, PunMemes.class,
            ShowMeme.class, SuperhitMemes.class, TechMemes.class, TrendingMemes.class, WebSeriesMemes.class};
    /**
     * Serves as the PendingIntent request code and as the id the reminder is posted under. Each
     * new schedule therefore replaces the pending alarm.
     */
    static final int REMINDER_ID = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.categories)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The string array and CATEGORIES must keep the same length and order. Otherwise a
                // tap opens the wrong screen or indexes past the end.
                startActivity(new Intent(MainActivity.this, CATEGORIES[position]));
            }
        });
        setContentView(list);
        scheduleReminder();
    }

    /** Hands MyNotificationPublisher a reminder to post a day from now, on its channel "10001". */
    private void scheduleReminder() {
        Notification notification = new NotificationCompat.Builder(this, "10001")
                .setSmallIcon(R.drawable.trending_s)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.reminder_text))
                .setAutoCancel(true)
                .build();
        Intent intent = new Intent(this, MyNotificationPublisher.class)
                .putExtra(MyNotificationPublisher.NOTIFICATION_ID, REMINDER_ID)
                .putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // The same request code and target with FLAG_UPDATE_CURRENT yield the same PendingIntent
        // with its extras replaced. AlarmManager.set then cancels the earlier alarm instead of
        // adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(this, REMINDER_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // set is inexact, so the reminder fires a day from now or somewhat later. RTC_WAKEUP wakes
        // the device for it.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pending);
    }
}
