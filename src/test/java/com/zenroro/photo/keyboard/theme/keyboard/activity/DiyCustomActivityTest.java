/*
 * Drives DiyCustomActivity under Robolectric with native graphics. It opens the editor with the
 * same intent the DIY button sends, then checks what each control writes to the THEME_PREFS store.
 * openEditor and tap both end by idling the main looper for four seconds, so every assertion reads
 * state after the editor's delayed redraw and progress dialog have run. A control inside a hidden
 * panel is reached by first clicking that panel's tab button, and the last test presets a
 * preference before the activity is built. setUp only takes the preferences handle and does not
 * clear it.
 */
package com.zenroro.photo.keyboard.theme.keyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.common.HorizontalListView;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.OwnPhotoTest;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Jobs 2–4: the DIY editor as the Themes tab's DIY button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyCustomActivityTest {
    /**
     * Read-side handle on the same preferences file the editor writes; tests assert on it right
     * after each action.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, 0);
    }

    /** The intent of ThemesFragment's btn_diy; waits out the first redraw. */
    private DiyCustomActivity openEditor() {
        // Runs before the activity is built, so any static state it derives from the application
        // is present when onCreate reads it.
        KeypadGreenUtils.setStaticVariables(RuntimeEnvironment.getApplication());
        // false marks the in-app route; the reminder notification's intent carries true, as
        // PhotoReminderTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyCustomActivity.class).putExtra("NotificationFlg", false);
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // lists are laid out and have children to tap.
        DiyCustomActivity diy = Robolectric.buildActivity(DiyCustomActivity.class, intent).setup().get();
        idle();
        return diy;
    }

    /** Past the editor's 2 s redraw and 3 s progress dialog after each change. */
    private static void idle() {
        // Four seconds covers both the 2 s and 3 s delays: the looper's clock advances and every
        // task due by then runs.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** A finger tap on a row of one of the editor's horizontal lists. */
    private void tap(DiyCustomActivity diy, int listId, int position) {
        // getChildAt counts only the list's current child views, so the position must be a row
        // already on screen.
        HorizontalListView list = diy.findViewById(listId);
        View row = list.getChildAt(position);
        // A row's left and top are in the list's coordinates, which is what dispatchTouchEvent on
        // the list expects; a row at left 120 with width 60 gives x = 150.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, far inside the long-press timeout,
        // so the list sees a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void everyControlWritesItsPrefs() {
        DiyCustomActivity diy = openEditor();

        // Row 3 is a preset swatch: its colour and its index are stored, and the photo background
        // switch is turned off.
        tap(diy, R.id.BgColorList, 3);
        assertEquals(diy.dialogColors[3], prefs.getInt("defaultBgColor", 0));
        assertEquals(3, prefs.getInt("backgroundColorsetid", 0));
        assertFalse(prefs.getBoolean("isBgOn", true));

        tap(diy, R.id.BgColorList, 0); // the colour picker: OK takes its colour (initially white)
        // The picker that row 0 opened is the newest dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the untouched picker stores opaque white and index 0.
        assertEquals(0xFFFFFFFF, prefs.getInt("defaultBgColor", 0));
        assertEquals(0, prefs.getInt("backgroundColorsetid", -1));
        // This is asserted before idling, so the flag is written on the click itself.
        diy.findViewById(R.id.btnClearBg).performClick();
        assertFalse(prefs.getBoolean("ispotraitbgcolorchange", true));
        idle();

        // Opening the font colour panel first makes FontColorList the list on screen; the idle
        // lets it appear.
        diy.findViewById(R.id.buttonFontColorInactive).performClick();
        idle();
        tap(diy, R.id.FontColorList, 5);
        assertEquals(diy.dialogColors[5], prefs.getInt("textColorCode", 0));
        diy.findViewById(R.id.buttonFontStyleInactive).performClick();
        idle();
        tap(diy, R.id.FontList, 2);
        assertEquals(2, prefs.getInt("CurrFontStyle", 0));

        // Back on the background panel, the opacity button brings up the transparency seek bar.
        diy.findViewById(R.id.buttonBackgroundInactive).performClick();
        diy.findViewById(R.id.opacityButton).performClick();
        idle();
        SeekBar bar = diy.findViewById(R.id.setTranparentKeySeekBar);
        bar.setProgress(100);
        // setProgress from code does not call onStopTrackingTouch, so the test calls the
        // registered listener itself to end the drag; the value checked is the progress, 100.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, prefs.getInt("KeyTrans", 0));

        diy.onBackPressed();
        // Leaving with back reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(diy).getResultCode());
    }

    @Test
    public void colourListShowsEachSwatchInItsOwnColour() {
        DiyCustomActivity diy = openEditor();
        HorizontalListView list = diy.findViewById(R.id.BgColorList);
        for (int i = 1; i <= 2; i++) { // row 0 is the colour picker
            // Each row's first child is the swatch; the default colour of its GradientDrawable's
            // colour state list is the fill taken from dialogColors.
            View swatch = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            assertEquals(diy.dialogColors[i], ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void chooseBackgroundPicksAndCropsForTheLandscapePreview() throws Exception {
        DiyCustomActivity diy = openEditor();
        // Switching to the landscape preview first routes the chosen photo to the landscape image.
        diy.findViewById(R.id.landscapeButton).performClick();
        idle();

        diy.findViewById(R.id.btnChooseBg).performClick();
        Intent pick = shadowOf(diy).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the gallery's answer back as if the pick activity had returned.
        shadowOf(diy).receiveResult(pick, Activity.RESULT_OK, OwnPhotoTest.pickedPhoto(diy));

        Intent cropIntent = shadowOf(diy).getNextStartedActivity();
        // The crop request from this route carries flg true, and the save sets the landscape-photo
        // flag.
        assertTrue(cropIntent.getBooleanExtra("flg", false));
        PhotoCropActivity crop = OwnPhotoTest.cropAndSave(cropIntent);
        assertTrue(prefs.getBoolean("isLandScapePhotoSet", false));

        // Hands the crop's OK back to the editor, which then reloads its preview.
        shadowOf(diy).receiveResult(cropIntent, Activity.RESULT_OK, null);
        idle();
        File land = new File(crop.getFilesDir(), "keyboard_image_land.png");
        // The saved landscape file is scaled to the landscape keyboard height, and the preview's
        // ImageView ends up holding a drawable.
        assertEquals(KeypadGreenUtils.DynamicKeyboardHeightLandScape, BitmapFactory.decodeFile(land.getPath()).getHeight());
        assertNotNull(((android.widget.ImageView) diy.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void opensAfterAnOnlineThemeWasApplied() {
        // commit() writes synchronously, so the flag is in place before onCreate reads the
        // preferences.
        prefs.edit().putBoolean("onlineThemeSelected", true).commit();
        DiyCustomActivity diy = openEditor();
        assertNotNull(diy.findViewById(R.id.buttonq).getBackground());
        assertNotNull(diy.findViewById(R.id.relativeChangeWight).getBackground());
    }
}
