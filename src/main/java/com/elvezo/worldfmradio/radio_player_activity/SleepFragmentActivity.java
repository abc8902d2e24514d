/*
 * Offers five fixed durations in a NumberPicker. When the button is pressed it schedules one
 * broadcast to AlarmReciever that many minutes ahead, then closes. The picker's value is an index
 * into MINUTES and is mapped back to minutes only when the button is pressed. The ISPLAYING extra
 * changes only the message shown.
 */
package com.elvezo.worldfmradio.radio_player_activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.worldfmradio.AlarmReciever;
import com.elvezo.worldfmradio.R;

/**
 * Sleep timer: the user picks a number of minutes and an alarm then fires AlarmReciever, which
 * stops playback.
 */
public class SleepFragmentActivity extends AppCompatActivity {
    /**
     * Picker indices 0 to 4 map onto these values, and the labels and the maximum value are both
     * derived from the array's length, so adding an entry here is enough.
     */
    static final int[] MINUTES = {15, 30, 45, 60, 90};
    NumberPicker minutesPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        setTitle("Sleep timer");

        TextView message = (TextView) findViewById(R.id.sleep_message);
        if (!getIntent().getBooleanExtra("ISPLAYING", false)) {
            message.setText("Nothing is playing right now. Stop the radio after:");
        }

        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = MINUTES[i] + " minutes";
        }
        minutesPicker = (NumberPicker) findViewById(R.id.sleep_minutes);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(MINUTES.length - 1);
        minutesPicker.setDisplayedValues(labels);
        // With wrapping off, the wheel stops at 15 and at 90 minutes.
        minutesPicker.setWrapSelectorWheel(false);

        Button setButton = (Button) findViewById(R.id.sleep_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimer(MINUTES[minutesPicker.getValue()]);
            }
        });
    }

    void setTimer(int minutes) {
        Intent intent = new Intent(this, AlarmReciever.class);
        // The same request code and intent give the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT reuses it, so setting a new timer replaces the earlier alarm instead
        // of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The long literal makes the product a long; for example, 90 minutes adds 5,400,000 ms to
        // wall-clock time, and RTC_WAKEUP wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000L, pendingIntent);
        Toast.makeText(this, "Radio will stop in " + minutes + " minutes", Toast.LENGTH_SHORT).show();
        finish();
    }
}
