/*
 * Shows a splash image and at once hands off to HomeActivity, logging a session start and the
 * device language on the way. onCreate calls initializeUI and then navigateToHome with no delay.
 * navigateToHome finishes the given activity after starting HomeActivity, so the splash leaves the
 * back stack.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.NotificationUtils;

import java.util.Locale;

public class SplashActivity extends ComponentActivity {
    private boolean hasAndroidPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initializeUI();
        navigateToHome(this);

    }

    private void initializeUI() {
        ImageView background = findViewById(R.id.ivBackgroundThumb);
        background.setImageResource(R.drawable.ic_splash);

    }

    /**
     * Returns false at the first permission not granted to the caller or this app. With no
     * arguments the loop never runs and it returns true.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }


    public void navigateToHome(Activity activity) {
        NotificationUtils.showFirebaseToken();
        Logger.INSTANCE.d(AnalyticsEvent.SESSION_START.getTag());
        showLanguageLog();
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private void showLanguageLog() {
        Locale currentLocale = Locale.getDefault();
        String language = currentLocale.getLanguage();
        // The language code, such as "en", is placed in front of the tag to form a single log
        // string.
        Logger.INSTANCE.d(language + AnalyticsEvent.LANGUAGE.getTag());
    }

}
