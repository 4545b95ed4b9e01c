/*
 * Sets up the keyboard app's main screen and the process-wide state in KeypadGreenUtils that other
 * code reads: storage paths, the language name and code tables, screen size, dictionary files and
 * the suggestion word list. The dictionary text files are copied from assets on one background
 * task, while a DictionaryLoad task reads the English asset into SuggestionWords and records the
 * outcome in dictionaryisLoad. On the first run a single batch of theme defaults is written to the
 * shared preferences. The UI is a two-page ViewPager (themes, settings) bound to a TabLayout with
 * custom tab views, and the toolbar title follows the selected page. Each resume checks whether
 * this app's input method is enabled and default, may open KeyboardSetupActivity for a result,
 * applies a pending language change by recreating, and restarts network monitoring that shows a
 * no-internet dialog.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.asynctasks.DictionaryLoadingGreen;
import com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet.NoInternetDialogKt;
import com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog.NotificationPermissionDialogKt;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.fragment.ThemesFragment;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;
import com.zenroro.photo.keyboard.theme.keyboard.common.Globle;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.ObjectSerializer;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.AppManagerHelper;
import com.zenroro.photo.keyboard.theme.utils.FlexibleUpdateHelper;
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.UserHelper;
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class HomeActivity extends AppCompatActivity {
    /**
     * Tab titles indexed by page position, 0 for themes and 1 for settings; createViewPager,
     * createTabIcons and the page listener all index it, so its order must match the order in
     * which pages are added to the adapter.
     */
    public String[] titleArr;
    public ViewPager viewPager;

    /**
     * Both flags are recomputed from scratch by checkIfEnabledAndDefaultKB on every resume before
     * onResume reads them.
     */
    public boolean isDefaultKB;
    public boolean isEnabledKB;

    public ViewPagerAdapter pagerAdapter;
    /**
     * Request code for KeyboardSetupActivity; onActivityResult keeps this screen open only for the
     * two result codes below and finishes it for any other, so RESULT_CANCELED (0) closes the app
     * while -1 (which is also Activity.RESULT_OK) keeps it.
     */
    private final int REQ_ENABLE_KEYBOARD = 123;
    private final int ENABLED_KEYBOARD_KEY = -2;
    private final int OPEN_HOME_KEY = -1;
    /**
     * Index passed to KeypadGreenUtils.setBackgroundPhoto by DictionaryLoad when
     * keyboard_image.png does not exist yet.
     */
    private final int DEFAULT_BACKGROUND_IMAGE_POSITION = 30;
    private TabLayout tabLayout;
    /**
     * Static reference to the latest instance, assigned in onCreate and passed to deleteCache in
     * onResume; it keeps pointing at this activity until another instance replaces it.
     */
    public static HomeActivity act;

    private InternetConnectivityChecker connectivityChecker;

    /**
     * Written only by onPageSelected; setCurrentTab takes a parameter with the same name, which
     * shadows this field instead of updating it.
     */
    public int currTab = 0;

    /**
     * Taken from the launching intent's "fromKbd" extra, false when the extra is absent.
     */
    public static boolean fromKbd = false;

    Toolbar toolbar;

    /**
     * One editor shared by onCreate, emojiSupported and onResume; values put on it are written
     * only when apply or commit is called later.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Dialog dialog;
    File keyboardImageFile;
    private FlexibleUpdateHelper updateHelper;

    /**
     * Temporary photo file, placed on the external storage root when that storage is mounted and
     * in internal files otherwise.
     */
    public static File mFileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The update helper is created before any UI and is torn down in onDestroy, so it must be
        // non-null for the whole lifetime of the activity.
        updateHelper = new FlexibleUpdateHelper(this);
        updateHelper.setupFlexibleUpdate(this);
        setupInternetConnectivityMonitoring();

        if(SharedPreference.INSTANCE.needToShowNotificationPermissionDialog(this)){
            NotificationPermissionDialogKt.NotificationPermissionDialog(this);
        }

        // The titles are filled before updateToolbar, createViewPager and createTabIcons run,
        // since each of them indexes this array.
        titleArr = new String[]{getString(R.string.theme), getString(R.string.setting)};
        UserHelper.setUserInSplashIntro(false);
        act = this;
        fromKbd = getIntent().getBooleanExtra("fromKbd", false);
        // Both language tables are rebuilt as new collections on every create, replacing whatever
        // the previous instance left in KeypadGreenUtils.
        LanguageWithCode();
        ChangeLangWithName();
        Globle.getASCII(this);
        // An empty suggestion list triggers a reload from the selected language's file;
        // loadDictionaryAgain builds that path from KeypadGreenUtils.rootPath as it stands here,
        // because onCreate assigns rootPath only further down.
        if (KeypadGreenUtils.SuggestionWords.size() < 1) {
            loadDictionaryAgain();
        }
        // With this flag set to true, the executeOnExecutor and apply branches of the checks that
        // follow are the ones taken.
        KeypadGreenUtils.isUpHoneycomb = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
            try {
                // getExternalFilesDir can return null when the storage is not usable, and the
                // resulting NullPointerException falls back to the internal files directory.
                KeypadGreenUtils.SDPATH = getExternalFilesDir(null).getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            } catch (Exception e) {
                KeypadGreenUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            }
        } else {
            mFileTemp = new File(getFilesDir(), "temp_photo.jpeg");
            KeypadGreenUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
        }
        // MODE_MULTI_PROCESS asks the platform to reload the file when it is changed by another
        // process, so values written by other processes show up here.
        prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_MULTI_PROCESS);
        edit = prefs.edit();
        // If creating the folder throws, SDPATH is switched to the internal files directory and
        // that folder is created instead.
        try {
            File sdFolder = new File(KeypadGreenUtils.SDPATH);
            if (!sdFolder.exists()) {
                sdFolder.mkdirs();
            }
        } catch (Exception e) {
            KeypadGreenUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File sdFolder = new File(KeypadGreenUtils.SDPATH);
            if (!sdFolder.exists()) {
                sdFolder.mkdirs();
            }
        }
        try {
            File sdFolder = new File(KeypadGreenUtils.SDPATH);
            if (!sdFolder.exists()) {
                sdFolder.mkdirs();
            }
        } catch (Exception e) {
            KeypadGreenUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File sdFolder = new File(KeypadGreenUtils.SDPATH);
            if (!sdFolder.exists()) {
                sdFolder.mkdirs();
            }
        }
        // isFirst defaults to true, so a fresh install stores the chosen SDPATH; the flag is set
        // to false only inside the first-run block further down.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putString("sdpath", KeypadGreenUtils.SDPATH);
        }
        act = this;
        if (KeypadGreenUtils.isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }
        // Screen size is read from the default display once per create; rootPath is always the
        // internal files directory, whatever storage SDPATH ended up on.
        KeypadGreenUtils.setStaticVariables(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        KeypadGreenUtils.screenWidth = displaymetrics.widthPixels;
        KeypadGreenUtils.screenHeight = displaymetrics.heightPixels;
        KeypadGreenUtils.rootPath = getFilesDir().getAbsolutePath();
        // DictionaryLoad tests this file's existence to decide whether to set the default keyboard
        // photo and background.
        this.keyboardImageFile = new File(KeypadGreenUtils.rootPath + "/keyboard_image.png");
        File dir = new File(KeypadGreenUtils.rootPath + "/dictionaries");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File englishFile = new File(dir.getAbsolutePath() + "/English.txt");
        File hindiFile = new File(dir.getAbsolutePath() + "/Hindi.txt");
        File spanishFile = new File(dir.getAbsolutePath() + "/Spanish.txt");
        File arabicFile = new File(dir.getAbsolutePath() + "/Arabic.txt");
        // Only English.txt is tested: when it exists, none of the four files are copied again,
        // even if one of the others is missing.
        if (!englishFile.exists()) {
            if (KeypadGreenUtils.isUpHoneycomb) {
                // The copies run on the thread pool alongside DictionaryLoad; suggestion loading
                // reads the English asset directly through AddDictionaryWord, so it does not wait
                // for these files.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voidArr) {
                        HomeActivity.this.copyFile("english.txt", englishFile);
                        HomeActivity.this.copyFile("hindi.txt", hindiFile);
                        HomeActivity.this.copyFile("spanish.txt", spanishFile);
                        HomeActivity.this.copyFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voidArr) {
                        HomeActivity.this.copyFile("english.txt", englishFile);
                        HomeActivity.this.copyFile("hindi.txt", hindiFile);
                        HomeActivity.this.copyFile("spanish.txt", spanishFile);
                        HomeActivity.this.copyFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.execute(new Void[0]);
            }
        }
        // dictionaryisLoad is static, so once a load succeeds later creates in the same process
        // skip it; a failed load leaves it false and the next create tries again.
        if (!KeypadGreenUtils.dictionaryisLoad) {
            DictionaryLoad dictionaryLoad = new DictionaryLoad();
            if (KeypadGreenUtils.isUpHoneycomb) {
                dictionaryLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"load"});
            } else {
                dictionaryLoad.execute(new String[]{"load"});
            }
        }
        // addFont fills FancyFont.glyphSets and FancyFontList, which the first-run block below
        // serializes into preferences.
        FancyFont.addFont();
        // The first-run defaults go out in one batch together with isFirst=false, so they are
        // written once per install; if serializing a font list fails, the error is printed, that
        // key is left out and the rest is still saved.
        if (prefs.getBoolean("isFirst", true)) {
            try {
                edit.putString("FancyList", ObjectSerializer.serialize(FancyFont.glyphSets));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                edit.putString("FancyFontList", new JSONArray(FancyFont.FancyFontList).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            edit.putInt("theme_no", 4);
            edit.putBoolean("isSelectedAll", false);
            edit.putBoolean("staticTheme", false);
            edit.putString("selectedTheme", "0beauty_girl/beauty_girl 1.png");
            edit.putString("folderName", "0beauty_girl");
            edit.putInt("folderPosition", 4);
            edit.putString("packName", getPackageName());
            edit.putBoolean("isFirst", false);
            edit.putInt("textColorCode", HomeActivity.this.getResources().getColor(R.color.default_text_color));
            edit.putInt("tmpPos", 4);
            // emojiSupported only puts its value on the shared editor, so it must run before the
            // commit that follows.
            emojiSupported();
            KeypadGreenUtils.isUpHoneycomb = true;
            // isUpHoneycomb was set to true on the line above, so the else branch runs and commit
            // writes the defaults synchronously before the UI is built.
            if (!KeypadGreenUtils.isUpHoneycomb) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
        // Order matters: initUi needs the toolbar, setupWithViewPager needs the adapter created by
        // createViewPager, createTabIcons needs the two tabs that setupWithViewPager creates, and
        // setCurrentTab reads the custom views from createTabIcons.
        toolbar = findViewById(R.id.toolbar);
        initUi();
        updateToolbar(titleArr[0]);
        viewPager = findViewById(R.id.viewpager);
        createViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tab selection restyles the tabs; the toolbar title is updated separately by the pager's
        // onPageSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        createTabIcons();
        // Styles tab 0 as selected at startup, which also logs the theme navigation event once per
        // create.
        setCurrentTab(0);

    }

    /**
     * onNetworkAvailable does nothing; the lost-network callback posts to runOnUiThread so the
     * dialog is always shown on the main thread, whichever thread delivers the callback.
     */
    private void setupInternetConnectivityMonitoring() {
        connectivityChecker = new InternetConnectivityChecker(this);
        connectivityChecker.setNetworkStatusListener(new InternetConnectivityChecker.NetworkStatusListener() {
            @Override
            public void onNetworkAvailable() {

            }

            @Override
            public void onNetworkLost() {
                runOnUiThread(() -> {
                    // Show no internet dialog
                    NoInternetDialogKt.NoInternetDialog(HomeActivity.this, () -> {
                    });
                });
            }
        });
    }

    /**
     * isEnabledKB becomes true if any enabled input method belongs to this package; isDefaultKB
     * follows the enabled entry whose id matches the secure default setting. For example, with
     * another keyboard as default and this one enabled, the result is enabled=true, default=false;
     * if the default is not in the enabled list, isDefaultKB stays false.
     */
    public void checkIfEnabledAndDefaultKB() {
        List<InputMethodInfo> enabledMethods =
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .getEnabledInputMethodList();
        isEnabledKB = false;
        isDefaultKB = false;
        for (InputMethodInfo method : enabledMethods) {
            if (method.getPackageName().equals(getPackageName())) {
                isEnabledKB = true;
            }
            if (method.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (method.getPackageName().equals(getPackageName())) {
                    isDefaultKB = true;
                } else {
                    isDefaultKB = false;
                }
            }
        }
    }

    /**
     * The navigation button pops only when the fragment back stack holds more than one entry; with
     * zero or one entry a tap does nothing.
     */
    private void initUi() {
        setSupportActionBar(toolbar);

        toolbar.setTitleTextAppearance(this, R.style.BoldTextAppearance);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The fancy-text item logs its analytics event with source "topBar" before opening
        // FancyTextActivity; the test item opens KeyboardTestActivity without logging.
        if (id == R.id.testFancyText) {
            onClickFancyTextLog();
            Intent intent = new Intent(this, FancyTextActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.testOption) {
            Intent intent = new Intent(this, KeyboardTestActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both tabs inflate the same layout and differ only in title and icon; getTabAt(0) and
     * getTabAt(1) exist only after setupWithViewPager has created two tabs.
     */
    private void createTabIcons() {

        View tabOne = LayoutInflater.from(this).inflate(R.layout.apk_tabs_home, null);
        TextView themeTitle = tabOne.findViewById(R.id.tab);
        themeTitle.setText(titleArr[0]);
        ImageView themeThumb = tabOne.findViewById(R.id.ivTabThumb);
        themeThumb.setImageResource(R.drawable.ic_theme);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(this).inflate(R.layout.apk_tabs_home, null);
        TextView settingsTitle = tabTwo.findViewById(R.id.tab);
        settingsTitle.setText(titleArr[1]);
        ImageView settingsThumb = tabTwo.findViewById(R.id.ivTabThumb);
        settingsThumb.setImageResource(R.drawable.ic_settings);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Restyles both tabs on every call: the selected tab gets its filled icon with 4px padding and
     * the selected colour, the other gets the outline icon with 7px padding. Any value other than
     * 0 logs the settings event, so 1 logs NAVBAR_SETTING_CLICK and 0 logs NAVBAR_THEME_CLICK.
     */
    private void setCurrentTab(int currTab) {

        View themeView = tabLayout.getTabAt(0).getCustomView();
        ImageView themeThumb = themeView.findViewById(R.id.ivTabThumb);
        TextView themeTitle = themeView.findViewById(R.id.tab);

        if (currTab == 0) {
            themeThumb.setImageResource(R.drawable.ic_home_fill);
            themeThumb.setPadding(4, 4, 4, 4);
            themeTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_new));

            Logger.INSTANCE.d(AnalyticsEvent.NAVBAR_THEME_CLICK.getTag());
        } else {
            themeThumb.setPadding(7, 7, 7, 7);
            themeThumb.setImageResource(R.drawable.ic_home);
            themeTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_new));

            Logger.INSTANCE.d(AnalyticsEvent.NAVBAR_SETTING_CLICK.getTag());
        }
        View settingsView = tabLayout.getTabAt(1).getCustomView();
        ImageView settingsThumb = settingsView.findViewById(R.id.ivTabThumb);
        TextView settingsTitle = settingsView.findViewById(R.id.tab);
        if (currTab == 1) {
            settingsThumb.setImageResource(R.drawable.ic_settings_fill);
            settingsThumb.setPadding(4, 4, 4, 4);
            settingsTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_new));
        } else {
            settingsThumb.setImageResource(R.drawable.ic_settings);
            settingsThumb.setPadding(7, 7, 7, 7);
            settingsTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_new));
        }

    }

    private void createViewPager(ViewPager viewPager) {

        // Pages are added in the same order as titleArr, so a page position indexes both the
        // adapter and the title array.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFrag(new ThemesFragment(), titleArr[0]);

        pagerAdapter.addFrag(new SettingsFragment(), titleArr[1]);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (2), so both fragments stay attached while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps currTab in step with swipes as well as tab taps, since both end in a page
                // selection.
                currTab = position;

                updateToolbar(titleArr[currTab]);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void updateToolbar(String title) {
        getTopFragment();

        toolbar.setTitle(title);

    }

    /**
     * Scans the fragment list from the last entry back to the first and returns the first non-null
     * one; an empty list, or one holding only nulls, gives null.
     */
    public Fragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        Fragment f = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            f = fragments.get(i);
            if (f != null)
                return f;
        }
        return f;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * toggleSoftInput flips the keyboard state, so if the soft keyboard is already showing this
     * call hides it.
     */
    public void showSoftKeyboard(View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    /**
     * Keeps two parallel lists that addFrag appends to together, so a position always indexes a
     * fragment and its title; getItem and getPageTitle throw for positions at or beyond getCount.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * 42 display names in menu order; each of them is a key in the map built by LanguageWithCode,
     * whose HashMap gives no order, so this list supplies the order.
     */
    private void ChangeLangWithName() {
        KeypadGreenUtils.ChangeLangWithName = new ArrayList<>();
        KeypadGreenUtils.ChangeLangWithName.add("English");
        KeypadGreenUtils.ChangeLangWithName.add("Arabic");
        KeypadGreenUtils.ChangeLangWithName.add("Bulgarian");
        KeypadGreenUtils.ChangeLangWithName.add("Catalan");
        KeypadGreenUtils.ChangeLangWithName.add("Croatian");
        KeypadGreenUtils.ChangeLangWithName.add("Czech");
        KeypadGreenUtils.ChangeLangWithName.add("Danish");
        KeypadGreenUtils.ChangeLangWithName.add("Dutch");
        KeypadGreenUtils.ChangeLangWithName.add("French");
        KeypadGreenUtils.ChangeLangWithName.add("Finnish");
        KeypadGreenUtils.ChangeLangWithName.add("Georgian");
        KeypadGreenUtils.ChangeLangWithName.add("German");
        KeypadGreenUtils.ChangeLangWithName.add("Greek");
        KeypadGreenUtils.ChangeLangWithName.add("Hebrew");
        KeypadGreenUtils.ChangeLangWithName.add("Hindi");
        KeypadGreenUtils.ChangeLangWithName.add("Hungarian");
        KeypadGreenUtils.ChangeLangWithName.add("Indonesian");
        KeypadGreenUtils.ChangeLangWithName.add("Italian");
        KeypadGreenUtils.ChangeLangWithName.add("Japanese");
        KeypadGreenUtils.ChangeLangWithName.add("Korean");
        KeypadGreenUtils.ChangeLangWithName.add("Lithuanian");
        KeypadGreenUtils.ChangeLangWithName.add("Malay");
        KeypadGreenUtils.ChangeLangWithName.add("Norwegian");
        KeypadGreenUtils.ChangeLangWithName.add("Persian");
        KeypadGreenUtils.ChangeLangWithName.add("Polish");
        KeypadGreenUtils.ChangeLangWithName.add("Portuguese");
        KeypadGreenUtils.ChangeLangWithName.add("Romanian");
        KeypadGreenUtils.ChangeLangWithName.add("Russian");
        KeypadGreenUtils.ChangeLangWithName.add("Serbian");
        KeypadGreenUtils.ChangeLangWithName.add("Spanish");
        KeypadGreenUtils.ChangeLangWithName.add("Slovak");
        KeypadGreenUtils.ChangeLangWithName.add("Swedish");
        KeypadGreenUtils.ChangeLangWithName.add("Tagalog");
        KeypadGreenUtils.ChangeLangWithName.add("Thai");
        KeypadGreenUtils.ChangeLangWithName.add("Turkish");
        KeypadGreenUtils.ChangeLangWithName.add("Ukrainian");
        KeypadGreenUtils.ChangeLangWithName.add("Urdu");
        KeypadGreenUtils.ChangeLangWithName.add("Vietnamese");
        KeypadGreenUtils.ChangeLangWithName.add("Belarusian");
        KeypadGreenUtils.ChangeLangWithName.add("Estonian");
        KeypadGreenUtils.ChangeLangWithName.add("Icelandic");
        KeypadGreenUtils.ChangeLangWithName.add("Latvian");
    }

    /**
     * Maps each display name to its ISO 639 language code, for example "Hindi" to "hi"; keys must
     * match the names in ChangeLangWithName exactly.
     */
    private void LanguageWithCode() {
        KeypadGreenUtils.langWithCode = new HashMap<>();
        KeypadGreenUtils.langWithCode.put("English", "en");
        KeypadGreenUtils.langWithCode.put("Arabic", "ar");
        KeypadGreenUtils.langWithCode.put("Bulgarian", "bg");
        KeypadGreenUtils.langWithCode.put("Catalan", "ca");
        KeypadGreenUtils.langWithCode.put("Croatian", "hr");
        KeypadGreenUtils.langWithCode.put("Czech", "cs");
        KeypadGreenUtils.langWithCode.put("Danish", "da");
        KeypadGreenUtils.langWithCode.put("Dutch", "nl");
        KeypadGreenUtils.langWithCode.put("French", "fr");
        KeypadGreenUtils.langWithCode.put("Finnish", "fi");
        KeypadGreenUtils.langWithCode.put("Georgian", "ka");
        KeypadGreenUtils.langWithCode.put("German", "de");
        KeypadGreenUtils.langWithCode.put("Greek", "el");
        KeypadGreenUtils.langWithCode.put("Hebrew", "he");
        KeypadGreenUtils.langWithCode.put("Hindi", "hi");
        KeypadGreenUtils.langWithCode.put("Hungarian", "hu");
        KeypadGreenUtils.langWithCode.put("Indonesian", "id");
        KeypadGreenUtils.langWithCode.put("Italian", "it");
        KeypadGreenUtils.langWithCode.put("Japanese", "ja");
        KeypadGreenUtils.langWithCode.put("Korean", "ko");
        KeypadGreenUtils.langWithCode.put("Lithuanian", "lt");
        KeypadGreenUtils.langWithCode.put("Malay", "ms");
        KeypadGreenUtils.langWithCode.put("Norwegian", "no");
        KeypadGreenUtils.langWithCode.put("Persian", "fa");
        KeypadGreenUtils.langWithCode.put("Polish", "pl");
        KeypadGreenUtils.langWithCode.put("Portuguese", "pt");
        KeypadGreenUtils.langWithCode.put("Romanian", "ro");
        KeypadGreenUtils.langWithCode.put("Russian", "ru");
        KeypadGreenUtils.langWithCode.put("Serbian", "sr");
        KeypadGreenUtils.langWithCode.put("Spanish", "es");
        KeypadGreenUtils.langWithCode.put("Slovak", "sk");
        KeypadGreenUtils.langWithCode.put("Swedish", "sv");
        KeypadGreenUtils.langWithCode.put("Tagalog", "tl");
        KeypadGreenUtils.langWithCode.put("Thai", "th");
        KeypadGreenUtils.langWithCode.put("Turkish", "tr");
        KeypadGreenUtils.langWithCode.put("Ukrainian", "uk");
        KeypadGreenUtils.langWithCode.put("Urdu", "ur");
        KeypadGreenUtils.langWithCode.put("Vietnamese", "vi");
        KeypadGreenUtils.langWithCode.put("Belarusian", "be");
        KeypadGreenUtils.langWithCode.put("Estonian", "et");
        KeypadGreenUtils.langWithCode.put("Icelandic", "is");
        KeypadGreenUtils.langWithCode.put("Latvian", "lv");
    }

    /**
     * Strips a suffix from the selected language name to find its file: text from the first "(" is
     * dropped, and otherwise text from the first "." is dropped, so "Arabic.txt" gives
     * rootPath/dictionaries/Arabic.txt. If that file is missing, nothing is loaded; only
     * NumberFormatException is caught here.
     */
    private void loadDictionaryAgain() {
        try {
            String selectedLang = KeypadGreenUtils.selectLangName;
            if (selectedLang.contains("(")) {
                selectedLang = selectedLang.substring(0, selectedLang.indexOf("("));
            } else if (selectedLang.lastIndexOf(".") >= 0) {
                selectedLang = selectedLang.substring(0, selectedLang.indexOf("."));
            }
            File file = new File(KeypadGreenUtils.rootPath + "/dictionaries/" + selectedLang + ".txt");
            if (file.exists()) {
                if (KeypadGreenUtils.isUpHoneycomb) {
                    new DictionaryLoadingGreen(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{file});
                } else {
                    new DictionaryLoadingGreen(getApplicationContext()).execute(new File[]{file});
                }
            }
        } catch (NumberFormatException er) {
        }
    }

    /**
     * Copies an asset in 1024-byte chunks and stops when read returns -1. An IOException shows a
     * short toast, posted to the main thread, instead of propagating.
     */
    public void copyFile(String filename, File file) {
        AssetManager assetManager = getAssets();
        // Returning at end of stream leaves the try-with-resources block, which closes both
        // streams; the inner catch covers read and write errors, and the outer one covers opening
        // and closing.
        try (InputStream in = assetManager.open(filename);
             FileOutputStream out = new FileOutputStream(file)) {
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // copyFile runs on an AsyncTask worker, so the toast is posted to the main thread.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.failed_copy_dict), Toast.LENGTH_SHORT).show());
            }
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.failed_copy_dict), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Runs on the DictionaryLoad worker thread. It first writes English.txt from the asset if the
     * file is absent, then reopens the asset because the first stream is already consumed, and
     * fills SuggestionWords with one entry per line, blank lines included.
     */
    public void AddDictionaryWord() {
        try {
            InputStream is = getAssets().open("english.txt");
            File file = new File(KeypadGreenUtils.rootPath + "/dictionaries/English.txt");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
            }
            is.close();
            is = getAssets().open("english.txt");
            // The loaded flag is set before reading. An IOException clears it again, so the next
            // start loads the dictionary anew.
            KeypadGreenUtils.dictionaryisLoad = true;
            // Clearing first drops any words added earlier, so the list ends up holding only the
            // asset's lines.
            KeypadGreenUtils.SuggestionWords.clear();
            // InputStreamReader without a charset uses the platform default, which on Android is
            // UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    KeypadGreenUtils.SuggestionWords.add(line);
                } else {
                    reader.close();
                    is.close();
                    return;
                }
            }
        } catch (IOException e) {
            KeypadGreenUtils.dictionaryisLoad = false;
        }
    }

    /**
     * Adds contact display names and user dictionary words to SuggestionWords, splitting on single
     * spaces so "Ann Lee" adds "Ann" and "Lee"; each word is checked with contains, a linear scan,
     * so existing entries are not added twice. Two spaces in a row yield an empty string, which is
     * added like any other word.
     */
    public void getMobileData() {
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (name.contains(" ")) {
                    String[] split = name.split(" ");
                    int i = 0;
                    while (i < split.length) {
                        if (!KeypadGreenUtils.SuggestionWords.contains(split[i])) {
                            KeypadGreenUtils.SuggestionWords.add(split[i]);
                        }
                        i++;
                    }
                } else if (!KeypadGreenUtils.SuggestionWords.contains(name)) {
                    KeypadGreenUtils.SuggestionWords.add(name);
                }
            }
        }
        cursor.close();
        // Any exception while reading the user dictionary is swallowed, leaving the words added so
        // far in place.
        try (Cursor wordCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null,
                    null, null, null)) {
            while (wordCursor.moveToNext()) {
                String word = wordCursor.getString(wordCursor.getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String[] split = word.split(" ");
                    int i = 0;
                    while (i < split.length) {
                        if (!KeypadGreenUtils.SuggestionWords.contains(split[i])) {
                            KeypadGreenUtils.SuggestionWords.add(split[i]);
                        }
                        i++;
                    }
                } else if (!KeypadGreenUtils.SuggestionWords.contains(word)) {
                    KeypadGreenUtils.SuggestionWords.add(word);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tests whether the package name appears anywhere in the text form of the enabled input method
     * list, so a match in any part of that text counts.
     */
    private boolean KeyboardIsEnabled() {
        String enabledKeyboards = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .getEnabledInputMethodList()
                .toString();
        String myPackageName = getApplicationContext().getPackageName();
        return enabledKeyboards.contains( myPackageName );
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data){
        if (requestCode == REQ_ENABLE_KEYBOARD){
            // Results -1 and -2 keep this screen open; any other result from the setup screen
            // finishes it.
            if (resultCode == OPEN_HOME_KEY || resultCode == ENABLED_KEYBOARD_KEY ){

            }else{
                finish();
            }
        }
        super.onActivityResult(requestCode , resultCode , data);
    }

    /**
     * unflattenFromString returns null when the setting is not a valid component string, and
     * equals then gives false.
     */
    private boolean KeyboardIsSet() {
        ComponentName def = ComponentName.unflattenFromString(
                Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD));
        ComponentName mine = new ComponentName(getApplicationContext(), SimpleGreenIME.class);
        return mine.equals(def);
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    /**
     * Sets emojisupport to true and puts it on the shared editor; the caller's commit writes it.
     */
    private void emojiSupported() {
        new TextView(getApplicationContext());
        try {
            KeypadGreenUtils.emojisupport = true;
        } catch (Exception e) {
            KeypadGreenUtils.emojisupport = false;
        }
        edit.putBoolean("emojisupport", KeypadGreenUtils.emojisupport);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Loads the suggestion words off the main thread; the parameters are ignored, and the result
     * is the constant "load" on success or null when AddDictionaryWord failed.
     */
    private class DictionaryLoad extends AsyncTask<String, String, String> {
        private final String resp;

        private DictionaryLoad() {
            this.resp = "load";
        }

        @Override
        public String doInBackground(String... params) {
            // The default keyboard photo (index 0) and background are set only while
            // keyboard_image.png does not exist, so a saved image is never overwritten here.
            if (!keyboardImageFile.exists()) {
                KeypadGreenUtils.setPhoto(getApplicationContext(), 0);
                KeypadGreenUtils.setBackgroundPhoto(getApplicationContext(), DEFAULT_BACKGROUND_IMAGE_POSITION);
            }
            AddDictionaryWord();
            return KeypadGreenUtils.dictionaryisLoad ? resp : null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(String... text) {

        }

        @Override
        public void onPostExecute(String text) {
            // AddDictionaryWord has already set this flag. It is set again here on the main
            // thread, and stays clear when the read failed, so the next start loads it again.
            KeypadGreenUtils.dictionaryisLoad = text != null;
        }
    }

    /**
     * Back closes the app through AppManagerHelper instead of popping fragments; the toolbar's
     * navigation button reaches this same method.
     */
    @Override
    public void onBackPressed() {
        AppManagerHelper.closeApp(this);
    }


    private void onClickFancyTextLog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "topBar");
        Logger.INSTANCE.d(AnalyticsEvent.FANCY_TEXT.getTag(), params);
    }

    /**
     * Runs before onCreate, so it opens the preferences itself instead of using the prefs field.
     * The default is a single space, which isBlank treats as empty and so selects the device
     * locale; a stored "fr" gives a French locale for the base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, MODE_PRIVATE);
        String languageCode = sharedPreferences.getString("SelectedLanguageCode"," ");
        Locale locale = new Locale(languageCode);
        super.attachBaseContext(LocaleUtils.updateLocale(newBase,languageCode.isBlank() ? Locale.getDefault() : locale));
    }

    @Override
    public void onResume(){
        super.onResume();
        // The enabled and default state is read fresh on every resume, so returning from system
        // settings is seen at once.
        checkIfEnabledAndDefaultKB();
        if ((!isDefaultKB || !isEnabledKB) && !UserHelper.isClosedPermissionScreen()){
            Intent intent = new Intent(getApplicationContext() , KeyboardSetupActivity.class);
            startActivityForResult(intent, REQ_ENABLE_KEYBOARD);
        }
        KeypadGreenUtils.deleteCache(act);

        // The flag is cleared before recreate, so the new instance does not recreate again;
        // recreate rebuilds the activity, and attachBaseContext then applies the newly stored
        // language.
        if(prefs.getBoolean("isSelectedLanguageCode", false)){
            edit.putBoolean("isSelectedLanguageCode", false).apply();
            recreate();
        }
        // Monitoring is started on every resume and stopped in onDestroy; the dialog is also shown
        // right away if there is no connection at resume time.
        if (connectivityChecker != null) {
            connectivityChecker.startNetworkMonitoring();

            if (!connectivityChecker.isInternetAvailable()) {
                NoInternetDialogKt.NoInternetDialog(this, () -> {

                });
            }
        }
    }

    @Override
    public void onDestroy(){
        // Monitoring is stopped and the update helper torn down before super.onDestroy; System.gc
        // only hints that the VM may run a collection.
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
        }

        updateHelper.onDestroyFlexibleUpdate();
        System.gc();
        super.onDestroy();
    }

}
