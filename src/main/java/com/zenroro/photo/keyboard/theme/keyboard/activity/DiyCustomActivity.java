/*
 * Lets the user restyle a keyboard preview: background colour, an own gallery photo sent on to
 * PhotoCropActivity, key opacity, key font and key text colour, each for a portrait or landscape
 * preview. Every choice is written both to static fields of KeypadGreenUtils and to the theme
 * SharedPreferences. The preview then rebuilds itself from those fields through
 * applyFontStyleAndColor, setKeyBackgroundNull and setKeyBackground. Most changes run that redraw
 * 2 s later behind a non-cancelable progress dialog that blocks the tab and orientation buttons,
 * and close the dialog at 3 s. isLandscapePreview decides which orientation's flags, preference
 * keys and image files a change touches, and opening with NotificationFlg makes leaving the screen
 * reschedule a daily ShowPhotoNotification alarm.
 */
package com.zenroro.photo.keyboard.theme.keyboard.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.ColorListAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.FontListAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.common.CustomTextView;
import com.zenroro.photo.keyboard.theme.keyboard.common.HorizontalListView;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.ShowPhotoNotification;
import com.zenroro.photo.keyboard.theme.utils.PermissionUtil;

import kotlin.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * State lives in three places: view fields bound in onCreate and FindButtonByID, one
 * SharedPreferences.Editor that every handler reuses, and KeypadGreenUtils static fields that hold
 * the live values the preview reads. Handlers write both the static field and the preference key.
 * They then call apply() when KeypadGreenUtils.isUpHoneycomb is true, which writes asynchronously,
 * or commit() otherwise, which writes synchronously.
 */
public class DiyCustomActivity extends Activity {
    /**
     * Request code for the gallery pick. onActivityResult passes its RESULT_OK straight to
     * startCrop instead of refreshing the preview.
     */
    private static final int REQUEST_PICK_PHOTO = 98;
    /**
     * Request code for PhotoCropActivity. It is neither REQUEST_PICK_PHOTO nor 100, so a RESULT_OK
     * for it takes the general branch of onActivityResult, which reloads the saved keyboard image.
     */
    private static final int REQUEST_CROP_PHOTO = 7;
    /**
     * Static, and reassigned by startCrop on every pick to temp_photo.jpeg in the app's files
     * directory; the crop screen receives its absolute path.
     */
    public static File mFileTemp;
    /**
     * Set in onCreate to temp_photo.jpeg on external storage when that is mounted, otherwise in
     * the app's files directory.
     */
    public static File mFileTemp2;
    /**
     * Created once in onCreate from prefs. Every handler adds its keys to this one editor, so a
     * later apply() or commit() also writes whatever another handler left pending on it.
     */
    SharedPreferences.Editor edit;
    RelativeLayout FontColorLayout;
    RelativeLayout FontSelectLayout;
    RelativeLayout ImageLayout;
    ImageView IconDel;
    ImageView IconEnter;
    ImageView IconShift;
    ImageView IconSpace;
    TextView OpacityButton;
    TextView BgButton;
    LinearLayout changeRelativeWeight;
    LinearLayout backgroundArrow;
    LinearLayout opacityArrow;
    ConstraintLayout buttonBackgroundActive;
    ImageButton buttonBackgroundInactive;
    ConstraintLayout buttonFontColorActive;
    ImageButton buttonFontColorInactive;
    ConstraintLayout buttonFontStyleActive;
    ImageButton buttonFontStyleInactive;
    HorizontalListView FontColorList;
    HorizontalListView FontList;
    HorizontalListView BgColorList;
    /**
     * Reused by setOrientationPreview, which replaces it with new LayoutParams on each call.
     */
    LinearLayout.LayoutParams param;
    RelativeLayout bgLayout;
    RelativeLayout keyboardPreview;
    RelativeLayout opacityLayout;
    SharedPreferences prefs;
    TextView percent;
    Drawable SpaceDrawable;
    Drawable DeleteDrawable;
    Drawable EnterDrawable;
    Drawable ShiftDrawable;
    /**
     * Top-bar drawable. setKeyBackground and applyFontStyleAndColor set it on
     * changeRelativeWeight, and the latter sets its alpha from transparentTopbg.
     */
    Drawable topBg;
    ImageButton btnChooseBg;
    TextView btnClearBg;
    /**
     * Which orientation the preview shows. Handlers read it to choose between the portrait and
     * landscape flags, preference keys and image files (keyboard_image.png or
     * keyboard_image_land.png), so it must be updated before those calls run.
     */
    boolean isLandscapePreview = false;
    SeekBar transSeekBar;
    Typeface textStyle;
    ImageView ivImage;
    private PopupWindow PopupWindow;
    ImageButton comma;
    ImageButton del;
    ImageButton dot;
    ImageButton emojiButton;
    ImageButton settingButton;
    ImageButton enter;
    ImageButton keya;
    ImageButton keyb;
    ImageButton keyc;
    ImageButton keyd;
    ImageButton keye;
    ImageButton keyf;
    ImageButton keyg;
    ImageButton keyh;
    ImageButton keyi;
    ImageButton keyj;
    ImageButton keyk;
    ImageButton keyl;
    ImageButton keym;
    ImageButton keyn;
    ImageButton keyo;
    ImageButton keyp;
    ImageButton keyq;
    ImageButton keyr;
    ImageButton keys;
    ImageButton keyt;
    ImageButton keyu;
    ImageButton keyv;
    ImageButton keyw;
    ImageButton keyx;
    ImageButton keyy;
    ImageButton keyz;
    ImageButton landscape;
    ImageButton portrait;
    ImageButton languageButton;
    ImageButton menuButton;
    ImageButton notesButton;
    ImageButton num;
    ImageButton shift;
    ImageButton space;
    ImageButton themeButton;
    /**
     * Replaced by each showProgress call. The list item listeners call isShowing() on it, so it
     * must be non-null before any list click; the redrawPreview call that ends onCreate creates
     * it.
     */
    ProgressDialog progressDialog;
    TextView txta;
    TextView txtb;
    TextView txtc;
    TextView txtcomma;
    TextView txtd;
    TextView txtdot;
    TextView txte;
    TextView txtf;
    TextView txtg;
    TextView txth;
    TextView txti;
    TextView txtj;
    TextView txtk;
    TextView txtl;
    TextView txtm;
    TextView txtn;
    TextView txtnum;
    TextView txto;
    TextView txtp;
    TextView txtq;
    TextView txtr;
    TextView txts;
    TextView txtt;
    TextView txtu;
    TextView txtv;
    TextView txtw;
    TextView txtx;
    TextView txty;
    TextView txtz;
    ImageButton voiceButton;
    ImageButton closeButton;
    /**
     * Dark overlay whose alpha follows transparentBlackbg, which the opacity bar sets.
     */
    ImageView blackTransImgview;
    /**
     * Last chosen colour. FindButtonByID seeds it from KeypadGreenUtils.textColorCode, the
     * background list also writes it, and displayColor copies it into textColorCode.
     */
    int pickedColor = Color.YELLOW;
    private final int currentBackgroundColor = Color.WHITE;
    /**
     * Font names shown by FontList. A row's position is stored as
     * KeypadGreenUtils.CurrentFontStyle, so the order here must match
     * KeypadGreenUtils.fontFromAsset.
     */
    ArrayList<String> fontitems;

    /**
     * Fills fontitems with 33 names at positions 0 to 32. applyFontStyleAndColor loads rob.ttf for
     * position 0, and every other position indexes KeypadGreenUtils.fontFromAsset directly.
     * Adding, removing or reordering names here changes which font a stored CurrFontStyle value
     * selects.
     */
    private void addFontItems() {
        this.fontitems = new ArrayList<>();
        this.fontitems.add("Default");
        this.fontitems.add("Serif-Regular");
        this.fontitems.add("Serif-Bold");
        this.fontitems.add("Serif-Italic");
        this.fontitems.add("Serif-Bolditalic");
        this.fontitems.add("Closeup Font");
        this.fontitems.add("Panefresco Font");
        this.fontitems.add("Aardvark Cafe Font");
        this.fontitems.add("Ultra Font");
        this.fontitems.add("Typewritter Font");
        this.fontitems.add("AYearWithoutRain Font");
        this.fontitems.add("AA TypeWritter Font");
        this.fontitems.add("Abricos Font");
        this.fontitems.add("Texgy Recursor Font");
        this.fontitems.add("King Richard Font");
        this.fontitems.add("Alienoid Flux Font");
        this.fontitems.add("Leander Font");
        this.fontitems.add("Maiden Orange Font");
        this.fontitems.add("Marketing Script Font");
        this.fontitems.add("Becker Font");
        this.fontitems.add("Podkova Font");
        this.fontitems.add("Renault Font");
        this.fontitems.add("X-Files Font");
        this.fontitems.add("Monitorica-Rg Font");
        this.fontitems.add("Johanna Italic Font");
        this.fontitems.add("London Font");
        this.fontitems.add("Sofia Font");
        this.fontitems.add("Slot Font");
        this.fontitems.add("ShortStack Font");
        this.fontitems.add("Rousseau Font");
        this.fontitems.add("Twilight Font");
        this.fontitems.add("Kenny Font");
        this.fontitems.add("Redressed Font");
    }

    /**
     * Binds views and listeners, loads the stored key and top-bar drawables, draws the saved
     * background and finally schedules the first redraw. The order matters. setKeyboardBackgrounds
     * needs ivImage, setClearButtonForPotrait needs both background buttons, and the redraw needs
     * the drawables loaded here and the views bound by FindButtonByID.
     */
    public void onCreate(Bundle savedInstanceState) {
        String state;
        super.onCreate(savedInstanceState);
        // The screen stays on while this editor is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.diycustom_activity);
        // The launching Intent must carry extras: getExtras() returns null otherwise and this call
        // throws. A missing NotificationFlg key reads as false, which skips the alarm work in
        // onDestroy and onBackPressed.
        this.NotificationFlg = getIntent().getExtras().getBoolean("NotificationFlg");
        state = Environment.getExternalStorageState();
        this.prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        this.edit = this.prefs.edit();
        // External storage is used only when its state is exactly MEDIA_MOUNTED. Read-only or
        // absent storage falls back to the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp2 = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
        } else {
            mFileTemp2 = new File(getFilesDir(), "temp_photo.jpeg");
        }
        this.btnChooseBg = findViewById(R.id.btnChooseBg);
        // Own photo: pick it, then crop it for the orientation shown (results in onActivityResult).
        this.btnChooseBg.setOnClickListener(v -> PermissionUtil.INSTANCE.checkReadPermission(this, () -> {
            try {
                // ACTION_PICK on the external images collection asks a gallery app for one image.
                // If no app can handle it, startActivityForResult throws and the toast is shown
                // instead; a successful pick returns under REQUEST_PICK_PHOTO.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.not_supported_device), Toast.LENGTH_LONG).show();
            }
            // The callback is a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
        this.btnClearBg = findViewById(R.id.btnClearBg);
        this.keyboardPreview = findViewById(R.id.keyboardPreview);
        this.percent = findViewById(R.id.percentage);
        this.changeRelativeWeight = findViewById(R.id.relativeChangeWight);
        this.blackTransImgview = findViewById(R.id.img_black_trans);
        buttonBackgroundActive = findViewById(R.id.buttonBackgroundActive);
        buttonBackgroundInactive = findViewById(R.id.buttonBackgroundInactive);
        buttonFontStyleActive = findViewById(R.id.buttonFontStyleActive);
        buttonFontStyleInactive = findViewById(R.id.buttonFontStyleInactive);
        buttonFontColorActive = findViewById(R.id.buttonFontColorActive);
        buttonFontColorInactive = findViewById(R.id.buttonFontColorInactive);
        // Each of the three tab listeners shows one panel, hides the other two and swaps the
        // active and inactive button of each tab, so exactly one active button is visible after
        // any click. ImageLayout, FontColorLayout and FontSelectLayout are assigned later, in
        // HandleButtonClick. The lambdas read them only when clicked, which is after onCreate has
        // returned.
        this.buttonBackgroundInactive.setOnClickListener(v -> {
            this.ImageLayout.setVisibility(View.VISIBLE);
            this.FontColorLayout.setVisibility(View.GONE);
            this.FontSelectLayout.setVisibility(View.GONE);
            buttonBackgroundActive.setVisibility(View.VISIBLE);
            buttonBackgroundInactive.setVisibility(View.GONE);
            buttonFontStyleActive.setVisibility(View.GONE);
            buttonFontStyleInactive.setVisibility(View.VISIBLE);
            buttonFontColorActive.setVisibility(View.GONE);
            buttonFontColorInactive.setVisibility(View.VISIBLE);
        });
        this.buttonFontStyleInactive.setOnClickListener(v -> {
            this.ImageLayout.setVisibility(View.GONE);
            this.FontColorLayout.setVisibility(View.GONE);
            this.FontSelectLayout.setVisibility(View.VISIBLE);
            buttonBackgroundActive.setVisibility(View.GONE);
            buttonBackgroundInactive.setVisibility(View.VISIBLE);
            buttonFontStyleActive.setVisibility(View.VISIBLE);
            buttonFontStyleInactive.setVisibility(View.GONE);
            buttonFontColorActive.setVisibility(View.GONE);
            buttonFontColorInactive.setVisibility(View.VISIBLE);
        });
        this.buttonFontColorInactive.setOnClickListener(v -> {
            this.ImageLayout.setVisibility(View.GONE);
            this.FontColorLayout.setVisibility(View.VISIBLE);
            this.FontSelectLayout.setVisibility(View.GONE);
            buttonBackgroundActive.setVisibility(View.GONE);
            buttonBackgroundInactive.setVisibility(View.VISIBLE);
            buttonFontStyleActive.setVisibility(View.GONE);
            buttonFontStyleInactive.setVisibility(View.VISIBLE);
            buttonFontColorActive.setVisibility(View.VISIBLE);
            buttonFontColorInactive.setVisibility(View.GONE);
        });
        // Binds every key view and the seek bar. It must run before setClearButtonForPotrait,
        // setKeyboardBackgrounds and redrawPreview, which all touch these views.
        FindButtonByID();
        this.btnClearBg.setOnClickListener(this.onclickbtnClear);
        // Initial state comes from the portrait photo flag, since the preview starts in portrait.
        // Choose is visible either way and clear only when a photo is set.
        // setClearButtonForPotrait, called further on, can still make clear visible.
        if (!KeypadGreenUtils.isPhotoSet) {
            this.btnClearBg.setVisibility(View.GONE);
            this.btnChooseBg.setVisibility(View.VISIBLE);
        } else {
            this.btnClearBg.setVisibility(View.VISIBLE);
            this.btnChooseBg.setVisibility(View.VISIBLE);
        }
        this.ivImage = findViewById(R.id.iv_image);
        try {
            // Concatenates (folderPosition + 1) and theme_no as decimal text and parses the
            // result. For example, folderPosition 0 and theme_no 5 give "15", which is below 17,
            // so tmpThemeNo becomes 5. folderPosition 1 and theme_no 4 give "24", which is below
            // 30 and gives 11. A value of 40 or more matches no branch and leaves tmpThemeNo
            // unchanged. Text that does not parse, such as "1-3" from a negative theme_no, lands
            // in the catch and gives 0.
            int themeNumber = Integer.parseInt((this.prefs.getInt("folderPosition", 0) + 1) + "" + this.prefs.getInt("theme_no", 0));
            if (themeNumber < 17) {
                this.tmpThemeNo = themeNumber - 10;
            } else if (themeNumber < 30) {
                this.tmpThemeNo = themeNumber - 13;
            } else if (themeNumber < 40) {
                this.tmpThemeNo = themeNumber - 16;
            }
        } catch (Exception e) {
            this.tmpThemeNo = 0;
        }
        // tmpPos indexes both keyBackgrounds and top_bg. Both arrays have 15 entries, so the stored
        // value must stay within 0–14.
        this.tmpThemeNo = this.prefs.getInt("tmpPos", 0);
        // Built-in theme: the key and top-bar drawables both come from the stored tmpPos index.
        if (!KeypadGreenUtils.onlineThemeSelected) {
            this.selectedKeyboard_trans = getResources().getDrawable(this.keyBackgrounds[this.prefs.getInt("tmpPos", 0)]);
            this.topBg = getResources().getDrawable(this.top_bg[this.prefs.getInt("tmpPos", 0)]);
        } else {
            try {
                new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The online theme folder is the package name, then "/theme" and the theme number,
                // ending in a slash, so a density subfolder can be appended directly.
                String referenceFolderPath = KeypadGreenUtils.onlineSelectedThemePackageName + "/theme" + KeypadGreenUtils.selectedOnlineThemeNo + "/";
                Log.d("ThemePath..", referenceFolderPath);
                // Pick the unpressed key image matching the screen density
                switch (getResources().getDisplayMetrics().densityDpi) {
                    // LOW and MEDIUM both map to the mdpi folder. A density that is none of these
                    // six constants matches no case and leaves fKeyUnPress as it was.
                    case DisplayMetrics.DENSITY_LOW:
                        this.fKeyUnPress = referenceFolderPath + "mdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        this.fKeyUnPress = referenceFolderPath + "mdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        this.fKeyUnPress = referenceFolderPath + "hdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        this.fKeyUnPress = referenceFolderPath + "xhdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        this.fKeyUnPress = referenceFolderPath + "xxhdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        this.fKeyUnPress = referenceFolderPath + "xxxhdpi/key_unpresed.9.png";
                        break;
                }
            } catch (Exception e) {
            }
        }
        // Nothing above loads a key or top bar for an online theme: keep the built-in ones then.
        if (this.selectedKeyboard_trans == null) {
            this.selectedKeyboard_trans = getResources().getDrawable(this.keyBackgrounds[this.prefs.getInt("tmpPos", 0)]);
            this.topBg = getResources().getDrawable(this.top_bg[this.prefs.getInt("tmpPos", 0)]);
        }
        // Both need the views bound above. The first sets the clear and choose buttons from the
        // colour-change flags, and the second draws the stored photo, GIF or colour behind the
        // preview.
        setClearButtonForPotrait();
        setKeyboardBackgrounds();
        this.portrait = findViewById(R.id.potraitButton);
        this.landscape = findViewById(R.id.landscapeButton);
        // Switches the preview to portrait. The setClickable calls here hold only briefly:
        // showProgress calls disableButton, which makes both orientation buttons unclickable, and
        // hideProgress three seconds later calls enableButton, which makes both clickable again.
        this.portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DiyCustomActivity.this.isLandscapePreview = false;
                DiyCustomActivity.this.setOrientationPreview(DiyCustomActivity.this.isLandscapePreview);
                DiyCustomActivity.this.portrait.setClickable(false);
                DiyCustomActivity.this.landscape.setClickable(true);
                // Clear-button state follows the portrait photo flag. The setClearButtonForPotrait
                // call that follows can still show it when a portrait or shared colour change is
                // recorded.
                if (!KeypadGreenUtils.isPhotoSet) {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.GONE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                } else {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.VISIBLE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                }
                DiyCustomActivity.this.setClearButtonForPotrait();
                DiyCustomActivity.this.showProgress();
                // The redraw runs 2 s after the click and the progress dialog closes at 3 s. The
                // dialog cannot be cancelled, and disableButton has blocked the tab and
                // orientation buttons in the meantime.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.applyFontStyleAndColor();
                        DiyCustomActivity.this.setKeyBackgroundNull();
                        DiyCustomActivity.this.setKeyBackground();
                        DiyCustomActivity.this.isLandscapePreview = false;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.hideProgress();
                        DiyCustomActivity.this.isLandscapePreview = false;
                    }
                }, 3000);
                DiyCustomActivity.this.isLandscapePreview = false;
            }
        });
        // Mirror of the portrait listener, with the same button handling, the same 2 s redraw and
        // the same 3 s dismissal. It sets isLandscapePreview to true and reads the landscape photo
        // flag instead.
        this.landscape.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DiyCustomActivity.this.isLandscapePreview = true;
                DiyCustomActivity.this.setOrientationPreview(DiyCustomActivity.this.isLandscapePreview);
                DiyCustomActivity.this.portrait.setClickable(true);
                DiyCustomActivity.this.landscape.setClickable(false);
                if (!KeypadGreenUtils.isLandScapePhotoSet) {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.GONE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                } else {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.VISIBLE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                }
                DiyCustomActivity.this.setClearButtonForPotrait();
                DiyCustomActivity.this.showProgress();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.applyFontStyleAndColor();
                        DiyCustomActivity.this.setKeyBackgroundNull();
                        DiyCustomActivity.this.setKeyBackground();
                        DiyCustomActivity.this.isLandscapePreview = true;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.hideProgress();
                        DiyCustomActivity.this.isLandscapePreview = true;
                    }
                }, 3000);
                DiyCustomActivity.this.isLandscapePreview = true;
            }
        });
        // Routes the on-screen back button through onBackPressed, so the result code and the
        // notification alarm are handled exactly as for the system back key.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DiyCustomActivity.this.onBackPressed();
            }
        });
        // imageFunctionality binds the background and opacity panels, and HandleButtonClick binds
        // the font panels. The tab listeners above rely on the layouts that HandleButtonClick
        // assigns.
        imageFunctionality();
        HandleButtonClick();
        // The first redraw applies the stored font, colour and key backgrounds. Its showProgress
        // call also creates the progressDialog that the list listeners check.
        redrawPreview();
    }


    public void onPause() {
        super.onPause();

    }

    public void onResume() {
        super.onResume();
    }


    /**
     * Binds the three panels switched by the tabs and wires the text-colour and font lists. Both
     * list listeners ignore clicks while progressDialog is showing, so a click during a pending
     * redraw is dropped, not queued.
     */
    private void HandleButtonClick() {
        this.ImageLayout = findViewById(R.id.ImageLayout);
        this.FontColorLayout = findViewById(R.id.FontColorLayout);
        this.FontSelectLayout = findViewById(R.id.FontSelectLayout);
        this.FontColorList = findViewById(R.id.FontColorList);
        this.FontList = findViewById(R.id.FontList);
        // The text-colour list and the background list share dialogColors, so a position means the
        // same colour in both.
        this.FontColorList.setAdapter(new ColorListAdapterGreen(getApplicationContext(), this.dialogColors));
        this.FontColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!DiyCustomActivity.this.progressDialog.isShowing()) {
                    // Position 0 is the custom entry: it opens the colour-picker dialog instead of
                    // reading dialogColors[0]. Any other position uses its colour directly;
                    // position 3, for example, applies dialogColors[3] through displayColor.
                    if (position == 0) {
                        DiyCustomActivity.this.openDialog(false, true);
                        return;
                    }
                    DiyCustomActivity.this.pickedColor = DiyCustomActivity.this.dialogColors[position];
                    DiyCustomActivity.this.displayColor(true);
                }
            }
        });
        addFontItems();
        final FontListAdapterGreen adapter = new FontListAdapterGreen(getApplicationContext(), this.fontitems);
        this.FontList.setAdapter(adapter);
        this.FontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the font already in use does nothing. Otherwise the position is saved
                // as CurrFontStyle, and flg_lang_change is reset to 0 in both the static field and
                // the preferences. The list is then refreshed before the preview is redrawn.
                if (!DiyCustomActivity.this.progressDialog.isShowing() && position != KeypadGreenUtils.CurrentFontStyle) {
                    KeypadGreenUtils.flg_lang_change = 0;
                    DiyCustomActivity.this.edit.putInt("flg_lang_change", 0);
                    DiyCustomActivity.this.edit.putInt("CurrFontStyle", position);
                    if (KeypadGreenUtils.isUpHoneycomb) {
                        DiyCustomActivity.this.edit.apply();
                    } else {
                        DiyCustomActivity.this.edit.commit();
                    }
                    KeypadGreenUtils.CurrentFontStyle = position;
                    // Rebinds the rows after CurrentFontStyle has changed.
                    adapter.notifyDataSetChanged();
                    DiyCustomActivity.this.redrawPreview();
                }
            }
        });
    }

    /**
     * Shows the blocking progress dialog, reapplies font, colour and key backgrounds after 2 s,
     * and hides the dialog at 3 s. The redraw reads only KeypadGreenUtils fields and the drawables
     * loaded in onCreate, so callers must update those fields first. The delays are fixed and do
     * not wait for any write or image load to finish.
     */
    public void redrawPreview() {
        showProgress();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DiyCustomActivity.this.applyFontStyleAndColor();
                DiyCustomActivity.this.setKeyBackgroundNull();
                DiyCustomActivity.this.setKeyBackground();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DiyCustomActivity.this.hideProgress();
            }
        }, 3000);
    }

    /**
     * Binds the background-colour list and the two sub-tabs, Background and Opacity. Each sub-tab
     * shows its own panel and arrow and hides the other's. The selected label turns black and the
     * other turns grey_900.
     */
    private void imageFunctionality() {
        this.BgButton = findViewById(R.id.BgButton);
        this.OpacityButton = findViewById(R.id.opacityButton);
        this.opacityArrow = findViewById(R.id.opacityArrow);
        this.backgroundArrow = findViewById(R.id.backgroundArrow);
        this.bgLayout = findViewById(R.id.ImageBgLayout);
        this.opacityLayout = findViewById(R.id.OpacityLayout);
        this.BgColorList = findViewById(R.id.BgColorList);
        this.BgColorList.setAdapter(new ColorListAdapterGreen(getApplicationContext(), this.dialogColors));
        this.BgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DiyCustomActivity.this.OpacityButton.setTextColor(DiyCustomActivity.this.getResources().getColor(R.color.grey_900));
                DiyCustomActivity.this.BgButton.setTextColor(DiyCustomActivity.this.getResources().getColor(R.color.black));
                DiyCustomActivity.this.opacityLayout.setVisibility(View.GONE);
                DiyCustomActivity.this.opacityArrow.setVisibility(View.GONE);
                DiyCustomActivity.this.backgroundArrow.setVisibility(View.VISIBLE);
                DiyCustomActivity.this.bgLayout.setVisibility(View.VISIBLE);
            }
        });
        this.OpacityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DiyCustomActivity.this.OpacityButton.setTextColor(DiyCustomActivity.this.getResources().getColor(R.color.black));
                DiyCustomActivity.this.BgButton.setTextColor(DiyCustomActivity.this.getResources().getColor(R.color.grey_900));
                DiyCustomActivity.this.opacityLayout.setVisibility(View.VISIBLE);
                DiyCustomActivity.this.bgLayout.setVisibility(View.GONE);
                DiyCustomActivity.this.opacityArrow.setVisibility(View.VISIBLE);
                DiyCustomActivity.this.backgroundArrow.setVisibility(View.GONE);
            }
        });
        // Handles a background colour click. Position 0 opens the custom picker through
        // applyBackgroundColor. Any other position sets the colour for both orientations, records
        // the position under the portrait or landscape key depending on the preview, and switches
        // off any GIF or image background so the plain colour shows.
        this.BgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!DiyCustomActivity.this.progressDialog.isShowing()) {
                    if (position == 0) {
                        DiyCustomActivity.this.applyBackgroundColor();
                        return;
                    }
                    KeypadGreenUtils.defaultBgColor = DiyCustomActivity.this.dialogColors[position];
                    DiyCustomActivity.this.pickedColor = KeypadGreenUtils.defaultBgColor;
                    // Only the index for the orientation shown changes. A tap on position 5 in
                    // landscape, for example, stores backgroundColorsetidLand = 5 and leaves
                    // backgroundColorsetid as it was.
                    if (!DiyCustomActivity.this.isLandscapePreview) {
                        KeypadGreenUtils.backgroundColorsetid = position;
                        DiyCustomActivity.this.edit.putInt("backgroundColorsetid", position);
                    } else {
                        KeypadGreenUtils.backgroundColorsetidLand = position;
                        DiyCustomActivity.this.edit.putInt("backgroundColorsetidLand", position);
                    }
                    // Both change flags are set whatever the orientation, so
                    // setKeyboardBackgrounds draws defaultBgColor in portrait and landscape alike.
                    KeypadGreenUtils.ispotraitbgcolorchange = true;
                    DiyCustomActivity.this.edit.putBoolean("ispotraitbgcolorchange", true);
                    KeypadGreenUtils.islandscapebgcolorchange = true;
                    DiyCustomActivity.this.edit.putBoolean("islandscapebgcolorchange", true);
                    KeypadGreenUtils.isGifApplied = false;
                    KeypadGreenUtils.isBgApplied = false;
                    DiyCustomActivity.this.edit.putBoolean("isGifOn", false);
                    DiyCustomActivity.this.edit.putBoolean("isBgOn", false);
                    DiyCustomActivity.this.edit.putInt("defaultBgColor", KeypadGreenUtils.defaultBgColor);
                    if (KeypadGreenUtils.isUpHoneycomb) {
                        DiyCustomActivity.this.edit.apply();
                    } else {
                        DiyCustomActivity.this.edit.commit();
                    }
                    DiyCustomActivity.this.setClearButtonForPotrait();
                    DiyCustomActivity.this.showProgress();
                    // setOrientationPreview runs first so that setKeyboardBackgrounds repaints
                    // ivImage with the new colour before the keys are redrawn.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            DiyCustomActivity.this.setOrientationPreview(DiyCustomActivity.this.isLandscapePreview);
                            DiyCustomActivity.this.applyFontStyleAndColor();
                            DiyCustomActivity.this.setKeyBackgroundNull();
                            DiyCustomActivity.this.setKeyBackground();
                        }
                    }, 2000);
                    // At 3 s the dialog closes, and a custom toast inflated from
                    // R.layout.custom_toast is shown at the bottom, offset 150 px from the edge.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            DiyCustomActivity.this.hideProgress();
                            View toastView = DiyCustomActivity.this.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) DiyCustomActivity.this.findViewById(R.id.txt_toast));
                            CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
                            toastText.setText(DiyCustomActivity.this.getString(R.string.setting_theme_background_successful));
                            Toast toast = new Toast(DiyCustomActivity.this.getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 150);
                            toast.setView(toastView);
                            toast.show();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Clears the own-photo flag of the orientation shown and repaints the preview. onclickbtnClear
     * starts it after clearing that orientation's colour-change flag. onPostExecute then shows the
     * saved keyboard image file on a white background.
     */
    class clearTask extends AsyncTask<Void, Void, Void> {
        /**
         * The task's own dialog, kept separate from the activity's progressDialog field that the
         * list listeners check.
         */
        ProgressDialog progressDialog;

        public clearTask() {
        }

        /**
         * Runs on the main thread before doInBackground. It builds a non-cancelable dialog and
         * calls disableButton, which onPostExecute later undoes with enableButton.
         */
        public void onPreExecute() {
            this.progressDialog = new ProgressDialog(DiyCustomActivity.this);
            this.progressDialog.setTitle(DiyCustomActivity.this.getString(R.string.please_wait));
            this.progressDialog.setMessage(DiyCustomActivity.this.getString(R.string.setting_theme_background));
            this.progressDialog.setCancelable(false);
            DiyCustomActivity.this.disableButton();
            this.progressDialog.show();
            this.progressDialog.dismiss();
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread. Writes false to the photo flag of the orientation shown, in
         * both the static field and the preferences, then saves the editor with apply() or
         * commit() as elsewhere. Both paths return null, the only value a Void result can hold.
         */
        public Void doInBackground(Void... params) {
            if (!DiyCustomActivity.this.isLandscapePreview) {
                KeypadGreenUtils.isPhotoSet = false;
                DiyCustomActivity.this.edit.putBoolean("isPhotoSet", false);
            } else {
                KeypadGreenUtils.isLandScapePhotoSet = false;
                DiyCustomActivity.this.edit.putBoolean("isLandScapePhotoSet", false);
            }
            if (KeypadGreenUtils.isUpHoneycomb) {
                DiyCustomActivity.this.edit.apply();
                return null;
            }
            DiyCustomActivity.this.edit.commit();
            return null;
        }

        /**
         * Back on the main thread, shows keyboard_image.png or keyboard_image_land.png over white,
         * depending on the orientation shown. BitmapFactory.decodeFile returns null for a missing
         * file, which leaves the image empty. It then resets the two buttons from the photo flags
         * and redraws font, colour and keys at once rather than after a delay, before re-enabling
         * the buttons.
         */
        public void onPostExecute(Void result) {
            if (!DiyCustomActivity.this.isLandscapePreview) {
                DiyCustomActivity.this.ivImage.setBackgroundColor(DiyCustomActivity.this.getResources().getColor(android.R.color.white));
                DiyCustomActivity.this.ivImage.setImageBitmap(BitmapFactory.decodeFile(DiyCustomActivity.this.getFilesDir() + "/keyboard_image.png"));
            } else {
                DiyCustomActivity.this.ivImage.setBackgroundColor(DiyCustomActivity.this.getResources().getColor(android.R.color.white));
                DiyCustomActivity.this.ivImage.setImageBitmap(BitmapFactory.decodeFile(DiyCustomActivity.this.getFilesDir() + "/keyboard_image_land.png"));
            }
            DiyCustomActivity.this.btnClearBg.setVisibility(View.GONE);
            if (!DiyCustomActivity.this.isLandscapePreview) {
                if (!KeypadGreenUtils.isPhotoSet) {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.GONE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                } else {
                    DiyCustomActivity.this.btnClearBg.setVisibility(View.VISIBLE);
                    DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
                }
            } else if (!KeypadGreenUtils.isLandScapePhotoSet) {
                DiyCustomActivity.this.btnClearBg.setVisibility(View.GONE);
                DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
            } else {
                DiyCustomActivity.this.btnClearBg.setVisibility(View.VISIBLE);
                DiyCustomActivity.this.btnChooseBg.setVisibility(View.VISIBLE);
            }
            DiyCustomActivity.this.setClearButtonForPotrait();
            DiyCustomActivity.this.applyFontStyleAndColor();
            DiyCustomActivity.this.setKeyBackgroundNull();
            DiyCustomActivity.this.setKeyBackground();
            DiyCustomActivity.this.enableButton();
            this.progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Each call builds a new dialog and stores it in progressDialog, so hideProgress can reach
     * only the most recent one. A new dialog is never already showing, so the isShowing check
     * passes and show() runs every time.
     */
    public void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
        disableButton();
    }

    /**
     * Buttons are re-enabled only when the current dialog is actually showing. A second call, or a
     * call before any showProgress, does nothing. Any exception from dismiss is swallowed.
     */
    public void hideProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                enableButton();
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes both background buttons visible when a colour change is recorded for both
     * orientations, or for the orientation shown. When no flag applies it returns without touching
     * visibility, so the caller's settings stay. For example, ispotraitbgcolorchange true and
     * islandscapebgcolorchange false with a landscape preview match no branch.
     */
    public void setClearButtonForPotrait() {
        if (KeypadGreenUtils.ispotraitbgcolorchange && KeypadGreenUtils.islandscapebgcolorchange) {
            this.btnClearBg.setVisibility(View.VISIBLE);
            this.btnChooseBg.setVisibility(View.VISIBLE);
        } else if (KeypadGreenUtils.ispotraitbgcolorchange && !this.isLandscapePreview) {
            if (KeypadGreenUtils.isPhotoSet) {
                this.btnClearBg.setVisibility(View.VISIBLE);
                this.btnChooseBg.setVisibility(View.VISIBLE);
            } else {
                this.btnClearBg.setVisibility(View.VISIBLE);
                this.btnChooseBg.setVisibility(View.VISIBLE);
            }
        } else if (KeypadGreenUtils.islandscapebgcolorchange && this.isLandscapePreview) {
            if (KeypadGreenUtils.isLandScapePhotoSet) {
                this.btnClearBg.setVisibility(View.VISIBLE);
                this.btnChooseBg.setVisibility(View.VISIBLE);
                return;
            }
            this.btnClearBg.setVisibility(View.VISIBLE);
            this.btnChooseBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the flower colour wheel at white, with hex entry shown. Only OK acts: it stores the
     * chosen colour in pickedColor and applies it as the key text colour through displayColor.
     * Moving the wheel and pressing Cancel change nothing.
     */
    public void openDialog(boolean supportsAlpha, boolean isTextColor) {
        ColorPickerDialogBuilder.with(this).setTitle(getString(R.string.choose_color)).initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                DiyCustomActivity.this.pickedColor = selectedColor;
                DiyCustomActivity.this.displayColor(true);
                // Collects each non-null entry of allColors as an uppercase hex line. For example,
                // Integer.toHexString(-16777216) gives "ff000000", which is appended as
                // "#FF000000".
                if (allColors != null) {
                    StringBuilder sb = null;
                    int length = allColors.length;
                    int i = 0;
                    while (i < length) {
                        Integer color = allColors[i];
                        if (color != null) {
                            if (sb == null) {
                                sb = new StringBuilder(DiyCustomActivity.this.getString(R.string.color_list));
                            }
                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                        i++;
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.darker_gray)).build().show();
    }

    /**
     * Sets a custom background colour. OK stores it as defaultBgColor, marks both orientations as
     * colour-changed and resets both list indexes to 0, the picker entry. It then runs the same 2
     * s redraw and 3 s toast as a list click. Cancel and wheel movement do nothing.
     */
    public void applyBackgroundColor() {
        ColorPickerDialogBuilder.with(this).setTitle(getString(R.string.choose_color)).initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                KeypadGreenUtils.defaultBgColor = selectedColor;
                KeypadGreenUtils.ispotraitbgcolorchange = true;
                DiyCustomActivity.this.edit.putBoolean("ispotraitbgcolorchange", true);
                KeypadGreenUtils.islandscapebgcolorchange = true;
                DiyCustomActivity.this.edit.putBoolean("islandscapebgcolorchange", true);
                DiyCustomActivity.this.edit.putInt("defaultBgColor", KeypadGreenUtils.defaultBgColor);
                KeypadGreenUtils.backgroundColorsetid = 0;
                DiyCustomActivity.this.edit.putInt("backgroundColorsetid", 0);
                KeypadGreenUtils.backgroundColorsetidLand = 0;
                DiyCustomActivity.this.edit.putInt("backgroundColorsetidLand", 0);
                if (KeypadGreenUtils.isUpHoneycomb) {
                    DiyCustomActivity.this.edit.apply();
                } else {
                    DiyCustomActivity.this.edit.commit();
                }
                DiyCustomActivity.this.setClearButtonForPotrait();
                DiyCustomActivity.this.showProgress();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.setOrientationPreview(DiyCustomActivity.this.isLandscapePreview);
                        DiyCustomActivity.this.applyFontStyleAndColor();
                        DiyCustomActivity.this.setKeyBackgroundNull();
                        DiyCustomActivity.this.setKeyBackground();
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.hideProgress();
                        View toastView = DiyCustomActivity.this.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) DiyCustomActivity.this.findViewById(R.id.txt_toast));
                        CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
                        toastText.setText(DiyCustomActivity.this.getString(R.string.setting_theme_background_successful));
                        Toast toast = new Toast(DiyCustomActivity.this.getApplicationContext());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(toastView);
                        toast.show();
                    }
                }, 3000);
                // Builds the same hex list of non-null colours as openDialog does.
                if (allColors != null) {
                    StringBuilder sb = null;
                    int length = allColors.length;
                    int i = 0;
                    while (i < length) {
                        Integer color = allColors[i];
                        if (color != null) {
                            if (sb == null) {
                                sb = new StringBuilder(DiyCustomActivity.this.getString(R.string.color_list));
                            }
                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                        i++;
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.darker_gray)).build().show();
    }

    /**
     * Paints ivImage for the orientation shown. It clears the bitmap first and then runs two
     * passes: the first loads the chosen background image if isBgApplied is set, the second a GIF
     * if isGifApplied is set. Each pass with nothing to load falls back to the orientation's
     * colour or saved image. When both flags are set, Glide replaces the earlier request on the
     * same ImageView, so the GIF is what remains.
     */
    public void setKeyboardBackgrounds() {
        this.ivImage.setImageBitmap(null);
        if (KeypadGreenUtils.isBgApplied) {
            // Paths starting with "/storage" or "http" go to Glide as strings, and anything else
            // is parsed as a Uri first. The placeholder shows until Glide's asynchronous load
            // completes.
            if (KeypadGreenUtils.SelectedBgPath.startsWith("/storage")) {
                Glide.with(this).asBitmap().load(KeypadGreenUtils.SelectedBgPath).placeholder(R.drawable.temploadbg).into(this.ivImage);
            } else if (KeypadGreenUtils.SelectedBgPath.startsWith("http")) {
                Glide.with(this).asBitmap().load(KeypadGreenUtils.SelectedBgPath).placeholder(R.drawable.temploadbg).into(this.ivImage);
            } else {
                Glide.with(this).asBitmap().load(Uri.parse(KeypadGreenUtils.SelectedBgPath)).placeholder(R.drawable.temploadbg).into(this.ivImage);
            }
        } else if (!this.isLandscapePreview) {
            // With a colour change for this orientation, only the background colour shows, because
            // the bitmap was cleared above. Otherwise the saved file is drawn over white, and a
            // missing file leaves only the white.
            if (KeypadGreenUtils.ispotraitbgcolorchange) {
                this.ivImage.setBackgroundColor(KeypadGreenUtils.defaultBgColor);
            } else {
                this.ivImage.setBackgroundColor(getResources().getColor(android.R.color.white));
                this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
            }
        } else if (KeypadGreenUtils.islandscapebgcolorchange) {
            this.ivImage.setBackgroundColor(KeypadGreenUtils.defaultBgColor);
        } else {
            this.ivImage.setBackgroundColor(getResources().getColor(android.R.color.white));
            this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
        if (KeypadGreenUtils.isGifApplied) {
            // Same three path forms as the background image, loaded as an animated GIF.
            if (KeypadGreenUtils.SelectedGifPath.startsWith("/storage")) {
                Glide.with(this).asGif().load(KeypadGreenUtils.SelectedGifPath).placeholder(R.drawable.temploadbg).into(this.ivImage);
            } else if (KeypadGreenUtils.SelectedGifPath.startsWith("http")) {
                Glide.with(this).asGif().load(KeypadGreenUtils.SelectedGifPath).placeholder(R.drawable.temploadbg).into(this.ivImage);
            } else {
                Glide.with(this).asGif().load(Uri.parse(KeypadGreenUtils.SelectedGifPath)).placeholder(R.drawable.temploadbg).into(this.ivImage);
            }
        } else if (!this.isLandscapePreview) {
            if (KeypadGreenUtils.ispotraitbgcolorchange) {
                this.ivImage.setBackgroundColor(KeypadGreenUtils.defaultBgColor);
            } else {
                this.ivImage.setBackgroundColor(getResources().getColor(android.R.color.white));
                this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
            }
        } else if (KeypadGreenUtils.islandscapebgcolorchange) {
            this.ivImage.setBackgroundColor(KeypadGreenUtils.defaultBgColor);
        } else {
            this.ivImage.setBackgroundColor(getResources().getColor(android.R.color.white));
            this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
    }

    /**
     * Persists pickedColor as the key text color, redraws the preview, then shows the confirmation
     * toast after 3 s.
     */
    public void displayColor(boolean colorChanged) {
        KeypadGreenUtils.textColorCode = this.pickedColor;
        KeypadGreenUtils.isColorCodeChange = true;
        this.edit.putBoolean("isColorCodeChange", true);
        this.edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
        if (KeypadGreenUtils.isUpHoneycomb) {
            this.edit.apply();
        } else {
            this.edit.commit();
        }
        showProgress();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DiyCustomActivity.this.applyFontStyleAndColor();
                DiyCustomActivity.this.setKeyBackgroundNull();
                DiyCustomActivity.this.setKeyBackground();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DiyCustomActivity.this.hideProgress();
                View toastView = DiyCustomActivity.this.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) DiyCustomActivity.this.findViewById(R.id.txt_toast));
                CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
                toastText.setText(DiyCustomActivity.this.getString(R.string.setting_theme_background_successful));
                Toast toast = new Toast(DiyCustomActivity.this.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastView);
                toast.show();
            }
        }, 3000);
    }

    /**
     * Gives all 33 keys (the 26 letters plus dot, comma, shift, delete, space, enter and the
     * number key) the same Drawable instance, and sets the top bar to topBg. Because the instance
     * is shared, the alpha that applyFontStyleAndColor sets on it applies to every key at once.
     */
    public void setKeyBackground() {
        this.keyq.setBackground(this.selectedKeyboard_trans);
        this.keyw.setBackground(this.selectedKeyboard_trans);
        this.keye.setBackground(this.selectedKeyboard_trans);
        this.keyr.setBackground(this.selectedKeyboard_trans);
        this.keyt.setBackground(this.selectedKeyboard_trans);
        this.keyy.setBackground(this.selectedKeyboard_trans);
        this.keyu.setBackground(this.selectedKeyboard_trans);
        this.keyi.setBackground(this.selectedKeyboard_trans);
        this.keyo.setBackground(this.selectedKeyboard_trans);
        this.keyp.setBackground(this.selectedKeyboard_trans);
        this.keya.setBackground(this.selectedKeyboard_trans);
        this.keys.setBackground(this.selectedKeyboard_trans);
        this.keyd.setBackground(this.selectedKeyboard_trans);
        this.keyf.setBackground(this.selectedKeyboard_trans);
        this.keyg.setBackground(this.selectedKeyboard_trans);
        this.keyh.setBackground(this.selectedKeyboard_trans);
        this.keyj.setBackground(this.selectedKeyboard_trans);
        this.keyk.setBackground(this.selectedKeyboard_trans);
        this.keyl.setBackground(this.selectedKeyboard_trans);
        this.keyz.setBackground(this.selectedKeyboard_trans);
        this.keyx.setBackground(this.selectedKeyboard_trans);
        this.keyc.setBackground(this.selectedKeyboard_trans);
        this.keyv.setBackground(this.selectedKeyboard_trans);
        this.keyb.setBackground(this.selectedKeyboard_trans);
        this.keyn.setBackground(this.selectedKeyboard_trans);
        this.keym.setBackground(this.selectedKeyboard_trans);
        this.dot.setBackground(this.selectedKeyboard_trans);
        this.comma.setBackground(this.selectedKeyboard_trans);
        this.shift.setBackground(this.selectedKeyboard_trans);
        this.del.setBackground(this.selectedKeyboard_trans);
        this.space.setBackground(this.selectedKeyboard_trans);
        this.enter.setBackground(this.selectedKeyboard_trans);
        this.num.setBackground(this.selectedKeyboard_trans);
        this.changeRelativeWeight.setBackground(this.topBg);
    }

    /**
     * Clears the background of the same 33 keys, but not the top bar. Callers run it just before
     * setKeyBackground so that each key has its drawable set afresh.
     */
    public void setKeyBackgroundNull() {
        this.keyq.setBackground(null);
        this.keyw.setBackground(null);
        this.keye.setBackground(null);
        this.keyr.setBackground(null);
        this.keyt.setBackground(null);
        this.keyy.setBackground(null);
        this.keyu.setBackground(null);
        this.keyi.setBackground(null);
        this.keyo.setBackground(null);
        this.keyp.setBackground(null);
        this.keya.setBackground(null);
        this.keys.setBackground(null);
        this.keyd.setBackground(null);
        this.keyf.setBackground(null);
        this.keyg.setBackground(null);
        this.keyh.setBackground(null);
        this.keyj.setBackground(null);
        this.keyk.setBackground(null);
        this.keyl.setBackground(null);
        this.keyz.setBackground(null);
        this.keyx.setBackground(null);
        this.keyc.setBackground(null);
        this.keyv.setBackground(null);
        this.keyb.setBackground(null);
        this.keyn.setBackground(null);
        this.keym.setBackground(null);
        this.dot.setBackground(null);
        this.comma.setBackground(null);
        this.shift.setBackground(null);
        this.del.setBackground(null);
        this.space.setBackground(null);
        this.enter.setBackground(null);
        this.num.setBackground(null);
    }

    /**
     * Binds every key, label, icon and toolbar button, then sets up the opacity bar. percent must
     * already be bound, as onCreate does before calling this, because its text is set here.
     */
    private void FindButtonByID() {
        this.pickedColor = KeypadGreenUtils.textColorCode;
        this.keyq = findViewById(R.id.buttonq);
        this.keyw = findViewById(R.id.buttonw);
        this.keye = findViewById(R.id.buttone);
        this.keyr = findViewById(R.id.buttonr);
        this.keyt = findViewById(R.id.buttont);
        this.keyy = findViewById(R.id.buttony);
        this.keyu = findViewById(R.id.buttonu);
        this.keyi = findViewById(R.id.buttoni);
        this.keyo = findViewById(R.id.buttono);
        this.keyp = findViewById(R.id.buttonp);
        this.keya = findViewById(R.id.buttona);
        this.keys = findViewById(R.id.buttons);
        this.keyd = findViewById(R.id.buttond);
        this.keyf = findViewById(R.id.buttonf);
        this.keyg = findViewById(R.id.buttong);
        this.keyh = findViewById(R.id.buttonh);
        this.keyj = findViewById(R.id.buttonj);
        this.keyk = findViewById(R.id.buttonk);
        this.keyl = findViewById(R.id.buttonl);
        this.keyz = findViewById(R.id.buttonz);
        this.keyx = findViewById(R.id.buttonx);
        this.keyc = findViewById(R.id.buttonc);
        this.keyv = findViewById(R.id.buttonv);
        this.keyb = findViewById(R.id.buttonb);
        this.keyn = findViewById(R.id.buttonn);
        this.keym = findViewById(R.id.buttonm);
        this.dot = findViewById(R.id.buttondot);
        this.comma = findViewById(R.id.buttoncomma);
        this.shift = findViewById(R.id.buttonshift);
        this.del = findViewById(R.id.buttonDel);
        this.enter = findViewById(R.id.buttonENter);
        this.num = findViewById(R.id.buttonnum);
        this.menuButton = findViewById(R.id.menuButton);
        this.emojiButton = findViewById(R.id.emojiButton);
        this.themeButton = findViewById(R.id.themeButton);
        this.languageButton = findViewById(R.id.languageButton);
        this.notesButton = findViewById(R.id.notesButton);
        this.settingButton = findViewById(R.id.settingButton);
        this.voiceButton = findViewById(R.id.voiceButton);
        this.closeButton = findViewById(R.id.closeButton);
        this.space = findViewById(R.id.buttonSpace1);
        this.txtq = findViewById(R.id.textViewq);
        this.txtw = findViewById(R.id.textVieww);
        this.txte = findViewById(R.id.textViewe);
        this.txtr = findViewById(R.id.textViewr);
        this.txtt = findViewById(R.id.textViewt);
        this.txty = findViewById(R.id.textViewy);
        this.txtu = findViewById(R.id.textViewu);
        this.txti = findViewById(R.id.textViewi);
        this.txto = findViewById(R.id.textViewo);
        this.txtp = findViewById(R.id.textViewp);
        this.txta = findViewById(R.id.textViewa);
        this.txts = findViewById(R.id.textViews);
        this.txtd = findViewById(R.id.textViewd);
        this.txtf = findViewById(R.id.textViewf);
        this.txtg = findViewById(R.id.textViewg);
        this.txth = findViewById(R.id.textViewh);
        this.txtj = findViewById(R.id.textViewj);
        this.txtk = findViewById(R.id.textViewk);
        this.txtl = findViewById(R.id.textViewl);
        this.txtz = findViewById(R.id.textViewz);
        this.txtx = findViewById(R.id.textViewx);
        this.txtc = findViewById(R.id.textViewc);
        this.txtv = findViewById(R.id.textViewv);
        this.txtb = findViewById(R.id.textViewb);
        this.txtn = findViewById(R.id.textViewn);
        this.txtm = findViewById(R.id.textViewm);
        this.txtdot = findViewById(R.id.textViewdot);
        this.txtcomma = findViewById(R.id.textViewcomma);
        this.txtnum = findViewById(R.id.textViewnum);
        this.IconDel = findViewById(R.id.delIcon);
        this.IconShift = findViewById(R.id.shiftIcon);
        this.IconSpace = findViewById(R.id.spaceIcon);
        this.IconEnter = findViewById(R.id.enterIcon);
        this.transSeekBar = findViewById(R.id.setTranparentKeySeekBar);
        // Shows opacity as a whole percentage of 255 using integer division: 128 gives 12800 / 255
        // = 50%, 255 gives 100% and 0 gives 0%.
        this.percent.setText((KeypadGreenUtils.transparentKey * 100) / 255 + "%");
        // The bar starts at transparentBlackbg and the label at transparentKey. The listener sets
        // both to the same progress, so they agree once the bar moves.
        this.transSeekBar.setProgress(KeypadGreenUtils.transparentBlackbg);
        this.transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires on every step of a drag. It updates the shared alpha values and the dark
            // overlay at once, but redraws no keys and saves nothing; both happen in
            // onStopTrackingTouch.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KeypadGreenUtils.transparentKey = progress;
                KeypadGreenUtils.transparentBlackbg = progress;
                DiyCustomActivity.this.percent.setText((KeypadGreenUtils.transparentKey * 100) / 255 + "%");
                // Top-bar alpha follows the key alpha. Above 127 it is fully opaque at 255, from
                // 41 to 127 it is doubled (100 gives 200), and at 40 or below it keeps its
                // previous value.
                if (KeypadGreenUtils.transparentKey > 127) {
                    KeypadGreenUtils.transparentTopbg = 255;
                } else if (KeypadGreenUtils.transparentKey > 40) {
                    KeypadGreenUtils.transparentTopbg = KeypadGreenUtils.transparentKey * 2;
                }
                // View alpha is a float from 0 to 1, so progress is scaled by 255: 128 gives about
                // 0.50.
                DiyCustomActivity.this.blackTransImgview.setAlpha(((float) progress) / 255.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // On release the keys are redrawn once with the new alpha, and the three alpha values
            // are stored under transparentTopbg, KeyTrans and transparentBlackbg.
            public void onStopTrackingTouch(SeekBar seekBar) {
                DiyCustomActivity.this.applyFontStyleAndColor();
                DiyCustomActivity.this.setKeyBackgroundNull();
                DiyCustomActivity.this.setKeyBackground();
                DiyCustomActivity.this.edit.putInt("transparentTopbg", KeypadGreenUtils.transparentTopbg);
                DiyCustomActivity.this.edit.putInt("KeyTrans", KeypadGreenUtils.transparentKey);
                DiyCustomActivity.this.edit.putInt("transparentBlackbg", KeypadGreenUtils.transparentBlackbg);
                if (KeypadGreenUtils.isUpHoneycomb) {
                    DiyCustomActivity.this.edit.apply();
                } else {
                    DiyCustomActivity.this.edit.commit();
                }
            }
        });
    }

    /**
     * Applies the current font and text colour to the preview labels and icons, and the current
     * alphas to the key, top-bar and overlay images. Icons are reloaded from resources on every
     * call, so each call tints fresh drawables. It reads only KeypadGreenUtils fields, so callers
     * must set those first.
     */
    public void applyFontStyleAndColor() {
        if (KeypadGreenUtils.CurrentFontStyle == 0) {
            // Style 0 ("Default") loads rob.ttf from assets. If that fails it falls back to the
            // system default typeface in bold.
            try {
                this.textStyle = Typeface.createFromAsset(getAssets(), "rob.ttf");
            } catch (Exception e) {
                this.textStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {
            // From position 1 on, the list position indexes fontFromAsset directly; position 2,
            // for example, loads fontFromAsset[2].
            this.textStyle = Typeface.createFromAsset(getAssets(), KeypadGreenUtils.fontFromAsset[KeypadGreenUtils.CurrentFontStyle]);
        }
        this.menuDrawable = getResources().getDrawable(R.drawable.img_sample_menu);
        this.emojiDrawable = getResources().getDrawable(R.drawable.img_sample_emoji);
        this.themeDrawable = getResources().getDrawable(R.drawable.img_sample_theme);
        this.languageDrawable = getResources().getDrawable(R.drawable.img_sample_language);
        this.notesDrawable = getResources().getDrawable(R.drawable.img_sample_note);
        this.settingDrawable = getResources().getDrawable(R.drawable.img_sample_setting);
        this.voiceDrawable = getResources().getDrawable(R.drawable.img_sample_voice);
        this.closeDrawable = getResources().getDrawable(R.drawable.img_sample_keyboard);
        this.ShiftDrawable = getResources().getDrawable(R.drawable.img_sample_shift);
        this.DeleteDrawable = getResources().getDrawable(R.drawable.img_sample_delete);
        this.SpaceDrawable = getResources().getDrawable(R.drawable.img_sample_space);
        this.EnterDrawable = getResources().getDrawable(R.drawable.img_sample_next);
        // The typeface goes to 29 labels: the 26 letters plus dot, comma and the number key.
        this.txtq.setTypeface(this.textStyle);
        this.txtw.setTypeface(this.textStyle);
        this.txte.setTypeface(this.textStyle);
        this.txtr.setTypeface(this.textStyle);
        this.txtt.setTypeface(this.textStyle);
        this.txty.setTypeface(this.textStyle);
        this.txtu.setTypeface(this.textStyle);
        this.txti.setTypeface(this.textStyle);
        this.txto.setTypeface(this.textStyle);
        this.txtp.setTypeface(this.textStyle);
        this.txta.setTypeface(this.textStyle);
        this.txts.setTypeface(this.textStyle);
        this.txtd.setTypeface(this.textStyle);
        this.txtf.setTypeface(this.textStyle);
        this.txtg.setTypeface(this.textStyle);
        this.txth.setTypeface(this.textStyle);
        this.txtj.setTypeface(this.textStyle);
        this.txtk.setTypeface(this.textStyle);
        this.txtl.setTypeface(this.textStyle);
        this.txtz.setTypeface(this.textStyle);
        this.txtx.setTypeface(this.textStyle);
        this.txtc.setTypeface(this.textStyle);
        this.txtv.setTypeface(this.textStyle);
        this.txtb.setTypeface(this.textStyle);
        this.txtn.setTypeface(this.textStyle);
        this.txtm.setTypeface(this.textStyle);
        this.txtdot.setTypeface(this.textStyle);
        this.txtcomma.setTypeface(this.textStyle);
        this.txtnum.setTypeface(this.textStyle);
        this.txtq.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtw.setTextColor(KeypadGreenUtils.textColorCode);
        this.txte.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtr.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtt.setTextColor(KeypadGreenUtils.textColorCode);
        this.txty.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtu.setTextColor(KeypadGreenUtils.textColorCode);
        this.txti.setTextColor(KeypadGreenUtils.textColorCode);
        this.txto.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtp.setTextColor(KeypadGreenUtils.textColorCode);
        this.txta.setTextColor(KeypadGreenUtils.textColorCode);
        this.txts.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtd.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtf.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtg.setTextColor(KeypadGreenUtils.textColorCode);
        this.txth.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtj.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtk.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtl.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtz.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtx.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtc.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtv.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtb.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtn.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtm.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtdot.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtcomma.setTextColor(KeypadGreenUtils.textColorCode);
        this.txtnum.setTextColor(KeypadGreenUtils.textColorCode);
        // SRC_IN keeps each icon's shape, taken from its alpha, and fills it with the text colour,
        // so all 12 icons match the letters.
        this.menuDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.emojiDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.themeDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.languageDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.notesDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.settingDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.voiceDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.closeDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.ShiftDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.DeleteDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.SpaceDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.EnterDrawable.setColorFilter(new PorterDuffColorFilter(KeypadGreenUtils.textColorCode, PorterDuff.Mode.SRC_IN));
        this.IconDel.setBackground(this.DeleteDrawable);
        this.IconEnter.setBackground(this.EnterDrawable);
        this.IconShift.setBackground(this.ShiftDrawable);
        this.IconSpace.setBackground(this.SpaceDrawable);
        this.menuButton.setBackground(this.menuDrawable);
        this.emojiButton.setBackground(this.emojiDrawable);
        this.themeButton.setBackground(this.themeDrawable);
        this.languageButton.setBackground(this.languageDrawable);
        this.notesButton.setBackground(this.notesDrawable);
        this.settingButton.setBackground(this.settingDrawable);
        this.voiceButton.setBackground(this.voiceDrawable);
        this.closeButton.setBackground(this.closeDrawable);
        this.changeRelativeWeight.setBackground(this.topBg);
        // transparentKey and transparentTopbg range from 0 to 255, the range Drawable.setAlpha
        // takes, while the overlay view takes a float from 0 to 1. selectedKeyboard_trans and
        // topBg are the instances set on the keys and the top bar, so this changes what those
        // views draw.
        this.selectedKeyboard_trans.setAlpha(KeypadGreenUtils.transparentKey);
        this.topBg.setAlpha(KeypadGreenUtils.transparentTopbg);
        this.blackTransImgview.setAlpha(((float) KeypadGreenUtils.transparentBlackbg) / 255.0f);
    }

    /**
     * Portrait gives the preview weight 4.5 and landscape 4.0, with width MATCH_PARENT and
     * height 0. isLandscapePreview is set before setKeyboardBackgrounds because that call picks
     * the portrait or landscape image from it.
     */
    public void setOrientationPreview(boolean isLandScape) {
        if (!isLandScape) {
            this.param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.param.weight = 4.5f;
            this.keyboardPreview.setLayoutParams(this.param);
            this.param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.param.weight = 5.0f;
            this.isLandscapePreview = false;
            setKeyboardBackgrounds();
            return;
        }
        this.param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        this.param.weight = 4.0f;
        this.keyboardPreview.setLayoutParams(this.param);
        this.param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        this.param.weight = 5.0f;
        this.isLandscapePreview = true;
        setKeyboardBackgrounds();
    }

    /**
     * From API 31 (S), every PendingIntent must declare mutability, so it is made immutable there.
     * Earlier versions get no extra flag.
     */
    private int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE;
        }
        return 0;
    }

    /**
     * Cancels the alarm whose PendingIntent targets ShowPhotoNotification with request code 0.
     * AlarmManager matches an equal Intent and request code, so this removes the alarm that
     * onDestroy and onBackPressed schedule.
     */
    public void unsetAlarm() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), getPendingIntentFlags()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result leaves the preview untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A picked image is not shown directly. It is first prepared and sent to the crop screen.
        if (requestCode == REQUEST_PICK_PHOTO) {
            startCrop(intent);
            return;
        }
        // Any other code except 100, including REQUEST_CROP_PHOTO, reloads the saved image for the
        // orientation shown, resets the buttons from the photo flags and redraws with a success
        // toast. The image file is decoded right away, while the keys are redrawn at 2 s and the
        // toast appears at 3 s.
        if (requestCode != 100) {
            try {
                if (!this.isLandscapePreview) {
                    this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
                } else {
                    this.ivImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
                }
                if (!this.isLandscapePreview) {
                    if (!KeypadGreenUtils.isPhotoSet) {
                        this.btnClearBg.setVisibility(View.GONE);
                        this.btnChooseBg.setVisibility(View.VISIBLE);
                    } else {
                        this.btnClearBg.setVisibility(View.VISIBLE);
                        this.btnChooseBg.setVisibility(View.VISIBLE);
                    }
                } else if (!KeypadGreenUtils.isLandScapePhotoSet) {
                    this.btnClearBg.setVisibility(View.GONE);
                    this.btnChooseBg.setVisibility(View.VISIBLE);
                } else {
                    this.btnClearBg.setVisibility(View.VISIBLE);
                    this.btnChooseBg.setVisibility(View.VISIBLE);
                }
                setClearButtonForPotrait();
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.setKeyBackgroundNull();
                        DiyCustomActivity.this.setKeyBackground();
                        DiyCustomActivity.this.applyFontStyleAndColor();
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.hideProgress();
                        View toastView = DiyCustomActivity.this.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) DiyCustomActivity.this.findViewById(R.id.txt_toast));
                        CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
                        toastText.setText(DiyCustomActivity.this.getString(R.string.message_photo_bg_set_successfully));
                        Toast toast = new Toast(DiyCustomActivity.this.getApplicationContext());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(toastView);
                        toast.show();
                    }
                }, 3000);
            } catch (Exception e) {
            }
        } else {
            // Request code 100 only redraws the keys. It reloads no image and shows no toast.
            try {
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.setKeyBackgroundNull();
                        DiyCustomActivity.this.setKeyBackground();
                        DiyCustomActivity.this.applyFontStyleAndColor();
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DiyCustomActivity.this.hideProgress();
                    }
                }, 3000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes the picked image (sampled to the screen, turned upright) into temp_photo.jpeg and
     * opens PhotoCropActivity for the orientation shown; its RESULT_OK comes back to onActivityResult.
     */
    private void startCrop(Intent data) {
        // A null result Intent, or one without data, ends the flow here with nothing changed.
        Uri selectedImageUri = data != null ? data.getData() : null;
        if (selectedImageUri == null) {
            return;
        }
        // mFileTemp is reset to the private files directory on every pick, regardless of where
        // mFileTemp2 points.
        mFileTemp = new File(getFilesDir(), "temp_photo.jpeg");
        try {
            // The first pass decodes bounds only. It reads width and height without allocating
            // pixels, so the sample size can be chosen before the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // The target size is the screen width by the screen height minus 100 px, and
            // KeypadGreenUtils.calculateInSampleSize turns it into the sample size.
            options.inSampleSize = KeypadGreenUtils.calculateInSampleSize(options, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - 100);
            options.inJustDecodeBounds = false;
            // A second stream is needed because the bounds pass consumed and closed the first.
            input = getContentResolver().openInputStream(selectedImageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            // adjustImageOrientation returns null on a read failure. compress then throws, the
            // catch below returns, and the crop screen is not started.
            bitmap = adjustImageOrientation(this, selectedImageUri, bitmap);
            FileOutputStream out = new FileOutputStream(mFileTemp);
            // Writes the decoded bitmap as a JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        Intent cropIntent = new Intent(this, PhotoCropActivity.class);
        // flg tells the crop screen which orientation the crop is for.
        cropIntent.putExtra("flg", this.isLandscapePreview);
        cropIntent.putExtra("TEMP_FILE_PATH", mFileTemp.getAbsolutePath());
        startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);
    }

    /**
     * Reads the EXIF orientation from a fresh stream of the same Uri and rotates the bitmap
     * upright. It returns null when the stream cannot be opened or an IOException occurs, and
     * otherwise returns a mutable ARGB_8888 copy.
     */
    public static Bitmap adjustImageOrientation(Context context, Uri uri, Bitmap image) {
        int angle;
        InputStream input = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            input = resolver.openInputStream(uri);
            if (input == null) {
                return null;
            }
            // The ExifInterface(InputStream) constructor needs API 24, so on API 23 and below the
            // angle stays 0 and the image is not rotated.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                int rotation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations turn the image. Every other value, including the
                // mirrored ones, is treated as no rotation.
                if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    angle = 180;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                } else {
                    angle = 0;
                }
            } else {
                angle = 0;
            }
            // A 90 or 270 degree rotation swaps width and height, so a 3000×4000 bitmap becomes
            // 4000×3000. The filter flag is false, so no smoothing is applied.
            if (angle != 0) {
                int w = image.getWidth();
                int h = image.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(angle);
                image = Bitmap.createBitmap(image, 0, 0, w, h, mtx, false);
            }
            // copy gives a separate, mutable ARGB_8888 bitmap whether or not a rotation happened.
            return image.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the EXIF stream on every path that opened it, including the
            // early returns.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Blocks the tab, background and orientation buttons while a redraw is pending. List rows are
     * not disabled here; their listeners check progressDialog instead.
     */
    public void disableButton() {
        this.btnChooseBg.setClickable(false);
        this.btnClearBg.setClickable(false);
        this.buttonBackgroundInactive.setClickable(false);
        this.buttonFontColorInactive.setClickable(false);
        this.buttonFontStyleInactive.setClickable(false);
        this.portrait.setClickable(false);
        this.landscape.setClickable(false);
    }

    /**
     * Undoes disableButton. Both orientation buttons become clickable again, whichever one was
     * chosen last.
     */
    public void enableButton() {
        this.btnChooseBg.setClickable(true);
        this.btnClearBg.setClickable(true);
        this.buttonBackgroundInactive.setClickable(true);
        this.buttonFontColorInactive.setClickable(true);
        this.buttonFontStyleInactive.setClickable(true);
        this.portrait.setClickable(true);
        this.landscape.setClickable(true);
    }

    /**
     * Runs only when the screen was opened with NotificationFlg. It turns fiveMinNoti off, cancels
     * the ShowPhotoNotification alarm and schedules it again. The calendar starts at now plus
     * sixDayMillisecond, and its hour, minute and second are then overwritten, while the date and
     * the milliseconds stay.
     */
    public void onDestroy() {
        if (this.NotificationFlg) {
            this.edit.putBoolean("fiveMinNoti", false);
            PendingIntent pending = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pending);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis() + KeypadGreenUtils.sixDayMillisecond);
            // Stores the time of leaving as CurrentMiliSeconds. commit() then writes it together
            // with anything else pending on the editor.
            this.edit.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            this.edit.commit();
            calendar.set(Calendar.HOUR_OF_DAY, KeypadGreenUtils.HourNotification);
            calendar.set(Calendar.MINUTE, KeypadGreenUtils.MinuteNotification);
            calendar.set(Calendar.SECOND, KeypadGreenUtils.SecondNotification);
            // The first trigger is KeypadGreenUtils.sixDayMillisecond from now, at the configured
            // hour, minute and second, and it then repeats every 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
        }
        // System.gc() only asks the runtime to collect and gives no guarantee.
        System.gc();
        super.onDestroy();
    }


    /**
     * Returns RESULT_OK to the caller. When opened from the notification, it reschedules the alarm
     * as onDestroy does and starts HomeActivity; finish() follows in both cases.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        if (this.NotificationFlg) {
            this.edit.putBoolean("fiveMinNoti", false);
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), getPendingIntentFlags());
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis() + KeypadGreenUtils.sixDayMillisecond);
            this.edit.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            this.edit.commit();
            cal.set(Calendar.HOUR_OF_DAY, KeypadGreenUtils.HourNotification);
            cal.set(Calendar.MINUTE, KeypadGreenUtils.MinuteNotification);
            cal.set(Calendar.SECOND, KeypadGreenUtils.SecondNotification);
            // finish() below leads to onDestroy, which runs the same cancel-and-schedule again
            // while NotificationFlg is true.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }

    /**
     * Holds 37 packed colour ints shared by the text-colour and background lists. Entry 0 is never
     * applied as a colour, because position 0 opens a picker in both lists.
     */
    final int[] dialogColors = {0, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
    Drawable closeDrawable;
    Drawable emojiDrawable;
    Drawable languageDrawable;
    Drawable menuDrawable;
    Drawable notesDrawable;
    Drawable settingDrawable;
    /**
     * Key background drawable set on every key. applyFontStyleAndColor sets its alpha from
     * transparentKey.
     */
    Drawable selectedKeyboard_trans;
    Drawable themeDrawable;
    /**
     * Indexed by the stored tmpPos. All 15 entries name the same drawable, so any index from 0 to
     * 14 gives the same key image.
     */
    int[] keyBackgrounds = {R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10, R.drawable.key_unpresed10};
    /**
     * Indexed by the same tmpPos as keyBackgrounds. All 15 entries name the same top-bar drawable.
     */
    int[] top_bg = {R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10};
    /**
     * Read from the launching Intent. When true, onDestroy and onBackPressed reschedule the
     * ShowPhotoNotification alarm.
     */
    boolean NotificationFlg;
    Drawable voiceDrawable;
    /**
     * Set in onCreate, first from the stored folder and theme numbers and then from tmpPos.
     */
    int tmpThemeNo = 0;
    /**
     * Path of the unpressed key image inside an online theme folder, chosen in onCreate by screen
     * density. It stays null for built-in themes and for unmatched densities.
     */
    String fKeyUnPress;
    /**
     * Clear button handler. It turns off the colour change for the orientation shown, resets that
     * orientation's list index to 0 and saves, then starts clearTask, which clears the photo flag
     * and repaints. The other orientation's flag and index are left as they are.
     */
    View.OnClickListener onclickbtnClear = new View.OnClickListener() {
        public void onClick(View v) {
            if (!DiyCustomActivity.this.isLandscapePreview) {
                KeypadGreenUtils.ispotraitbgcolorchange = false;
                DiyCustomActivity.this.edit.putBoolean("ispotraitbgcolorchange", false);
            } else {
                KeypadGreenUtils.islandscapebgcolorchange = false;
                DiyCustomActivity.this.edit.putBoolean("islandscapebgcolorchange", false);
            }
            if (!DiyCustomActivity.this.isLandscapePreview) {
                KeypadGreenUtils.backgroundColorsetid = 0;
                DiyCustomActivity.this.edit.putInt("backgroundColorsetid", 0);
            } else {
                KeypadGreenUtils.backgroundColorsetidLand = 0;
                DiyCustomActivity.this.edit.putInt("backgroundColorsetidLand", 0);
            }
            if (KeypadGreenUtils.isUpHoneycomb) {
                DiyCustomActivity.this.edit.apply();
            } else {
                DiyCustomActivity.this.edit.commit();
            }
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel with other
            // AsyncTasks. Plain execute() is used when isUpHoneycomb is false.
            if (KeypadGreenUtils.isUpHoneycomb) {
                new clearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new clearTask().execute();
            }
        }
    };
}
