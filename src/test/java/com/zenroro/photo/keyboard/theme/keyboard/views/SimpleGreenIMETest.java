/*
 * Drives SimpleGreenIME under Robolectric against the EditText of KeyboardTestActivity, binding
 * the field's InputConnection and creating the input view in the same order the input-method
 * framework uses. It types by sending MotionEvents to the centres of keys on MyKeyboardView. start
 * must run before any helper that reads field, ime or kv. key finds a key on the current keyboard,
 * touch presses at its centre, and tap presses and releases each code and drains the main looper
 * between keys. Theme images load off the main thread, so waitUntil polls the looper until a
 * condition holds or five seconds pass. Several tests read static state of SimpleGreenIME and
 * KeypadGreenUtils, such as caps, the popups and the suggestion list.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.SakeListener;
import com.zenroro.photo.keyboard.theme.keyboard.utils.SakeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 6: the keyboard service bound to KeyboardTestActivity's field the way the system binds an
 * input method, typing by touching its keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleGreenIMETest {
    /**
     * The keyboard's settings store. Tests write keys such as vibEnable, prefEnable or selectTheme
     * here before calling start, so the service reads them when it is created.
     */
    private SharedPreferences prefs;
    /**
     * field, ime and kv are replaced on every start call, so a second start inside a test works on
     * a fresh activity and service.
     */
    private EditText field;
    private SimpleGreenIME ime;
    private MyKeyboardView kv;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared values are already in place when start
        // creates the service. The tests assert the English layouts, such as eng_default_querty0,
        // under this CurrLang value.
        prefs.edit().clear().putInt("CurrLang", 0).commit();
    }

    /**
     * Binds the field's InputConnection, starts input and creates the input view as the system
     * does; the test screen's window hosts the view at its bottom.
     */
    private void start(int inputType, int imeOptions) {
        // setup() runs create, start and resume, so the activity has a window that the input view
        // can be added to.
        KeyboardTestActivity activity = Robolectric.buildActivity(KeyboardTestActivity.class).setup().get();
        field = activity.findViewById(R.id.etTypeMessage);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info with the field's inputType and imeOptions, and
        // startInput hands that info to the service to choose its layout and its enter action.
        InputConnection ic = field.onCreateInputConnection(info);
        ime = Robolectric.buildService(SimpleGreenIME.class).create().get();
        InputMethod im = ime.onCreateInputMethodInterface();
        // The binding has a null token and a pid and uid of 0; the service only needs the
        // connection from it.
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, info);
        View view = ime.onCreateInputView();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, and Gravity.BOTTOM keeps the keyboard at the
        // bottom of the screen like a real input window.
        activity.addContentView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // Called after the view is attached, with restarting false, as on a fresh focus.
        ime.onStartInputView(info, false);
        // Runs layout and any posted work so the keys have positions before a test touches them.
        ShadowLooper.idleMainLooper();
        kv = ime.kv;
        // The preview and long-press PopupWindows can only be shown over a view attached to a
        // window, so this fails early if that is not the case.
        assertNotNull(kv.getWindowToken());
    }

    /**
     * Matches only codes[0] on the keyboard currently shown and returns the first match. Call it
     * again after a shift or page switch, because getKeyboard() then returns a different layout.
     * -1, -4 and -5 are Keyboard.KEYCODE_SHIFT, KEYCODE_DONE and KEYCODE_DELETE.
     */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                return k;
            }
        }
        throw new AssertionError("no key " + code + " on the keyboard");
    }

    private void touch(int action, Keyboard.Key k) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are local to kv because the event goes straight to onTouchEvent. Down time
        // and event time are the same, with meta state 0.
        kv.onTouchEvent(MotionEvent.obtain(now, now, action, k.x + k.width / 2f, k.y + k.height / 2f, 0));
    }

    /**
     * Down and up follow with no looper time in between, so each press is short and never becomes
     * a long press. Idling after each key lets a posted layout change land before the next key is
     * looked up.
     */
    private void tap(int... codes) {
        for (int code : codes) {
            Keyboard.Key k = key(code);
            touch(MotionEvent.ACTION_DOWN, k);
            touch(MotionEvent.ACTION_UP, k);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The resource id of the layout shown now, such as R.xml.numeric_querty.
     */
    private int xml() {
        return ime.currentXml;
    }

    @Test
    public void typesHelloWorldByItsKeys() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        // The first -1 capitalises only 'h' and the second only 'w'. The numbers page key switches
        // layouts so that '4', '2' and '!' can be found there.
        tap(-1, 'h', 'e', 'l', 'l', 'o', ',', ' ', -1, 'w', 'o', 'r', 'l', 'd', ' ',
                KeypadGreenUtils.KEYCODE_NUMBERS, '4', '2', '!');
        assertEquals("Hello, World 42!", field.getText().toString());
        // a long-press popup sends its character without key codes
        ime.onKey('x', null);
        assertEquals("Hello, World 42!x", field.getText().toString());
    }

    @Test
    public void shiftTypesOneCapitalAndCapsLockStaysUntilPressedAgain() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        // One shift press shows the caps layout and sets the static caps flag.
        tap(-1);
        assertEquals(R.xml.caps_eng_default_querty0, xml());
        assertTrue(SimpleGreenIME.caps);
        // After one letter the keyboard falls back to lower case, so 'b' is typed small.
        tap('a', 'b');
        assertEquals(R.xml.eng_default_querty0, xml());
        // Two presses in a row give the caps-lock layout, which stays across letters.
        tap(-1, -1);
        assertEquals(R.xml.capson_eng_default_querty0, xml());
        // 'c' and 'd' come out capital, SHIFT_CODE leaves caps lock, and 'e' is small, which
        // builds "AbCDe".
        tap('c', 'd', KeypadGreenUtils.SHIFT_CODE, 'e');
        assertEquals("AbCDe", field.getText().toString());
        assertFalse(SimpleGreenIME.caps);

        // a field that asks for sentence capitals gets one at its start and after ". "
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0);
        // 'h' is capitalised at the start of the field and 'o' after ". ".
        tap('h', 'i', '.', ' ', 'o', 'k');
        assertEquals("Hi. Ok", field.getText().toString());
    }

    @Test
    public void deleteRepeatsWhileHeldEnterAndSpace() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        // In a multi-line field -4 inserts "\n", and -5 removes 'd', which leaves "a b\nc".
        tap('a', ' ', 'b', -4, 'c', 'd', -5);
        assertEquals("a b\nc", field.getText().toString());
        Keyboard.Key del = key(-5);
        touch(MotionEvent.ACTION_DOWN, del);
        // Two seconds of looper time with delete held lets its repeat remove all five characters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP, del);
        assertEquals("", field.getText().toString());

        // A one-element array so the lambda can store the action id it receives.
        int[] action = {0};
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        field.setOnEditorActionListener((v, id, event) -> {
            action[0] = id;
            return true;
        });
        // With IME_ACTION_SEND, -4 runs the editor action and does not insert a newline, so the
        // field stays empty.
        tap(-4);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void pageKeysSwitchBetweenLettersNumbersAndSymbolPages() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        tap(KeypadGreenUtils.KEYCODE_NUMBERS);
        assertEquals(R.xml.numeric_querty, xml());
        tap(KeypadGreenUtils.KEYCODE_NUMBERS1);
        assertEquals(R.xml.numeric_shift_querty, xml());
        // Each NEXT_GO key moves one symbol page forward, and the PREVIOUS_GO keys below walk back
        // to sym_querty.
        tap(KeypadGreenUtils.KEYCODE_SYMBOLS1, KeypadGreenUtils.NEXT_GO1, KeypadGreenUtils.NEXT_GO2);
        assertEquals(R.xml.sym_querty2, xml());
        tap(KeypadGreenUtils.NEXT_GO3, KeypadGreenUtils.PREVIOUS_GO2, KeypadGreenUtils.PREVIOUS_GO1,
                KeypadGreenUtils.PREVIOUS_GO0);
        assertEquals(R.xml.sym_querty, xml());
        // The star key is on the first symbol page, and KEYCODE_ALPHABETS returns to the
        // lower-case English layout, where 'q' is typed.
        tap('\u2605', KeypadGreenUtils.KEYCODE_ALPHABETS, 'q');
        assertEquals(R.xml.eng_default_querty0, xml());
        assertEquals("\u2605q", field.getText().toString());

        // The layout is chosen from the field's input class: phone fields get num_querty, and the
        // email variation gets the email layout and sets isEmailAddress.
        start(InputType.TYPE_CLASS_PHONE, 0);
        assertEquals(R.xml.num_querty, xml());
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        assertEquals(R.xml.eng_default_querty_email, xml());
        assertTrue(SimpleGreenIME.isEmailAddress);
    }

    @Test
    public void pressShowsPreviewAndLongPressPopupCommits() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        Keyboard.Key e = key('e');
        // Pressing alone shows the preview popup with the key's label.
        touch(MotionEvent.ACTION_DOWN, e);
        assertTrue(KeypadGreenUtils.popup.isShowing());
        assertEquals("e", KeypadGreenUtils.tipTextView.getText().toString());
        // Idling past the long-press timeout opens popupnew with the key's alternates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(KeypadGreenUtils.popupnew.isShowing());
        ((Button) KeypadGreenUtils.popupnew.getContentView().findViewById(R.id.buttonc)).performClick();
        // The release after a popup choice must not also type 'e': the field holds only the é
        // chosen from the popup.
        touch(MotionEvent.ACTION_UP, e);
        ShadowLooper.idleMainLooper();
        assertEquals("\u00e9", field.getText().toString());
        // a key with one popup character types it at once, and only it
        Keyboard.Key q = key('q');
        touch(MotionEvent.ACTION_DOWN, q);
        // 'q' has a single alternate, '1', which a long press commits without showing a choice.
        // The field goes from "é" to "é1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, q);
        ShadowLooper.idleMainLooper();
        assertEquals("\u00e91", field.getText().toString());

        prefs.edit().putBoolean("prevEnable", false).commit();
        start(InputType.TYPE_CLASS_TEXT, 0);
        // KeypadGreenUtils.popup is static and may still be showing from the previous start, so it
        // is dismissed before checking that prevEnable false keeps it hidden.
        KeypadGreenUtils.popup.dismiss();
        touch(MotionEvent.ACTION_DOWN, key('q'));
        assertFalse(KeypadGreenUtils.popup.isShowing());
        touch(MotionEvent.ACTION_UP, key('q'));
        // held without preview, a key with alternates types itself once
        Keyboard.Key o = key('o');
        touch(MotionEvent.ACTION_DOWN, o);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, o);
        ShadowLooper.idleMainLooper();
        // The earlier 'q' plus a single 'o' from the long-held key gives "qo".
        assertEquals("qo", field.getText().toString());
    }

    @Test
    public void settingsReachTheKeyboard() {
        prefs.edit().putBoolean("vibEnable", true).putInt("keyboardHeight", 500).putInt("CurrFontStyle", 1)
                .putInt("KeyTrans", 100)
                .putBoolean("isColorCodeChange", true).putInt("textColorCode", Color.RED).commit();
        start(InputType.TYPE_CLASS_TEXT, 0);
        // The keyboardHeight preference becomes the keyboard's height in pixels.
        assertEquals(500, kv.getKeyboard().getHeight());
        tap('a');
        assertTrue(shadowOf((Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The colours, font and key transparency arrive with the asynchronously applied theme, so
        // the test waits before reading them.
        waitForTheme();
        assertEquals(Color.RED, kv.textColorCode);
        assertEquals(Color.RED, kv.textColorSpecialKey);
        assertNotNull(kv.fontstyle);
        assertEquals(kv.fontstyle, kv.labelPaint.getTypeface());
        // The KeyTrans value becomes the alpha of the key background drawable.
        assertEquals(100, kv.npd.getAlpha());
    }

    /** The theme's key image (as ThemeApplyActivity stores it) and the own photo behind the keys. */
    @Test
    public void appliedThemeDrawsTheKeys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File keyPng = new File(app.getFilesDir(), "key.png");
        // A solid 60×60 key image stored in the app's files directory. keyboard_image.png is the
        // photo drawn behind the keys.
        writePng(keyPng, 60, 60, Color.rgb(233, 30, 99));
        writePng(new File(app.getFilesDir(), "keyboard_image.png"), 72, 40, Color.rgb(0, 150, 136));
        // native graphics must first run on the main thread: the theme loads its images on another
        BitmapFactory.decodeFile(keyPng.getPath());
        String uri = "file://" + keyPng.getAbsolutePath();
        // A theme as JSON: a text colour plus the same file URI for the normal, special and space
        // key backgrounds.
        prefs.edit().putString("selectTheme", "{\"textColorCode\":\"#FFEB3B\",\"mobileKeys\":{\"normalKeyBackground\":\""
                + uri + "\",\"specialKeyBackground\":\"" + uri + "\",\"spaceKeyBackground\":\"" + uri + "\"}}").commit();
        start(InputType.TYPE_CLASS_TEXT, 0);
        waitForTheme();
        // The key image file is loaded as a NinePatchDrawable.
        assertTrue(kv.npd instanceof NinePatchDrawable);
        assertEquals(Color.parseColor("#FFEB3B"), kv.textColorCode);

        View view = ime.mainView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        new File("target").mkdirs();
        // The rendered keyboard is saved under target/ so it can be inspected by eye.
        try (FileOutputStream out = new FileOutputStream("target/keyboard-screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Keyboard.Key q = key('q');
        // Samples the centre column of 'q', 4 px below its top edge, offset by kv.getTop() because
        // mainView holds kv below its top. ORing in 0xff000000 forces full alpha, so only the RGB
        // of the key image is compared.
        assertEquals(Color.rgb(233, 30, 99), shot.getPixel(q.x + q.width / 2, kv.getTop() + q.y + 4) | 0xff000000);

        // a theme applied while the keyboard runs reaches it
        prefs.edit().putString("selectTheme", "{\"textColorCode\":\"#00E676\"}").commit();
        // refreshKeyboard is static and rereads selectTheme on the running keyboard. The new
        // colour also arrives asynchronously.
        SimpleGreenIME.refreshKeyboard();
        waitUntil(() -> kv.textColorCode == Color.parseColor("#00E676"));
        assertEquals(Color.parseColor("#00E676"), kv.textColorCode);
    }

    private void waitForTheme() {
        // Treats a nonzero textColorSpecialKey as the sign that the theme was applied, so this
        // relies on the field being 0 before that.
        waitUntil(() -> kv.textColorSpecialKey != 0);
    }

    /** setOnlineKeyboard loads the key images on its own thread and posts the result back. */
    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // The five-second wall-clock limit stops the loop if the condition never holds. No error
        // is raised here, and the caller's assertion then fails.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            // Gives the image-loading thread a chance to run and post its result.
            Thread.yield();
        }
        // One last idle runs anything posted just before the condition became true.
        ShadowLooper.idleMainLooper();
    }

    private static void writePng(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A single solid colour, so any pixel sampled from a key drawn with this image has that
        // colour.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Issue 18 finds 16, 17, 28: the keyboard and its view built through their other
     * constructors, and a keyboard given its height again.
     */
    @Test
    public void otherConstructorsGiveRowsAndADrawableView() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        Context app = RuntimeEnvironment.getApplication();
        // The two-argument constructor must still lay out rows: the last key gets a positive y and
        // height.
        MyKeypadKeyboard plain = new MyKeypadKeyboard(app, xml());
        List<Keyboard.Key> keys = plain.getKeys();
        assertTrue(plain.getHeight() > 0);
        assertTrue(keys.get(keys.size() - 1).y > 0 && keys.get(keys.size() - 1).height > 0);

        MyKeypadKeyboard sized = new MyKeypadKeyboard(app, xml(), 800, 0);
        List<Integer> rows = new ArrayList<>();
        for (Keyboard.Key k : sized.getKeys()) rows.add(k.y);
        // Setting the same height again must leave every row's y unchanged, checked key by key
        // against the list taken before.
        sized.setkeyBoardHeight(800);
        for (int i = 0; i < rows.size(); i++) assertEquals((int) rows.get(i), sized.getKeys().get(i).y);

        MyKeyboardView view = new MyKeyboardView(app, null,
                app.getResources().getIdentifier("keyboardViewStyle", "attr", "android"));
        view.setKeyboard(sized);
        view.layout(0, 0, 720, 800);
        // Laying out at 720×800 and drawing must complete without throwing.
        view.draw(new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888)));
    }

    /** Issue 18 find 27: a swipe from h to o suggests only words that start with h and end in o. */
    @Test
    public void swipeSuggestionsMatchBothEnds() {
        // SuggestionWords is static, so the original list is kept and restored in finally for the
        // other tests.
        ArrayList<String> words = KeypadGreenUtils.SuggestionWords;
        KeypadGreenUtils.SuggestionWords = new ArrayList<>(Arrays.asList("hello", "go", "halo", "tip"));
        try {
            // "go" ends in 'o' but starts with 'g', and "tip" matches neither end. The order of
            // the word list is kept.
            assertEquals(Arrays.asList("hello", "halo"), KeypadGreenUtils.getSwipeSuggestion("h", "o"));
        } finally {
            KeypadGreenUtils.SuggestionWords = words;
        }
    }

    /** Issue 18 find 14: two shakes 50 ms apart count once; one 350 ms later counts again. */
    @Test
    public void shakesCloserThanTheIntervalCountOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer with the shadow SensorManager so SakeManager finds one.
        shadowOf(sm).addSensor(accelerometer);
        SakeManager.isSupported(app);
        List<Float> shakes = new ArrayList<>();
        SakeManager.startListening(new SakeListener() {
            public void onShake(float force) {
                shakes.add(force);
            }

            public void onAccelerationChanged(float x, float y, float z) {
            }
        }, 15, 200);
        for (long[] ms : new long[][]{{1000, 0}, {1050, 20}, {1400, 0}}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(ms[0] * 1000000L).setValues(new float[]{ms[1], 0, 9.8f}).build());
        }
        // Of the three events at 1000, 1050 and 1400 ms, exactly one onShake is asserted.
        assertEquals(1, shakes.size());
    }
}
