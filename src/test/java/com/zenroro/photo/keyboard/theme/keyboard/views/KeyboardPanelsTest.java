/*
 * Tests SimpleGreenIME's panels on a 360×640 dp xhdpi screen, with the service wired to
 * KeyboardTestActivity's message field the way the system binds an input method. start() creates
 * the field's InputConnection, binds and starts input through the service's InputMethod interface,
 * adds the input view at the bottom of the activity and calls onStartInputView, so committed text
 * lands in the field. tap() presses keys of ime.kv's current keyboard by key code, while click,
 * clickCell and waitFor drive the panel views under ime.mainView. Each helper drains the main
 * looper, so assertions see settled state. setUp resets THEME_PREFS and the static fancy-font
 * switch, both of which the keyboard reads at start.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.FontStyleActivity;
import com.zenroro.photo.keyboard.theme.activity.GeneralSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.activity.LanguageActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Issue 7: the keyboard's panels, driven from KeyboardTestActivity's field with the keyboard
 * service bound the way the system binds an input method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardPanelsTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * The message field whose text every test checks.
     */
    private EditText field;
    /**
     * The keyboard service; kv, mainView, panels and currentXml are read from it directly.
     */
    private SimpleGreenIME ime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // Each entry is a language name and its number; choosing Hindi.17 stores 17 as CurrLang,
        // and CurrLang 0 starts the keyboard on English.
        prefs.edit().clear().putInt("CurrLang", 0)
                .putString("SelectedLanguages", "[\"English.0\",\"Russian.31\",\"Hindi.17\"]").commit();
        // This is a static, so it is reset here rather than through preferences.
        KeypadGreenUtils.isApplyFancy = false;
    }

    private void start() {
        KeyboardTestActivity activity = Robolectric.buildActivity(KeyboardTestActivity.class).setup().get();
        field = activity.findViewById(R.id.etTypeMessage);
        // Set before the connection is made, so the EditorInfo filled below carries it.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        EditorInfo info = new EditorInfo();
        // Fills info from the field and returns the connection the keyboard commits into.
        InputConnection ic = field.onCreateInputConnection(info);
        ime = Robolectric.buildService(SimpleGreenIME.class).create().get();
        InputMethod im = ime.onCreateInputMethodInterface();
        // Binds with the connection, no token, uid 0 and pid 0.
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, info);
        // the input view as the system creates it, hosted at the bottom of the test screen's window
        activity.addContentView(ime.onCreateInputView(), new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // false means a fresh start, not a restart of the same input.
        ime.onStartInputView(info, false);
        ShadowLooper.idleMainLooper();
    }

    private void tap(int... codes) {
        for (int code : codes) {
            Keyboard.Key k = null;
            // Keys are matched on their primary code; if several keys share it, the last one wins.
            for (Keyboard.Key key : ime.kv.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    k = key;
                }
            }
            if (k == null) {
                throw new AssertionError("no key " + code);
            }
            // Down and up share one timestamp at the key's centre, given in keyboard view
            // coordinates.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                ime.kv.onTouchEvent(MotionEvent.obtain(now, now, action, k.x + k.width / 2f, k.y + k.height / 2f, 0));
            }
            // Idling after each key lets posted work, such as suggestion updates, run before the
            // next key.
            ShadowLooper.idleMainLooper();
        }
    }

    private void typeText(String text) {
        // Each UTF-16 char is taken as a key code, so a character works only if the current layout
        // has a key with that code; the Cyrillic and Devanagari letters used here are single
        // chars.
        tap(text.chars().toArray());
    }

    private View view(int id) {
        // Panel views live under the input view's root, not in the activity's layout.
        return ime.mainView.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A cell of an adapter view, clicked through the listener its adapter set. */
    private void clickCell(int gridId, int position, int buttonId) {
        // A fresh cell is built with no convert view, so the click goes through the listeners
        // getView set on it, not through the AdapterView's item click; buttonId 0 clicks the cell
        // itself.
        Adapter adapter = ((android.widget.AdapterView<?>) view(gridId)).getAdapter();
        View cell = adapter.getView(position, null, (android.view.ViewGroup) view(gridId));
        (buttonId == 0 ? cell : cell.findViewById(buttonId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to five seconds, yielding so background work can run, then idles once more
        // after success or timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    private String text() {
        return field.getText().toString();
    }

    @Test
    public void languageListSwitchesLettersAndAddOpensLanguageScreen() {
        start();
        // The language button shows the grid of selected languages.
        click(R.id.btn_language);
        assertEquals(View.VISIBLE, view(R.id.keyboardlang).getVisibility());
        // Cell 1 is Russian, the second entry in SelectedLanguages.
        clickCell(R.id.keyboardlang, 1, 0);
        assertEquals(R.xml.russian_default_querty5, ime.currentXml);
        assertEquals(View.VISIBLE, ime.kv.getVisibility());
        // With the Russian layout loaded, these Cyrillic chars are key codes.
        typeText("мир");
        click(R.id.btn_language);
        clickCell(R.id.keyboardlang, 2, 0);
        assertEquals(R.xml.hindi_default_querty8, ime.currentXml);
        typeText("हम");
        // Both words go in with nothing between them, as no space or suggestion was taken.
        assertEquals("мирहम", text());
        assertEquals(17, prefs.getInt("CurrLang", 0));
        assertEquals("Hindi", prefs.getString("SelectLangName", null));

        // Cell 3, one past the three languages, opens the language screen and sets the static
        // languageScreenOpened.
        clickCell(R.id.keyboardlang, 3, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(SimpleGreenIME.languageScreenOpened);
    }

    @Test
    public void pickingALanguageLoadsItsDictionary() throws Exception {
        // The dictionary file name is the language name plus .txt, matching "Spanish.33".
        File dir = new File(app.getFilesDir(), "dictionaries");
        dir.mkdirs();
        try (InputStream in = app.getAssets().open("spanish.txt");
             FileOutputStream out = new FileOutputStream(new File(dir, "Spanish.txt"))) {
            in.transferTo(out);
        }
        prefs.edit().putString("SelectedLanguages", "[\"English.0\",\"Spanish.33\"]").commit();
        start();
        click(R.id.btn_language);
        clickCell(R.id.keyboardlang, 1, 0);
        assertEquals(R.xml.spanish_default_querty15, ime.currentXml);
        // The dictionary loads in the background; the assertion after the wait tells a timeout
        // apart from a pass.
        waitFor(() -> KeypadGreenUtils.SuggestionWords.contains("gracias"));
        assertTrue(KeypadGreenUtils.SuggestionWords.contains("gracias"));
        // English words are replaced, not merged, so "the" is gone.
        assertFalse(KeypadGreenUtils.SuggestionWords.contains("the"));
    }

    @Test
    public void typedPrefixShowsSuggestionsAndATapCompletesTheWord() {
        start();
        KeypadGreenUtils.SuggestionWords.clear();
        // A fixed list, so the suggestions do not depend on a dictionary file.
        KeypadGreenUtils.SuggestionWords.addAll(Arrays.asList("hello", "help", "world", "word", "we"));
        // "hel" matches hello and help, giving two rows in list order.
        typeText("hel");
        TextView first = (TextView) ((android.view.ViewGroup) view(R.id.hint)).getChildAt(0).findViewById(R.id.hint_item);
        assertEquals("hello", first.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) view(R.id.hint)).getChildCount());
        ((View) first.getParent()).performClick();
        assertEquals("hello ", text());
        // a word after a successful lookup still gets suggestions (getSuggestion's wordExist flag)
        typeText("wo");
        assertEquals(2, ((android.view.ViewGroup) view(R.id.hint)).getChildCount());
        ((android.view.ViewGroup) view(R.id.hint)).getChildAt(1).performClick();
        assertEquals("hello word ", text());
        // Enter clears the strip and gives the top bar back
        typeText("he");
        // -4 is Keyboard.KEYCODE_DONE.
        tap(-4);
        assertEquals(0, ((android.view.ViewGroup) view(R.id.hint)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.customMenulay).getVisibility());
        // The emoji button on the restored top bar opens the emoji panel.
        click(R.id.btn_emoji);
        assertEquals(View.VISIBLE, view(R.id.emoji_panel).getVisibility());
    }

    @Test
    public void emojiPanelCommitsEmojiDeletesWhileHeldAndGoesBack() {
        start();
        // Calls onKey directly, as the emoji key would, without touching the key.
        ime.onKey(KeypadGreenUtils.KEYCODE_EMOJI, new int[]{KeypadGreenUtils.KEYCODE_EMOJI});
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(R.id.emoji_panel).getVisibility());
        assertEquals(View.GONE, ime.kv.getVisibility());
        // Takes the first cell of the symbols tab, then of the people tab; an ACTION_UP alone
        // commits a cell's emoji.
        for (int tab : new int[]{R.id.emojis_tab_1_symbol, R.id.emojis_tab_1_people}) {
            click(tab);
            GridView grid = (GridView) ((android.view.ViewGroup) view(R.id.temp1)).getChildAt(0);
            View cell = grid.getAdapter().getView(0, null, grid);
            long now = SystemClock.uptimeMillis();
            cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals("\u2764\uD83D\uDC40", text());
        View delete = view(R.id.emojis_tab_1_delete);
        long now = SystemClock.uptimeMillis();
        // A single down on delete removes the last emoji at once.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("\u2764", text());
        // Adds text outside the keyboard; holding delete for one second repeats until the field is
        // empty, and the up stops it.
        field.getText().append("abc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("", text());
        // issue 18 find 36: the symbols page's arrow group holds the up-right arrow
        click(R.id.emojis_tab_1_symbol);
        Adapter symbols = ((GridView) ((android.view.ViewGroup) view(R.id.temp1)).getChildAt(0)).getAdapter();
        boolean upRight = false;
        // Symbol items are resource names, and the page must include the one checked here.
        for (int i = 0; i < symbols.getCount(); i++) upRight |= "emoji_2197".equals(symbols.getItem(i));
        assertTrue(upRight);
        // The abc button gives the letter keys back and hides tempview2.
        click(R.id.btn_abc);
        assertEquals(View.VISIBLE, ime.kv.getVisibility());
        assertEquals(View.GONE, view(R.id.tempview2).getVisibility());
    }

    @Test
    public void templatesFilterByTypedTextCommitOnTapAndAddNewOnes() {
        start();
        // The templates panel filters as text is typed; filtering finishes off the main looper,
        // hence waitFor.
        click(R.id.notesButton);
        typeText("hello, h");
        waitFor(() -> ime.panels.templatesAdapter.getCount() == 1);
        assertEquals("Hello, how are you?", ime.panels.templatesAdapter.getItem(0));
        View row = ime.panels.templatesAdapter.getView(0, null, (android.view.ViewGroup) view(R.id.templateLayout));
        // Clicking the row's llItem leaves the field holding just the template, with the typed
        // filter text gone.
        row.findViewById(R.id.llItem).performClick();
        assertEquals("Hello, how are you?", text());

        field.setText("");
        click(R.id.notesButton);
        // Text that matches no template brings up addTemplate.
        typeText("see you at nine");
        waitFor(() -> view(R.id.addTemplate).getVisibility() == View.VISIBLE);
        click(R.id.addTemplate);
        // New templates are stored in the "templates" string set.
        assertTrue(prefs.getStringSet("templates", null).contains("see you at nine"));
    }

    @Test
    public void fancyFontButtonPicksASetThatTypesAndStaysAfterARestart() {
        start();
        click(R.id.btn_fancyFont);
        GridView sets = (GridView) view(R.id.keyboardlang);
        assertEquals(View.VISIBLE, sets.getVisibility());
        // The grid holds one cell per FancyFont set.
        assertEquals(FancyFont.FancyFontList.size(), sets.getAdapter().getCount());
        // Position 2 with id 2 goes through the grid's item click listener.
        sets.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertTrue(KeypadGreenUtils.isApplyFancy);
        assertEquals(View.VISIBLE, ime.kv.getVisibility());
        // the third set is bold italic: a, b, c from U+1D482
        String boldItalic = new StringBuilder().appendCodePoint(0x1D482).appendCodePoint(0x1D483)
                .appendCodePoint(0x1D484).toString();
        typeText("abc");
        assertEquals(boldItalic, text());

        // Resetting the statics before a new start() means the restored set must come from what
        // the keyboard persisted.
        KeypadGreenUtils.SelectedFancyFont = 0;
        FancyFont.setSelected(0);
        start();
        typeText("abc");
        assertEquals(boldItalic, text());
        // A second press of the fancy font button turns fancy output off, so c is typed plain.
        click(R.id.btn_fancyFont);
        assertFalse(KeypadGreenUtils.isApplyFancy);
        typeText("c");
        assertEquals(boldItalic + "c", text());
    }

    @Test
    public void layoutChooserLoadsTheVariants() {
        start();
        // Indexed by grid position.
        int[] expected = {R.xml.eng_default_querty0, R.xml.eng_gap_default_querty, R.xml.eng_left_default_querty,
                R.xml.eng_right_default_querty, R.xml.eng_default_querty3key0};
        // Walks from position 4 down to 0, so the test ends on the default layout before typing.
        for (int pos = 4; pos >= 0; pos--) {
            // Each choice opens the dropdown and the layout submenu again before a cell is
            // clicked.
            click(R.id.btndropdown);
            click(R.id.btn_submenu_layout);
            clickCell(R.id.keyboardly, pos, R.id.GridItemButton);
            assertEquals(expected[pos], ime.currentXml);
            assertEquals(View.VISIBLE, ime.kv.getVisibility());
        }
        typeText("ok");
        assertEquals("ok", text());
    }

    @Test
    public void editingPanelMovesSelectsCopiesCutsPastesAndDeletes() {
        start();
        typeText("hello world");
        click(R.id.btndropdown);
        click(R.id.btn_submenu_edit);
        assertEquals(R.xml.editor, ime.currentXml);
        // Trace on "hello world": HOME puts the cursor at 0 and MOVERIGHT moves it to 1. CHOOSE
        // starts a selection, two MOVERIGHTs select "el" and COPY takes it. CHOOSE ends the
        // selection, END goes to 11, and PASTE gives "hello worldel".
        tap(KeypadGreenUtils.KEYCODE_HOME, KeypadGreenUtils.KEYCODE_MOVERIGHT, KeypadGreenUtils.KEYCODE_CHOOSE,
                KeypadGreenUtils.KEYCODE_MOVERIGHT, KeypadGreenUtils.KEYCODE_MOVERIGHT, KeypadGreenUtils.KEYCODE_COPY,
                KeypadGreenUtils.KEYCODE_CHOOSE, KeypadGreenUtils.KEYCODE_END, KeypadGreenUtils.KEYCODE_PASTE);
        assertEquals("hello worldel", text());
        // Select all and cut empty the field and put "hello worldel" on the clipboard.
        tap(KeypadGreenUtils.KEYCODE_SELECTALLTEXT, KeypadGreenUtils.KEYCODE_CUT);
        assertEquals("", text());
        // Paste gives "hello worldel", DELETE drops the final l (13 chars to 12), and MOVELEFT
        // leaves the cursor at 11.
        tap(KeypadGreenUtils.KEYCODE_PASTE, KeypadGreenUtils.KEYCODE_DELETE, KeypadGreenUtils.KEYCODE_MOVELEFT);
        assertEquals("hello worlde", text());
        assertEquals(11, field.getSelectionStart());
        // BACK returns to the English letter layout.
        tap(KeypadGreenUtils.KEYCODE_BACK);
        assertEquals(R.xml.eng_default_querty0, ime.currentXml);
    }

    @Test
    public void menuAndTopBarOpenTheAppScreens() {
        start();
        // Each row pairs a menu or top-bar button with the screen it opens.
        Object[][] cases = {{R.id.btn_submenu_themes, HomeActivity.class}, {R.id.btn_submenu_diy, DiyCustomActivity.class},
                {R.id.btn_submenu_fontstyle, FontStyleActivity.class}, {R.id.btn_submenu_language, LanguageActivity.class},
                {R.id.btn_submenu_setting, GeneralSettingActivity.class}, {R.id.btn_setting, GeneralSettingActivity.class}};
        for (Object[] c : cases) {
            // The dropdown is clicked before every button, the top-bar setting button included.
            click(R.id.btndropdown);
            click((Integer) c[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            if (c[1] == HomeActivity.class) {
                // Home opened from the keyboard carries fromKbd true.
                assertTrue(started.getBooleanExtra("fromKbd", false));
            }
            if (c[1] == DiyCustomActivity.class) {
                // Also checks that the editor can be built from the keyboard's intent.
                Robolectric.buildActivity(DiyCustomActivity.class, started).setup();
            }
        }
        assertTrue(SimpleGreenIME.languageScreenOpened);
        // back from the language screen with one more language chosen
        prefs.edit().putString("SelectedLanguages", "[\"English.0\",\"Russian.31\",\"Hindi.17\",\"Greek.15\"]").commit();
        // A restart (true) re-reads SelectedLanguages and clears languageScreenOpened.
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
        assertFalse(SimpleGreenIME.languageScreenOpened);
        // Four languages plus the add cell give 5 entries.
        assertEquals(5, KeypadGreenUtils.mainAdapter.getCount());
    }

    @Test
    public void voiceAndTranslateLanguagesAreStoredAndShown() {
        // the lists HomeActivity fills
        KeypadGreenUtils.ChangeLangWithName = new ArrayList<>(Arrays.asList("English", "Arabic", "Bulgarian"));
        KeypadGreenUtils.langWithCode = new HashMap<>();
        KeypadGreenUtils.langWithCode.put("Arabic", "ar");
        KeypadGreenUtils.langWithCode.put("Bulgarian", "bg");
        start();
        // The mic button opens the voice panel, whose label starts with English.
        click(R.id.btnmic);
        String before = ((TextView) view(R.id.txt_speaklang)).getText().toString();
        assertTrue(before, before.startsWith("Voice: English (en)"));
        // Cell 1 picks Arabic for speech; btn_speaklang1 then switches the list to translation,
        // where cell 2 picks Bulgarian.
        clickCell(R.id.listlang, 1, 0);
        click(R.id.btn_speaklang1);
        clickCell(R.id.listlang, 2, 0);
        // Codes come from langWithCode, and the translation position is stored as 2.
        assertEquals("ar", prefs.getString("speakLangName", null));
        assertEquals("Arabic", prefs.getString("selectSpeakLangName", null));
        assertEquals("bg", prefs.getString("ChangeLangName", null));
        assertEquals(2, prefs.getInt("SelectChangeLangPosition", 0));
        String shown = ((TextView) view(R.id.txt_speaklang)).getText().toString();
        // The label then names both choices with their codes.
        assertTrue(shown, shown.contains("Arabic (ar)") && shown.contains("Bulgarian (bg)"));
    }
}
