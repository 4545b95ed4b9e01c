package com.zenroro.photo.keyboard.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.MobileKeys;
import com.zenroro.photo.keyboard.theme.model.SpecialKeys;
import com.zenroro.photo.keyboard.theme.model.TabletKeys;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ThemeManager {

    private static final String TAG = "ThemeManager";
    /**
     * Must equal ThemeDownloader.DOWNLOAD_FOLDER, or the lookups here point at a different folder.
     */
    private static final String DOWNLOAD_FOLDER = "downloaded_themes";

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed.
     */
    public static KeyboardItem getCurrentTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        String selectTheme = prefs.getString("selectTheme", null);
        if (selectTheme != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(selectTheme, KeyboardItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True even when only theme_config.json is present, because ThemeDownloader.isThemeDownloaded
     * checks only that the folder is not empty.
     */
    public static boolean isCurrentThemeDownloaded(Context context) {
        KeyboardItem currentTheme = getCurrentTheme(context);
        if (currentTheme == null || currentTheme.getThemeName() == null) {
            return false;
        }
        return ThemeDownloader.isThemeDownloaded(context, currentTheme.getThemeName());
    }

    public static Bitmap getBitmapForResource(Context context, String resourcePath) {
        if (TextUtils.isEmpty(resourcePath))
            return null;

        if (resourcePath.startsWith("file://")) {
            String localPath = resourcePath.substring(7);
            return BitmapFactory.decodeFile(localPath);
        } else if (resourcePath.startsWith("http")) {
            // Remote resources are not loaded here
            return null;
        } else {
            try (InputStream input = context.getAssets().open(resourcePath)) {
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Keys match the type prefixes that ThemeDownloader puts on file names. Values are whatever
     * the theme holds now, remote URL or local path.
     */
    public static Map<String, String> getThemeResourcePaths(Context context, KeyboardItem theme) {
        Map<String, String> paths = new HashMap<>();

        if (theme == null) return paths;

        addResourceIfValid(paths, "thumbnail", theme.getThumbnailUrl());
        addResourceIfValid(paths, "background", theme.getThemeBackground());
        addResourceIfValid(paths, "preview", theme.getPreviewImage());

        MobileKeys mobileKeys = theme.getMobileKeys();
        if (mobileKeys != null) {
            addResourceIfValid(paths, "mobile_normal_key", mobileKeys.getNormalKeyBackground());
            addResourceIfValid(paths, "mobile_special_key", mobileKeys.getSpecialKeyBackground());
            addResourceIfValid(paths, "mobile_space_key", mobileKeys.getSpaceKeyBackground());
        }

        TabletKeys tabletKeys = theme.getTabletKeys();
        if (tabletKeys != null) {
            addResourceIfValid(paths, "tablet_normal_key", tabletKeys.getNormalKeyBackground());
            addResourceIfValid(paths, "tablet_special_key", tabletKeys.getSpecialKeyBackground());
            addResourceIfValid(paths, "tablet_space_key", tabletKeys.getSpaceKeyBackground());
        }

        SpecialKeys specialKeys = theme.getSpecialKeys();
        if (specialKeys != null) {
            if (specialKeys.getSpaceKeyTint() != null &&
                    (specialKeys.getSpaceKeyTint().startsWith("http") ||
                            specialKeys.getSpaceKeyTint().startsWith("file://") ||
                            !specialKeys.getSpaceKeyTint().startsWith("#"))) {
                paths.put("special_space_key_tint", specialKeys.getSpaceKeyTint());
            }
            if (specialKeys.getSpecialKeyTint() != null &&
                    (specialKeys.getSpecialKeyTint().startsWith("http") ||
                            specialKeys.getSpecialKeyTint().startsWith("file://") ||
                            !specialKeys.getSpecialKeyTint().startsWith("#"))) {
                paths.put("special_key_tint", specialKeys.getSpecialKeyTint());
            }
        }

        return paths;
    }

    private static void addResourceIfValid(Map<String, String> map, String key, String url) {
        if (!TextUtils.isEmpty(url)) {
            map.put(key, url);
        }
    }

    public static void updateCurrentThemeWithLocalPaths(Context context) {
        KeyboardItem currentTheme = getCurrentTheme(context);
        if (currentTheme == null || currentTheme.getThemeName() == null) {
            return;
        }

        KeyboardItem downloadedTheme = ThemeDownloader.getDownloadedTheme(context, currentTheme.getThemeName());
        if (downloadedTheme != null) {
            SharedPreferences prefs = context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Gson gson = new Gson();
            String themeJson = gson.toJson(downloadedTheme);
            editor.putString("selectTheme", themeJson);

            if (downloadedTheme.getThumbnailUrl() != null && downloadedTheme.getThumbnailUrl().startsWith("file://")) {
                editor.putString("selectedTheme", downloadedTheme.getThumbnailUrl());
            } else if (downloadedTheme.getThemeBackground() != null && downloadedTheme.getThemeBackground().startsWith("file://")) {
                editor.putString("selectedTheme", downloadedTheme.getThemeBackground());
            }

            // apply saves to disk in the background, while commit writes at once on the calling
            // thread.
            if (KeypadGreenUtils.isUpHoneycomb) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Returns the path whether or not the folder exists.
     */
    public static File getThemeDirectory(Context context, String themeName) {
        if (themeName == null) return null;

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        return new File(downloadDir, sanitizeFileName(themeName));
    }

    /**
     * Must stay identical to ThemeDownloader.sanitizeFileName, or the same theme name would map to
     * two different folders.
     */
    private static String sanitizeFileName(String name) {
        if (name == null || name.matches("\\.*")) return "unnamed_theme";
        return name.replaceAll("[^a-zA-Z0-9.-]", "_");
    }
}
