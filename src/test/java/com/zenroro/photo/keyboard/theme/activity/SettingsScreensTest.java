/*
 * Opens each Settings screen from its Home row, changes it as a user would and checks what it
 * wrote. Every test starts a fresh Home and reads the THEME_PREFS file. Many tests reset
 * KeypadGreenUtils' static fields, then call setStaticVariables, so an assertion only passes if
 * that method reloaded the stored values. The statics are shared by the whole JVM, which is why
 * each test sets them itself before checking. Dialogs, list rows and the clipboard are checked
 * through Robolectric shadows.
 */
package com.zenroro.photo.keyboard.theme.activity;

import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.click;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.open;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.KeypadAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.common.Globle;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens behind Home's Settings rows: what each writes, and what the keyboard reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Started fresh before every test.
     */
    private HomeActivity home;
    /**
     * The preferences file the settings screens write and setStaticVariables reads.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        home = startHome();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
    }

    private static void slide(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // as a finger release would; the saved values below depend on that call.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void display_heightsAndSuggestionSize_reachTheKeyboard() {
        // Starts the screen from the Intent the Display row fires.
        DisplaySettingActivity screen = open(DisplaySettingActivity.class, click(home, R.id.linDisplay));
        slide(screen.findViewById(R.id.seekBarHeight), 90);
        slide(screen.findViewById(R.id.seekBarLandHeight), 70);
        slide(screen.findViewById(R.id.seekBarTextSize), 4);

        DisplayMetrics m = new DisplayMetrics();
        ((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(m);
        // Zeroed so that these values can only come back through setStaticVariables.
        KeypadGreenUtils.DynamicKeyboardHeight = KeypadGreenUtils.DynamicKeyboardHeightLandScape = KeypadGreenUtils.suggestiontextsize = 0;
        KeypadGreenUtils.setStaticVariables(screen);
        // The expected heights are computed from this screen's own display metrics. For a display
        // 1920 pixels high, the portrait term starts at 640, plus 160 dp in pixels.
        assertEquals(m.heightPixels / 3 + KeypadGreenUtils.pxFromDp(screen, 160), KeypadGreenUtils.DynamicKeyboardHeight);
        assertEquals(m.widthPixels / 2 + KeypadGreenUtils.pxFromDp(screen, 20), KeypadGreenUtils.DynamicKeyboardHeightLandScape);
        assertEquals(14, KeypadGreenUtils.suggestiontextsize);
        // The portrait bar's 90 is stored under "progressDefault".
        assertEquals(90, prefs.getInt("progressDefault", 0));
    }

    @Test
    public void display_untouchedHeightBars_keepTheirDefaultsOnTheNextVisit() {
        // Two visits that leave the bars alone must both show 25 and 50. Just opening the screen
        // therefore writes nothing that changes what the next visit reads.
        for (int visit = 0; visit < 2; visit++) {
            DisplaySettingActivity screen = open(DisplaySettingActivity.class, click(home, R.id.linDisplay));
            assertEquals(25, ((SeekBar) screen.findViewById(R.id.seekBarHeight)).getProgress());
            assertEquals(50, ((SeekBar) screen.findViewById(R.id.seekBarLandHeight)).getProgress());
        }
    }

    @Test
    public void sound_onOffAndVolume_reachTheKeyboard() {
        SoundSettingActivity screen = open(SoundSettingActivity.class, click(home, R.id.linSound));
        CheckBox sound = screen.findViewById(R.id.checkBox4);
        // Flipping from whatever state the box starts in keeps the test independent of the
        // default.
        sound.setChecked(!sound.isChecked());
        boolean on = sound.isChecked();
        slide(screen.findViewById(R.id.seekBar1), 35);

        // Opposite or zero values go in first. The volume is expected as progress over 100, so 35
        // gives 0.35f.
        KeypadGreenUtils.isSoundOn = !on;
        KeypadGreenUtils.progress = 0;
        KeypadGreenUtils.mFxVolume = 0f;
        KeypadGreenUtils.setStaticVariables(screen);
        assertEquals(on, KeypadGreenUtils.isSoundOn);
        assertEquals(35, KeypadGreenUtils.progress);
        assertEquals(0.35f, KeypadGreenUtils.mFxVolume, 1e-6);
    }

    @Test
    public void general_switches_reachTheKeyboard() {
        GeneralSettingActivity screen = open(GeneralSettingActivity.class, click(home, R.id.linGereral));
        // The boxes map in order to caps, key preview, vibrate and suggestions, matching the
        // before and after arrays.
        int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
        boolean[] before = {KeypadGreenUtils.isCapsOn, KeypadGreenUtils.isPreviewEnabled, KeypadGreenUtils.isVibrateOn, KeypadGreenUtils.SuggestionView};
        for (int id : boxes) ((CheckBox) screen.findViewById(id)).toggle();

        KeypadGreenUtils.setStaticVariables(screen);
        boolean[] after = {KeypadGreenUtils.isCapsOn, KeypadGreenUtils.isPreviewEnabled, KeypadGreenUtils.isVibrateOn, KeypadGreenUtils.SuggestionView};
        // Every setting must flip. Vibrate is also read from "vibEnable" with the old value as
        // default, so a missing key fails the check.
        for (int i = 0; i < boxes.length; i++) assertNotEquals(before[i], after[i]);
        assertEquals(!before[2], prefs.getBoolean("vibEnable", before[2]));
    }

    @Test
    public void fontColor_pickedColour_setsKeyTextColourThemeAndSwatch() {
        FontColorSettingActivity screen = open(FontColorSettingActivity.class, click(home, R.id.linFontColor));
        screen.findViewById(R.id.textColorBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found depth-first in the picker gets the hex string, and the positive
        // button applies it.
        find(picker.getWindow().getDecorView(), EditText.class).setText("#FF00AA00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.idle();

        // "#FF00AA00" parses to the int 0xFF00AA00. The theme JSON must contain the colour as
        // "#00AA00", quoted and without its alpha byte.
        assertEquals(0xFF00AA00, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getString("selectTheme", "").contains("\"#00AA00\""));
        assertEquals(0xFF00AA00, KeypadGreenUtils.textColorSpecialKey);
        View swatch = screen.findViewById(R.id.textColorview);
        assertEquals(0xFF00AA00, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());

        // The preview colour goes through a second picker. The first swatch must keep its green,
        // so the two swatches do not share one drawable state.
        screen.findViewById(R.id.ChngePreviewColorBtn).performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText("#FFAA0000");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.idle();
        assertEquals(0xFFAA0000, prefs.getInt("hintColorCode", 0));
        assertEquals(0xFFAA0000, ((GradientDrawable) screen.findViewById(R.id.previewColorview).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF00AA00, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor()); // each swatch its own colour
    }

    @Test
    public void fontStyle_rowsShowTheirTypeface_pickStoresItAndOpensTestKeyboard() {
        FontStyleActivity screen = open(FontStyleActivity.class, click(home, R.id.linFontStyle));
        ListView list = screen.findViewById(R.id.fontlist);
        ListAdapter adapter = list.getAdapter();
        // Row 0 is left out of the loop; every other of the 33 rows must show a typeface other
        // than the default.
        assertEquals(33, adapter.getCount());
        for (int i = 1; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.textlang);
            assertNotSame(Typeface.DEFAULT, name.getTypeface());
        }
        // Clicking row 5 stores index 5 and opens the test keyboard so the font can be tried.
        adapter.getView(5, null, list).findViewById(R.id.llm).performClick();
        assertEquals(5, prefs.getInt("CurrFontStyle", 0));
        assertEquals(KeyboardTestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languages_checkAndUncheck_saveSelection_lastOneStays() throws Exception {
        LanguageActivity screen = open(LanguageActivity.class, click(home, R.id.linLanguage));
        ListView list = screen.findViewById(R.id.listlang);
        // Row 11 of the 52 is French, and it is stored in the JSON array as "French.11".
        assertEquals(52, list.getAdapter().getCount());
        KeypadAdapterGreen keyboardList = KeypadGreenUtils.mainAdapter;
        list.getAdapter().getView(11, null, list).findViewById(R.id.llm).performClick(); // French
        assertTrue(new org.json.JSONArray(prefs.getString("SelectedLanguages", "[]")).toString().contains("French.11"));
        assertEquals(11, prefs.getInt("CurrLang", -1));
        assertEquals("French", prefs.getString("SelectLangName", ""));
        // The keyboard's adapter must be a new instance after the selection changes.
        assertNotSame(keyboardList, KeypadGreenUtils.mainAdapter);

        // Every checked row is clicked to uncheck it. The last one left refuses, so exactly one
        // language remains both in memory and in prefs.
        for (int i = 0; i < 52; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.langselection)).isChecked()) row.findViewById(R.id.llm).performClick();
        }
        assertEquals(1, KeypadGreenUtils.selectedLanguages.size());
        assertEquals(1, new org.json.JSONArray(prefs.getString("SelectedLanguages", "[]")).length());
    }

    @Test
    public void fancyText_listsTypedTextInEachStyle_rowSharesCopiesAndSends() {
        FancyTextActivity screen = open(FancyTextActivity.class, click(home, R.id.linFancyText));
        ((EditText) screen.findViewById(R.id.textView)).setText("hi");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(Globle.decorative[0].replace("abc", "hi"), rowText(list, 0));
        screen.findViewById(R.id.ll_tab_two).performClick();
        // The expected row picks entries 7 and 8, the zero-based alphabet positions of h and i.
        assertEquals(Globle.nameStyle[0][7] + Globle.nameStyle[0][8], rowText(list, 0));
        screen.findViewById(R.id.ll_tab_three).performClick();
        // The third tab puts the typed text first, then a newline and the art.
        assertEquals("hi\n" + Globle.myArray[0], rowText(list, 0));

        View row = list.getAdapter().getView(0, null, list);
        // Each item click opens a new share dialog. WhatsApp targets its package, Share opens a
        // chooser, and Copy puts the row text on the clipboard, shows a toast and closes the
        // dialog.
        list.performItemClick(row, 0, 0);
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getPackage());
        list.performItemClick(row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_dialog).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        list.performItemClick(row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_dialog).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rowText(list, 0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row view each time, so it reflects the adapter's current tab and text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Depth-first search returning the first match in child order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
