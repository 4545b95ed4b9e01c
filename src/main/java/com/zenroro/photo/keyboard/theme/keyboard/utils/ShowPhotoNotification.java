/*
 * Runs as a started service that checks every two seconds, on a Timer thread, whether this app's
 * keyboard is both enabled and the default input method. Once both are true it posts a
 * notification that opens DiyCustomActivity, vibrates, and arms a daily repeating alarm that
 * starts this same service again. After that it saves the next due time in the theme preferences,
 * refreshes the static values in KeypadGreenUtils, stops itself and cancels the timer, which ends
 * the polling. Until the checks pass, the timer keeps firing and nothing else happens.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.util.Timer;
import java.util.TimerTask;

public class ShowPhotoNotification extends Service {
    // constant
    private final static String TAG = "ShowNotification";
    /**
     * The channel creation and the builder below both use this id; from API 26 a notification
     * posted to a channel that does not exist is not shown.
     */
    private final static String CHANNEL_ID = "photo_reminder";

    // Timer
    private Timer mTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started, and the alarm armed below starts
        // it again through PendingIntent.getService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // start timer for 2000 mili second after every 2000 mili second
        mTimer = new Timer();
        // The first check runs two seconds after creation and then every two seconds; each run
        // executes on the Timer's own background thread, not the main thread.
        mTimer.schedule(timerTask, 2000, 2000);
    }

    @Override
    public void onDestroy() {
        // The Timer's thread outlives the service unless it is cancelled here.
        mTimer.cancel();
        super.onDestroy();
    }

    // timerTask
    TimerTask timerTask = new TimerTask() {

        // A TimerTask can be scheduled only once, so this field-initialized task belongs to one
        // service object; each new instance of the service builds its own.
        @Override
        public void run() {

            // show notification
            showPhotoNotification();
        }
    };
    /**
     * From Android 12 (API 31) every PendingIntent must state its mutability, so both
     * PendingIntents here are made immutable; older versions get no flags.
     */
    private int getPendingIntentFlags(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return PendingIntent.FLAG_IMMUTABLE;
        }else {
            return 0;
        }
    }



    public void showPhotoNotification() {

        // Check if the keyboard is enabled by user or not
        // or current selected keyboard is set as default keyboard or not
        if (!KeyboardIsEnabled() || !KeyboardIsSet()) {
            // Nothing is shown and the timer keeps polling until both checks pass.
            return;
        }

        // intent
        Intent iContent = new Intent(this, DiyCustomActivity.class);
        iContent.putExtra("NotificationFlg", true);

        try {
            // Request code 0 with the same intent resolves to the same PendingIntent each time
            // this runs.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,iContent, getPendingIntentFlags());

            // NotificationManager
            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // create Notification; from API 26 a notification shows only through a channel
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so this
                // can repeat on every notification.
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.photo_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            Notification notification = builder
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.photosetNotificationText))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(
                            getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis()).build();

            // Posting with an id already in use replaces that notification rather than adding
            // another.
            mNotificationManager.notify(KeypadGreenUtils.Noti_ID,
                    notification);

            // vibrate phone for 400 mili second
            // requires VIBRATE permission
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);

            // set pending intent
            Intent intent = new Intent(getApplicationContext(),
                    ShowPhotoNotification.class);
            PendingIntent pintent = PendingIntent.getService(
                    getApplicationContext(), 0, intent, getPendingIntentFlags());

            // set shared preferences editor
            SharedPreferences setting = getSharedPreferences(
                    KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();

            // alarm manager
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Cancelling first removes any earlier alarm with the same service intent and request
            // code 0, so one daily alarm stays armed; the new one first fires oneDayMillisecond
            // from now, then every INTERVAL_DAY, and RTC_WAKEUP wakes the device for it.
            alarm.cancel(pintent);

            // next notification one day from now
            KeypadGreenUtils.ifEraseNotificationThenCallMillisecond = System
                    .currentTimeMillis() + KeypadGreenUtils.oneDayMillisecond;

            // set alarm manager to repeat daily
            alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                    KeypadGreenUtils.ifEraseNotificationThenCallMillisecond,
                    AlarmManager.INTERVAL_DAY, pintent);

            // store next notification time and five minute notification flag
            editor.putLong("tomorrowMili", System.currentTimeMillis()
                    + KeypadGreenUtils.oneDayMillisecond);
            // Both values go to the THEME_PREFS file and are written only when the editor is
            // applied or committed below.
            editor.putBoolean("fiveMinNoti", true);

            // apply only Honeycomb
            if (KeypadGreenUtils.isUpHoneycomb) {
                editor.apply();
            }
            // commit blocks until the values are written, which here happens on the Timer thread
            // rather than the main thread.
            editor.commit();

            // refresh static variables
            KeypadGreenUtils.setStaticVariables(getApplicationContext());

            // stop service
            stopService(new Intent(getApplicationContext(),
                    ShowPhotoNotification.class));

            // stopService leads to onDestroy, which also cancels the timer; cancelling from inside
            // the running task lets this run finish and stops any further ones.
            mTimer.cancel();
        } catch (IllegalArgumentException illegalArgumentException){
            // Only IllegalArgumentException is caught; when it occurs the remaining steps are
            // skipped and the timer stays scheduled, so the whole attempt repeats two seconds
            // later.
            illegalArgumentException.printStackTrace();
        }
    }

    private boolean KeyboardIsEnabled() {

        // The string form of the enabled list is searched for this package name, so a match
        // anywhere in any entry's text counts as enabled.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // check whether the enabled input methods include this package
        return imm.getEnabledInputMethodList().toString()
                .contains(getApplicationContext().getPackageName());
    }

    private boolean KeyboardIsSet() {

        ComponentName cnThisIme = new ComponentName(
                getApplicationContext(), SimpleGreenIME.class);
        // DEFAULT_INPUT_METHOD holds the flattened package/class name of the current keyboard;
        // unflattenFromString turns it back into a ComponentName, or null when there is no slash,
        // and null fails the equals check below.
        ComponentName cnDefaultIme = ComponentName
                .unflattenFromString(Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD));
        // Only the SimpleGreenIME component of this app counts as set.
        if (cnThisIme.equals(cnDefaultIme)) {
            return true;
        }

        return false;
    }

}
