/*
 * Draws an input-method keyboard by painting every key itself over the platform KeyboardView:
 * themed backgrounds, tinted icons, labels with optional fancy glyphs, small number hints, a swipe
 * trail and star particles. On each frame onDraw records the corners of the character keys in
 * letterX/letterY, and onTouchEvent tests later moves against those corners to collect swipe
 * letters and build trail segments in mPaths. Taps and long presses open two popups held in static
 * KeypadGreenUtils fields. The first is a one-line preview placed by showKey; the second is a
 * button grid opened at the preview's position, which commits through the connection handed in by
 * pressEvent. setOnlineKeyboard restyles the view from a theme JSON kept in shared preferences,
 * loading key bitmaps on a worker thread and swapping them in on the UI thread. Much state is
 * static, here and in KeypadGreenUtils, so every instance shares the trail paint, the particles
 * and the popups.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.effects.Particle;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.NinePatchBitmapFactory;
import com.zenroro.photo.keyboard.theme.utils.ExtensionsKt;
import com.zenroro.photo.keyboard.theme.utils.SpecialKeyCode;
import com.zenroro.photo.keyboard.theme.utils.SpecialKeyLabel;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each of the three constructors sets the same fields one by one rather than through a shared
 * helper, so a new field needs an initial value in all three. Only the two-argument constructor
 * also sets reduceSize and the swipe stroke sizes.
 */
public class MyKeyboardView extends KeyboardView {

    /**
     * Calls super with a null AttributeSet, so no XML attributes reach KeyboardView, and loads
     * drawables through Resources.getDrawable rather than ContextCompat. reduceSize stays 1.0 and
     * strokeWidth, strokeIncrement, defCount and maxCount stay 0, so every width DrawPath computes
     * is 0 for a view built this way.
     */
    public MyKeyboardView(final Context context) {
        super(context, null);
        this.edit = null;
        // Hint texts for the corners of character keys. onDraw indexes this array with hintIndex,
        // so on a 33-key layout the first 26 keys that reach the label branch get these texts in
        // order and later keys get none.
        this.numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "$", "&", "*", "-", "+", "(", ")", "!", "\"", "'", ":", ";", "/", "?"};
        this.myRefreshHandler = new RefreshHandler();
        this.previewRes = new int[]{R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01};
        this.enableSwipe = false;
        // Starts from the global swipe setting; onTouchEvent sets it again during moves and
        // releases.
        this.tempSwipe = KeypadGreenUtils.swipeEnable;
        this.totalkey = null;
        this.keys = null;
        this.labelKeyWidth = 0;
        this.labelKeyHeight = 0;
        this.textColorCode = context.getResources().getColor(R.color.default_text_color);
        // Stays -1 until setOnlineKeyboard parses a theme colour into it; the hint paint itself
        // takes its colour from textColorCode.
        this.hintColorCode = -1;
        this.mPaths = new ArrayList<Path>();
        this.dirtyRect = new RectF();
        // Scales the trail stroke widths in DrawPath; 1.0 leaves them as loaded.
        this.reduceSize = 1.0f;
        this.addPixel = 0;
        this.hintPaint = new Paint();
        this.fontstyle = null;
        this.labelPaint = new Paint();
        this.fancyFontPaint = new Paint();
        this.j = 0;
        this.mOffsetInWindow = null;
        this.mPreviewOffset = 0;
        this.downPointX = 0;
        this.downPointY = 0;
        this.keyWidth = 0;
        this.keyHeight = 0;
        this.hitLetters = null;
        this.swipeLetters = new String();
        this.letterX = null;
        this.letterY = null;
        // Replaces the resource colour set a few steps earlier, so init() puts the global
        // KeypadGreenUtils.textColorCode on both paints. It must be assigned before init() runs.
        this.textColorCode = KeypadGreenUtils.textColorCode;
        this.context = context;
        // init() needs hintPaint, labelPaint and context to exist already and reads textColorCode,
        // which is why those are assigned first. setupPaint() then replaces the static trail paint
        // that all instances share.
        this.init();
        this.setupPaint();
        // One slot per character key in drawing order, 126 in all. onDraw fills these slots and
        // the MOVE handler reads them.
        this.letterX = new int[126];
        this.letterY = new int[126];
        this.hitLetters = new String[500];
        // npd and npdPressed start as two separate drawables from the same resource.
        // setOnlineKeyboard points both at one themed drawable when a normal-key bitmap loads.
        this.npd = context.getResources().getDrawable(R.drawable.key_unpress_10);
        this.npdPressed = context.getResources().getDrawable(R.drawable.key_unpress_10);
        this.npdSpaceBackground = context.getResources().getDrawable(R.drawable.key_unpress_10_special);
        this.npdSpecialBackground = context.getResources().getDrawable(R.drawable.key_unpress_10_special);
        // Must be set before setPopup(), which puts this drawable behind the shared preview text
        // view.
        this.popupDrawable = getResources().getDrawable(R.drawable.popup_01);
        this.npdShiftOff = context.getResources().getDrawable(R.drawable.btn_shift_off10);
        this.npdShiftOn = context.getResources().getDrawable(R.drawable.btn_shift_on_10);
        this.npdSpace = context.getResources().getDrawable(R.drawable.ic_space);
        this.npdDelete = context.getResources().getDrawable(R.drawable.btn_back10);
        this.npdDone = context.getResources().getDrawable(R.drawable.btn_enter10);
        this.arrowleft = context.getResources().getDrawable(R.drawable.arrow_2);
        this.arrowright = context.getResources().getDrawable(R.drawable.arrow_1);
        this.arrowup = context.getResources().getDrawable(R.drawable.arrow_4);
        this.arrowdown = context.getResources().getDrawable(R.drawable.arrow_3);
        // Creates the shared popups and the preview view only if no earlier instance did, then
        // reapplies this instance's popupDrawable to them.
        this.setPopup();
        if (this.prefs == null) {
            // prefs is still null here in every constructor, so the editor is always created.
            this.edit = (this.prefs = this.context.getApplicationContext().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_MULTI_PROCESS)).edit();
        }
    }

    /**
     * Sets the same fields as the two-argument constructor, except that tempSwipe starts false
     * instead of copying KeypadGreenUtils.swipeEnable and the swipe trail sizes stay 0.
     */
    public MyKeyboardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.edit = null;
        this.numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "$", "&", "*", "-", "+", "(", ")", "!", "\"", "'", ":", ";", "/", "?"};
        this.myRefreshHandler = new RefreshHandler();
        this.previewRes = new int[]{R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01};
        this.enableSwipe = false;
        this.tempSwipe = false;
        this.totalkey = null;
        this.keys = null;
        this.labelKeyWidth = 0;
        this.labelKeyHeight = 0;
        this.textColorCode = context.getResources().getColor(R.color.default_text_color);
        this.hintColorCode = -1;
        this.mPaths = new ArrayList<Path>();
        this.dirtyRect = new RectF();
        this.reduceSize = 1.0f;
        this.addPixel = 0;
        this.hintPaint = new Paint();
        this.fontstyle = null;
        this.labelPaint = new Paint();
        this.fancyFontPaint = new Paint();
        this.j = 0;
        this.mOffsetInWindow = null;
        this.mPreviewOffset = 0;
        this.downPointX = 0;
        this.downPointY = 0;
        this.keyWidth = 0;
        this.keyHeight = 0;
        this.hitLetters = null;
        this.swipeLetters = new String();
        this.letterX = null;
        this.letterY = null;
        this.textColorCode = KeypadGreenUtils.textColorCode;
        this.context = context;
        this.init();
        this.setupPaint();
        this.letterX = new int[126];
        this.letterY = new int[126];
        this.hitLetters = new String[500];
        // Loads the same drawables as the one-argument constructor, through ContextCompat.
        this.npd = ContextCompat.getDrawable(context, R.drawable.key_unpress_10);
        this.npdPressed = ContextCompat.getDrawable(context, R.drawable.key_unpress_10);
        this.npdSpaceBackground = ContextCompat.getDrawable(context, R.drawable.key_unpress_10_special);
        this.npdSpecialBackground = ContextCompat.getDrawable(context, R.drawable.key_unpress_10_special);
        this.popupDrawable = getResources().getDrawable(R.drawable.popup_01);
        this.npdShiftOn = ContextCompat.getDrawable(context, R.drawable.btn_shift_on_10);
        this.npdShiftOff = ContextCompat.getDrawable(context, R.drawable.btn_shift_off10);
        this.npdSpace = ContextCompat.getDrawable(context, R.drawable.ic_space);
        this.npdDelete = ContextCompat.getDrawable(context, R.drawable.btn_back10);
        this.npdDone = ContextCompat.getDrawable(context, R.drawable.btn_enter10);
        this.arrowleft = ContextCompat.getDrawable(context, R.drawable.arrow_2);
        this.arrowright = ContextCompat.getDrawable(context, R.drawable.arrow_1);
        this.arrowup = ContextCompat.getDrawable(context, R.drawable.arrow_4);
        this.arrowdown = ContextCompat.getDrawable(context, R.drawable.arrow_3);
        this.setPopup();
        if (this.prefs == null) {
            this.edit = (this.prefs = this.context.getApplicationContext().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_MULTI_PROCESS)).edit();
        }
    }

    /**
     * The constructor used when the view is inflated from a layout. Everything after dirtyRect
     * runs inside one try, so an exception part way through is printed and swallowed, leaving the
     * remaining fields null or zero.
     */
    public MyKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // dirtyRect is final, and Java requires a final field to be assigned on every path out of
        // a constructor. Assigned inside the try, it would be unassigned on the catch path, so it
        // sits outside.
        this.dirtyRect = new RectF();
        try {
            this.edit = null;
            this.numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "$", "&", "*", "-", "+", "(", ")", "!", "\"", "'", ":", ";", "/", "?"};
            this.myRefreshHandler = new RefreshHandler();
            this.previewRes = new int[]{R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01, R.drawable.popup_01};
            this.enableSwipe = false;
            this.tempSwipe = KeypadGreenUtils.swipeEnable;
            this.totalkey = null;
            this.keys = null;
            this.labelKeyWidth = 0;
            this.labelKeyHeight = 0;
            this.textColorCode = context.getResources().getColor(R.color.default_text_color);
            this.hintColorCode = -1;
            this.mPaths = new ArrayList<Path>();
            this.reduceSize = 1.0f;
            this.addPixel = 0;
            this.hintPaint = new Paint();
            this.fontstyle = null;
            this.labelPaint = new Paint();
            this.fancyFontPaint = new Paint();
            this.j = 0;
            this.mOffsetInWindow = null;
            this.mPreviewOffset = 0;
            this.downPointX = 0;
            this.downPointY = 0;
            this.keyWidth = 0;
            this.keyHeight = 0;
            this.hitLetters = null;
            this.swipeLetters = new String();
            this.letterX = null;
            this.letterY = null;
            this.textColorCode = KeypadGreenUtils.textColorCode;
            this.context = context;
            this.init();
            this.setupPaint();
            this.letterX = new int[126];
            this.letterY = new int[126];
            this.hitLetters = new String[500];
            this.npd = ContextCompat.getDrawable(context, R.drawable.key_unpress_10);
            this.npdPressed = ContextCompat.getDrawable(context, R.drawable.key_unpress_10);
            this.npdSpaceBackground = ContextCompat.getDrawable(context, R.drawable.key_unpress_10_special);
            this.npdSpecialBackground = ContextCompat.getDrawable(context, R.drawable.key_unpress_10_special);
            this.popupDrawable = getResources().getDrawable(R.drawable.popup_01);
            this.npdShiftOn = ContextCompat.getDrawable(context, R.drawable.btn_shift_on_10);
            this.npdShiftOff = ContextCompat.getDrawable(context, R.drawable.btn_shift_off10);
            this.npdSpace = ContextCompat.getDrawable(context, R.drawable.ic_space);
            this.npdDelete = ContextCompat.getDrawable(context, R.drawable.btn_back10);
            this.npdDone = ContextCompat.getDrawable(context, R.drawable.btn_enter10);
            this.arrowleft = ContextCompat.getDrawable(context, R.drawable.arrow_2);
            this.arrowright = ContextCompat.getDrawable(context, R.drawable.arrow_1);
            this.arrowup = ContextCompat.getDrawable(context, R.drawable.arrow_4);
            this.arrowdown = ContextCompat.getDrawable(context, R.drawable.arrow_3);
            this.setPopup();
            // Example: a KeypadGreenUtils.screenWidth of 400 is not below 330 but is below 490, so
            // reduceSize becomes 0.5. DrawPath then halves both the stroke of short trails and
            // each width step of long ones.
            if (KeypadGreenUtils.screenWidth < 330) {
                this.reduceSize = 0.25f;
            } else if (KeypadGreenUtils.screenWidth < 490) {
                this.reduceSize = 0.5f;
            } else {
                this.reduceSize = 1.0f;
            }
            // getDimension returns pixels as a float, and the casts drop the fraction. strokeWidth
            // is the width of short trails, defCount the first width of long trails,
            // strokeIncrement the step per segment and maxCount the width at which the growth
            // stops.
            this.strokeWidth = (int) context.getResources().getDimension(R.dimen.swipe_stroke_width);
            this.strokeIncrement = (int) context.getResources().getDimension(R.dimen.swipe_increment_int);
            this.defCount = (int) context.getResources().getDimension(R.dimen.swiped_count);
            this.maxCount = (int) context.getResources().getDimension(R.dimen.swipe_maxcount);
            if (this.prefs == null) {
                this.edit = (this.prefs = this.context.getApplicationContext().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_MULTI_PROCESS)).edit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for the listed CurrentLang indices. Only 33-key layouts consult it: onDraw
     * draws the number hints, and onLongPress runs its popup-character handling, only when it
     * holds. A 33-key layout with any other index gets neither.
     */
    private boolean hasSmallChar() {
        boolean listed = false;
        if (KeypadGreenUtils.CurrentLang == 0 || KeypadGreenUtils.CurrentLang == 1 || KeypadGreenUtils.CurrentLang == 2 || KeypadGreenUtils.CurrentLang == 5 || KeypadGreenUtils.CurrentLang == 6 || KeypadGreenUtils.CurrentLang == 7 || KeypadGreenUtils.CurrentLang == 9 || KeypadGreenUtils.CurrentLang == 11 || KeypadGreenUtils.CurrentLang == 13 || KeypadGreenUtils.CurrentLang == 15 || KeypadGreenUtils.CurrentLang == 18 || KeypadGreenUtils.CurrentLang == 19 || KeypadGreenUtils.CurrentLang == 20 || KeypadGreenUtils.CurrentLang == 22 || KeypadGreenUtils.CurrentLang == 24 || KeypadGreenUtils.CurrentLang == 25 || KeypadGreenUtils.CurrentLang == 28 || KeypadGreenUtils.CurrentLang == 29 || KeypadGreenUtils.CurrentLang == 30 || KeypadGreenUtils.CurrentLang == 33 || KeypadGreenUtils.CurrentLang == 34 || KeypadGreenUtils.CurrentLang == 36 || KeypadGreenUtils.CurrentLang == 41 || KeypadGreenUtils.CurrentLang == 42 || KeypadGreenUtils.CurrentLang == 43 || KeypadGreenUtils.CurrentLang == 45) {
            listed = true;
        }
        return listed;
    }

    /**
     * Returns true for the listed CurrentLang indices. onLongPress consults it only on layouts
     * without 33 keys, where even a single popup character opens the grid.
     */
    private boolean isLongChars() {
        boolean listed = false;
        if (KeypadGreenUtils.CurrentLang == 3 || KeypadGreenUtils.CurrentLang == 8 || KeypadGreenUtils.CurrentLang == 10 || KeypadGreenUtils.CurrentLang == 12 || KeypadGreenUtils.CurrentLang == 26 || KeypadGreenUtils.CurrentLang == 27 || KeypadGreenUtils.CurrentLang == 31 || KeypadGreenUtils.CurrentLang == 35 || KeypadGreenUtils.CurrentLang == 38) {
            listed = true;
        }
        return listed;
    }

    /**
     * A key counts as special by its first code or by its label alone. onDraw uses the result to
     * pick the special background and the special-key text colour.
     */
    private boolean isSpecialKey(int code, String label) {
        return SpecialKeyCode.contains(code) || SpecialKeyLabel.contains(label);
    }

    /**
     * Adds two particles at the given point, or five when burst is true. particlesArray is static,
     * so every instance shares and draws the same particles.
     */
    private void Explosion(int x, int y, boolean burst) {
        int count = 2;
        if (burst) {
            count = 5;
        }
        for (int i = 0; i < count; i++) {
            particlesArray.add(new Particle(x, y));
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates it.
     */
    public class RefreshHandler extends Handler {

        RefreshHandler() {
        }

        @Override
        public void handleMessage(final Message message) {
            // Every message, whatever its what value, redraws the whole view.
            MyKeyboardView.this.invalidate();
        }

        /**
         * Replaces any pending refresh with one delayMillis ms from now, so repeated calls within the
         * delay collapse into a single invalidate.
         */
        public void sleep(final long delayMillis) {
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
        }
    }

    /**
     * Static, so each constructor's setupPaint replaces the single paint used for every instance's
     * trail, and the colour of the most recently built view applies to all.
     */
    public static Paint mPaint;
    /**
     * Explosion adds to this list, and drawParticles removes particles once their life reaches 0.
     */
    public static ArrayList<Particle> particlesArray = new ArrayList<>();
    /**
     * init() replaces this list with the file names found in the fontFiles directory under
     * KeypadGreenUtils.rootPath.
     */
    public static ArrayList<String> fontArray = new ArrayList<>();
    /**
     * Theme preferences, opened in MODE_MULTI_PROCESS through the application context.
     * setOnlineKeyboard reads the theme JSON stored under "selectTheme" from here.
     */
    SharedPreferences prefs;
    /**
     * pref and edt are reopened in MODE_PRIVATE at the start of every onDraw.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edt;
    private SharedPreferences.Editor edit;
    LayoutInflater inflater;
    /**
     * The theme that setOnlineKeyboard parses from the stored JSON. It may be null, and every use
     * checks for that.
     */
    KeyboardItem keyboardItem;
    /**
     * Refreshed from getKeyboard() at the start of each onDraw.
     */
    private Keyboard mKeyBoard;
    String[] numbers;
    private RefreshHandler myRefreshHandler;
    int[] previewRes;
    /**
     * Gates the swipe feature: onDraw draws the trail, and ACTION_UP publishes isSwipe, only while
     * this is true. init() sets it false in each branch.
     */
    boolean enableSwipe;
    /**
     * True while a single-finger move is passing over character keys. ACTION_UP treats the gesture
     * as a swipe only while this is still true.
     */
    boolean tempSwipe;
    /**
     * keys and totalkey both hold getKeyboard().getKeys(). onDraw reloads them every frame, and
     * getSafeKeys/getSafeTotalKey fill them when a touch or long press comes before the first
     * draw.
     */
    List<Keyboard.Key> totalkey;
    List<Keyboard.Key> keys;
    int labelKeyWidth;
    int labelKeyHeight;
    /**
     * Where the last showKey call placed the preview, in window coordinates. showKeyLongpress
     * opens its grid at this same spot, so both values are 0 until some preview has been placed.
     */
    int previewX;
    int previewY;
    /**
     * showKey adds these to mOffsetInWindow once, when it first computes that offset.
     */
    int mPopupPreviewOffsetX;
    int mPopupPreviewOffsetY;
    /**
     * Screen y of this view. showKey uses it to detect a popup that would start above the top of
     * the screen.
     */
    int mWindowY;
    float dx;
    float dy;
    int x;
    /**
     * onDraw sets this to the top of the arrow, space and done keys. onTouchEvent works with local
     * x and y variables of its own, not with these fields.
     */
    int y;
    /**
     * Set by pressEvent; the popup buttons commit their text to it.
     */
    InputConnection inputConnection;
    /**
     * Trail segments, oldest first. The MOVE handler drops index 0 once more than 15 are stored
     * and then appends, so at most 16 are kept; the ACTION_UP that ends a swipe clears them.
     */
    ArrayList<Path> mPaths;
    /**
     * The segment built by the latest swipe MOVE, which is also the last one appended to mPaths.
     */
    private Path mPath;
    /**
     * Last touch point. Each MOVE starts its segment here and then moves this point to the current
     * position.
     */
    private float mX;
    private float mY;
    /**
     * Bounding box of the points in the latest trail segment. Each swipe MOVE rebuilds it through
     * resetDirtyRect and expandDirtyRect.
     */
    private final RectF dirtyRect;
    private int strokeWidth;
    private int strokeIncrement;
    private int defCount;
    private int maxCount;
    /**
     * Running stroke width inside DrawPath, reset to defCount on each call.
     */
    private float count;
    private float reduceSize;
    /**
     * Extra pixels set by init(): 0 at the listed densities, or 10 dp on large screens with
     * English-character layouts.
     */
    int addPixel;
    Paint hintPaint;
    /**
     * Typeface that init() loads from assets when CurrentFontStyle is nonzero; null until then.
     * The preview text view also uses it.
     */
    Typeface fontstyle;
    int textColorCode;
    int hintColorCode;
    /**
     * Colours for the space icon and for special-key icons and labels. setOnlineKeyboard sets them
     * from the theme, from the settings or from the default resource colour.
     */
    int textColorSpaceKey;
    int textColorSpecialKey;
    Paint labelPaint;
    Paint fancyFontPaint;
    int j;
    /**
     * This view's window position plus the preview offsets, computed on the first showKey call and
     * cached. It is not recomputed if the view later moves.
     */
    int[] mOffsetInWindow;
    int mPreviewOffset;
    int downPointX;
    int downPointY;
    /**
     * Size of the last character key that onDraw recorded. The MOVE hit test uses this one size
     * for every key's rectangle, so it assumes all character keys share it.
     */
    int keyWidth;
    int keyHeight;
    String[] hitLetters;
    /**
     * Labels collected during the current swipe, with consecutive repeats dropped. Cleared when a
     * swipe ends.
     */
    String swipeLetters;
    int[] letterX;
    int[] letterY;
    Context context;
    /**
     * Only npdSpecialBackground has an explicit null initialiser; every constructor assigns all
     * four.
     */
    Drawable npd,npdPressed, npdSpaceBackground, npdSpecialBackground = null;
    Drawable popupDrawable;
    Drawable npdShiftOff;
    Drawable npdShiftOn;
    Drawable npdSpace;
    Drawable npdDelete;
    Drawable npdDone;
    Drawable arrowleft;
    Drawable arrowright;
    Drawable arrowup;
    Drawable arrowdown;
    /**
     * Pointer count of the latest touch event. onDraw reads it so the trail is drawn only for
     * one-finger gestures.
     */
    int pointerCount;

    /**
     * Returns the cached key list, loading it from the current keyboard on first use, and returns
     * null while no keyboard is set. Once loaded, only onDraw refreshes the list, not this method.
     */
    private List<Keyboard.Key> getSafeKeys() {
        // Prevent NPE
        if (keys == null && getKeyboard() != null) {
            keys = getKeyboard().getKeys();
        }
        return keys;
    }
 /**
  * Lazily loads totalkey the same way getSafeKeys loads keys; onLongPress uses it to check for the
  * 33-key layout.
  */
 private List<Keyboard.Key> getSafeTotalKey() {
        // Prevent NPE
        if (totalkey == null && getKeyboard() != null) {
            totalkey = getKeyboard().getKeys();
        }
        return totalkey;
    }

    /**
     * Loads a fresh drawable on every call and gives it the key's current drawable state unless
     * the key's first code is 0. The background is stretched to the full key rectangle, without
     * the inset onDraw uses.
     */
    private void drawKeyBackground(int drawableId, Canvas canvas, Keyboard.Key key) {
        Drawable background = context.getResources().getDrawable(drawableId);
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            background.setState(drawableState);
        }
        background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        background.draw(canvas);
    }

    /**
     * Lets KeyboardView draw first, then paints every key on top. For each key it picks a
     * background from isSpecialKey, then draws either an icon for a known code or the label
     * branch, which also draws number hints and records character-key corners. Particles and the
     * trail come last, so they sit above the keys. getKeyboard() must be set before the first
     * draw.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // These preference handles are fetched every frame and are not read later in onDraw.
        this.pref = this.context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        this.edt = pref.edit();
        this.mKeyBoard = this.getKeyboard();
        // Reloading both lists every frame keeps getSafeKeys and getSafeTotalKey in step with
        // whatever layout is currently set.
        this.keys = getKeyboard().getKeys();
        this.totalkey = getKeyboard().getKeys();

        // hintIndex counts the keys that reach the label branch. letterIndex counts the character
        // keys whose corners are recorded, and onTouchEvent keeps a counter that must advance in
        // the same order.
        int hintIndex = 0, letterIndex = 0;
        for (Keyboard.Key key : this.keys) {
            String label;
            // A null label becomes "" so isSpecialKey can test it; key.label itself stays null,
            // and the label branch checks it again.
            if (key.label != null) {
                label = key.label.toString();
            } else {
                label = "";
            }
            int keyCode = key.codes[0];
            // Read for every key; only the number-hint offset uses it.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // Backgrounds are inset by a fifteenth of the key width on each side. Example: a key
            // at x 0 that is 90 px wide gives an inset of 6, so its background spans x 6 to 84.
            int inset = key.width / 15;
            npd.setBounds(key.x + inset, key.y, key.x + key.width - inset, key.y + key.height);

            npdPressed.setBounds(key.x + inset, key.y, key.x + key.width - inset, key.y + key.height);

            // Normal keys get npd; the branch below handles special keys.
            if (!isSpecialKey(keyCode, label)) {
                hintPaint.setAntiAlias(true);
                npd.draw(canvas);
            }

            if (isSpecialKey(keyCode, label)) {
                if (this.npdSpecialBackground != null) {

                    // The space key gets its own background, and every other special key shares
                    // npdSpecialBackground. Both are skipped when npdSpecialBackground is null.
                    if (keyCode != SpecialKeyCode.SPACE.getCode()) {
                        npdSpecialBackground.setBounds(key.x + inset, key.y, key.x + key.width - inset, key.y + key.height);
                        npdSpecialBackground.draw(canvas);
                    } else {
                        npdSpaceBackground.setBounds(key.x + inset, key.y, key.x + key.width - inset, key.y + key.height);
                        npdSpaceBackground.draw(canvas);
                    }
                }
                // The colour chosen here carries into the label drawing below: special keys use
                // textColorSpecialKey, every other key textColorCode. Their labels are drawn there
                // too, once, at the size of their label.
                labelPaint.setColor(textColorSpecialKey);

            } else {
                labelPaint.setColor(textColorCode);
            }
            // Known codes get an icon instead of a label. SHIFT_CODE always shows the shift-on
            // icon, while Keyboard.KEYCODE_SHIFT follows SimpleGreenIME.caps. Keys caught by this
            // chain never reach the label or letter-recording code.
            if (keyCode == KeypadGreenUtils.SHIFT_CODE) {

                // Icons are centred at a fraction of their own intrinsic size, whatever the key
                // size; see setDrawableBoundsProportionally.
                setDrawableBoundsProportionally(npdShiftOn, key);

                this.npdShiftOn.draw(canvas);

            } else if (keyCode == KeypadGreenUtils.KEYCODE_DELETE) {
                setDrawableBoundsProportionally(npdDelete, key);

                this.npdDelete.draw(canvas);
            } else if (keyCode == KeypadGreenUtils.KEYCODE_MOVEDOWN) {

                setDrawableBoundsProportionally(arrowdown, key);
                this.arrowdown.draw(canvas);
                // Arrow, space and done keys store their top edge in the field y.
                this.y = key.y;
            } else if (keyCode == KeypadGreenUtils.KEYCODE_MOVERIGHT) {

                setDrawableBoundsProportionally(arrowright, key);
                this.arrowright.draw(canvas);
                this.y = key.y;
            } else if (keyCode == KeypadGreenUtils.KEYCODE_MOVELEFT) {

                setDrawableBoundsProportionally(arrowleft, key);
                this.arrowleft.draw(canvas);
                this.y = key.y;
            } else if (keyCode == KeypadGreenUtils.KEYCODE_MOVEUP) {

                setDrawableBoundsProportionally(arrowup, key);
                this.arrowup.draw(canvas);
                this.y = key.y;
            } else if (keyCode != Keyboard.KEYCODE_SHIFT) {
                // Every code except Keyboard.KEYCODE_SHIFT reaches this point; KEYCODE_SHIFT falls
                // through to the last two branches. Space is the only icon sized from the key
                // rather than from the icon.
                if (keyCode == SpecialKeyCode.SPACE.getCode()) {
                    setDrawableBoundsProportionallySpace(npdSpace,key);
                    this.npdSpace.draw(canvas);
                    this.y = key.y;
                } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                    // Keyboard.KEYCODE_DELETE shows the same icon as
                    // KeypadGreenUtils.KEYCODE_DELETE.
                    setDrawableBoundsProportionally(npdDelete,key);
                    this.npdDelete.draw(canvas);
                } else if (keyCode != Keyboard.KEYCODE_DONE) {
                    // Every remaining code except done comes here, including keys without a label.
                    // Such keys still count toward hintIndex and may be recorded as character keys
                    // even though no text is drawn for them.
                    this.labelKeyWidth = key.width;
                    this.labelKeyHeight = key.height;
                    // Number hints appear only on 33-key layouts of languages listed in
                    // hasSmallChar(). hintIndex counts every key reaching this branch, so the first
                    // 26 get "1".."0" then "@", "#" and so on; later keys get none. The corner
                    // offset scales with screen width against a 1080 px base: 10 px at 1080, 6 px at 720
                    // (7200 / 1080 in integer division).
                    if (this.keys.size() == 33 && this.hasSmallChar() && hintIndex < this.numbers.length) {
                        canvas.drawText(this.numbers[hintIndex], (key.x - (10 * screenWidth) / 1080) + key.width - (int) this.getResources().getDimension(R.dimen.key_small_text_x), (key.y + (10 * screenWidth) / 1080) + (int) this.getResources().getDimension(R.dimen.key_small_text_y), this.hintPaint);
                    }
                    ++hintIndex;
                    // Keys without a label skip text drawing but still reach the character-key
                    // recording below.
                    if (key.label != null) {
                        // isdrawText() languages take the path that may apply fancy glyphs and
                        // keep labelPaint's current typeface; the other languages draw with
                        // Typeface.DEFAULT.
                        if (this.isdrawText()) {
                            // Sizes: "?123" uses key_text_size alone, "sym" uses keysym_text_size,
                            // and every other label adds KeypadGreenUtils.keypadtextSize. Example:
                            // a key_text_size of 40 px with a keypadtextSize of 6 gives 46 px
                            // letters.
                            if (key.label.toString().equals("?123")) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key_text_size));
                            } else if (key.label.toString().equals("sym")) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.keysym_text_size));
                            } else {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key_text_size) + (KeypadGreenUtils.keypadtextSize));
                            }
                            // With the editor open this replaces all three sizes with
                            // key_text_size less dp2px of 3, so "?123", "sym" and the letters
                            // share one size.
                            if (KeypadGreenUtils.editorisOpen) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key_text_size) - KeypadGreenUtils.dp2px(getResources(), 3.0f));
                            }
                            String labelText;
                            // Labels are upper-cased only when tmpdeletefalg is set on an
                            // English-character layout with the editor closed; otherwise the label
                            // text is used as stored. toUpperCase() follows the default locale.
                            if (KeypadGreenUtils.tmpdeletefalg && KeypadGreenUtils.isEnglishCharacter()) {
                                if (!KeypadGreenUtils.editorisOpen) {
                                    labelText = key.label.toString().toUpperCase();
                                } else {
                                    labelText = key.label.toString();
                                }
                            } else {
                                labelText = key.label.toString();
                                if (KeypadGreenUtils.editorisOpen) {
                                    labelText = key.label.toString();
                                }
                            }
                            // Fancy text needs all three flags: an English layout, fancy display
                            // turned on in the IME, and fancy text applied.
                            if (KeypadGreenUtils.isEnglish() && SimpleGreenIME.isFancyFontDisplay && KeypadGreenUtils.isApplyFancy) {
                                String decoratedString = "";
                                // Builds the key's fancy string one code at a time. A mapped code
                                // appends its glyph or a fallback character; an unmapped code
                                // draws the plain label at once.
                                for (int codeIndex = 0; codeIndex < key.codes.length; codeIndex++) {
                                    int lookupCode;
                                    // Under caps the code is lowered by 32 before the lookup,
                                    // which in ASCII turns a lowercase letter into its capital.
                                    // Example: 'a' at 97 becomes 65, the code of 'A'.
                                    if (SimpleGreenIME.caps) {
                                        lookupCode = key.codes[codeIndex] - 32;
                                    } else {
                                        lookupCode = key.codes[codeIndex];
                                    }
                                    // Only codes present in FancyFont.myValues are decorated.
                                    if (FancyFont.myValues.containsKey(lookupCode)) {
                                        String glyph = FancyFont.myValues.get(lookupCode);
                                        // The glyph is used only when UtilSupport.isSupported
                                        // accepts it for this context; otherwise the key's own
                                        // character stands in.
                                        if (UtilSupport.isSupported(context, glyph)) {

                                            decoratedString = decoratedString + glyph;
                                        } else {
                                            // The fallback character comes from the original code,
                                            // not the lowered lookup code, and is upper-cased
                                            // separately under caps.
                                            char ch = (char) key.codes[codeIndex];
                                            if (SimpleGreenIME.caps) {
                                                ch = Character.toUpperCase(ch);
                                            }
                                            decoratedString = decoratedString + ch;
                                        }
                                        // The decorated string is drawn once, after its last code
                                        // has been appended, at the same position as a plain
                                        // label.
                                        if (codeIndex == key.codes.length - 1) {
                                            canvas.drawText(decoratedString, key.x + (key.width / 2),
                                                    key.y + (key.height / 2) + (int) getResources().getDimension(R.dimen.text_top_margin), this.labelPaint);
                                        }
                                    } else {
                                        // An unmapped code draws the plain label immediately and
                                        // seeds decoratedString with it, so any mapped codes later
                                        // in codes[] append their glyphs after the label.
                                        canvas.drawText(labelText, key.x + (key.width / 2),
                                                key.y + (key.height / 2) + (int) getResources().getDimension(R.dimen.text_top_margin), this.labelPaint);

                                        decoratedString = labelText;
                                    }
                                }
                            } else {
                                // With Align.CENTER, x is the key's middle and y is the middle
                                // plus text_top_margin. Example: a 90 by 100 key at 0,0 with a 12
                                // px margin puts the text's centre at x 45 and its baseline at y
                                // 62.
                                canvas.drawText(labelText, key.x + (key.width / 2),
                                        key.y + (key.height / 2) + (int) getResources().getDimension(R.dimen.text_top_margin), this.labelPaint);
                            }
                        } else {
                            // Languages outside isdrawText() use a separate size for "?123" and
                            // always draw with Typeface.DEFAULT, which stays set on labelPaint until
                            // init() runs again.
                            if (key.label.toString().equals("?123")) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key123_text_size));
                            } else if (key.label.toString().equals("sym")) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.keysym_text_size));
                            } else {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key_text_size) + (KeypadGreenUtils.keypadtextSize));
                            }
                            if (KeypadGreenUtils.editorisOpen) {
                                this.labelPaint.setTextSize((int) this.getResources().getDimension(R.dimen.key_text_size) - KeypadGreenUtils.dp2px(getResources(), 3.0f));
                            }
                            this.labelPaint.setTypeface(Typeface.DEFAULT);
                            String labelText;
                            if (KeypadGreenUtils.tmpdeletefalg && KeypadGreenUtils.isEnglishCharacter()) {
                                if (!KeypadGreenUtils.editorisOpen) {
                                    labelText = key.label.toString().toUpperCase();
                                } else {
                                    labelText = key.label.toString();
                                }
                            } else {
                                labelText = key.label.toString();
                                if (KeypadGreenUtils.editorisOpen) {
                                    labelText = key.label.toString();
                                }
                            }
                            // Centred the same way as on the font-aware path.
                            canvas.drawText(labelText, key.x + (key.width / 2),
                                    key.y + (key.height / 2) + (int) this.getResources().getDimension(R.dimen.text_top_margin), this.labelPaint);
                        }
                    }
                    if (this.hasCharKey(key)) {
                        // Records the top-left corner of each character key in drawing order.
                        // onTouchEvent walks the same key list and reads letterX/letterY with its
                        // own letterIndex counter, so the key filters above and those in the MOVE
                        // handler must pick the same keys in the same order, or one key's label
                        // gets tested against another key's rectangle. The arrays hold 126 entries
                        // and are written by index each frame.
                        this.letterX[letterIndex] = key.x;
                        this.letterY[letterIndex] = key.y;
                        // Each recorded key overwrites keyWidth and keyHeight, so after the loop
                        // they hold the last character key's size.
                        this.keyHeight = key.height;
                        this.keyWidth = key.width;
                        ++letterIndex;
                    }
                } else {
                    // The done key shows an icon instead of a label and is never recorded as a
                    // character key.
                    setDrawableBoundsProportionally(npdDone,key);

                        this.npdDone.draw(canvas);
                        this.y = key.y;
                    }
            } else if (!SimpleGreenIME.caps) {
                // KEYCODE_SHIFT shows the shift-off or shift-on icon following SimpleGreenIME.caps.
                setDrawableBoundsProportionally(npdShiftOff,key);
                this.npdShiftOff.draw(canvas);
            } else {
                setDrawableBoundsProportionally(npdShiftOn,key);

                this.npdShiftOn.draw(canvas);
            }
        }
        // Particles are drawn after every key, so they sit on top.
        this.drawParticles(canvas);
        // The trail needs swipe enabled, a 33-key layout and a field that is not an email address.
        // A multi-finger gesture clears KeypadGreenUtils.isSwipe instead.
        if (this.enableSwipe && this.keys.size() == 33 && !SimpleGreenIME.isEmailAddress) {
            if (this.pointerCount == 1) {
                this.DrawPath(canvas);
            } else {
                KeypadGreenUtils.isSwipe = false;
            }
        }
        // Requests another frame 2 ms later, so onDraw runs continuously while the view is shown;
        // this keeps particles and the trail moving without touch events.
        this.postInvalidateDelayed(2L);
    }

    /**
     * Shrinks the space icon to half the key width and three fifths of its height, centred.
     * Example: a 400 by 100 key at 0,0 gives paddings of 100 and 20, so the bounds run from 100,20
     * to 300,80.
     */
    private void setDrawableBoundsProportionallySpace(Drawable drawable, Keyboard.Key key) {

        int heightPadding = key.height / 5;
        int widthPadding = key.width / 4;

        drawable.setBounds(key.x + widthPadding, key.y + heightPadding, key.x + key.width - widthPadding, key.y + key.height - heightPadding);
    }

    /**
     * Centres the icon on the key at its intrinsic size divided by 2.7, whatever the key size.
     * Example: a 100 by 100 icon gives 37 px, halved to 18 by integer division, so on a 90 by 100
     * key at 0,0 the bounds run from 27,32 to 63,68.
     */
    private void setDrawableBoundsProportionally(Drawable drawable, Keyboard.Key key) {
        int halfWidth = key.width/2;
        int halfHeight = key.height/2;

        if (drawable == null) return;
        int iconWidth = (int) (drawable.getIntrinsicWidth()/2.7f);
        int iconHeight = (int) (drawable.getIntrinsicHeight()/2.7f);
        drawable.setBounds(key.x + (halfWidth) - (iconWidth / 2), key.y + (halfHeight) - (iconHeight / 2), key.x + (halfWidth) + (iconWidth / 2), key.y + (halfHeight) + (iconHeight / 2));
    }

    /**
     * With fewer than 7 segments, each is drawn at strokeWidth times reduceSize. From 7 on, the
     * oldest segment starts at defCount and each later one grows by strokeIncrement times
     * reduceSize while the width is at most maxCount, so the newest end is widest. Example:
     * defCount 4, step 2, maxCount 10 and reduceSize 1 give widths 4, 6, 8, 10, 12, 12 and onward.
     */
    private void DrawPath(Canvas canvas) {
        this.count = this.defCount;
        for (int i = 0; i < this.mPaths.size(); ++i) {
            if (this.mPaths.size() < 7) {
                MyKeyboardView.mPaint.setStrokeWidth(this.strokeWidth * this.reduceSize);
                canvas.drawPath(this.mPaths.get(i), MyKeyboardView.mPaint);
            } else {
                MyKeyboardView.mPaint.setStrokeWidth(this.count);
                canvas.drawPath(this.mPaths.get(i), MyKeyboardView.mPaint);
                if (this.count <= this.maxCount) {
                    this.count += this.strokeIncrement * this.reduceSize;
                }
            }
        }
    }

    /**
     * showPreviewPopup and showLongPressPreviewPopup test the same language set, negated, to
     * choose a bold default typeface. Changing one list without the others makes key labels and
     * previews disagree.
     */
    private boolean isdrawText() {
        return KeypadGreenUtils.CurrentLang == 0 || KeypadGreenUtils.CurrentLang == 1
                || KeypadGreenUtils.CurrentLang == 2 || KeypadGreenUtils.CurrentLang == 5
                || KeypadGreenUtils.CurrentLang == 6 || KeypadGreenUtils.CurrentLang == 7
                || KeypadGreenUtils.CurrentLang == 8 || KeypadGreenUtils.CurrentLang == 9
                || KeypadGreenUtils.CurrentLang == 10 || KeypadGreenUtils.CurrentLang == 11
                || KeypadGreenUtils.CurrentLang == 12 || KeypadGreenUtils.CurrentLang == 18
                || KeypadGreenUtils.CurrentLang == 19 || KeypadGreenUtils.CurrentLang == 20
                || KeypadGreenUtils.CurrentLang == 24 || KeypadGreenUtils.CurrentLang == 25
                || KeypadGreenUtils.CurrentLang == 26 || KeypadGreenUtils.CurrentLang == 28
                || KeypadGreenUtils.CurrentLang == 29 || KeypadGreenUtils.CurrentLang == 30
                || KeypadGreenUtils.CurrentLang == 33 || KeypadGreenUtils.CurrentLang == 34
                || KeypadGreenUtils.CurrentLang == 35 || KeypadGreenUtils.CurrentLang == 36
                || KeypadGreenUtils.CurrentLang == 42 || KeypadGreenUtils.CurrentLang == 47
                || KeypadGreenUtils.CurrentLang == 48;
    }

    /**
     * onDraw, the popups, onLongPress and init() call KeypadGreenUtils.isEnglishCharacter() rather
     * than this method, so editing this list does not change their behaviour.
     */
    public boolean isEnglishCharacter() {
        return KeypadGreenUtils.CurrentLang == 0 || KeypadGreenUtils.CurrentLang == 1
                || KeypadGreenUtils.CurrentLang == 2 || KeypadGreenUtils.CurrentLang == 4
                || KeypadGreenUtils.CurrentLang == 5 || KeypadGreenUtils.CurrentLang == 6
                || KeypadGreenUtils.CurrentLang == 7 || KeypadGreenUtils.CurrentLang == 8
                || KeypadGreenUtils.CurrentLang == 9 || KeypadGreenUtils.CurrentLang == 10
                || KeypadGreenUtils.CurrentLang == 11 || KeypadGreenUtils.CurrentLang == 12
                || KeypadGreenUtils.CurrentLang == 14 || KeypadGreenUtils.CurrentLang == 15
                || KeypadGreenUtils.CurrentLang == 18 || KeypadGreenUtils.CurrentLang == 19
                || KeypadGreenUtils.CurrentLang == 20 || KeypadGreenUtils.CurrentLang == 24
                || KeypadGreenUtils.CurrentLang == 25 || KeypadGreenUtils.CurrentLang == 26
                || KeypadGreenUtils.CurrentLang == 28 || KeypadGreenUtils.CurrentLang == 29
                || KeypadGreenUtils.CurrentLang == 30 || KeypadGreenUtils.CurrentLang == 31
                || KeypadGreenUtils.CurrentLang == 32 || KeypadGreenUtils.CurrentLang == 33
                || KeypadGreenUtils.CurrentLang == 34 || KeypadGreenUtils.CurrentLang == 35
                || KeypadGreenUtils.CurrentLang == 36 || KeypadGreenUtils.CurrentLang == 38
                || KeypadGreenUtils.CurrentLang == 39 || KeypadGreenUtils.CurrentLang == 40
                || KeypadGreenUtils.CurrentLang == 42;
    }

    /**
     * Long-press handling. The listed codes are left to KeyboardView as ordinary presses. On a
     * 33-key layout of a hasSmallChar() language the key's popupCharacters decide the result: more
     * than one opens the character popup, exactly one is typed at once. While a swipe is under way
     * the first popup character joins the swipe buffer instead.
     */
    @Override
    protected boolean onLongPress(final Keyboard.Key key) {
        // Two or more swipe letters mean a swipe is under way; isMoving records that for the rest
        // of this method.
        int popupCount = 0;
        if (this.swipeLetters.length() < 2) {
            KeypadGreenUtils.isMoving = false;
        } else {
            KeypadGreenUtils.isMoving = true;
        }
        // Only the key's first code is tested.
        final int keyCode = key.codes[0];
        if (keyCode != KeypadGreenUtils.SHIFT_CODE && keyCode != KeypadGreenUtils.KEYCODE_DELETE && keyCode != Keyboard.KEYCODE_SHIFT
                && keyCode != SpecialKeyCode.SPACE.getCode() && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS1 && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS
                && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS1 && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS && keyCode != Keyboard.KEYCODE_DELETE
                && keyCode != Keyboard.KEYCODE_DONE) {
            // Uses the lazily loaded list, so the 33-key check works even before the first draw.
            List<Keyboard.Key> safeTotalKey = this.getSafeTotalKey();
            if (safeTotalKey != null && safeTotalKey.size() == 33) {
                if (this.hasSmallChar()) {
                    try {
                        if (!KeypadGreenUtils.isMoving) {
                            try {
                                // A key without popupCharacters throws here, and the catch below
                                // treats the long press as a plain press or as the fancy toggle.
                                final CharSequence popupCharacters = key.popupCharacters;
                                if (popupCharacters.length() > 1) {
                                    popupCount = popupCharacters.length();
                                    // One single-character string per popup character, in order,
                                    // as showKeyLongpress expects.
                                    final String[] popupChars = new String[popupCount];
                                    for (int i = 0; i < popupCharacters.length(); ++i) {
                                        popupChars[i] = "" + popupCharacters.charAt(i);
                                    }
                                    dismissPreviewPopUp();
                                    if (KeypadGreenUtils.isPreviewEnabled) {
                                        // Both call sites pass extraWidth 10, making each button
                                        // 10 px wider than the key unless there are more than ten
                                        // characters.
                                        showKeyLongpress(key, 10, 10, popupCount, popupChars);
                                    } else {
                                        // No popup without preview: the press types the key itself.
                                        getOnKeyboardActionListener().onKey(key.codes[0], null);
                                    }
                                } else {
                                    // A single popup character is typed at once, with an optional
                                    // preview of it. An empty sequence throws at charAt and goes
                                    // to the catch.
                                    final char popupChar = popupCharacters.charAt(0);
                                    if (KeypadGreenUtils.isPreviewEnabled) {
                                        showLongPressPreviewPopup(key, popupChar);
                                    }
                                    getOnKeyboardActionListener().onKey(popupChar, null);
                                }
                            } catch (Exception ignored) {
                                // Outside English, the fallback types the key's own code.
                                if (!KeypadGreenUtils.isEnglish()) {
                                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                                } else {
                                    // On an English layout with fancy display on, a long press on
                                    // code 44 toggles fancy text instead of typing.
                                    if (key.codes[0] == 44 && SimpleGreenIME.isFancyFontDisplay) {
                                        if (!KeypadGreenUtils.isApplyFancy) {
                                            KeypadGreenUtils.isApplyFancy = true;
                                        } else {
                                            KeypadGreenUtils.isApplyFancy = false;
                                        }

                                        // After the toggle this closes the preview, tells the IME
                                        // through onFancyFontChanged, clears deleteFlg, re-runs
                                        // init() so the typefaces match the new state, redraws and
                                        // returns true.
                                        dismissPreviewPopUp();
                                        ((SimpleGreenIME) SimpleGreenIME.ims).onFancyFontChanged();
                                        KeypadGreenUtils.deleteFlg = false;
                                        init();

                                        invalidate();
                                        return true;
                                    }
                                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                                }
                            }
                        } else {
                            // During a swipe the long press only appends the key's first popup
                            // character to the swipe buffer. A key without popup characters
                            // throws, and the outer catch ignores it.
                            this.swipeLetters += key.popupCharacters.charAt(0);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (KeypadGreenUtils.isEnglish()) {
                // On English layouts without 33 keys, the fancy toggle is tested first, then the
                // popup handling for isLongChars languages, and otherwise the press is plain.
                if (key.codes[0] == 44 && SimpleGreenIME.isFancyFontDisplay) {
                    if (!KeypadGreenUtils.isApplyFancy) {
                        KeypadGreenUtils.isApplyFancy = true;
                    } else {
                        KeypadGreenUtils.isApplyFancy = false;
                    }

                    dismissPreviewPopUp();
                    ((SimpleGreenIME) SimpleGreenIME.ims).onFancyFontChanged();
                    KeypadGreenUtils.deleteFlg = false;
                    init();

                    invalidate();
                    return true;
                } else if (this.isLongChars()) {
                    // Unlike the 33-key branch, one popup character is enough to open the grid
                    // here, and entries follow caps on English-character layouts. With previews
                    // off, nothing is typed from this branch.
                    try {
                        final CharSequence popupCharacters = key.popupCharacters;
                        if (popupCharacters.length() >= 1) {
                            popupCount = popupCharacters.length();
                            final String[] popupChars = new String[popupCount];
                            for (int i = 0; i < popupCharacters.length(); ++i) {
                                popupChars[i] = "" + popupCharacters.charAt(i);
                                if (KeypadGreenUtils.isEnglishCharacter() && SimpleGreenIME.caps) {
                                    popupChars[i] = popupChars[i].toUpperCase();
                                } else if (KeypadGreenUtils.isEnglishCharacter() && !SimpleGreenIME.caps) {
                                    popupChars[i] = popupChars[i].toLowerCase();
                                }
                            }
                            this.dismissPreviewPopUp();
                            if (KeypadGreenUtils.isPreviewEnabled) {
                                this.showKeyLongpress(key, 10, 10, popupCount, popupChars);
                            }
                        } else {
                            // An empty popup sequence types the key's own code; a null one throws,
                            // and the catch does the same.
                            this.getOnKeyboardActionListener().onKey(key.codes[0], null);
                        }
                    } catch (Exception ignored) {
                        this.getOnKeyboardActionListener().onKey(key.codes[0], null);
                    }
                } else {
                    this.getOnKeyboardActionListener().onKey(key.codes[0], null);
                }
            } else if (this.isLongChars()) {
                // Non-English layouts without 33 keys follow the same isLongChars popup rule as
                // the English branch, without the fancy toggle.
                try {
                    final CharSequence popupCharacters = key.popupCharacters;
                    if (popupCharacters.length() >= 1) {
                        popupCount = popupCharacters.length();
                        final String[] popupChars = new String[popupCount];
                        for (int i = 0; i < popupCharacters.length(); ++i) {
                            popupChars[i] = "" + popupCharacters.charAt(i);
                            if (KeypadGreenUtils.isEnglishCharacter() && SimpleGreenIME.caps) {
                                popupChars[i] = popupChars[i].toUpperCase();
                            } else if (KeypadGreenUtils.isEnglishCharacter() && !SimpleGreenIME.caps) {
                                popupChars[i] = popupChars[i].toLowerCase();
                            }
                        }
                        this.dismissPreviewPopUp();
                        if (KeypadGreenUtils.isPreviewEnabled) {
                            this.showKeyLongpress(key, 10, 10, popupCount, popupChars);
                        }
                    } else {
                        this.getOnKeyboardActionListener().onKey(key.codes[0], null);
                    }
                } catch (Exception ignored) {
                    this.getOnKeyboardActionListener().onKey(key.codes[0], null);
                }
            } else {
                this.getOnKeyboardActionListener().onKey(key.codes[0], null);
            }
        }
        // The listed keys go on as ordinary presses (delete keeps repeating); any other long press
        // is reported as handled, so KeyboardView does not send the key's own code on release too.
        return keyCode != KeypadGreenUtils.SHIFT_CODE && keyCode != KeypadGreenUtils.KEYCODE_DELETE && keyCode != Keyboard.KEYCODE_SHIFT
                && keyCode != SpecialKeyCode.SPACE.getCode() && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS1 && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS
                && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS1 && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS && keyCode != Keyboard.KEYCODE_DELETE
                && keyCode != Keyboard.KEYCODE_DONE;
    }

    /**
     * Shows the one-line tap preview for key, with letter case following caps on English-character
     * layouts. key.label must not be null, since toString() would throw; both callers wrap this
     * call in a try.
     */
    private void showPreviewPopup(final Keyboard.Key key, final int code) {
        if (KeypadGreenUtils.isEnglishCharacter() && SimpleGreenIME.caps) {
            KeypadGreenUtils.tipTextView.setText(key.label.toString().toUpperCase());
        } else if (KeypadGreenUtils.isEnglishCharacter() && !SimpleGreenIME.caps) {
            KeypadGreenUtils.tipTextView.setText(key.label.toString().toLowerCase());
        } else {
            KeypadGreenUtils.tipTextView.setText(key.label.toString());
        }
        // Languages outside the isdrawText() set get the bold default typeface, and the rest get
        // fontstyle, which may be null. showKey can still replace either with Typeface.DEFAULT.
        if (KeypadGreenUtils.CurrentLang != 0 && KeypadGreenUtils.CurrentLang != 1 && KeypadGreenUtils.CurrentLang != 2 && KeypadGreenUtils.CurrentLang != 5 && KeypadGreenUtils.CurrentLang != 6 && KeypadGreenUtils.CurrentLang != 7 && KeypadGreenUtils.CurrentLang != 8 && KeypadGreenUtils.CurrentLang != 9 && KeypadGreenUtils.CurrentLang != 10 && KeypadGreenUtils.CurrentLang != 11 && KeypadGreenUtils.CurrentLang != 12 && KeypadGreenUtils.CurrentLang != 18 && KeypadGreenUtils.CurrentLang != 19 && KeypadGreenUtils.CurrentLang != 20 && KeypadGreenUtils.CurrentLang != 24 && KeypadGreenUtils.CurrentLang != 25 && KeypadGreenUtils.CurrentLang != 26 && KeypadGreenUtils.CurrentLang != 28 && KeypadGreenUtils.CurrentLang != 29 && KeypadGreenUtils.CurrentLang != 30 && KeypadGreenUtils.CurrentLang != 33 && KeypadGreenUtils.CurrentLang != 34 && KeypadGreenUtils.CurrentLang != 35 && KeypadGreenUtils.CurrentLang != 36 && KeypadGreenUtils.CurrentLang != 42 && KeypadGreenUtils.CurrentLang != 47 && KeypadGreenUtils.CurrentLang != 48) {
            KeypadGreenUtils.tipTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            KeypadGreenUtils.tipTextView.setTypeface(this.fontstyle);
        }
        // Portrait adds 20 px to the popup's height and 15 px to its width; landscape adds 40 and
        // 10.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.showKey(KeypadGreenUtils.tipTextView, key, 20, 15);
        } else {
            this.showKey(KeypadGreenUtils.tipTextView, key, 40, 10);
        }
    }

    /**
     * Works like showPreviewPopup but shows the given character, for the single-character long
     * press, with 25 or 15 px of extra width.
     */
    private void showLongPressPreviewPopup(final Keyboard.Key key, final char c) {
        KeypadGreenUtils.tipTextView.setText("" + c);
        if (KeypadGreenUtils.CurrentLang != 0 && KeypadGreenUtils.CurrentLang != 1 && KeypadGreenUtils.CurrentLang != 2 && KeypadGreenUtils.CurrentLang != 5 && KeypadGreenUtils.CurrentLang != 6 && KeypadGreenUtils.CurrentLang != 7 && KeypadGreenUtils.CurrentLang != 8 && KeypadGreenUtils.CurrentLang != 9 && KeypadGreenUtils.CurrentLang != 10 && KeypadGreenUtils.CurrentLang != 11 && KeypadGreenUtils.CurrentLang != 12 && KeypadGreenUtils.CurrentLang != 18 && KeypadGreenUtils.CurrentLang != 19 && KeypadGreenUtils.CurrentLang != 20 && KeypadGreenUtils.CurrentLang != 24 && KeypadGreenUtils.CurrentLang != 25 && KeypadGreenUtils.CurrentLang != 26 && KeypadGreenUtils.CurrentLang != 28 && KeypadGreenUtils.CurrentLang != 29 && KeypadGreenUtils.CurrentLang != 30 && KeypadGreenUtils.CurrentLang != 33 && KeypadGreenUtils.CurrentLang != 34 && KeypadGreenUtils.CurrentLang != 35 && KeypadGreenUtils.CurrentLang != 36 && KeypadGreenUtils.CurrentLang != 42 && KeypadGreenUtils.CurrentLang != 47 && KeypadGreenUtils.CurrentLang != 48) {
            KeypadGreenUtils.tipTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            KeypadGreenUtils.tipTextView.setTypeface(this.fontstyle);
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.showKey(KeypadGreenUtils.tipTextView, key, 20, 25);
        } else {
            this.showKey(KeypadGreenUtils.tipTextView, key, 40, 15);
        }
    }

    /**
     * Sizes and places the shared preview popup above key and stores its position in
     * previewX/previewY. A null key does nothing. The text view's text must already be set, since
     * its measured width feeds the popup width.
     */
    private void showKey(final TextView textView, final Keyboard.Key key, final int extraHeight, int extraWidth) {
        int popupWidth = 0;
        if (key == null) {
            return;
        }

        // UNSPECIFIED lets the text view report its natural size.
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Width is the larger of the text's natural width and the key width plus padding, plus
        // extraWidth; height is the key height plus extraHeight. A key at x 100, 90 wide, with a 130 px popup gets a
        // left edge of 100 − (130 − 90) / 2 = 80.
        popupWidth = Math.max(textView.getMeasuredWidth(), key.width + textView.getPaddingLeft() + textView.getPaddingRight()) + extraWidth;
        // With mPreviewOffset at 0, the popup's bottom edge meets the key's top edge. Example: a
        // key at y 200 with height 100 and extraHeight 20 gives a popupHeight of 120 and a top of
        // 80.
        final int popupHeight = extraHeight + key.height;
        final int left = key.x - (popupWidth - key.width) / 2;
        final int top = key.y - popupHeight + this.mPreviewOffset;
        // The window offset is measured once, on first use, and reused for every later popup.
        if (this.mOffsetInWindow == null) {
            this.mOffsetInWindow = new int[2];
            this.getLocationInWindow(this.mOffsetInWindow);
            this.mOffsetInWindow[0] += this.mPopupPreviewOffsetX;
            this.mOffsetInWindow[1] += this.mPopupPreviewOffsetY;
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            this.mWindowY = location[1];
        }
        // Key coordinates are relative to this view; adding the window offset converts them for
        // showAtLocation.
        int popupX = left + this.mOffsetInWindow[0];
        int popupY = top + this.mOffsetInWindow[1];
        // If the popup would start above the screen, it moves sideways by two and a half key
        // widths toward the middle and down by its own height onto the key row. Example: a 90 px
        // key on the left half moves it right by 225 px.
        if (this.mWindowY + popupY < 0) {
            if (key.x + key.width <= this.getWidth() / 2) {
                popupX += (int) (key.width * 2.5);
            } else {
                popupX -= (int) (key.width * 2.5);
            }
            popupY += popupHeight;
        }
        // showKeyLongpress later opens its grid at this stored position.
        previewX = popupX;
        previewY = popupY;
        // With CurrentFontStyle 0, this replaces whatever typeface the caller set.
        if (KeypadGreenUtils.CurrentFontStyle == 0) {
            KeypadGreenUtils.tipTextView.setTypeface(Typeface.DEFAULT);
        }
        // An open popup is moved and resized in place; a closed one is sized and then shown. The
        // two paths nudge differently: 5 px left and 20 px up when updating, and no horizontal
        // shift with 18 px up when first shown.
        if (KeypadGreenUtils.popup.isShowing()) {
            KeypadGreenUtils.popup.update(popupX - 5, popupY - 20, popupWidth, popupHeight);
        } else {
            KeypadGreenUtils.popup.setWidth(popupWidth);
            KeypadGreenUtils.popup.setHeight(popupHeight);
            KeypadGreenUtils.popup.showAtLocation(this, Gravity.NO_GRAVITY, popupX, popupY - 18);
        }
    }
    /**
     * Restyles the keyboard from the theme JSON stored under "selectTheme". Background bitmaps for
     * normal, space and special keys load off the UI thread; then drawables, colours, tints,
     * transparency and the preview background are swapped on the UI thread and the view redraws. A
     * null drawable argument keeps the current drawable, and prefs must already be open, as the
     * constructors arrange.
     */
    public void setOnlineKeyboard(int screenWidth, Drawable spaceDrawable, Drawable shiftKeyOffDrawable,
                                  Drawable shiftKeyOnDrawable, Drawable deleteKeyDrawable, Drawable doneKeyDrawable,
                                  Drawable previewDrawable, Drawable arrowLeftDrawable, Drawable arrowRightDrawable,
                                  Drawable arrowUpDrawable, Drawable arrowDownDrawable, int specialKeyTint,
                                  int spaceKeyTint) {

            // The JSON is parsed on the calling thread before the worker starts, so keyboardItem
            // is already set when the worker reads it.
            Gson gson = new Gson();
            String jsonData = prefs.getString("selectTheme", "");
            keyboardItem = gson.fromJson(jsonData, KeyboardItem.class);

        // isTablet holds when the helper returns 2. It selects the tabletKeys images; otherwise
        // the mobileKeys images are used.
        boolean isTablet = (2 == ExtensionsKt.getSizeBasedOnDeviceType(context, 1, 2));

        // Each call starts its own thread, and each posts its own swap; when calls overlap, the
        // one that finishes last decides the drawables.
        new Thread(() -> {
            context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
            Bitmap npdBitmap = null, npdSpaceBackgroundBitmap = null, npdSpecialBackgroundBitmap = null;

            // Any URL may be missing or fail to load; that background's bitmap then stays null and
            // the current drawable is kept.
            if (isTablet) {
                if (keyboardItem != null && keyboardItem.getTabletKeys() != null) {
                    String normalKeyBackgroundUrl = keyboardItem.getTabletKeys().getNormalKeyBackground();
                    String spaceKeyBackgroundUrl = keyboardItem.getTabletKeys().getSpaceKeyBackground();
                    String specialKeyBackgroundUrl = keyboardItem.getTabletKeys().getSpecialKeyBackground();

                    npdBitmap = loadBitmapFromLocalOrRemote(normalKeyBackgroundUrl);
                    npdSpaceBackgroundBitmap = loadBitmapFromLocalOrRemote(spaceKeyBackgroundUrl);
                    npdSpecialBackgroundBitmap = loadBitmapFromLocalOrRemote(specialKeyBackgroundUrl);
                }
            } else {
                if (keyboardItem != null && keyboardItem.getMobileKeys() != null) {
                    String normalKeyBackgroundUrl = keyboardItem.getMobileKeys().getNormalKeyBackground();
                    String spaceKeyBackgroundUrl = keyboardItem.getMobileKeys().getSpaceKeyBackground();
                    String specialKeyBackgroundUrl = keyboardItem.getMobileKeys().getSpecialKeyBackground();

                    npdBitmap = loadBitmapFromLocalOrRemote(normalKeyBackgroundUrl);
                    npdSpaceBackgroundBitmap = loadBitmapFromLocalOrRemote(spaceKeyBackgroundUrl);
                    npdSpecialBackgroundBitmap = loadBitmapFromLocalOrRemote(specialKeyBackgroundUrl);
                }
            }

            // These locals share names with the fields npd, npdSpaceBackground and
            // npdSpecialBackground and hide them inside this lambda; the posted code writes the
            // fields through this.
            NinePatchDrawable npd =null, npdSpaceBackground =null,npdSpecialBackground =null;
            if (npdBitmap!=null) {
                npd = NinePatchBitmapFactory.createNinePatchDrawable(getResources(), npdBitmap);
            }
            if (npdSpaceBackgroundBitmap!=null) {
                npdSpaceBackground = NinePatchBitmapFactory.createNinePatchDrawable(getResources(), npdSpaceBackgroundBitmap);
            }
            if (npdSpecialBackgroundBitmap!=null) {
                npdSpecialBackground = NinePatchBitmapFactory.createNinePatchDrawable(getResources(), npdSpecialBackgroundBitmap);
            }

            // Lambdas may capture only effectively final locals, and the three above are
            // reassigned, hence these copies.
            NinePatchDrawable finalNpd = npd;
            NinePatchDrawable finalNpdSpaceBackground = npdSpaceBackground;
            NinePatchDrawable finalNpdSpecialBackground = npdSpecialBackground;

            // View.post runs the swap on the UI thread, the same thread onDraw runs on, so
            // drawables and colours change between frames rather than during one.
            post(() -> {
                if (finalNpd !=null) {
                    // npd and npdPressed become one object, so bounds set on either apply to both.
                    this.npd = finalNpd;
                    npdPressed = finalNpd;
                }
                if (finalNpdSpaceBackground !=null) {
                    this.npdSpaceBackground = finalNpdSpaceBackground;
                }
                if (finalNpdSpecialBackground !=null) {
                    this.npdSpecialBackground = finalNpdSpecialBackground;
                }

                // Each icon is replaced only when its argument is non-null.
                if (deleteKeyDrawable != null) {
                    this.npdDelete = deleteKeyDrawable;
                }

                if (doneKeyDrawable != null) {
                    this.npdDone = doneKeyDrawable;
                }

                if (shiftKeyOffDrawable != null) {
                    this.npdShiftOff = shiftKeyOffDrawable;
                }

                if (shiftKeyOnDrawable != null) {
                    this.npdShiftOn = shiftKeyOnDrawable;
                }

                if (spaceDrawable != null) {
                    this.npdSpace = spaceDrawable;
                }
                if (arrowLeftDrawable != null) {
                    this.arrowleft = arrowLeftDrawable;
                }

                if (arrowRightDrawable != null) {
                    this.arrowright = arrowRightDrawable;
                }

                if (arrowDownDrawable != null) {
                    this.arrowdown = arrowDownDrawable;
                }

                if (arrowUpDrawable != null) {
                    this.arrowup = arrowUpDrawable;
                }
                // Special and space colours come from the theme's special-key section. A missing
                // section, or a string that Color.parseColor rejects, falls back to the default
                // text colour resource.
                if (keyboardItem != null && keyboardItem.getSpecialKeys() != null) {
                    try {
                        textColorSpecialKey = Color.parseColor(keyboardItem.getSpecialKeys().getSpecialKeyTint());
                        textColorSpaceKey = Color.parseColor(keyboardItem.getSpecialKeys().getSpaceKeyTint());
                    } catch (Exception e) {
                        textColorSpecialKey = context.getResources().getColor(R.color.default_text_color);
                        textColorSpaceKey = context.getResources().getColor(R.color.default_text_color);
                    }
                } else {
                    textColorSpecialKey = context.getResources().getColor(R.color.default_text_color);
                    textColorSpaceKey = context.getResources().getColor(R.color.default_text_color);
                }

                // The text colour changes only when the theme provides one. On a parse failure the
                // fields fall back to the default colour but the paints keep their old colour:
                // labelPaint catches up in onDraw, which sets its colour per key, while hintPaint
                // waits for the next init().
                if (keyboardItem != null && keyboardItem.getTextColorCode() != null) {
                    try {
                        textColorCode = Color.parseColor(keyboardItem.getTextColorCode());
                        hintColorCode = Color.parseColor(keyboardItem.getTextColorCode());
                        labelPaint.setColor(textColorCode);
                        hintPaint.setColor(textColorCode);
                    } catch (Exception e) {
                        textColorCode = context.getResources().getColor(R.color.default_text_color);
                        hintColorCode = context.getResources().getColor(R.color.default_text_color);
                    }
                }

                // A key text colour chosen in the settings wins over the theme's, and the key
                // backgrounds take the key transparency setting.
                if (KeypadGreenUtils.isColorCodeChange) {
                    textColorCode = KeypadGreenUtils.textColorCode;
                    textColorSpecialKey = KeypadGreenUtils.textColorSpecialKey;
                    textColorSpaceKey = KeypadGreenUtils.textColorSpaceKey;
                    labelPaint.setColor(textColorCode);
                    hintPaint.setColor(textColorCode);
                }
                // Applied whether or not a themed bitmap replaced these backgrounds, so the
                // constructor's defaults get the same alpha; Drawable.setAlpha takes 0 to 255.
                this.npd.setAlpha(KeypadGreenUtils.transparentKey);
                this.npdSpaceBackground.setAlpha(KeypadGreenUtils.transparentKey);
                this.npdSpecialBackground.setAlpha(KeypadGreenUtils.transparentKey);
                // SRC_IN keeps each icon's shape and fills it with the given colour. Space uses
                // the space colour and every other icon uses the special-key colour; a failure
                // part way leaves the remaining icons untinted.
                try {
                    npdShiftOn.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    npdShiftOff.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    npdSpace.setColorFilter(new PorterDuffColorFilter(textColorSpaceKey, PorterDuff.Mode.SRC_IN));
                    npdDone.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    npdDelete.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    arrowleft.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    arrowright.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));

                    arrowup.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                    arrowdown.setColorFilter(new PorterDuffColorFilter(textColorSpecialKey, PorterDuff.Mode.SRC_IN));
                } catch (Exception e) {
                }

                // Must be set before setPopup() below, which applies it to the shared preview
                // view.
                if (previewDrawable != null) {
                    this.popupDrawable = previewDrawable;
                }

                setPopup();

                invalidate();
            });

        }).start();
    }

    private Bitmap loadBitmapFromLocalOrRemote(String url) {
        try {
            if (url == null || url.isEmpty()) return null;

            if (url.startsWith("file://")) {
                String filePath = url.substring(7);
                return BitmapFactory.decodeFile(filePath);
            } else if (url.startsWith("http")) {
                return getBitmapFromURL(url);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the character popup as up to 20 buttons in two rows of ten. count is the entry count
     * and must not exceed chars' length; counts above 20 match no case and leave the buttons as
     * inflated. n is not used. A tap commits the button's text through inputConnection, which only
     * pressEvent sets, then closes the popup. Any exception drops the popup without notice.
     */
    private void showKeyLongpress(final Keyboard.Key key, final int n, int extraWidth, final int count, final String[] chars) {
        try {
            // The layout must supply popup_linear1, popup_linear2 and the buttons buttona to
            // buttont; a missing one throws, and the catch drops the popup.
            final View popupView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_lay, null, false);
            final LinearLayout firstRow = popupView.findViewById(R.id.popup_linear1);
            final LinearLayout secondRow = popupView.findViewById(R.id.popup_linear2);
            // More than ten entries show the second row and take 10 px back from extraWidth, so
            // with the callers' 10 each button is exactly as wide as the key.
            if (count > 10) {
                extraWidth -= 10;
                secondRow.setVisibility(View.VISIBLE);
            } else {
                secondRow.setVisibility(View.GONE);
            }

            // Each button is the key width plus extraWidth wide; with extraWidth of 10 and a 90 px
            // key that is 100 px.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(key.width + extraWidth, (int) this.getResources().getDimension(R.dimen.show_preview_height));
            // All twenty buttons are fetched and styled even when fewer entries are shown.
            final Button buttonA = popupView.findViewById(R.id.buttona);
            final Button buttonB = popupView.findViewById(R.id.buttonb);
            final Button buttonC = popupView.findViewById(R.id.buttonc);
            final Button buttonD = popupView.findViewById(R.id.buttond);
            final Button buttonE = popupView.findViewById(R.id.buttone);
            final Button buttonF = popupView.findViewById(R.id.buttonf);
            final Button buttonG = popupView.findViewById(R.id.buttong);
            final Button buttonH = popupView.findViewById(R.id.buttonh);
            final Button buttonI = popupView.findViewById(R.id.buttoni);
            final Button buttonJ = popupView.findViewById(R.id.buttonj);
            final Button buttonK = popupView.findViewById(R.id.buttonk);
            final Button buttonL = popupView.findViewById(R.id.buttonl);
            final Button buttonM = popupView.findViewById(R.id.buttonm);
            final Button buttonN = popupView.findViewById(R.id.buttonn);
            final Button buttonO = popupView.findViewById(R.id.buttono);
            final Button buttonP = popupView.findViewById(R.id.buttonp);
            final Button buttonQ = popupView.findViewById(R.id.buttonq);
            final Button buttonR = popupView.findViewById(R.id.buttonr);
            final Button buttonS = popupView.findViewById(R.id.buttons);
            final Button buttonT = popupView.findViewById(R.id.buttont);
            buttonA.setLayoutParams(layoutParams);
            buttonB.setLayoutParams(layoutParams);
            buttonC.setLayoutParams(layoutParams);
            buttonD.setLayoutParams(layoutParams);
            buttonE.setLayoutParams(layoutParams);
            buttonF.setLayoutParams(layoutParams);
            buttonG.setLayoutParams(layoutParams);
            buttonH.setLayoutParams(layoutParams);
            buttonI.setLayoutParams(layoutParams);
            buttonJ.setLayoutParams(layoutParams);
            buttonK.setLayoutParams(layoutParams);
            buttonL.setLayoutParams(layoutParams);
            buttonM.setLayoutParams(layoutParams);
            buttonN.setLayoutParams(layoutParams);
            buttonO.setLayoutParams(layoutParams);
            buttonP.setLayoutParams(layoutParams);
            buttonQ.setLayoutParams(layoutParams);
            buttonR.setLayoutParams(layoutParams);
            buttonS.setLayoutParams(layoutParams);
            buttonT.setLayoutParams(layoutParams);

            // Every button gets the keyboard's own npd object as its background, so the buttons
            // and the keys draw the same instance. onDraw sets npd's bounds again before each key
            // it draws.
            buttonA.setBackground(npd);
            buttonB.setBackground(npd);
            buttonC.setBackground(npd);
            buttonD.setBackground(npd);
            buttonE.setBackground(npd);
            buttonF.setBackground(npd);
            buttonG.setBackground(npd);
            buttonH.setBackground(npd);
            buttonI.setBackground(npd);
            buttonJ.setBackground(npd);
            buttonK.setBackground(npd);
            buttonL.setBackground(npd);
            buttonM.setBackground(npd);
            buttonN.setBackground(npd);
            buttonO.setBackground(npd);
            buttonP.setBackground(npd);
            buttonQ.setBackground(npd);
            buttonR.setBackground(npd);
            buttonS.setBackground(npd);
            buttonT.setBackground(npd);


            // Button text uses the normal key text colour.
            buttonA.setTextColor(this.textColorCode);
            buttonB.setTextColor(this.textColorCode);
            buttonC.setTextColor(this.textColorCode);
            buttonD.setTextColor(this.textColorCode);
            buttonE.setTextColor(this.textColorCode);
            buttonF.setTextColor(this.textColorCode);
            buttonG.setTextColor(this.textColorCode);
            buttonH.setTextColor(this.textColorCode);
            buttonI.setTextColor(this.textColorCode);
            buttonJ.setTextColor(this.textColorCode);
            buttonK.setTextColor(this.textColorCode);
            buttonL.setTextColor(this.textColorCode);
            buttonM.setTextColor(this.textColorCode);
            buttonN.setTextColor(this.textColorCode);
            buttonO.setTextColor(this.textColorCode);
            buttonP.setTextColor(this.textColorCode);
            buttonQ.setTextColor(this.textColorCode);
            buttonR.setTextColor(this.textColorCode);
            buttonS.setTextColor(this.textColorCode);
            buttonT.setTextColor(this.textColorCode);
            // buttonA to buttonT show chars[0] to chars[19] in turn, up to count; the rest are
            // hidden.
            switch (count) {
                // Each case writes count texts into the first count buttons and hides the rest
                // with GONE, so hidden buttons take no room in their row.
                case 1: {
                    buttonA.setText(chars[0]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.GONE);
                    buttonC.setVisibility(View.GONE);
                    buttonD.setVisibility(View.GONE);
                    buttonE.setVisibility(View.GONE);
                    buttonF.setVisibility(View.GONE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.GONE);
                    buttonD.setVisibility(View.GONE);
                    buttonE.setVisibility(View.GONE);
                    buttonF.setVisibility(View.GONE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.GONE);
                    buttonE.setVisibility(View.GONE);
                    buttonF.setVisibility(View.GONE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 4: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.GONE);
                    buttonF.setVisibility(View.GONE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 5: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.GONE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 6: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.GONE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 7: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.GONE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 8: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.GONE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 9: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.GONE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 10: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.GONE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 11: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.GONE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 12: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.GONE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 13: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.GONE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 14: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.GONE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 15: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.GONE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 16: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonP.setText(chars[15]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.VISIBLE);
                    buttonQ.setVisibility(View.GONE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 17: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonP.setText(chars[15]);
                    buttonQ.setText(chars[16]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.VISIBLE);
                    buttonQ.setVisibility(View.VISIBLE);
                    buttonR.setVisibility(View.GONE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 18: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonP.setText(chars[15]);
                    buttonQ.setText(chars[16]);
                    buttonR.setText(chars[17]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.VISIBLE);
                    buttonQ.setVisibility(View.VISIBLE);
                    buttonR.setVisibility(View.VISIBLE);
                    buttonS.setVisibility(View.GONE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 19: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonP.setText(chars[15]);
                    buttonQ.setText(chars[16]);
                    buttonR.setText(chars[17]);
                    buttonS.setText(chars[18]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.VISIBLE);
                    buttonQ.setVisibility(View.VISIBLE);
                    buttonR.setVisibility(View.VISIBLE);
                    buttonS.setVisibility(View.VISIBLE);
                    buttonT.setVisibility(View.GONE);
                    break;
                }
                case 20: {
                    buttonA.setText(chars[0]);
                    buttonB.setText(chars[1]);
                    buttonC.setText(chars[2]);
                    buttonD.setText(chars[3]);
                    buttonE.setText(chars[4]);
                    buttonF.setText(chars[5]);
                    buttonG.setText(chars[6]);
                    buttonH.setText(chars[7]);
                    buttonI.setText(chars[8]);
                    buttonJ.setText(chars[9]);
                    buttonK.setText(chars[10]);
                    buttonL.setText(chars[11]);
                    buttonM.setText(chars[12]);
                    buttonN.setText(chars[13]);
                    buttonO.setText(chars[14]);
                    buttonP.setText(chars[15]);
                    buttonQ.setText(chars[16]);
                    buttonR.setText(chars[17]);
                    buttonS.setText(chars[18]);
                    buttonT.setText(chars[19]);
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                    buttonE.setVisibility(View.VISIBLE);
                    buttonF.setVisibility(View.VISIBLE);
                    buttonG.setVisibility(View.VISIBLE);
                    buttonH.setVisibility(View.VISIBLE);
                    buttonI.setVisibility(View.VISIBLE);
                    buttonJ.setVisibility(View.VISIBLE);
                    buttonK.setVisibility(View.VISIBLE);
                    buttonL.setVisibility(View.VISIBLE);
                    buttonM.setVisibility(View.VISIBLE);
                    buttonN.setVisibility(View.VISIBLE);
                    buttonO.setVisibility(View.VISIBLE);
                    buttonP.setVisibility(View.VISIBLE);
                    buttonQ.setVisibility(View.VISIBLE);
                    buttonR.setVisibility(View.VISIBLE);
                    buttonS.setVisibility(View.VISIBLE);
                    buttonT.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // A tap commits the button's text with the cursor placed after it. It then refreshes
            // suggestions with the long-pressed key's first code, not with the chosen character,
            // and closes the popup; the same handler repeats for each button below.
            buttonA.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonA.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonB.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonB.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonC.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonC.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonD.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonD.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonE.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonE.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonF.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonF.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonG.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonG.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonH.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonH.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonI.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonI.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonJ.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonJ.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonK.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonK.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonL.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonL.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonM.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonM.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonN.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonN.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonO.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonO.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonP.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonP.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonQ.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonQ.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonR.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonR.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonS.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonS.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            buttonT.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MyKeyboardView.this.inputConnection.commitText("" + buttonT.getText(), 1);
                    if (KeypadGreenUtils.SuggestionView && SimpleGreenIME.fieldAllowsSuggestions) {
                        ((SimpleGreenIME) SimpleGreenIME.ims).updateSuggestions(key.codes[0], MyKeyboardView.this.inputConnection);
                    }
                    MyKeyboardView.this.dismisspopupnew();
                }
            });
            // popupnew is static and shared, so this replaces any earlier grid's content.
            KeypadGreenUtils.popupnew.setContentView(popupView);
            // Two rows need twice the preview height.
            if (count > 10) {
                KeypadGreenUtils.popupnew.setHeight((int) this.getResources().getDimension(R.dimen.show_preview_height) * 2);
            } else {
                KeypadGreenUtils.popupnew.setHeight((int) this.getResources().getDimension(R.dimen.show_preview_height));
            }
            // Width counts one button per entry even when they wrap onto two rows: 12 entries on a
            // 90 px key with extraWidth at 0 give 1080 px.
            KeypadGreenUtils.popupnew.setWidth((key.width + extraWidth) * count);
            // Opens the grid at previewX/previewY, where the last tap preview was placed, rather
            // than at a position computed from this key.
            KeypadGreenUtils.popupnew.setAnimationStyle(R.style.PreviewPopupAnimation);
            KeypadGreenUtils.popupnew.showAtLocation(this, Gravity.NO_GRAVITY, previewX, previewY);
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the two static popups and the preview text view only when they are absent, using
     * this instance's context, then reapplies the preview background and settings on every call.
     * All instances therefore share one preview view, and the last caller's popupDrawable wins.
     */
    private void setPopup() {
        final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (KeypadGreenUtils.popup == null) {
            KeypadGreenUtils.popup = new PopupWindow(this.context);
        }
        if (KeypadGreenUtils.popupnew == null) {
            KeypadGreenUtils.popupnew = new PopupWindow(this.context);
        }
        if (KeypadGreenUtils.tipTextView == null) {
            KeypadGreenUtils.tipTextView = (TextView) layoutInflater.inflate(R.layout.key_preview_green10, null, false);
        }
        KeypadGreenUtils.tipTextView.setBackground(this.popupDrawable);
        // 13 px of top padding, in raw pixels rather than dp.
        KeypadGreenUtils.tipTextView.setPadding(0, 13, 0, 0);
        KeypadGreenUtils.popup.setContentView(KeypadGreenUtils.tipTextView);
        // With null popup backgrounds, only the content view's own background shows.
        KeypadGreenUtils.popup.setBackgroundDrawable(null);
        KeypadGreenUtils.popupnew.setBackgroundDrawable(null);
        // The preview is not touchable, so it never receives touch events itself.
        KeypadGreenUtils.popup.setTouchable(false);
        KeypadGreenUtils.popup.setAnimationStyle(R.style.PreviewPopupAnimation);
    }

    /**
     * Tracks swipe letters and the trail, then always hands the event on to KeyboardView, so
     * ordinary presses, repeats and long presses still work during a swipe. Any exception in the
     * tracking is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            final int actionIndex = motionEvent.getActionIndex();
            this.pointerCount = motionEvent.getPointerCount();
            motionEvent.getPointerId(actionIndex);
            // Coordinates of the pointer that caused the action. For ACTION_MOVE the action index
            // is 0, so moves follow the first pointer; these locals hide the fields x and y.
            final float x = motionEvent.getX(actionIndex);
            final float y = motionEvent.getY(actionIndex);
            // DOWN seeds the start of the first trail segment and closes any open long-press popup.
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    this.mX = x;
                    this.mY = y;
                    this.dismisspopupnew();
                    this.invalidate();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // With no keyboard set, the tracking is skipped and the event goes straight to
                    // KeyboardView.
                    final List<Keyboard.Key> safeKeys = getSafeKeys();
                    if (safeKeys == null) {
                        return super.onTouchEvent(motionEvent);
                    } else {
                        int letterIndex = 0;
                        for (final Keyboard.Key key : safeKeys) {
                            final int keyCode = key.codes[0];
                            if (keyCode != KeypadGreenUtils.SHIFT_CODE && keyCode != KeypadGreenUtils.KEYCODE_DELETE && keyCode != KeypadGreenUtils.KEYCODE_MOVEDOWN
                                    && keyCode != KeypadGreenUtils.KEYCODE_MOVERIGHT && keyCode != KeypadGreenUtils.KEYCODE_MOVELEFT && keyCode != KeypadGreenUtils.KEYCODE_MOVEUP
                                    && keyCode != Keyboard.KEYCODE_SHIFT && keyCode != SpecialKeyCode.SPACE.getCode() && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS1
                                    && keyCode != KeypadGreenUtils.KEYCODE_NUMBERS && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS1 && keyCode != KeypadGreenUtils.KEYCODE_ALPHABETS
                                    && keyCode != Keyboard.KEYCODE_DELETE && keyCode != Keyboard.KEYCODE_DONE) {
                                try {
                                    if (this.hasCharKey(key)) {
                                        if (this.pointerCount == 1) {
                                            // Set at the start of each character key's turn,
                                            // before that key's hit test, so any one-finger move
                                            // over a layout with character keys counts as swiping.
                                            this.tempSwipe = true;
                                            // A move touches a key when it lies inside the
                                            // rectangle stored by the last onDraw for letterIndex,
                                            // sized by the single keyWidth/keyHeight. Edges are
                                            // inclusive, so a point on a shared border matches
                                            // both neighbours.
                                            if (x >= this.letterX[letterIndex] && x <= this.letterX[letterIndex] + this.keyWidth && y >= this.letterY[letterIndex] && y <= this.letterY[letterIndex] + this.keyHeight) {
                                                // Starting a new buffer clears tempSwipe and
                                                // isSwipe, but the next character key in the loop
                                                // sets tempSwipe true again. String concatenation
                                                // writes a null label as the text "null", which this
                                                // test treats like an empty buffer.
                                                if (this.swipeLetters == null || this.swipeLetters.contains("null") || this.swipeLetters.length() <= 0) {
                                                    this.tempSwipe = false;
                                                    KeypadGreenUtils.isSwipe = false;
                                                    this.swipeLetters += key.label;
                                                } else if (!this.swipeLetters.endsWith(key.label.toString())) {
                                                    // Repeats of the last letter are dropped, so
                                                    // lingering on one key adds it only once. Example:
                                                    // sliding over c, a, a, t yields "cat".
                                                    this.swipeLetters += key.label;
                                                    // The tap preview closes once the finger moves on to
                                                    // another key.
                                                    if (KeypadGreenUtils.popup.isShowing()) {
                                                        this.dismissPreviewPopUp();
                                                    }
                                                }
                                            }
                                            ++letterIndex;
                                        } else {
                                            // With more than one finger no trail is built.
                                            // Touching a key other than the last collected letter
                                            // shows that key's preview instead, and an empty
                                            // buffer clears isSwipe.
                                            this.tempSwipe = false;
                                            if (x >= this.letterX[letterIndex] && x <= this.letterX[letterIndex] + this.keyWidth && y >= this.letterY[letterIndex] && y <= this.letterY[letterIndex] + this.keyHeight) {
                                                if (this.swipeLetters != null && !this.swipeLetters.contains("null") && this.swipeLetters.length() > 0) {
                                                    if (!this.swipeLetters.endsWith(key.label.toString())) {
                                                        if (KeypadGreenUtils.isPreviewEnabled) {
                                                            this.showPreviewPopup(key, key.codes[0]);
                                                        }
                                                    }
                                                } else {
                                                    KeypadGreenUtils.isSwipe = false;
                                                }
                                            }
                                            ++letterIndex;
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        }
                        try {
                            // A segment runs from the previous point through every batched
                            // historical point to the current one. Example: last point 10,10,
                            // history 12,11 and 15,13, and current point 20,15 give the path 10,10
                            // to 12,11 to 15,13 to 20,15.
                            if (this.pointerCount == 1 && this.tempSwipe) {
                                KeypadGreenUtils.isMoving = true;
                                // Keeps at most 16 segments, so the trail shows only the most
                                // recent movement.
                                if (this.mPaths.size() > 15) {
                                    this.mPaths.remove(0);
                                }
                                // The box starts as the span between the previous and current
                                // points and grows to cover the historical points.
                                this.resetDirtyRect(x, y);
                                (this.mPath = new Path()).moveTo(this.mX, this.mY);
                                for (int historySize = motionEvent.getHistorySize(), k = 0; k < historySize; ++k) {
                                    final float historicalX = motionEvent.getHistoricalX(k);
                                    final float historicalY = motionEvent.getHistoricalY(k);
                                    this.expandDirtyRect(historicalX, historicalY);
                                    this.mPath.lineTo(historicalX, historicalY);
                                }
                                // The current point becomes the start of the next segment.
                                this.mX = x;
                                this.mY = y;
                                this.mPath.lineTo(x, y);
                                this.mPaths.add(this.mPath);
                            } else {
                                // A multi-finger move, or a move with tempSwipe false, ends the
                                // swipe state.
                                KeypadGreenUtils.isSwipe = false;
                                KeypadGreenUtils.isMoving = false;
                                this.tempSwipe = false;
                            }
                        } catch (Exception ex) {
                        }
                        this.invalidate();
                        break;
                    }
                }
                // ACTION_UP arrives when the last finger lifts, so pointerCount is 1 here and the
                // outcome depends on tempSwipe.
                case MotionEvent.ACTION_UP: {
                    try {
                        if (this.pointerCount == 1 && this.tempSwipe) {
                            KeypadGreenUtils.isMoving = false;
                            // A swipe of two or more letters is published: isSwipe follows
                            // enableSwipe and SwipeWords receives the letters, for example "cat".
                            // A single letter is discarded.
                            if (this.swipeLetters.length() > 1) {
                                KeypadGreenUtils.isSwipe = this.enableSwipe;
                                KeypadGreenUtils.SwipeWords = this.swipeLetters;
                            }
                            // The buffer empties after every swipe release, whether or not it was
                            // published.
                            this.swipeLetters = "";
                            this.invalidate();
                            try {
                                // The inner try covers a null mPath when no segment was ever
                                // built.
                                this.mPath.reset();
                                this.mPaths.clear();
                            } catch (Exception ex) {
                            }
                            // isSwipe is forced back to false unless the layout still has 33 keys
                            // and swipe is enabled, overriding the value set above.
                            final List<Keyboard.Key> safeKeys = getSafeKeys();
                            if (safeKeys == null || safeKeys.size() != 33 || !this.enableSwipe) {
                                KeypadGreenUtils.isSwipe = false;
                            }

                        } else {
                            // A release that was not a swipe only resets the three flags.
                            KeypadGreenUtils.isSwipe = false;
                            KeypadGreenUtils.isMoving = false;
                            this.tempSwipe = false;
                        }
                    } catch (Exception ex) {
                        // If the swipe handling throws, this fallback still clears isSwipe and the
                        // trail.
                        try {
                            KeypadGreenUtils.isSwipe = false;
                            try {
                                this.mPath.reset();
                                this.mPaths.clear();
                            } catch (Exception ignored) {
                            }
                            this.invalidate();
                        } catch (Exception ignored) {
                            break;
                        }
                    }
                    try {
                        // The preview stays up 25 ms after release, then closes and the view
                        // redraws; this Handler binds to the thread handling the touch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyKeyboardView.this.dismissPreviewPopUp();
                                MyKeyboardView.this.invalidate();
                            }
                        }, 25L);
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The result is always KeyboardView's own, whatever happened above.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Stores the input connection the popup buttons commit to, then shows the tap preview for
     * character keys. Every key whose first code equals primaryCode gets a preview, so with
     * duplicate codes the last matching key decides where it appears.
     */
    public void pressEvent(final int primaryCode, final InputConnection inputConnection) {
        this.inputConnection = inputConnection;
        // Control, navigation, editing and layout-switch codes get no preview; every other code
        // does. Unlike onTouchEvent and onLongPress, this path does not check
        // KeypadGreenUtils.isPreviewEnabled.
        if (primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != KeypadGreenUtils.SHIFT_CODE
                && primaryCode != Keyboard.KEYCODE_DONE && primaryCode != SpecialKeyCode.SPACE.getCode() && primaryCode != KeypadGreenUtils.KEYCODE_ALPHABETS
                && primaryCode != KeypadGreenUtils.KEYCODE_ALPHABETS1 && primaryCode != KeypadGreenUtils.KEYCODE_NUMBERS && primaryCode != KeypadGreenUtils.KEYCODE_NUMBERS1
                && primaryCode != KeypadGreenUtils.KEYCODE_SYMBOLS && primaryCode != KeypadGreenUtils.KEYCODE_SYMBOLS1 && primaryCode != SpecialKeyCode.SYMBOLS2.getCode()
                && primaryCode != SpecialKeyCode.SYMBOLS3.getCode() && primaryCode != KeypadGreenUtils.NEXT_GO1 && primaryCode != KeypadGreenUtils.NEXT_GO2
                && primaryCode != KeypadGreenUtils.NEXT_GO3 && primaryCode != KeypadGreenUtils.PREVIOUS_GO0 && primaryCode != KeypadGreenUtils.PREVIOUS_GO1
                && primaryCode != KeypadGreenUtils.PREVIOUS_GO2 && primaryCode != KeypadGreenUtils.START && primaryCode != KeypadGreenUtils.STOP
                && primaryCode != KeypadGreenUtils.KEYCODE_SELECTALLTEXT && primaryCode != KeypadGreenUtils.KEYCODE_MOVEUP && primaryCode != KeypadGreenUtils.KEYCODE_CLEARALL
                && primaryCode != KeypadGreenUtils.KEYCODE_DELETE && primaryCode != KeypadGreenUtils.KEYCODE_MOVELEFT && primaryCode != KeypadGreenUtils.KEYCODE_CHOOSE
                && primaryCode != KeypadGreenUtils.KEYCODE_MOVERIGHT && primaryCode != KeypadGreenUtils.KEYCODE_BACK && primaryCode != KeypadGreenUtils.KEYCODE_HOME
                && primaryCode != KeypadGreenUtils.KEYCODE_MOVEDOWN && primaryCode != KeypadGreenUtils.KEYCODE_END && primaryCode != KeypadGreenUtils.KEYCODE_COPY
                && primaryCode != KeypadGreenUtils.KEYCODE_CUT && primaryCode != KeypadGreenUtils.KEYCODE_PASTE && primaryCode != KeypadGreenUtils.KEYCODE_TAB) {
            try {
                List<Keyboard.Key> safeKeys = this.getSafeKeys();
                if (safeKeys != null) {
                    for (final Keyboard.Key key : safeKeys) {
                        if (key.codes[0] == primaryCode) {
                            this.showPreviewPopup(key, primaryCode);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets the typefaces, sizes and colours of the label and hint paints, the swipe flags,
     * addPixel and fontArray from the global settings, then redraws. The constructors call it, and
     * onLongPress calls it again after the fancy-text toggle. The paint settings are made twice,
     * and the second pass decides the final typeface and hint size.
     */
    public void init() {
        final int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
        // The listed densities set addPixel to 0, and any other density leaves its current value;
        // the large-screen test below may still raise it.
        if (densityDpi == 120) {
            this.addPixel = 0;
        } else if (densityDpi == 160) {
            this.addPixel = 0;
        } else if (densityDpi == 240) {
            this.addPixel = 0;
        } else if (densityDpi == 320) {
            this.addPixel = 0;
        } else if (densityDpi == 480) {
            this.addPixel = 0;
        } else if (densityDpi == 640) {
            this.addPixel = 0;
        }
        // First typeface pass. For style 0 the bundled "rob.ttf" is tried, with DEFAULT_BOLD if
        // loading fails, but the second pass sets DEFAULT_BOLD in either case.
        if (KeypadGreenUtils.CurrentFontStyle == 0) {
            try {
                final Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "rob.ttf");
                this.hintPaint.setTypeface(typeface);
                this.labelPaint.setTypeface(typeface);
            } catch (Exception ex) {
                this.hintPaint.setTypeface(Typeface.DEFAULT_BOLD);
                this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            // CurrentFontStyle must index an entry of KeypadGreenUtils.fontFromAsset that names an
            // asset font.
            this.fontstyle = Typeface.createFromAsset(this.getContext().getAssets(), KeypadGreenUtils.fontFromAsset[KeypadGreenUtils.CurrentFontStyle]);
            this.labelPaint.setTypeface(this.fontstyle);
            this.hintPaint.setTypeface(this.fontstyle);
        }

        this.hintPaint.setTextAlign(Paint.Align.CENTER);
        this.hintPaint.setTextSize(this.getResources().getDimension(R.dimen.key_small_text_size));
        this.hintPaint.setAntiAlias(true);
        this.hintPaint.setColor(textColorCode);
        this.hintPaint.setStrokeWidth(1.0f);
        this.hintPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setColor(textColorCode);

        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setAntiAlias(true);
        // enableSwipe ends false in both branches; languages other than indices 0 to 2 also clear
        // the global isSwipe and isMoving.
        if (KeypadGreenUtils.CurrentLang == 0 || KeypadGreenUtils.CurrentLang == 1 || KeypadGreenUtils.CurrentLang == 2) {
            this.enableSwipe = false;
        } else {
            KeypadGreenUtils.isSwipe = false;
            KeypadGreenUtils.isMoving = false;
            this.enableSwipe = false;
        }
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        // Screens wider than 1000 px and taller than 1900 px with English-character layouts get
        // addPixel set to 10 dp, converted by KeypadGreenUtils.DpToPx. Example: a 1080 by 2340
        // display qualifies, but 720 by 1600 does not.
        if (widthPixels > 1000 && heightPixels > 1900 && KeypadGreenUtils.isEnglishCharacter()) {
            this.addPixel = KeypadGreenUtils.DpToPx(this.getContext(), 10);
        }
        // The font directory is created when needed, and its file names become the shared
        // fontArray.
        final File fontDir = new File(KeypadGreenUtils.rootPath + "/fontFiles");
        if (!fontDir.exists()) {
            fontDir.mkdirs();
        }
        MyKeyboardView.fontArray = new ArrayList<String>(Arrays.asList(fontDir.list()));
        // Second typeface pass. Style 0 uses DEFAULT_BOLD, an active fancy mode uses DEFAULT so
        // the decorated glyphs come from the system font, and otherwise the loaded fontstyle is
        // kept.
        if (KeypadGreenUtils.CurrentFontStyle == 0) {
            this.hintPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            if (KeypadGreenUtils.isEnglish() && SimpleGreenIME.isFancyFontDisplay && KeypadGreenUtils.isApplyFancy) {
                this.labelPaint.setTypeface(Typeface.DEFAULT);
                this.hintPaint.setTypeface(Typeface.DEFAULT);
            } else {

                try {
                    // Reaching this test with an English layout and fancy display on means
                    // isApplyFancy is false, so the test fails and the paints keep the fontstyle
                    // set in the first pass. In every other case it passes.
                    if (!KeypadGreenUtils.isEnglish() || !SimpleGreenIME.isFancyFontDisplay || KeypadGreenUtils.isApplyFancy) {
                        this.labelPaint.setTypeface(this.fontstyle);
                        this.hintPaint.setTypeface(fontstyle);
                    }
                } catch (Exception e) {
                    // A failure falls back to DEFAULT and resets the global CurrentFontStyle to 0,
                    // so every later init() starts from style 0.
                    this.hintPaint.setTypeface(Typeface.DEFAULT);
                    this.labelPaint.setTypeface(Typeface.DEFAULT);
                    KeypadGreenUtils.CurrentFontStyle = 0;
                }

            }
        }
        this.hintPaint.setTextAlign(Paint.Align.CENTER);
        // The hint text grows by half of keypadtextSize, while labels get the full amount in
        // onDraw.
        this.hintPaint.setTextSize(this.getResources().getDimension(R.dimen.key_small_text_size) + (KeypadGreenUtils.keypadtextSize / 2));
        this.hintPaint.setAntiAlias(true);
        this.hintPaint.setAntiAlias(true);
        this.hintPaint.setColor(textColorCode);
        this.hintPaint.setStrokeWidth(1.0f);
        this.hintPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setColor(textColorCode);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setAntiAlias(true);
        // Repeats the first enableSwipe block, except that it no longer clears isMoving.
        if (KeypadGreenUtils.CurrentLang == 0 || KeypadGreenUtils.CurrentLang == 1 || KeypadGreenUtils.CurrentLang == 2) {
            this.enableSwipe = false;
        } else {
            KeypadGreenUtils.isSwipe = false;
            this.enableSwipe = false;
        }
        this.invalidate();
    }

    /**
     * Closes the shared preview if it is open, and always invalidates every key, even when nothing
     * was showing.
     */
    public void dismissPreviewPopUp() {
        try {
            if (KeypadGreenUtils.popup.isShowing()) {
                KeypadGreenUtils.popup.dismiss();
            }
        } catch (Exception ex) {
        }
        this.invalidateAllKeys();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds. Example: 20 dp is 60 px at 480
     * dpi and 30 px at 240 dpi.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    /**
     * Replaces the static trail paint with a rounded, anti-aliased, dithered stroke. A
     * swipeColorCode of -1 means no colour was chosen, and the fixed fallback colour is used
     * instead.
     */
    private void setupPaint() {
        (MyKeyboardView.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setAntiAlias(true);
        MyKeyboardView.mPaint.setDither(true);
        MyKeyboardView.mPaint.setStyle(Paint.Style.STROKE);
        MyKeyboardView.mPaint.setStrokeJoin(Paint.Join.ROUND);
        MyKeyboardView.mPaint.setStrokeCap(Paint.Cap.ROUND);
        MyKeyboardView.mPaint.setStrokeMiter(50.0f);
        if (KeypadGreenUtils.swipeColorCode != -1) {
            MyKeyboardView.mPaint.setColor(KeypadGreenUtils.swipeColorCode);
        } else {
            MyKeyboardView.mPaint.setColor(-14521120);
        }
    }

    /**
     * Advances every particle one step per frame, drops those whose life reaches 0, and draws the
     * rest as a 30 by 30 px star tinted with swipeColorCode. A life between 0 and 255, exclusive,
     * becomes the star's alpha, and any other value draws it opaque. Example: a life of 128 gives
     * alpha 128, and a life of 300 gives 255.
     */
    private void drawParticles(Canvas canvas) {
        this.myRefreshHandler = new RefreshHandler();
        for (int i = 0; i < particlesArray.size(); i++) {
            Particle particle = particlesArray.get(i);
            if (particle != null) {
                particle.update();
                if (particle.getLife() == 0) {
                    particlesArray.remove(i);
                } else {
                    Drawable star = context.getResources().getDrawable(R.drawable.star);
                    star.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.swipeColorCode, PorterDuff.Mode.SRC_IN));
                    int left = (int) particle.getPositionX();
                    int top = (int) particle.getPositionY();
                    star.setBounds(left, top, left + 30, top + 30);
                    if (particle.getLife() >= 0 && particle.getLife() < 255) {
                        star.setAlpha(particle.getLife());
                    } else {
                        star.setAlpha(255);
                    }
                    star.draw(canvas);
                }
            }
            // Each pass reschedules one redraw 100 ms ahead, and sleep() drops the pending one, so
            // while particles remain the view gets one redraw 100 ms after this frame.
            this.myRefreshHandler.sleep(100L);
        }
    }

    /**
     * Grows the box to include x, y. The else-if suffices because resetDirtyRect leaves left no
     * greater than right and top no greater than bottom, so no point lies both left of left and
     * right of right.
     */
    private void expandDirtyRect(final float x, final float y) {
        if (x < this.dirtyRect.left) {
            this.dirtyRect.left = x;
        } else if (x > this.dirtyRect.right) {
            this.dirtyRect.right = x;
        }
        if (y < this.dirtyRect.top) {
            this.dirtyRect.top = y;
        } else if (y > this.dirtyRect.bottom) {
            this.dirtyRect.bottom = y;
        }
    }

    /**
     * Sets the box to span the previous touch point and the new one. Example: a previous point of
     * 10,30 and a new one of 4,50 give left 4, right 10, top 30 and bottom 50.
     */
    private void resetDirtyRect(final float x, final float y) {
        this.dirtyRect.left = Math.min(this.mX, x);
        this.dirtyRect.right = Math.max(this.mX, x);
        this.dirtyRect.top = Math.min(this.mY, y);
        this.dirtyRect.bottom = Math.max(this.mY, y);
    }

    /**
     * Excludes a fixed set of codes; Keyboard.KEYCODE_SHIFT, KEYCODE_DELETE, KEYCODE_DONE and the
     * space code are not among them, so callers filter those before calling.
     */
    private boolean hasCharKey(final Keyboard.Key key) {
        return key.codes[0] != KeypadGreenUtils.KEYCODE_ALPHABETS && key.codes[0] != KeypadGreenUtils.PREVIOUS_GO2 && key.codes[0] != KeypadGreenUtils.KEYCODE_ALPHABETS1
                && key.codes[0] != KeypadGreenUtils.KEYCODE_EMOJI && key.codes[0] != KeypadGreenUtils.KEYCODE_NUMBERS && key.codes[0] != KeypadGreenUtils.KEYCODE_NUMBERS1
                && key.codes[0] != KeypadGreenUtils.KEYCODE_SYMBOLS && key.codes[0] != KeypadGreenUtils.KEYCODE_SYMBOLS1 && key.codes[0] != SpecialKeyCode.SYMBOLS2.getCode()
                && key.codes[0] != SpecialKeyCode.SYMBOLS3.getCode() && key.codes[0] != 978907 && key.codes[0] != KeypadGreenUtils.NEXT_GO1
                && key.codes[0] != KeypadGreenUtils.NEXT_GO2 && key.codes[0] != KeypadGreenUtils.NEXT_GO3 && key.codes[0] != KeypadGreenUtils.SHIFT_CODE
                && key.codes[0] != KeypadGreenUtils.START && key.codes[0] != KeypadGreenUtils.STOP && key.codes[0] != KeypadGreenUtils.PREVIOUS_GO0
                && key.codes[0] != KeypadGreenUtils.PREVIOUS_GO1;
    }

    /**
     * Downloads and decodes an image on the calling thread, blocking until done, so it belongs off
     * the UI thread, as setOnlineKeyboard arranges. Any failure prints its stack trace and returns
     * null, and BitmapFactory also returns null for data it cannot decode. The stream closes
     * through try-with-resources and the connection in finally.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    /**
     * Wraps bitmap as a NinePatchDrawable with zero padding when it carries a valid compiled
     * nine-patch chunk, and as a plain BitmapDrawable otherwise. A null bitmap gives null.
     */
    public static Drawable tryConvertToNinePatch(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(0, 0, 0, 0), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Closes the shared character popup if it is open. Exceptions are ignored, including the one
     * thrown when popupnew has not been created yet.
     */
    public void dismisspopupnew() {
        try {
            if (KeypadGreenUtils.popupnew.isShowing()) {
                KeypadGreenUtils.popupnew.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
