/*
 * Holds the keyboard's shared state in public static fields and supplies static helpers that read
 * and write it. setStaticVariables loads the THEME_PREFS preferences into those fields, seeds the
 * template list and builds the selected-language list through getArray, getDefaultArray and
 * getOSLang, and creates the storage directories. getMobileData adds contact names and
 * user-dictionary words to SuggestionWords, and getSuggestion and getSwipeSuggestion search that
 * list. The setPhoto family decodes an asset or online-theme image, downsamples it with
 * calculateInSampleSize and writes portrait and landscape PNGs into the app's files directory. The
 * three variants that write both images first cancel any ShowPhotoNotification alarm through
 * unsetAlarm.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.KeypadAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.SuggestionHintAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class KeypadGreenUtils {

	/**
	 * Every key code in this block is a distinct negative int, so a key can be identified by
	 * comparing its code with ==.
	 */
	public static final int EMAIL_CODE = -5242;

	public static final int KEYCODE_MOVEUP = -2251;

	public static final int KEYCODE_SELECTALLTEXT = -2250;

	public static final int KEYCODE_MOVELEFT = -2253;

	public static final int KEYCODE_MOVERIGHT = -2255;
	public static final int KEYCODE_CHOOSE = -2254;
	public static final int KEYCODE_BACK = -2256;
	public static final int KEYCODE_HOME = -2257;
	public static final int KEYCODE_COPY = -2260;
	public static final int KEYCODE_CUT = -2261;
	public static final int KEYCODE_TAB = -2263;
	public static final int KEYCODE_PASTE = -2262;
	public static final int KEYCODE_CLEARALL = -2252;
	public static final int KEYCODE_MOVEDOWN = -2258;
	public static final int KEYCODE_END = -2259;
	public static final int KEYCODE_EMOJI = -5000;
	public static final int KEYCODE_ALPHABETS = -2830;
	public static final int KEYCODE_ALPHABETS1 = -2831;
	public static final int KEYCODE_NUMBERS = -6002;
	public static final int KEYCODE_NUMBERS1 = -6003;

	public static final int KEYCODE_SYMBOLS = -1762;
	public static final int KEYCODE_SYMBOLS1 = -1763;
	public static final int PREVIOUS_GO0 = -978901;
	public static final int PREVIOUS_GO1 = -978902;
	public static final int PREVIOUS_GO2 = -9789020;
	public static final int NEXT_GO1 = -97890;
	public static final int NEXT_GO2 = -9789001;
	public static final int NEXT_GO3 = -972550;

	public static final int SHIFT_CODE = -978903;
	public static final int KEYCODE_DELETE = -2264;
	public static final int STOP = -97255;
	public static final int START = -99255;

	/**
	 * In this class only getSuggestion writes it. While it is false, the scans there stop after
	 * the first word they examine. For example, once "qx" finds nothing, the lookup for "qxz"
	 * tests only the first dictionary word.
	 */
	public static boolean wordExist = true;

	public static int position = 0;
	public static int selectedLang = 0; // for locale
	public static String SelectedGifName = "", SelectedGifPath = "",
			SelectedBgName = "", SelectedBgPath = "";
	public static File Gifdestfilepath = null;
	public static int SelectedFancyFont = 0;

	public static boolean isBgApplied = false, isGifApplied = false;
	public static String selectedLangName = "English";
	public static String selectLangName = "English";
	public static int backgroundColorsetid = 0;
	public static boolean ispotraitbgcolorchange = false,
			islandscapebgcolorchange = false;
	public static int backgroundColorsetidLand = 0;
	public static boolean checkLanguage = false;
	public static boolean emojisupport = false;
	public static int keypadtextSize = 0;
	public static boolean isCheckTextColor = false;
	public static PopupWindow popupnew;
	public static String rootPath;
	public static PopupWindow popup;
	public static TextView tipTextView;
	public static int lastCharCode = 0;
	public static int firstCharCode = 0;
	public static int checkheight = 0;

	public static int defaultBgColor = Color.BLACK;
	public static int swipeColorCode = 0xff226ce0;
	public static int textColorCode = 0xFFFFFFFF, textColorSpaceKey = 0xffffffff,
			textColorSpecialKey = 0xffffffff;
	/**
	 * The same as the Color.WHITE default read in setStaticVariables.
	 */
	public static int hintColorCode = Color.WHITE;
	public static String speakLangName = "English", selectSpeakLangName = "English";
	public static boolean speakLang = false;
	public static int SelectspeakLangPosition = 0;
	public static String backupPath;

	public static boolean tmpdeletefalg = false,
			fiveminNotification = false;
	public static boolean deleteFlg = false, isComeFromBootingActivity = false;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. The product is computed in int before
	 * widening to long, and it fits because it is below 2,147,483,647.
	 */
	public static long ifEraseNotificationThenCallMillisecond = 24 * 60 * 60 * 1000;
	public static int Noti_ID = 1;
	public static KeypadAdapterGreen mainAdapter;

	public static boolean editorisOpen = false;
	public static String storePath;
	public static int tmp_flg = 0;
	public static int flg_lang_change = 0;
	public static int folderNo = 0;
	public static int progress = 10;
	public static int HourNotification = 20, MinuteNotification = 59,
			SecondNotification = 59;

	public static int NOTIFICATION_ID = 1193131;
	public static String SDPATH = "";
	/**
	 * setStaticVariables reads these from "keyboardHeight" and "keyboardHeightLand" with -1 as the
	 * fallback, so -1 is what they hold when no height has been stored.
	 */
	public static int DynamicKeyboardHeight = -1,
			DynamicKeyboardHeightLandScape = -1;
	public static boolean onlineThemeSelected = false,
			isPhotoSet = false, isStatic = true,
			isLandScapePhotoSet = false;
	public static int progressDefault = 25, progressDefaultLand = 50;
	public static int totalOnlineThemes = 7;
	public static int selectedOnlineThemeNo = 0;
	public static String onlineSelectedThemePackageName;

	/**
	 * ADDTempWordAsType seeds this list when it is empty. setStaticVariables then replaces it with
	 * a new list copied from the saved "templates" string set. Because that copy comes from a Set,
	 * its order follows the set's iteration rather than the order in which the sentences were
	 * added.
	 */
	public static ArrayList<String> TemplatsArray = new ArrayList<String>();

	/**
	 * 25000 is only the initial capacity. The list starts empty and grows through getMobileData,
	 * and getSuggestion and getSwipeSuggestion scan it in order.
	 */
	public static ArrayList<String> SuggestionWords = new ArrayList<String>(25000);

	/**
	 * Entries are "Name.number" strings such as "English.0". They come from the
	 * "SelectedLanguages" JSON preference or are built by getDefaultArray. setLangAdapter creates
	 * an adapter only when this list holds at least one entry.
	 */
	public static ArrayList<String> selectedLanguages = new ArrayList<String>();

	public static ArrayList<String> AppDataFilelistName = new ArrayList<String>();

	public static ArrayList<String> AppDataFilepathlist = new ArrayList<String>();

	public static boolean isUpHoneycomb = false,
			isFromBoot = false;

	public static boolean isPreviewEnabled = true, isCapsOn = true,
			isSwipe = false, isMoving = false, swipeEnable = false,
			isSearchOpen = false, isVibrateOn = false,
			isApplyFancy = false, isAutoSpellEnable = false;

	public static String THEME_PREFS = "THEME_PREFS";

	public static boolean SuggestionView = true, isSoundOn = true;

	public static String SwipeWords = null;

	/**
	 * getSuggestion returns this same list and narrows it on the next longer prefix, so changes a
	 * caller makes to a returned list feed the next lookup. Each call assigns a new list rather
	 * than clearing the old one, so a result already handed out is not altered by later calls.
	 */
	public static ArrayList<String> SuggestionData;

	public static ArrayList<String> ChangeLangWithName = null;

	public static int CurrentFontStyle = 0;

	/**
	 * The array has 33 entries. Index 0 is the word "Default" rather than an asset path, and index
	 * n from 1 to 32 is font/style n. Indexes 13, 19, 26 and 27 use the .otf extension and the
	 * rest use .ttf.
	 */
	public static String[] fontFromAsset = { "Default", "font/style1.ttf", "font/style2.ttf", "font/style3.ttf",
			"font/style4.ttf", "font/style5.ttf", "font/style6.ttf", "font/style7.ttf", "font/style8.ttf",
			"font/style9.ttf", "font/style10.ttf", "font/style11.ttf", "font/style12.ttf", "font/style13.otf",
			"font/style14.ttf", "font/style15.ttf", "font/style16.ttf", "font/style17.ttf", "font/style18.ttf",
			"font/style19.otf", "font/style20.ttf", "font/style21.ttf", "font/style22.ttf", "font/style23.ttf",
			"font/style24.ttf", "font/style25.ttf", "font/style26.otf", "font/style27.otf", "font/style28.ttf",
			"font/style29.ttf", "font/style30.ttf", "font/style31.ttf", "font/style32.ttf" };

	public static int suggestiontextsize = 18;

	public static Map<String, String> langWithCode;

	public static float mFxVolume = 0.3f;

	public static boolean dictionaryisLoad = false;

	public static String tempTemplateItem = "";

	public static int selectedThemeNo = 0;
	public static int CurrentLang = 0;

	public static int screenHeight = 0, screenWidth = 0;

	public static String selectChangeLangName = "English";
	public static int SelectChangeLangPosition = 0;
	public static String ChangeLangName = "en";

	/**
	 * Constructing a java.util.Timer starts its background thread, so that thread exists from the
	 * moment this class is first initialized.
	 */
	public static Timer timer= new Timer();

	/**
	 * AlarmManager.INTERVAL_DAY is 86,400,000 ms.
	 */
	public static long oneDayMillisecond=AlarmManager.INTERVAL_DAY;

	/**
	 * This is six days: INTERVAL_DAY * 6 = 518,400,000 ms.
	 */
	public static long sixDayMillisecond=AlarmManager.INTERVAL_DAY *6;
	/**
	 * This is evaluated once when the class is initialized, so it holds that moment's wall-clock
	 * time until something assigns it again.
	 */
	public static long afterthisdayShowNotificationForPortrait= System.currentTimeMillis();


	/**
	 * Picks the largest power-of-two decode divisor that keeps the decoded image larger than
	 * reqWidth by reqHeight. It reads the outWidth and outHeight filled in by a bounds-only
	 * decode. Example: a 4000 by 3000 image with a 1080 by 300 request halves to 2000 by 1500.
	 * Divisor 1 passes (1500 > 300 and 2000 > 1080), so it becomes 2. Divisor 2 fails on width
	 * (1000 is not above 1080), so 2 is returned and the decode comes out 2000 by 1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within both bounds keeps divisor 1. The loop tests the half size before
		// doubling, so it stops as soon as either dimension divided by the next divisor would no
		// longer exceed its target.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Queries every column of the URI, reads the MediaStore DATA column from the first row, and
	 * closes the cursor before returning. When the resolver returns no cursor, the URI's own path
	 * component is returned instead. A path can be read only when the query yields at least one
	 * row with a DATA column.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/**
	 * Asks only for the DATA column. getColumnIndexOrThrow raises IllegalArgumentException when
	 * the provider lacks that column, and the finally block closes the cursor on both the return
	 * path and the exception path.
	 */
	public static String getPathFromUriLollipop(Context context, Uri uri) {
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		try {
			int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
			cursor.moveToFirst();
			return cursor.getString(columnIndex);
		} finally {
			cursor.close();
		}
	}


	/**
	 * With an empty language list, mainAdapter is left as it was, including null if it was never
	 * assigned.
	 */
	public static void setLangAdapter(Context context) {


		if (KeypadGreenUtils.selectedLanguages.size() >= 1)
			KeypadGreenUtils.mainAdapter = new KeypadAdapterGreen(context, KeypadGreenUtils.selectedLanguages);

	}

	/**
	 * Matching is case-insensitive by prefix, and results keep dictionary order. An empty prefix
	 * matches every word, because every string starts with "". The fallback rescan covers a prefix
	 * that does not extend the previous one, such as "h" followed by "xy". Any exception,
	 * including the NullPointerException that a null prefix causes, produces a new empty list.
	 */
	public static ArrayList<String> getSuggestion(String prefix) {
		try {
			if (prefix.length()==1 || prefix.equals("")){
				SuggestionData=null;
				SuggestionData = new ArrayList<String>();
				// A new word starts a full scan; wordExist only cuts scans for longer prefixes of a
				// prefix that found nothing.
				KeypadGreenUtils.wordExist=true;
				for (int i = 0; i < KeypadGreenUtils.SuggestionWords.size(); i++) {
					if (KeypadGreenUtils.SuggestionWords.get(i).toLowerCase().startsWith(prefix.toLowerCase())) {
						SuggestionData.add(KeypadGreenUtils.SuggestionWords.get(i));
					}
					if(!KeypadGreenUtils.wordExist){
						break;
					}
				}

				return SuggestionData;


			}else {
				// narrow the previous results first, fall back to the whole dictionary
				ArrayList<String> previousData=SuggestionData;

				SuggestionData=null;
				SuggestionData = new ArrayList<String>();

				// SuggestionData starts out null, so a first call with a longer prefix skips
				// narrowing and goes straight to the full scan below.
				if(previousData!=null) {
					for (int i = 0; i < previousData.size(); i++) {


						if (previousData.get(i).toLowerCase().startsWith(prefix.toLowerCase())) {
							SuggestionData.add(previousData.get(i));
						}
						if(!KeypadGreenUtils.wordExist){
							break;
						}

					}
				}
				// Reached when narrowing found nothing. If the previous lookup also found nothing,
				// wordExist is false and this scan ends after the first word, so a prefix that has
				// already failed is not searched again in full.
				if(SuggestionData.size()<=0){
					for (int i = 0; i < KeypadGreenUtils.SuggestionWords.size(); i++) {
						if (KeypadGreenUtils.SuggestionWords.get(i).toLowerCase().startsWith(prefix.toLowerCase())) {
							SuggestionData.add(KeypadGreenUtils.SuggestionWords.get(i));
						}
						if(!KeypadGreenUtils.wordExist){
							break;
						}
					}
				}

				// wordExist becomes true after any match and false after none, and the loops above
				// read it on the next call.
				if(SuggestionData.size()>0){
					KeypadGreenUtils.wordExist=true;

				}else {

					KeypadGreenUtils.wordExist=false;
				}
				return SuggestionData;
			}


		} catch (Exception e) {
			return new ArrayList<String>();
		}

	}


	/**
	 * Passes its arguments straight to the SuggestionHintAdapterGreen constructor and keeps no
	 * state of its own.
	 */
	public static SuggestionHintAdapterGreen setSuggestionAdapter(Context context,
																  ArrayList<String> autoCompleteStrings,
																  int themeNo, int windowWidth) {
		return new SuggestionHintAdapterGreen(context, autoCompleteStrings, themeNo, windowWidth);
	}



	/**
	 * Class.getMethod finds only public methods, inherited ones included, whose parameter types
	 * equal inTypes exactly. A null class, a null or empty name, a missing method or a
	 * SecurityException all give null, which invoke treats as a signal to return its default.
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>... inTypes) {
		if (clazz == null || TextUtils.isEmpty(methodName) ) {
			return null;
		}

		Method method = null;
		try {
			method = clazz.getMethod(methodName, inTypes);
		} catch (NoSuchMethodException | SecurityException e) {
			// method is not available, return null
		}

		return method;
	}

	/**
	 * defaultValue is returned when method is null or when the call throws anything. That includes
	 * an exception thrown by the target itself, which reflection wraps in
	 * InvocationTargetException. A call that succeeds and returns null, or a void method, yields
	 * null rather than defaultValue. For a static method the receiver is ignored and may be null.
	 */
	public static Object invoke(Object receiver, Object defaultValue, Method method, Object... parameters) {
		Object result = null;
		if (method == null) {
			return defaultValue;
		}

		try {
			result = method.invoke(receiver, parameters);
		} catch (Exception e) {
			result = defaultValue;
		}

		return result;
	}



	/**
	 * Cancels the ShowPhotoNotification alarm, then renders the asset at index position of the
	 * "background" folder listing into keyboard_image.png and keyboard_image_land.png. The
	 * portrait image is sized screen width by keyboard_height; the landscape image is sized screen
	 * height by land_keyboard_height. Each image is built in its own try block, so a portrait
	 * failure still lets the landscape image be attempted. Errors are swallowed, and a failure
	 * before the write leaves the existing file untouched.
	 */
	public static void setPhoto(Context mContext, int position) {
		KeypadGreenUtils.unsetAlarm(mContext);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image.png");
		try {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass: with inJustDecodeBounds set, decodeStream fills opts.outWidth and
			// opts.outHeight without allocating pixels, which calculateInSampleSize needs. An
			// index past the end of the listing throws here and skips the rest of this block.
			try (InputStream in = mContext.getAssets().open("background/"+mContext.getAssets().list("background")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			// The divisor targets screen width by the portrait keyboard height, so the full decode
			// below stays at least that large on both sides before scaling.
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			// The second pass opens a fresh stream because the first one has already been read and
			// closed. This pass allocates the downsampled bitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("background/"+mContext.getAssets().list("background")[position]),
					new Rect(0, 0, 0, 0), opts);
			// createScaledBitmap stretches the image to the exact target size without preserving
			// its aspect ratio. filter=false skips bilinear filtering.
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources()
							.getDimension(R.dimen.keyboard_height),
					false);
			// A new FileOutputStream truncates any existing keyboard_image.png. PNG is lossless,
			// so the quality value of 100 does not change the output.
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));
		} catch (Exception e) {
		}
		File destfilepathLand = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image_land.png");
		try {

			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("background/"+mContext.getAssets().list("background")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("background/"+mContext.getAssets().list("background")[position]),
					new Rect(0, 0, 0, 0), opts);
			// screenHeight is used as the landscape width. That matches the landscape screen width
			// when the metrics were read in portrait orientation.
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepathLand));

		} catch (Exception e) {
		}


	}
	/**
	 * Does the same two-file rendering and alarm cancellation as setPhoto, but the source is index
	 * position of the "backgroundblank" asset listing. Both methods write keyboard_image.png and
	 * keyboard_image_land.png, so whichever ran last decides the images.
	 */
	public static void setBackgroundPhoto(Context mContext, int position) {
		KeypadGreenUtils.unsetAlarm(mContext);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image.png");
		try {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources()
							.getDimension(R.dimen.keyboard_height),
					false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));
		} catch (Exception e) {
		}
		File destfilepathLand = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image_land.png");
		try {
			//OPEN AN INPUTSTREAM TO THE FILE THROUGH ASSETS ABSTRACTION
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepathLand));

		} catch (Exception e) {
		}



	}
	/**
	 * Rewrites only keyboard_image_land.png from the "background" assets and leaves
	 * keyboard_image.png as it was. Unlike setPhoto, it does not cancel the notification alarm.
	 */
	public static void setPhotoLandscapeOnly(Context mContext, int position) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image_land.png");
		try {
			//OPEN AN INPUTSTREAM TO THE FILE THROUGH ASSETS ABSTRACTION
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("background/"+mContext.getAssets().list("background")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("background/"+mContext.getAssets().list("background")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

		} catch (Exception e) {
		}

	}
	/**
	 * Landscape-only version for the "backgroundblank" assets: it writes keyboard_image_land.png
	 * alone, scaled to screen height by land_keyboard_height, and does not touch the alarm.
	 */
	public static void setBackgroundPhotoLandscapeOnly(Context mContext, int position) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image_land.png");
		try {
			//OPEN AN INPUTSTREAM TO THE FILE THROUGH ASSETS ABSTRACTION
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

		} catch (Exception e) {
		}

	}
	/**
	 * Portrait-only version of setPhoto: it writes keyboard_image.png alone from the "background"
	 * asset at index position, sized screen width by keyboard_height. The landscape file and the
	 * alarm are left untouched.
	 */
	public static void setPhotoPortraitOnly(Context mContext, int position) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image.png");
		try {
			//OPEN AN INPUTSTREAM TO THE FILE THROUGH ASSETS ABSTRACTION
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("background/"+mContext.getAssets().list("background")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("background/"+mContext.getAssets().list("background")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources()
							.getDimension(R.dimen.keyboard_height),
					false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

		} catch (Exception e) {
		}

	}
	/**
	 * Portrait-only version for the "backgroundblank" assets, writing keyboard_image.png only and
	 * leaving the alarm alone.
	 */
	public static void setBackgroundPhotoPortraitOnly(Context mContext, int position) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		File destfilepath = new File(mContext.getFilesDir()
				.getAbsolutePath()  + "/keyboard_image.png");
		try {
			//OPEN AN INPUTSTREAM TO THE FILE THROUGH ASSETS ABSTRACTION
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = mContext.getAssets().open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position])) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets()
							.open("backgroundblank/"+mContext.getAssets().list("backgroundblank")[position]),
					new Rect(0, 0, 0, 0), opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height),
					false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

		} catch (Exception e) {
		}

	}
	/**
	 * Cancels the alarm, then renders both keyboard images from the file
	 * onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/keyboard_image.png";
	 * with theme number 3 that is <name>/theme3/keyboard_image.png. Unlike setPhoto, both images
	 * share one try block. An error in the portrait step therefore skips the landscape image too,
	 * such as decodeFile returning null for a missing file and createScaledBitmap then throwing.
	 * Non-IO errors print a stack trace.
	 */
	public static void setPhotoFromOnlineTheme(Context mContext) {
		KeypadGreenUtils.unsetAlarm(mContext);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		try {
			File destfilepath = new File(mContext.getFilesDir()
					.getAbsolutePath()  + "/keyboard_image.png");

			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass. decodeFile opens and closes the path itself, so the same file is
			// simply read again for the full decode.
			BitmapFactory.decodeFile(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/keyboard_image.png", opts);
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory
					.decodeFile(
							onlineSelectedThemePackageName
									+ "/theme" + selectedOnlineThemeNo
									+ "/keyboard_image.png", opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

			File destfilepathLand = new File(mContext.getFilesDir()
					.getAbsolutePath()  + "/keyboard_image_land.png");

			// the same options are reused for the landscape image
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/keyboard_image.png", opts);
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory
					.decodeFile(
							onlineSelectedThemePackageName
									+ "/theme" + selectedOnlineThemeNo
									+ "/keyboard_image.png", opts);
			bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepathLand));

		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Landscape-only version: renders keyboard_image_land.png from the selected online theme file,
	 * scaled to screen height by land_keyboard_height, without cancelling the alarm.
	 */
	public static void setPhotoFromOnlineThemeLandscapeOnly(Context mContext) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		try {
			File destfilepathLand = new File(mContext.getFilesDir()
					.getAbsolutePath()  + "/keyboard_image_land.png");

			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/keyboard_image.png", opts);
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory
					.decodeFile(
							onlineSelectedThemePackageName
									+ "/theme" + selectedOnlineThemeNo
									+ "/keyboard_image.png", opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenHeight,
					(int) mContext.getResources().getDimension(
							R.dimen.land_keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepathLand));

		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Portrait-only version: renders keyboard_image.png from the selected online theme file,
	 * scaled to screen width by keyboard_height, without cancelling the alarm.
	 */
	public static void setPhotoFromOnlineThemePortraitOnly(Context mContext) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		try {
			File destfilepath = new File(mContext.getFilesDir()
					.getAbsolutePath()  + "/keyboard_image.png");

			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/keyboard_image.png", opts);
			opts.inSampleSize = calculateInSampleSize(opts, screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory
					.decodeFile(
							onlineSelectedThemePackageName
									+ "/theme" + selectedOnlineThemeNo
									+ "/keyboard_image.png", opts);
			Bitmap bmp = Bitmap.createScaledBitmap(
					bitmap,
					screenWidth,
					(int) mContext.getResources().getDimension(
							R.dimen.keyboard_height), false);
			bmp.compress(CompressFormat.PNG, 100, new FileOutputStream(
					destfilepath));

		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is in dp: 48 at density 2.0 gives 96. Fractions are truncated.
	 */
	public static int DpToPx(Context con, int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, con.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Appends each string of arr in order unless an equal string is already in TemplatsArray, so
	 * duplicates within arr are dropped too. For example, ["a", "b", "a"] added to an empty list
	 * gives ["a", "b"]. contains is a linear search, so the cost grows with list length times
	 * array length.
	 */
	public static void ADDTempWordAsType(String[] arr) {
		for (int x = 0; x < arr.length; x++) {
			if (!TemplatsArray.contains(arr[x])) {
				TemplatsArray.add(arr[x]);
			}
		}
	}



	/**
	 * Returns every dictionary word, in dictionary order, that case-insensitively starts with
	 * prefix and ends with suffix. An empty prefix tests only the suffix, and an empty suffix
	 * tests only the prefix. With prefix "h" and suffix "o", "hello" matches and "help" does not.
	 * When both are empty every word matches, since any string ends with the empty string.
	 */
	public static ArrayList<String> getSwipeSuggestion(String prefix,String suffix) {
		ArrayList<String> words = new ArrayList<String>();

		int i = 0;
		while (i < SuggestionWords.size()) {
			try {
				// The three conditions exclude one another, so each pass runs exactly one branch
				// and advances i by one.
				if (prefix.length() >=1 && suffix.length() >=1) {
					if ((SuggestionWords.get(i).toLowerCase().startsWith(prefix
							.toLowerCase()))
							&& (SuggestionWords.get(i).toLowerCase()
							.endsWith(suffix.toLowerCase()))) {
						words.add(SuggestionWords.get(i));
					}
					i++;
				}

				if (prefix.length() >= 1 && suffix.length() <= 0) {
					if (SuggestionWords.get(i).toLowerCase()
							.startsWith(prefix.toLowerCase())) {
						words.add(SuggestionWords.get(i));
					}
					i++;
				}
				if (prefix.length() <= 0) {
					if(SuggestionWords.get(i).toLowerCase().endsWith(suffix.toLowerCase())){
						words.add(SuggestionWords.get(i));
					}
					i++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return words;

	}
	/**
	 * Loads the saved settings from THEME_PREFS into the static fields and records the screen
	 * size. It also creates the storage directories and rebuilds the template list, the fancy-font
	 * data and the emoji list. The other helpers read these fields, so this has to run before them
	 * for saved values to take effect. Calling it again rereads the preferences.
	 */
	public static void setStaticVariables(Context context) {

		// This is set unconditionally, so the template block below takes the string-set branch
		// within this call.
		isUpHoneycomb = true;

		// The sentences are resolved through context.getString, so the seeded templates are in the
		// language of the context's current resources.
		final String[] TEMPLATE_INITIAL_SENTENCES = {
				context.getString(R.string.hello_how_are_you),
				context.getString(R.string.very_well_thank_you_and_you),
				context.getString(R.string.i_am_fine),
				context.getString(R.string.i_am_glad_to_see_you),
				context.getString(R.string.come_in_please),
				context.getString(R.string.please_have_something_cold),
				context.getString(R.string.come_for_a_walk_please),
				context.getString(R.string.ill_be_glad_to_do_so),
				context.getString(R.string.i_have_heard_a_lot_about_you),
				context.getString(R.string.look_who_is_it),
				context.getString(R.string.are_you_surprised_to_see_me),
				context.getString(R.string.ok_see_you_again),
				context.getString(R.string.must_you_go_now),
				context.getString(R.string.have_a_pleasant_journey),
				context.getString(R.string.god_bless_you),
				context.getString(R.string.may_luck_be_with_you),
				context.getString(R.string.please_convey_my_regards_to_father),
				context.getString(R.string.i_was_there_but_returned_last_week),
				context.getString(R.string.its_been_a_long_time_since_we_met),
				//TEMPLATES_THANKS
				context.getString(R.string.thanks_a_lot),
				context.getString(R.string.thanks_for_your_advice),
				context.getString(R.string.thanks_for_your_invitation),
				context.getString(R.string.im_very_grateful_to_you),
				context.getString(R.string.thanks_for_the_gift),
				context.getString(R.string.this_is_very_costly),
				context.getString(R.string.you_are_very_kind),
				context.getString(R.string.not_at_all_its_my_pleasure),
				//TEMPLATES_WISHES
				context.getString(R.string.wish_you_a_happy_new_year),
				context.getString(R.string.hartley_felicitation_on_your_birthday),
				context.getString(R.string.many_happy_returns_of_the_day),
				context.getString(R.string.congratulations_on_your_success),
				context.getString(R.string.congratulations_on_your_wedding),
				context.getString(R.string.wish_you_all_the_best),
				// TEMPLATES_DENY
				context.getString(R.string.i_wont_be_able_to_come),
				context.getString(R.string.i_dont_want_to_come),
				context.getString(R.string.i_am_sorry_to_refuse),
				context.getString(R.string.they_wont_agree_to_this),
				context.getString(R.string.its_not_possible),
				context.getString(R.string.it_cant_be_arranged),
				context.getString(R.string.she_does_not_like_it),
				context.getString(R.string.how_can_i_disobey_you),
				context.getString(R.string.i_wont_be_able_to_do_as_you_wish),
				context.getString(R.string.you_dont_agree_with_me_would_you),
				// TEMPLATES_INDIFFERENCE
				context.getString(R.string.how_to_make_other_people_believe),
				context.getString(R.string.dont_you_believe_it),
				context.getString(R.string.its_impossible),
				context.getString(R.string.its_only_a_rumour),
				context.getString(R.string.its_only_a_hearsay_rumour),
				context.getString(R.string.you_can_fully_rely_on_them),
				context.getString(R.string.i_have_full_faith_in_him),
				context.getString(R.string.please_wait),
				// TEMPLATES_OTHERS
				context.getString(R.string.please_come_back),
				context.getString(R.string.let_it_be),
				context.getString(R.string.please_come_here),
				context.getString(R.string.please_reply),
				context.getString(R.string.please_wake_him_up),
				context.getString(R.string.hope_to_hear_from_you),
				context.getString(R.string.will_you_do_me_a_favour),
				context.getString(R.string.let_me_work),
				context.getString(R.string.let_them_relax),
				context.getString(R.string.will_you_please_open_the_door),
				context.getString(R.string.please_give_me_a_pencil_and_paper),
				context.getString(R.string.can_you_see_me_day_after_tomorrow),
				context.getString(R.string.could_i_ask_you_to_move_a_little),
				context.getString(R.string.you_dont_forget_to_write_me_will_you),
				// TEMPLATES_SCHOOL
				context.getString(R.string.all_are_requested_to_reach_in_time),
				context.getString(R.string.please_do_come_day_after_tomorrow),

		};
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		SharedPreferences pref = context.getSharedPreferences(THEME_PREFS,
				Context.MODE_MULTI_PROCESS);
		checkLanguage = pref.getBoolean("chnagelangu", false);
		// The fallback here is "Hindi" while the field's initializer is "English", so with nothing
		// saved the field holds "Hindi" once this has run.
		selectedLangName = pref
				.getString("SelectedLangName", "Hindi");

		// Falls back to the code "en", whereas the field starts as the name "English".
		speakLangName = pref
				.getString("speakLangName", "en");
		SelectspeakLangPosition = pref
				.getInt("SelectspeakLangPosition", 0);
		selectSpeakLangName = pref.getString("selectSpeakLangName",
				"English");


		ChangeLangName = pref
				.getString("ChangeLangName", "en");
		SelectChangeLangPosition = pref
				.getInt("SelectChangeLangPosition", 0);
		selectChangeLangName = pref
				.getString("selectChangeLangName", "English");

		isGifApplied = pref.getBoolean("isGifOn", false);

		isBgApplied = pref.getBoolean("isBgOn", false);

		SelectedGifPath = pref.getString("SelectedGifPath",
				"file:///android_asset/gif/rain.gif");


		SelectedBgPath = pref.getString("SelectedBgPath","file:///android_asset/backgroundblank/theme_001.png");



		backgroundColorsetid = pref
				.getInt("backgroundColorsetid", 0);
		backgroundColorsetidLand = pref
				.getInt("backgroundColorsetidLand", 0);
		// The fallback is true although the field starts as false, so with nothing saved
		// swipeEnable becomes true here. isAutoSpellEnable below behaves the same way.
		swipeEnable = pref.getBoolean("swipeEnable", true);

		defaultBgColor = pref.getInt("defaultBgColor", Color.BLACK);

		ispotraitbgcolorchange = pref
				.getBoolean("ispotraitbgcolorchange", false);

		islandscapebgcolorchange = pref.getBoolean(
				"islandscapebgcolorchange", false);

		emojisupport = pref.getBoolean("emojisupport",
				false);

		swipeColorCode = pref.getInt("swipeColorCode",
				0xff226ce0);
		rootPath = context.getFilesDir()
				.getAbsolutePath();

		// The default is under the app's private files directory and ends with a slash, so file
		// names can be appended directly.
		SDPATH = pref
				.getString(
						"sdpath",
						context.getFilesDir().getAbsolutePath()
								+ "/.MyPhotoKeyboardFolder/");

		SuggestionView = pref.getBoolean("suggestionEnable", true);

		isSoundOn = pref.getBoolean("soundEnable", true);

		isVibrateOn = pref.getBoolean("vibEnable", false);

		// Falls back to the field's current value, so with nothing saved any value assigned
		// earlier is kept.
		selectedOnlineThemeNo = pref.getInt("selectedThemeNoOnline",
				selectedOnlineThemeNo);

		isPreviewEnabled = pref.getBoolean("prevEnable", true);

		isCapsOn = pref.getBoolean("capsEnable", true);

		progress = pref.getInt("progress", 10);

		SelectedFancyFont=pref.getInt("SelectedFancyFont",0);

		isAutoSpellEnable=pref.getBoolean("isAutoSpellEnable",true);

		keypadtextSize=pref.getInt("keypadtextSize",0);

		storePath = pref
				.getString(
						"storePath",
						context.getFilesDir().getAbsolutePath()
								+ "/gifdata");

		// Dictionary sits under storePath, so mkdirs on it also creates storePath. The following
		// check on storeDir then normally finds that directory already present.
		backupPath = storePath + "/Dictionary/";
		File backupDir = new File(backupPath);
		if (!backupDir.exists()) {
			backupDir.mkdirs();
		}
		File storeDir = new File(storePath);
		if (!storeDir.exists()) {
			storeDir.mkdirs();
		}

		mFxVolume = pref.getFloat("soundLevel", 0.3f);
		/**
		 * Online Theme Coding
		 */
		DynamicKeyboardHeight = pref.getInt("keyboardHeight",
				-1);
		progressDefault = pref.getInt("progressDefault",
				25);
		DynamicKeyboardHeightLandScape = pref
				.getInt("keyboardHeightLand", -1);
		progressDefaultLand = pref
				.getInt("progressDefaultLand",50);
		totalOnlineThemes = pref.getInt(
				"totalOnlineThemes", 7);
		onlineThemeSelected = pref.getBoolean(
				"onlineThemeSelected", false);
		isPhotoSet = pref.getBoolean("isPhotoSet", false);
		isStatic = pref.getBoolean("staticTheme", true);
		onlineSelectedThemePackageName = pref.getString("onlineSelectedThemePackageName",
				"");

		textColorCode = pref.getInt("textColorCode", context.getResources().getColor(R.color.default_text_color));

		hintColorCode = pref.getInt("hintColorCode", Color.WHITE);
		CurrentFontStyle = pref.getInt("CurrFontStyle", 0);

		// When no valid "SelectedLanguages" list is saved, getArray falls back to getDefaultArray.
		// Its getOSLang calls also set CurrentLang, selectedLang and selectLangName from
		// preferences. With a saved list, those three fields are not touched here.
		selectedLanguages = getArray("SelectedLanguages", pref);

		folderNo = pref.getInt("folderPosition", 0);

		transparentKey = pref.getInt("KeyTrans", 255);
		transparentTopbg = pref.getInt("transparentTopbg", 255);
		transparentBlackbg = pref.getInt("transparentBlackbg", 255);
		// It is filled only after the templates have been seeded, so it holds them as the fallback
		// for the saved "templates" set.
		Set<String> defaultSet = new HashSet<String>();
		// Seeding happens only when the list is empty. A repeated call therefore keeps the list
		// loaded last time, saved templates included, as the new default.
		if (TemplatsArray.size() <= 0) {

			ADDTempWordAsType(TEMPLATE_INITIAL_SENTENCES);


		}

		isColorCodeChange = pref.getBoolean("isColorCodeChange",false);

		// Both key colours are read from the same "textColorCode" preference, so when the flag is
		// set they equal textColorCode. When it is not set, they keep their current values, which
		// start as white.
		if(isColorCodeChange) {

			textColorSpaceKey = pref.getInt("textColorCode", context.getResources().getColor(R.color.default_text_color));
			textColorSpecialKey = pref.getInt("textColorCode", context.getResources().getColor(R.color.default_text_color));


		}

		defaultSet.addAll(TemplatsArray);
		if (isUpHoneycomb) {

			// getStringSet returns the saved set, or defaultSet when nothing is stored. Copying it
			// into a new ArrayList gives TemplatsArray a list that is independent of that set.
			Set<String> templateWords = pref.getStringSet(
					"templates", defaultSet);

			TemplatsArray = null;
			TemplatsArray = new ArrayList<String>(templateWords);
		} else {

			// This branch stores the templates as a single comma-joined string, and
			// TextUtils.split on "," turns that string back into a list.
			String templateWords = pref.getString("templates",
					TextUtils.join(",", defaultSet));

			TemplatsArray = null;
			String[] pieces = TextUtils.split(templateWords, ",");
			TemplatsArray = new ArrayList<String>(Arrays.asList(pieces));

		}

		isLandScapePhotoSet = pref.getBoolean("isLandScapePhotoSet", false);
		suggestiontextsize= pref.getInt("suggetiontextsize",18);
		flg_lang_change = pref.getInt(
				"flg_lang_change", 0);

		/******** for fancy keyboard **************/
		FancyFont.FancyFontList = getArrayFancy("FancyFontList", pref);

		// An IOException from serializing or deserializing leaves FancyFont.glyphSets unassigned,
		// so it keeps its previous list, and a stack trace is printed.
		try {
			// The current FancyFont.glyphSets is serialized as the default, so with nothing saved
			// the list deserializes to an equal copy of itself.
			FancyFont.glyphSets = (ArrayList) ObjectSerializer.deserialize(pref.getString("FancyList", ObjectSerializer.serialize(FancyFont.glyphSets)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Replaced by the saved "heart_unicode" JSON list or, when there is none, by a fresh copy
		// of default_heart_unicode.
		EmojisUtils.heart_unicode = getEmojiArt("heart_unicode", pref);

	}

	/**
	 * Reads a JSON array of strings stored under key. "NOPREFSAVED" marks a missing value. It has
	 * no regex metacharacters, so matches behaves like equals here, and a preference that
	 * literally holds that text counts as missing. A missing or unparsable value gives a new empty
	 * list.
	 */
	public static ArrayList<String> getArrayFont(String key, SharedPreferences prefs) {
		ArrayList<String> result = new ArrayList<String>();
		String savedJson = prefs.getString(key, "NOPREFSAVED");
		if (savedJson.matches("NOPREFSAVED")) {
			return getDefaultArrayFont();
		} else {
			try {
				JSONArray all = new JSONArray(savedJson);
				for (int i = 0; i < all.length(); i++) {
					result.add(all.getString(i));
				}
				savedJson = null;
				all = null;
			} catch (JSONException e) {
				// this would mean invalid JSON
				result.clear();
				return getDefaultArrayFont();
			}
		}
		return result;
	}

	/**
	 * Each call returns a new empty list, so callers never share it.
	 */
	private static ArrayList<String> getDefaultArrayFont() {
		return new ArrayList<String>();

	}

	/**
	 * Returns the existing FancyFontList object itself, not a copy, so changes to the result
	 * change FancyFont.FancyFontList.
	 */
	private static ArrayList<String> getDefaultArrayFancy() {
		return FancyFont.FancyFontList;

	}

	/**
	 * Parses JSON the same way as getArrayFont, but a missing or invalid value yields
	 * FancyFont.FancyFontList itself.
	 */
	public static ArrayList<String> getArrayFancy(String key, SharedPreferences prefs) {
		ArrayList<String> result = new ArrayList<String>();
		String savedJson = prefs.getString(key, "NOPREFSAVED");
		if (savedJson.matches("NOPREFSAVED")) {
			return getDefaultArrayFancy();
		} else {
			try {
				JSONArray all = new JSONArray(savedJson);
				for (int i = 0; i < all.length(); i++) {
					result.add(all.getString(i));
				}
				savedJson = null;
				all = null;
			} catch (JSONException e) {
				// this would mean invalid JSON
				result.clear();
				return getDefaultArrayFancy();
			}
		}
		return result;
	}

	/**
	 * Parses JSON the same way, falling back to getDefaultArray. That builds the default language
	 * list and, through getOSLang, sets the current-language fields as a side effect.
	 */
	public static ArrayList<String> getArray(String key, SharedPreferences prefs) {
		ArrayList<String> result = new ArrayList<String>();
		String savedJson = prefs.getString(key, "NOPREFSAVED");
		if (savedJson.matches("NOPREFSAVED")) {
			return getDefaultArray(prefs);
		} else {
			try {
				JSONArray all = new JSONArray(savedJson);
				for (int i = 0; i < all.length(); i++) {
					result.add(all.getString(i));
				}
				savedJson = null;
				all = null;
			} catch (JSONException e) {
				// this would mean invalid JSON, lets just return the hard coded ones.
				result.clear();
				return getDefaultArray(prefs);
			}
		}
		return result;
	}

	private static ArrayList<String> getDefaultEmojiArt() {
		// The array is copied into a growable ArrayList, so changes to the result do not touch
		// default_heart_unicode.
		ArrayList<String> emojiArt = new ArrayList<String>(Arrays.asList(EmojisUtils.default_heart_unicode));


		return emojiArt;
	}

	/**
	 * Parses JSON the same way, falling back to a fresh copy of EmojisUtils.default_heart_unicode.
	 */
	public static ArrayList<String> getEmojiArt(String key, SharedPreferences prefs) {
		ArrayList<String> result = new ArrayList<String>();
		String savedJson = prefs.getString(key, "NOPREFSAVED");
		if (savedJson.matches("NOPREFSAVED")) {
			return getDefaultEmojiArt();
		} else {
			try {
				JSONArray all = new JSONArray(savedJson);
				for (int i = 0; i < all.length(); i++) {
					result.add(all.getString(i));
				}
				savedJson = null;
				all = null;
			} catch (JSONException e) {
				// this would mean invalid JSON, lets just return the hard coded ones.
				result.clear();
				return getDefaultEmojiArt();
			}
		}
		return result;
	}

	/**
	 * Puts the device language first, unless it maps to "English.0", followed by the three English
	 * layouts. On a French device the result is ["French.11", "English.0", "English(AZERTY).1",
	 * "English(QWERTZ).2"]. An English device outside the two special countries gets only the last
	 * three. getOSLang runs twice on the non-English path and gives the same result each time.
	 */
	private static ArrayList<String> getDefaultArray(SharedPreferences pref) {
		ArrayList<String> languages = new ArrayList<String>();


		if (!getOSLang(pref).equals("English.0"))
			languages.add(getOSLang(pref));
		languages.add("English.0");
		languages.add("English(AZERTY).1");
		languages.add("English(QWERTZ).2");


		return languages;

	}

	/**
	 * These are declared after the methods that read them. Static initializers run in textual
	 * order at class initialization, before any method can be called, so setStaticVariables sees
	 * the 255 defaults before it overwrites them.
	 */
	public static int transparentKey = 255, transparentTopbg = 255,
			transparentBlackbg = 255;
	public static boolean isColorCodeChange = false;


	/**
	 * Returns dp * density + 0.5, so truncating the result with an int cast rounds to the nearest
	 * integer. For example, 10 dp at density 2.625 gives 26.75, which casts to 26, the integer
	 * nearest 26.25.
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	/**
	 * scaledDensity also reflects the user's font-size setting, so sp values grow with it. Unlike
	 * dp2px, no 0.5 is added, so the result is not pre-rounded.
	 */
	public static float sp2px(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	/**
	 * Looks for key in the editor's comma-separated privateImeOptions, qualified with packageName
	 * when one is given. Package "a.b" with key "k" searches for "a.b.k", and a null package
	 * searches for plain "k". A null EditorInfo gives false.
	 */
	public static boolean inPrivateImeOptions(String packageName, String key,
											  EditorInfo editorInfo) {

		if (editorInfo == null) {
			return false;
		}

		String qualifiedKey = key;
		if (packageName != null) {
			qualifiedKey = packageName + "." + key;
		}
		return containsInCsv(qualifiedKey, editorInfo.privateImeOptions);
	}

	/**
	 * Splits on bare commas and compares whole elements exactly, with no trimming. In "x, y" the
	 * second element is " y", so key "y" is not found. A null csv gives false.
	 */
	public static boolean containsInCsv(String key, String csv) {
		if (csv == null) {
			return false;
		}
		String options[] = csv.split(",");
		for (String opt : options) {
			if (opt.equals(key)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Multiplies by density and truncates toward zero without rounding: 10 dp at density 2.625
	 * gives 26.25, returned as 26.
	 */
	public static int pxFromDp(final Context context, final float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Deletes the app's cache directory and everything in it. deleteDir's result and any exception
	 * are discarded, so a partial deletion is not reported.
	 */
	public static void deleteCache(final Context context) {
		try {
			final File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (final Exception e) {
		}
	}

	/**
	 * Deletes depth-first, removing children before their directory because File.delete removes
	 * only empty directories. The first child that cannot be deleted makes it return false at
	 * once, leaving the remaining siblings and the directory itself in place. A null path, or one
	 * that is neither a file nor a directory, gives false.
	 */
	public static boolean deleteDir(final File dir) {
		if ((dir != null) && dir.isDirectory()) {
			final String[] children = dir.list();
			for (final String element : children) {
				final boolean success = deleteDir(new File(dir, element));
				if (!success) {
					return false;
				}
			}

			return dir.delete();
		} else if ((dir != null) && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when there is an active network that reports connected.
	 * getActiveNetworkInfo returns null when no network is active.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Check Languages
	public static boolean isEnglishCharacter() {
			return ((CurrentLang == 0 || CurrentLang == 1 || CurrentLang == 2 || CurrentLang == 4 || CurrentLang == 5
					|| CurrentLang == 6 || CurrentLang == 7 || CurrentLang == 8 || CurrentLang == 9
					|| CurrentLang == 10 || CurrentLang == 11 || CurrentLang == 12 || CurrentLang == 14
					|| CurrentLang == 15 || CurrentLang == 18 || CurrentLang == 19 || CurrentLang == 20
					|| CurrentLang == 24 || CurrentLang == 25 || CurrentLang == 26 || CurrentLang == 28
					|| CurrentLang == 29 || CurrentLang == 30 || CurrentLang == 31 || CurrentLang == 32
					|| CurrentLang == 33 || CurrentLang == 34 || CurrentLang == 35 || CurrentLang == 36
					|| CurrentLang == 38 || CurrentLang == 39 || CurrentLang == 40 || CurrentLang == 42
					));
	}


	/**
	 * The list is narrower than isEnglishCharacter's: German.14 passes isEnglishCharacter but not
	 * this method, while French.11 passes both.
	 */
	public static boolean isEnglish() {
		return (CurrentLang == 0
				|| CurrentLang == 1
				|| CurrentLang == 2
				|| CurrentLang == 5
				|| CurrentLang == 6
				|| CurrentLang == 7
				|| CurrentLang == 9
				|| CurrentLang == 10
				|| CurrentLang == 11
				|| CurrentLang == 18
				|| CurrentLang == 19
				|| CurrentLang == 20
				|| CurrentLang == 24
				|| CurrentLang == 25
				|| CurrentLang == 28
				|| CurrentLang == 29
				|| CurrentLang == 33
				|| CurrentLang == 30
				|| CurrentLang == 34
				|| CurrentLang == 36
				|| CurrentLang == 42
		);
	}


	/**
	 * Maps the default locale's language code, and for a few languages its country, to a
	 * "Name.number" string, and unknown languages stay "English.0". As a side effect it sets
	 * CurrentLang and selectedLang from the "CurrLang" and "SelectLang" preferences and
	 * selectLangName from "SelectLangName". The mapped number and name are used only when those
	 * keys are absent. Example: language "de" gives "German.14", and with nothing saved
	 * CurrentLang becomes 14 and selectLangName becomes "German".
	 */
	private static String getOSLang(SharedPreferences pref) {
		String mLang = "English.0";

		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();


		switch (lang){
			case "ar":  //Arabic
				mLang = "Arabic.3";
				break;
			case "be":  //Belarusian
				mLang ="Belarusian.46";
				break;
			case "bg":  //Bulgarian
				mLang ="Bulgarian.4";
				break;
			case "zh":  //Chinese
				mLang = "\u5009\u9821.43";
				break;
			case "hr":  //Croatian
				mLang = "Croatian.6";
				break;
			case "cs":  //Czech
				mLang =  "Czech.7";
				break;
			case "da":  //Danish
				mLang =  "Danish.8";
				break;
			case "nl":  //Dutch
				if("BE".equals(country)) {
					mLang =  "Dutch(Belgi\u00eb).10";
				} else {
					mLang =  "Dutch.9";
				}
				break;
			case "en":  //English
				if("AZ".equals(country)) {
					mLang = "English(AZERTY).1";
				} else if("QW".equals(country)) {
					mLang = "English(QWERTZ).2";
				} else {
					mLang = "English.0";
				}
				break;
			case "et":  //Estonian
				mLang = "Estonian.47";
				break;
			case "fi":  //Finnish
				mLang = "Finnish.12";
				break;
			case "fr":  //French
				mLang =  "French.11";
				break;
			case "ka":  //Georgian
				mLang = "Georgian.13";
				break;
			case "de":  //German
				mLang =  "German.14";
				break;
			case "el":  //Greek
				mLang =  "Greek.15";
				break;
			case "he":  //Hebrew
				mLang = "Hebrew.16";
				break;
			case "hi":
				mLang = "Hindi.17";
				break;
			case "hu":
				mLang = "Hungarian.18";
				break;
			case "is":  //Icelandic
				mLang = "Icelandic.48";
				break;
			case "id":  //Indonesian
				mLang = "Indonesian.19";
				break;
			case "it":  //Italian
				mLang = "Italian.20";
				break;
			case "ja":  //Japanese
				mLang = "Japanese.21";
				break;
			case "ko":  //Korean
				if("KR".equals(country)) {
					mLang = "Korean(\ud55c\uad6d\uc5b4).23";
				} else {
					mLang = "Korean.22";
				}
				break;
			case "ky":  //Kirghiz
				mLang = "Kirghiz.49";
				break;
			case "lv":  //Latvian
				mLang = "Latvian.50";
				break;
			case "lt":  //Lithuanian
				mLang = "Lithuanian.24";
				break;
			case "mk":  //Macedonian
				mLang =  "Macedonian.51";
				break;
			case "ms":  //Malay
				mLang =  "Malay.25";
				break;
			case "no":  //Norwegian
				mLang =  "Norwegian.26";
				break;
			case "fa":
				mLang = "Persian.27";
				break;
			case "pl":  //Polish
				mLang = "Polish.28";
				break;
			case "pt":  //Portuguese
				mLang =  "Portuguese.29";
				break;
			case "ro":  //Romanian
				mLang =  "Romanian.30";
				break;
			case "ru":  //Russian
				mLang =  "Russian.31";
				break;
			case "sr":  //Serbian
				mLang = "Serbian.32";
				break;
			case "es":
				mLang =  "Spanish.33";
				break;
			case "sk":
				mLang = "Slovak.34";
				break;
			case "sv":  //Swedish
				mLang = "Swedish.35";
				break;
			case "tl":
				mLang = "Tagalog.36";
				break;
			case "th":
				mLang = "Thai.37";
				break;
			case "tr":
				if("TR".equals(country)) {
					mLang = "Turkish(F key).39";
				} else{
					mLang = "Turkish.38";
				}
				break;
			case "uk":  //Ukrainian
				mLang = "Ukrainian.40";
				break;
			case "ur":
				mLang = "Urdu.41";
				break;
			case "ca":  //Catalan
				mLang =  "Catalan.5";
				break;
			case "vi":
				mLang = "Vietnamese.42";
				break;
		}
		String[] values ;
		// split takes a regular expression, so the dot is escaped; an unescaped "." would match
		// every character and leave no elements. "German.14" splits into "German" and "14", and
		// parseInt turns the second part into the fallback number.
		values = mLang.split("\\.");
		CurrentLang=pref.getInt("CurrLang",Integer.parseInt(values[1]));
		selectedLang=pref.getInt("SelectLang",Integer.parseInt(values[1]));
		selectLangName=pref.getString("SelectLangName",values[0]);
		return mLang;
	}


	/**
	 * From Android 12 (API level 31, VERSION_CODES.S) a PendingIntent must declare whether it is
	 * mutable, so FLAG_IMMUTABLE is passed there. Older versions get no flags.
	 */
	private static int getPendingIntentFlags() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return PendingIntent.FLAG_IMMUTABLE;
		}
		return 0;
	}

	// Cancel Begining Notification
	public static void unsetAlarm(Context context) {
		Intent intent = new Intent(context, ShowPhotoNotification.class);
		PendingIntent sender = PendingIntent.getService(context, 0, intent,
				getPendingIntentFlags());
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	//  Dictionary

	public static void getMobileData(Context con){
		ContentResolver cr = con.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (contactName.contains(" ")){
					String[] contactNameParts=contactName.split(" ");
					for(int strCount=0;strCount<contactNameParts.length;strCount++){
						if (!SuggestionWords.contains(contactNameParts[strCount])){
							SuggestionWords.add(contactNameParts[strCount]);

						} else {

							continue;
						}
					}
				} else {
					if (!SuggestionWords.contains(contactName)){
						SuggestionWords.add(contactName);
					}
					else {
						continue;
					}
				}
			}
		}
		cursor.close();
		// try-with-resources closes the dictionary cursor whether the loop finishes or throws.
		try (Cursor dictcursor = con.getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null,
					null, null)) {


			while (dictcursor.moveToNext()) {
				String word = dictcursor.getString(dictcursor
						.getColumnIndex(UserDictionary.Words.WORD));
				if (word.contains(" ")){
					String[] wordParts=word.split(" ");
					for(int strCount=0;strCount<wordParts.length;strCount++){
						if (!SuggestionWords.contains(wordParts[strCount])){
							SuggestionWords.add(wordParts[strCount]);
						}
						else{
							continue;
						}
					}
				} else {
					if (!SuggestionWords.contains(word)){
						SuggestionWords.add(word);
					}
					else {
						continue;
					}
				}
			}
		}
		catch (Exception e){
		}

	}
}
