/*
 * Lets the user tune the keyboard's portrait height, landscape height and suggestion text size
 * with three seek bars. Each choice is kept in static fields of KeypadGreenUtils and in the
 * THEME_PREFS shared preferences. onCreate measures the display to derive default heights and
 * seeds the bars from the stored static progress values. It then attaches listeners that write a
 * new value only when a drag ends. Any progress change sets a flag that onStop reads to log one
 * apply event, and attachBaseContext wraps the context in the saved language before the activity
 * is built.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class DisplaySettingActivity extends Activity implements IEventListener {
    SeekBar suggestionTextSizeSeeker;
    /**
     * One editor is shared by all three listeners, and each commit writes whatever puts are
     * pending on it.
     */
    SharedPreferences.Editor edit;
    SeekBar heightSeeker;
    SeekBar landheightSeeker;
    private FrameLayout native_container;
    SharedPreferences sharedPreferences;
    int defaultKeyboardHeight = 0;
    int defaultKeyboardHeightland = 0;
    int landscapeKeyboardHeight = 0;
    int screenHeight = 0;
    /**
     * Set by any progress change and cleared in onStop, so it tracks movement since the last stop.
     */
    boolean settingsOptionsWereUpdated = false;

    private void registerAdsListener() {
        // Registers with notifier 4, passing 1000; callbacks from it are answered by eventNotify.
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_display_setting);
        this.sharedPreferences = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        this.edit = this.sharedPreferences.edit();
        this.native_container = findViewById(R.id.native_container);
        registerAdsListener();
        Display defaultDisplay = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Example: on a 1080x2340 display the portrait default is 2340 / 3 = 780 px and the
        // landscape default is 1080 / 2 = 540 px.
        this.defaultKeyboardHeight = displayMetrics.heightPixels / 3;
        this.defaultKeyboardHeightland = displayMetrics.widthPixels / 2;
        this.landscapeKeyboardHeight = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        findViewById(R.id.BackButton).setOnClickListener(v -> {
                onBackPressed();
        });
        findViewById(R.id.ivKeyBoard).setOnClickListener(v -> {
                startActivity(new Intent(DisplaySettingActivity.this, KeyboardTestActivity.class));
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.toolbar_title_display_setting));
        this.heightSeeker = findViewById(R.id.seekBarHeight);
        this.heightSeeker.setMax(100);
        // A one-element array lets the anonymous listeners write the last progress; both height
        // listeners share it, but each sets it before reading it.
        final int[] lastProgress = {0};
        // A height of -1 means none has been chosen yet. The default is seeded here, and the thumb
        // is placed at 25, which getHeightStep maps to step 1, the unchanged default height.
        if (KeypadGreenUtils.DynamicKeyboardHeight == -1) {
            KeypadGreenUtils.DynamicKeyboardHeight = this.defaultKeyboardHeight;
            this.heightSeeker.setProgress(25);
        } else {
            // Otherwise the thumb is restored from the progress saved by the last drag, not
            // recomputed from the stored height.
            this.heightSeeker.setProgress(KeypadGreenUtils.progressDefault);
        }
        this.landheightSeeker = findViewById(R.id.seekBarLandHeight);
        this.landheightSeeker.setMax(100);
        if (KeypadGreenUtils.DynamicKeyboardHeightLandScape == -1) {
            KeypadGreenUtils.DynamicKeyboardHeightLandScape = this.defaultKeyboardHeightland;
            // The landscape thumb starts at 50, which getHeightStep maps to step 2, the unchanged
            // landscape default.
            this.landheightSeeker.setProgress(50);
        } else {
            this.landheightSeeker.setProgress(KeypadGreenUtils.progressDefaultLand);
        }
        this.suggestionTextSizeSeeker = findViewById(R.id.seekBarTextSize);
        this.suggestionTextSizeSeeker.setMax(9);
        // Text sizes 10..19 sit on a 0..9 bar, so the remainder by 10 gives the thumb position; a
        // stored size of 14 places it at 4.
        this.suggestionTextSizeSeeker.setProgress(KeypadGreenUtils.suggestiontextsize % 10);
        // The listeners are attached only after the initial setProgress calls, so seeding the bars
        // does not set settingsOptionsWereUpdated.
        this.heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingsOptionsWereUpdated = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Work happens only when the drag ends, so one drag yields one write rather than
                // one per progress tick.
                lastProgress[0] = DisplaySettingActivity.this.heightSeeker.getProgress();
                int step = getHeightStep(lastProgress[0]);
                // Portrait steps: step 0 subtracts pxFromDp of 20, step 1 keeps the default, and
                // steps 2, 3 and 4 add pxFromDp of 60, 110 and 160. Example: releasing at 65 gives
                // step 3, so the 780 px default grows by pxFromDp of 110.
                if (step == 0) {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight - KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 20.0f);
                } else if (step == 1) {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight;
                } else if (step == 2) {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 60.0f);
                } else if (step == 3) {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 110.0f);
                } else if (step != 4) {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight;
                } else {
                    KeypadGreenUtils.DynamicKeyboardHeight = DisplaySettingActivity.this.defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 160.0f);
                }
                KeypadGreenUtils.progressDefault = lastProgress[0];
                // Both the height and the raw progress are saved, so the next visit can place the
                // thumb without mapping the height back to a step.
                DisplaySettingActivity.this.edit.putInt("keyboardHeight", KeypadGreenUtils.DynamicKeyboardHeight);
                DisplaySettingActivity.this.edit.putInt("progressDefault", lastProgress[0]);
                // commit writes synchronously on the calling thread and returns whether the write
                // succeeded.
                DisplaySettingActivity.this.edit.commit();
            }
        });
        this.landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingsOptionsWereUpdated = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastProgress[0] = DisplaySettingActivity.this.landheightSeeker.getProgress();
                int step = getHeightStep(lastProgress[0]);
                // Landscape steps centre on step 2: step 0 subtracts pxFromDp of 20, step 1
                // subtracts pxFromDp of 10, and steps 3 and 4 add pxFromDp of 20 and 40. Example:
                // releasing at 50 gives step 2, which stores 540 px on a 1080-wide display.
                if (step == 0) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 20.0f);
                } else if (step == 1) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 10.0f);
                } else if (step == 2) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland;
                } else if (step == 3) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 20.0f);
                } else if (step != 4) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland;
                } else {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = DisplaySettingActivity.this.defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(DisplaySettingActivity.this.getApplicationContext(), 40.0f);
                }
                KeypadGreenUtils.progressDefaultLand = lastProgress[0];
                // Landscape values use their own keys, so they never overwrite the portrait height
                // or progress.
                DisplaySettingActivity.this.edit.putInt("keyboardHeightLand", KeypadGreenUtils.DynamicKeyboardHeightLandScape);
                DisplaySettingActivity.this.edit.putInt("progressDefaultLand", lastProgress[0]);
                DisplaySettingActivity.this.edit.commit();
            }
        });
        this.suggestionTextSizeSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingsOptionsWereUpdated = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0..9 maps to sizes 10..19; releasing at 4 stores 14.
                KeypadGreenUtils.suggestiontextsize = DisplaySettingActivity.this.suggestionTextSizeSeeker.getProgress() + 10;
                // The value is stored under this exact key spelling, so any reader must use the
                // same spelling.
                DisplaySettingActivity.this.edit.putInt("suggetiontextsize", KeypadGreenUtils.suggestiontextsize);
                DisplaySettingActivity.this.edit.commit();
            }
        });
    }

    @Override
    protected void onStop() {
        // The display-apply event is logged at most once per stop, and only if some bar moved
        // since the last stop.
        if (settingsOptionsWereUpdated) {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_DISPLAY_APPLY.getTag());
            settingsOptionsWereUpdated = false;
        }
        // The flag is checked before delegating, so the log call runs while the activity is still
        // being stopped.
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved code the single-space default is blank, so the device locale is used
        // instead.
        String language = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(language);
        if (language.isBlank()) {
            locale = Locale.getDefault();
        }
        // The locale is applied here, before the activity inflates any resources, so its strings
        // load in the chosen language.
        super.attachBaseContext(LocaleUtils.updateLocale(newBase, locale));
    }

    @Override
    public int eventNotify(int eventId, Object eventVal) {
        // Answers 2 for event 1 and 3 for any other event, without reading eventVal.
        return eventId == 1 ? 2 : 3;
    }

    // Maps seek bar progress (0..100) to one of five height steps.
    public int getHeightStep(int progress) {
        // Each range includes its upper bound: 20 gives 0, 21 gives 1, 40 gives 1 and 61 gives 3.
        if (progress <= 20) {
            return 0;
        }
        if (progress <= 40) {
            return 1;
        }
        if (progress <= 60) {
            return 2;
        }
        if (progress <= 80) {
            return 3;
        }
        // Values above 100 fall back to step 0; both height bars use setMax(100), so their
        // progress stays within 0..100.
        return progress <= 100 ? 4 : 0;
    }
}
