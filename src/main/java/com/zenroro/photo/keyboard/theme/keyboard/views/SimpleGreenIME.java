package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.utils.SpecialKeyCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The input method. It owns one MyKeyboardView, swaps its XML keyboards (letters, caps, caps
 * lock, numbers, symbol pages) and commits what the keys send to the field the system bound.
 * Settings and the applied theme come from KeypadGreenUtils, which setStaticVariables loads from
 * the THEME_PREFS preferences.
 */
public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * The running service; null until onCreate and again after onDestroy.
     */
    public static InputMethodService ims;
    public static boolean caps = false;
    public static boolean isFancyFontDisplay = false;
    public static boolean isEmailAddress = false;
    public static boolean fieldAllowsSuggestions = true;
    public static boolean languageScreenOpened = false;

    /**
     * Stems of the letter layouts by CurrentLang, with the number each XML name ends in (R.xml:
     * stem + "_default_querty" + ["3key"] + number).
     */
    static final String[] LANG_STEMS = {"eng0", "eng1", "eng2", "arabic7", "bulgarian4", "catalan12", "croatian17",
            "czech41", "danish13", "dutch23", "dutch1/43", "french16", "finnish29", "georgian10", "german14", "greek3",
            "hebrew9", "hindi8", "hun21", "indonesian18", "italian19", "japanese39", "korean11", "korean1/45",
            "lithu20", "malay22", "norwe24", "persian34", "polish25", "portug26", "roman27", "russian5", "serbian33",
            "spanish15", "slovak28", "swedish30", "tagalog31", "thai35", "turkish37", "turkishfkey42", "ukrai32",
            "urdu6", "viet40", "chai1/36", "chai2/38", "chai3/44", "belarusian0", "estonian0", "icelandic0",
            "kirghiz0", "latvian0", "macedonain0"};

    /**
     * Layout variants of the chooser (HorizontalListAdapter positions 0..4): the plain layout, the
     * English gap/left/right layouts and the 3key layouts.
     */
    public static final int LAYOUT_DEFAULT = 0, LAYOUT_GAP = 1, LAYOUT_LEFT = 2, LAYOUT_RIGHT = 3, LAYOUT_3KEY = 4;

    public View mainView;
    public MyKeyboardView kv;
    public MyKeypadKeyboard keyboard;
    ImageView imgBg;
    ImageView imgGif;
    View blackTrans;
    SharedPreferences prefs;
    /**
     * The XML keyboard shown now, and whether it is one of the letter layouts.
     */
    int currentXml;
    boolean isLetters = true;
    boolean capsLock = false;
    boolean isNumberField = false;
    boolean isPasswordField = false;
    int layoutVariant = LAYOUT_DEFAULT;
    AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ims = this;
        prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_MULTI_PROCESS);
        loadSettings();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        if (ims == this) {
            ims = null;
        }
        super.onDestroy();
    }

    /**
     * Reads every setting the keyboard uses. setStaticVariables fills KeypadGreenUtils; the chosen
     * language (CurrLang) and layout variant are read here, since setStaticVariables reads CurrLang
     * only while no language list is saved.
     */
    void loadSettings() {
        KeypadGreenUtils.setStaticVariables(this);
        KeypadGreenUtils.CurrentLang = prefs.getInt("CurrLang", KeypadGreenUtils.CurrentLang);
        layoutVariant = prefs.getInt("keyboardLayout", LAYOUT_DEFAULT);
        FancyFont.addFont();
        isFancyFontDisplay = KeypadGreenUtils.isEnglish();
    }

    @Override
    public View onCreateInputView() {
        mainView = LayoutInflater.from(this).inflate(R.layout.mykeypad_green10, null);
        kv = mainView.findViewById(R.id.keyboard);
        imgBg = mainView.findViewById(R.id.img_bg);
        imgGif = mainView.findViewById(R.id.img_gif);
        blackTrans = mainView.findViewById(R.id.keyboard_black_trans);
        // MyKeyboardView shows its own preview from onPress (pressEvent).
        kv.setPreviewEnabled(false);
        kv.setOnKeyboardActionListener(this);
        panels = new KeypadPanelsGreen(this);
        panels.attach(kv);
        if (currentXml == 0) {
            currentXml = letterLayout();
        }
        setKeyboardXml(currentXml);
        applySettings();
        return mainView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        int inputType = attribute.inputType;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        isEmailAddress = inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        isNumberField = inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        isPasswordField = (inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        fieldAllowsSuggestions = inputClass == InputType.TYPE_CLASS_TEXT && !isEmailAddress && !isPasswordField
                && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0
                && variation != InputType.TYPE_TEXT_VARIATION_URI;
        caps = false;
        capsLock = false;
        KeypadGreenUtils.tmpdeletefalg = false;
        if (isNumberField) {
            currentXml = isPasswordField ? R.xml.numpass_querty : R.xml.num_querty;
            isLetters = false;
        } else {
            currentXml = letterLayout();
            isLetters = true;
        }
        if (kv != null) {
            setKeyboardXml(currentXml);
        }
        updateAutoCaps();
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Settings screens may have changed the preferences while the keyboard was hidden.
        loadSettings();
        if (languageScreenOpened) {
            languageScreenOpened = false;
            // Back from the language screen: the keyboard's list shows the languages chosen there.
            KeypadGreenUtils.setLangAdapter(this);
        }
        if (isLetters) {
            currentXml = letterLayout();
        }
        setKeyboardXml(currentXml);
        applySettings();
        updateAutoCaps();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if (kv != null) {
            kv.dismissPreviewPopUp();
            kv.dismisspopupnew();
        }
        if (panels != null) {
            panels.showPanel(null, false);
            panels.showSuggestions(null);
        }
    }

    // ---------------------------------------------------------------- layouts

    /**
     * The letter layout for the language, variant, field kind and shift state: "caps_" for one
     * capital, "capson_" for caps lock. A layout a language lacks falls back to English.
     */
    int letterLayout() {
        String prefix = capsLock ? "capson_" : (caps ? "caps_" : "");
        String name = letterLayoutName(KeypadGreenUtils.CurrentLang);
        int id = getResources().getIdentifier(prefix + name, "xml", getPackageName());
        if (id == 0 && name.contains("3key")) {
            // Only English has 3key layouts; other languages keep their own letters.
            id = getResources().getIdentifier(prefix + name.replace("3key", ""), "xml", getPackageName());
        }
        if (id == 0) {
            id = getResources().getIdentifier(prefix + letterLayoutName(0), "xml", getPackageName());
        }
        return id;
    }

    String letterLayoutName(int lang) {
        if (lang < 0 || lang >= LANG_STEMS.length) {
            lang = 0;
        }
        String stem = LANG_STEMS[lang];
        String number;
        int slash = stem.indexOf('/');
        if (slash >= 0) {
            number = stem.substring(slash + 1);
            stem = stem.substring(0, slash);
        } else {
            int i = stem.length();
            while (i > 0 && Character.isDigit(stem.charAt(i - 1))) {
                i--;
            }
            number = stem.substring(i);
            stem = stem.substring(0, i);
        }
        if (lang <= 2 && layoutVariant >= LAYOUT_GAP && layoutVariant <= LAYOUT_RIGHT) {
            String side = layoutVariant == LAYOUT_GAP ? "gap" : (layoutVariant == LAYOUT_LEFT ? "left" : "right");
            return "eng_" + side + "_default_querty" + (isEmailAddress ? "_email" : "");
        }
        String threeKey = layoutVariant == LAYOUT_3KEY ? "3key" : "";
        if (lang <= 2 && isEmailAddress) {
            return "eng_default_querty" + threeKey + "_email";
        }
        return stem + "_default_querty" + threeKey + number;
    }

    /**
     * The numeric page for the layout variant; shifted gives the second numeric page.
     */
    int numericLayout(boolean shifted) {
        String side = layoutVariant == LAYOUT_LEFT ? "left_" : layoutVariant == LAYOUT_RIGHT ? "right_"
                : layoutVariant == LAYOUT_3KEY ? "layout3_" : "";
        int id = getResources().getIdentifier(side + (shifted ? "numeric_shift_querty" : "numeric_querty"), "xml", getPackageName());
        if (id == 0) {
            id = shifted ? R.xml.numeric_shift_querty : R.xml.numeric_querty;
        }
        return id;
    }

    /**
     * Builds the keyboard for an XML layout with the height the settings give and shows it.
     */
    void setKeyboardXml(int xml) {
        currentXml = xml;
        if (kv == null) {
            return;
        }
        keyboard = new MyKeypadKeyboard(this, xml, keyboardHeight(), 0);
        kv.setKeyboard(keyboard);
        kv.invalidateAllKeys();
    }

    /**
     * DynamicKeyboardHeight (portrait) or DynamicKeyboardHeightLandScape; -1 means the default
     * the display settings start from: a third of the screen height in portrait, half in
     * landscape.
     */
    int keyboardHeight() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return KeypadGreenUtils.DynamicKeyboardHeightLandScape != -1
                    ? KeypadGreenUtils.DynamicKeyboardHeightLandScape : screenHeight / 2;
        }
        return KeypadGreenUtils.DynamicKeyboardHeight != -1 ? KeypadGreenUtils.DynamicKeyboardHeight : screenHeight / 3;
    }

    void showLetters() {
        isLetters = true;
        setKeyboardXml(letterLayout());
    }

    void setShift(boolean newCaps, boolean newCapsLock) {
        caps = newCaps;
        capsLock = newCapsLock;
        if (isLetters) {
            setKeyboardXml(letterLayout());
        }
    }

    /**
     * One capital at the start of a sentence (or word) when the field asks for it and the
     * auto-capitalisation setting is on.
     */
    void updateAutoCaps() {
        if (!KeypadGreenUtils.isCapsOn || !isLetters || capsLock) {
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        EditorInfo ei = getCurrentInputEditorInfo();
        if (ic == null || ei == null || ei.inputType == InputType.TYPE_NULL) {
            return;
        }
        boolean want = ic.getCursorCapsMode(ei.inputType) != 0;
        if (want != caps) {
            setShift(want, false);
        }
    }

    // ---------------------------------------------------------------- settings and theme

    /**
     * Applies the settings to the view: key text colour and font (init), the theme from
     * "selectTheme" through setOnlineKeyboard, and the background behind the keys.
     */
    void applySettings() {
        if (kv == null) {
            return;
        }
        kv.textColorCode = KeypadGreenUtils.textColorCode;
        kv.init();
        applyTheme();
    }

    void applyTheme() {
        kv.setOnlineKeyboard(KeypadGreenUtils.screenWidth, null, null, null, null, null, null, null, null, null, null,
                KeypadGreenUtils.textColorSpecialKey, KeypadGreenUtils.textColorSpaceKey);
        setKeyboardBackground();
    }

    /**
     * Same order as the DIY preview: an animated GIF, else a background image, else the plain
     * colour chosen for this orientation, else the user's own photo (keyboard_image.png or
     * keyboard_image_land.png). The black layer over it follows transparentBlackbg.
     */
    void setKeyboardBackground() {
        if (imgBg == null) {
            return;
        }
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        imgBg.setImageBitmap(null);
        imgBg.setBackgroundColor(Color.WHITE);
        imgGif.setImageDrawable(null);
        imgGif.setVisibility(View.GONE);
        if (KeypadGreenUtils.isGifApplied) {
            imgGif.setVisibility(View.VISIBLE);
            Object src = KeypadGreenUtils.SelectedGifPath.startsWith("/storage") || KeypadGreenUtils.SelectedGifPath.startsWith("http")
                    ? KeypadGreenUtils.SelectedGifPath : Uri.parse(KeypadGreenUtils.SelectedGifPath);
            try {
                Glide.with(getApplicationContext()).asGif().load(src).into(imgGif);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (KeypadGreenUtils.isBgApplied) {
            imgBg.setImageBitmap(loadBackground(KeypadGreenUtils.SelectedBgPath));
        } else if (land ? KeypadGreenUtils.islandscapebgcolorchange : KeypadGreenUtils.ispotraitbgcolorchange) {
            imgBg.setBackgroundColor(KeypadGreenUtils.defaultBgColor);
        } else {
            imgBg.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + (land ? "/keyboard_image_land.png" : "/keyboard_image.png")));
        }
        if (blackTrans != null) {
            blackTrans.setAlpha(KeypadGreenUtils.transparentBlackbg / 255.0f);
        }
        // The top bar's background follows transparentTopbg, as in the DIY preview.
        View topBar = mainView.findViewById(R.id.menubtnlay);
        if (topBar != null && topBar.getBackground() != null) {
            topBar.getBackground().mutate().setAlpha(KeypadGreenUtils.transparentTopbg);
        }
    }

    /**
     * A background path is a file path, an http URL, a file:///android_asset/ URL or another
     * file:// URL.
     */
    Bitmap loadBackground(String path) {
        try {
            if (path.startsWith("file:///android_asset/")) {
                try (InputStream in = getAssets().open(path.substring("file:///android_asset/".length()))) {
                    return BitmapFactory.decodeStream(in);
                }
            } else if (path.startsWith("file://")) {
                return BitmapFactory.decodeFile(path.substring(7));
            } else if (path.startsWith("http")) {
                return getBitmapFromURL(path);
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Re-applies the theme while the keyboard runs; nothing happens when it does not.
     */
    public static void refreshKeyboard() {
        if (ims instanceof SimpleGreenIME && ((SimpleGreenIME) ims).kv != null) {
            ((SimpleGreenIME) ims).applyTheme();
        }
    }

    /**
     * Blocking download and decode, the same as MyKeyboardView's.
     */
    public static Bitmap getBitmapFromURL(String src) {
        return MyKeyboardView.getBitmapFromURL(src);
    }

    // ---------------------------------------------------------------- keys

    @Override
    public void onPress(int primaryCode) {
        if (kv != null && KeypadGreenUtils.isPreviewEnabled) {
            kv.pressEvent(primaryCode, getCurrentInputConnection());
        }
        keyFeedback(primaryCode);
    }

    /**
     * Key sound at the set volume and a short vibration, each when its setting is on.
     */
    void keyFeedback(int primaryCode) {
        if (KeypadGreenUtils.isSoundOn && audioManager != null) {
            int effect = AudioManager.FX_KEYPRESS_STANDARD;
            if (primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == KeypadGreenUtils.KEYCODE_DELETE) {
                effect = AudioManager.FX_KEYPRESS_DELETE;
            } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == 10) {
                effect = AudioManager.FX_KEYPRESS_RETURN;
            } else if (primaryCode == SpecialKeyCode.SPACE.getCode()) {
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
            }
            audioManager.playSoundEffect(effect, KeypadGreenUtils.mFxVolume);
        }
        if (KeypadGreenUtils.isVibrateOn) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(25);
                }
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * keyCodes is null when a long press sends a popup character.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                // Shift: one capital, pressed again caps lock.
                if (!caps) {
                    setShift(true, false);
                } else {
                    setShift(true, true);
                }
                break;
            case KeypadGreenUtils.SHIFT_CODE:
                setShift(false, false);
                break;
            case Keyboard.KEYCODE_DELETE:
            case KeypadGreenUtils.KEYCODE_DELETE:
                deleteBack(ic);
                break;
            case Keyboard.KEYCODE_DONE:
                enter(ic);
                break;
            case KeypadGreenUtils.KEYCODE_NUMBERS:
                isLetters = false;
                setKeyboardXml(numericLayout(false));
                break;
            case KeypadGreenUtils.KEYCODE_NUMBERS1:
                isLetters = false;
                setKeyboardXml(numericLayout(true));
                break;
            case KeypadGreenUtils.KEYCODE_ALPHABETS:
            case KeypadGreenUtils.KEYCODE_ALPHABETS1:
                caps = false;
                capsLock = false;
                showLetters();
                updateAutoCaps();
                break;
            case KeypadGreenUtils.KEYCODE_SYMBOLS:
            case KeypadGreenUtils.KEYCODE_SYMBOLS1:
            case -1764:
            case -1765:
            case KeypadGreenUtils.PREVIOUS_GO0:
                isLetters = false;
                setKeyboardXml(R.xml.sym_querty);
                break;
            case KeypadGreenUtils.NEXT_GO1:
            case KeypadGreenUtils.PREVIOUS_GO1:
                isLetters = false;
                setKeyboardXml(R.xml.sym_querty1);
                break;
            case KeypadGreenUtils.NEXT_GO2:
            case KeypadGreenUtils.PREVIOUS_GO2:
                isLetters = false;
                setKeyboardXml(R.xml.sym_querty2);
                break;
            case KeypadGreenUtils.NEXT_GO3:
                isLetters = false;
                setKeyboardXml(R.xml.sym_querty3);
                break;
            case KeypadGreenUtils.KEYCODE_EMOJI:
                if (panels != null) {
                    panels.showEmoji(0);
                }
                break;
            case KeypadGreenUtils.KEYCODE_SELECTALLTEXT:
            case KeypadGreenUtils.KEYCODE_MOVEUP:
            case KeypadGreenUtils.KEYCODE_CLEARALL:
            case KeypadGreenUtils.KEYCODE_MOVELEFT:
            case KeypadGreenUtils.KEYCODE_CHOOSE:
            case KeypadGreenUtils.KEYCODE_MOVERIGHT:
            case KeypadGreenUtils.KEYCODE_BACK:
            case KeypadGreenUtils.KEYCODE_HOME:
            case KeypadGreenUtils.KEYCODE_MOVEDOWN:
            case KeypadGreenUtils.KEYCODE_END:
            case KeypadGreenUtils.KEYCODE_COPY:
            case KeypadGreenUtils.KEYCODE_CUT:
            case KeypadGreenUtils.KEYCODE_PASTE:
            case KeypadGreenUtils.KEYCODE_TAB:
                editorKey(primaryCode, ic);
                break;
            case KeypadGreenUtils.EMAIL_CODE:
                commitTyped(ic, ".com");
                break;
            default:
                if (primaryCode > 0) {
                    typeChar(ic, primaryCode);
                }
                break;
        }
    }

    /**
     * Commits one character: upper case while shifted, the fancy-font glyph when fancy letters are
     * on; a one-shot shift then returns to lower case.
     */
    void typeChar(InputConnection ic, int primaryCode) {
        int code = caps ? Character.toUpperCase(primaryCode) : primaryCode;
        String text = new String(Character.toChars(code));
        if (isFancyFontDisplay && KeypadGreenUtils.isApplyFancy && KeypadGreenUtils.isEnglish()
                && FancyFont.myValues.containsKey(code)) {
            text = FancyFont.myValues.get(code);
        }
        ic.commitText(text, 1);
        if (caps && !capsLock && isLetters && Character.isLetter(code)) {
            setShift(false, false);
        }
        if (KeypadGreenUtils.SuggestionView && fieldAllowsSuggestions) {
            updateSuggestions(primaryCode, ic);
        }
        if (!Character.isLetterOrDigit(code)) {
            updateAutoCaps();
        }
    }

    void commitTyped(InputConnection ic, String text) {
        ic.commitText(text, 1);
        if (KeypadGreenUtils.SuggestionView && fieldAllowsSuggestions) {
            updateSuggestions(0, ic);
        }
        updateAutoCaps();
    }

    /**
     * Deletes the selection, else the code point before the cursor (both halves of a surrogate
     * pair, so emoji go in one press).
     */
    void deleteBack(InputConnection ic) {
        CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
        } else {
            CharSequence before = ic.getTextBeforeCursor(2, 0);
            if (before != null && before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1))) {
                ic.deleteSurroundingText(2, 0);
            } else {
                ic.deleteSurroundingText(1, 0);
            }
        }
        if (KeypadGreenUtils.SuggestionView && fieldAllowsSuggestions) {
            updateSuggestions(Keyboard.KEYCODE_DELETE, ic);
        }
        updateAutoCaps();
    }

    /**
     * The field's editor action when it has one and allows it, otherwise a new line.
     */
    void enter(InputConnection ic) {
        EditorInfo ei = getCurrentInputEditorInfo();
        int action = ei == null ? EditorInfo.IME_ACTION_NONE : ei.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (ei != null && (ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            commitTyped(ic, "\n");
        }
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            commitTyped(ic, text.toString());
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    // ---------------------------------------------------------------- panels

    /**
     * Recomputes the suggestion strip for the word before the cursor.
     */
    public void updateSuggestions(int primaryCode, InputConnection ic) {
        if (ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(50, 0);
        String text = before == null ? "" : before.toString();
        int start = Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1;
        String word = text.substring(start);
        if (panels == null) {
            return;
        }
        panels.showSuggestions(word.length() > 0 && KeypadGreenUtils.SuggestionView && fieldAllowsSuggestions
                ? KeypadGreenUtils.getSuggestion(word) : null);
        if (panels.isShown(panels.templatePanel)) {
            panels.filterTemplates();
        }
    }

    /**
     * A tapped suggestion replaces the typed part of the word.
     */
    void pickSuggestion(String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(50, 0);
        String text = before == null ? "" : before.toString();
        ic.deleteSurroundingText(text.length() - (Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1), 0);
        ic.commitText(word + " ", 1);
        panels.showSuggestions(null);
    }

    /**
     * After fancy letters were turned on or off (the ',' long press, the fancy-font button or a picked
     * set): the keys are redrawn with or without them.
     */
    public void onFancyFontChanged() {
        if (kv != null) {
            kv.invalidateAllKeys();
        }
        if (panels != null) {
            panels.fancyButtonState();
        }
    }

    /**
     * Commits the chosen template in place of the typed filter text.
     */
    public static void onTemplateItemClick(String text) {
        if (ims == null) {
            return;
        }
        InputConnection ic = ims.getCurrentInputConnection();
        KeypadPanelsGreen panels = ((SimpleGreenIME) ims).panels;
        if (ic != null) {
            if (panels != null) {
                ic.deleteSurroundingText(panels.typedText.length(), 0);
                panels.showPanel(null, false);
            }
            ic.commitText(text, 1);
        }
    }

    /**
     * The filter found no template: the typed text is offered as a new one.
     */
    public void templateAddFunction() {
        if (panels != null) {
            panels.offerTemplate();
        }
    }

    /**
     * Stores a new template (prefs "templates").
     */
    void addTemplate(String item) {
        if (item == null || item.trim().isEmpty() || KeypadGreenUtils.TemplatsArray.contains(item)) {
            return;
        }
        KeypadGreenUtils.TemplatsArray.add(item);
        Set<String> set = new HashSet<>(KeypadGreenUtils.TemplatsArray);
        prefs.edit().putStringSet("templates", set).apply();
    }

    /**
     * Switches the layout variant (chooser position 0..4) and keeps it.
     */
    public void gridLayoutClick(int pos) {
        layoutVariant = pos;
        prefs.edit().putInt("keyboardLayout", pos).apply();
        if (isLetters) {
            showLetters();
        }
        if (panels != null) {
            panels.showPanel(null, false);
        }
    }

    /**
     * Loads the letter layout for the new KeypadGreenUtils.CurrentLang.
     */
    public void SetSelectKeyBoard() {
        isFancyFontDisplay = KeypadGreenUtils.isEnglish();
        caps = false;
        capsLock = false;
        showLetters();
        if (kv != null) {
            kv.init();
        }
        if (panels != null) {
            panels.showPanel(null, false);
            panels.fancyButtonState();
        }
    }

    /**
     * Voice-input language: the position in ChangeLangWithName, its code and name are kept.
     */
    public void speakLangItemClick(int pos) {
        KeypadGreenUtils.SelectspeakLangPosition = pos;
        KeypadGreenUtils.speakLangName = langCode(pos);
        prefs.edit().putString("speakLangName", KeypadGreenUtils.speakLangName)
                .putInt("SelectspeakLangPosition", pos)
                .putString("selectSpeakLangName", KeypadGreenUtils.selectSpeakLangName).apply();
        if (panels != null) {
            panels.showSpeakChoice();
        }
    }

    /**
     * Translate target language: the position, its code and name are kept.
     */
    public void changeLang(int pos) {
        KeypadGreenUtils.SelectChangeLangPosition = pos;
        KeypadGreenUtils.ChangeLangName = langCode(pos);
        prefs.edit().putString("ChangeLangName", KeypadGreenUtils.ChangeLangName)
                .putInt("SelectChangeLangPosition", pos)
                .putString("selectChangeLangName", KeypadGreenUtils.selectChangeLangName).apply();
        if (panels != null) {
            panels.showSpeakChoice();
        }
    }

    String langCode(int pos) {
        ArrayList<String> names = KeypadGreenUtils.ChangeLangWithName;
        if (names == null || pos < 0 || pos >= names.size() || KeypadGreenUtils.langWithCode == null) {
            return "en";
        }
        String code = KeypadGreenUtils.langWithCode.get(names.get(pos));
        return code == null ? "en" : code;
    }

    /**
     * Emoji taps of the five categories commit the emoji at that position of the category list.
     */
    public void clickevent(int pos) {
        commitEmoji(0, pos);
    }

    public void clickeventfl(int pos) {
        commitEmoji(1, pos);
    }

    public void clickeventfg(int pos) {
        commitEmoji(2, pos);
    }

    public void clickeventcar(int pos) {
        commitEmoji(3, pos);
    }

    public void clickeventsymbol(int pos) {
        commitEmoji(4, pos);
    }

    /**
     * The emoji lists of the five categories (filled by the emoji panel).
     */
    public ArrayList<String>[] emojiLists;

    /**
     * The top bar and panels (made with the input view).
     */
    KeypadPanelsGreen panels;

    /**
     * Editing anchor for KEYCODE_CHOOSE: while selecting, cursor moves extend the selection.
     */
    boolean selecting = false;

    /**
     * The text-editing panel: R.xml.editor in place of the letters.
     */
    void showEditor() {
        KeypadGreenUtils.editorisOpen = true;
        selecting = false;
        isLetters = false;
        setKeyboardXml(R.xml.editor);
    }

    /**
     * The editor panel's keys: cursor moves (extending the selection while selecting), select,
     * select all, copy, cut, paste, clear, tab, and back to the letters.
     */
    void editorKey(int code, InputConnection ic) {
        ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
        String text = et == null || et.text == null ? "" : et.text.toString();
        int start = et == null ? 0 : et.selectionStart;
        int end = et == null ? 0 : et.selectionEnd;
        int to = -1;
        switch (code) {
            case KeypadGreenUtils.KEYCODE_MOVELEFT:
                to = Math.max(0, end - 1);
                break;
            case KeypadGreenUtils.KEYCODE_MOVERIGHT:
                to = Math.min(text.length(), end + 1);
                break;
            case KeypadGreenUtils.KEYCODE_MOVEUP:
            case KeypadGreenUtils.KEYCODE_MOVEDOWN: {
                int lineStart = text.lastIndexOf('\n', end - 1) + 1;
                int column = end - lineStart;
                if (code == KeypadGreenUtils.KEYCODE_MOVEUP) {
                    if (lineStart == 0) {
                        to = 0;
                    } else {
                        int prevStart = text.lastIndexOf('\n', lineStart - 2) + 1;
                        to = Math.min(prevStart + column, lineStart - 1);
                    }
                } else {
                    int nextStart = text.indexOf('\n', end);
                    if (nextStart < 0) {
                        to = text.length();
                    } else {
                        int nextEnd = text.indexOf('\n', nextStart + 1);
                        to = Math.min(nextStart + 1 + column, nextEnd < 0 ? text.length() : nextEnd);
                    }
                }
                break;
            }
            case KeypadGreenUtils.KEYCODE_HOME:
                to = 0;
                break;
            case KeypadGreenUtils.KEYCODE_END:
                to = text.length();
                break;
            case KeypadGreenUtils.KEYCODE_CHOOSE:
                selecting = !selecting;
                if (!selecting) {
                    ic.setSelection(end, end);
                }
                break;
            case KeypadGreenUtils.KEYCODE_SELECTALLTEXT:
                ic.performContextMenuAction(android.R.id.selectAll);
                break;
            case KeypadGreenUtils.KEYCODE_COPY:
                ic.performContextMenuAction(android.R.id.copy);
                break;
            case KeypadGreenUtils.KEYCODE_CUT:
                ic.performContextMenuAction(android.R.id.cut);
                break;
            case KeypadGreenUtils.KEYCODE_PASTE:
                ic.performContextMenuAction(android.R.id.paste);
                break;
            case KeypadGreenUtils.KEYCODE_CLEARALL:
                ic.setSelection(0, text.length());
                ic.commitText("", 1);
                break;
            case KeypadGreenUtils.KEYCODE_TAB:
                ic.commitText("\t", 1);
                break;
            case KeypadGreenUtils.KEYCODE_BACK:
                KeypadGreenUtils.editorisOpen = false;
                selecting = false;
                showLetters();
                break;
        }
        if (to >= 0) {
            ic.setSelection(selecting ? start : to, to);
        }
    }

    void commitEmoji(int category, int pos) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || emojiLists == null || emojiLists[category] == null
                || pos < 0 || pos >= emojiLists[category].size()) {
            return;
        }
        ic.commitText(emojiLists[category].get(pos), 1);
    }
}
