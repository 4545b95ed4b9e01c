/*
 * Downloads every image a KeyboardItem theme points to into its own folder under the app's files
 * directory, and rewrites the theme so those fields point at the local copies.
 * downloadCompleteTheme gathers the non-empty URLs, each tagged with a type prefix, and writes
 * theme_config.json once. It then fetches the images one after another on a new thread and
 * rewrites the config after each success, so the config always matches the images fetched so far.
 * The read helpers find a theme by the same sanitized folder name, and ThemeManager builds that
 * path the same way.
 */
package com.zenroro.photo.keyboard.theme.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.MobileKeys;
import com.zenroro.photo.keyboard.theme.model.SpecialKeys;
import com.zenroro.photo.keyboard.theme.model.TabletKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeDownloader {

    public static final String TAG = "ThemeDownloader";
    /**
     * Folder under Context.getFilesDir(); ThemeManager keeps its own copy of this value, so the
     * two must change together.
     */
    public static final String DOWNLOAD_FOLDER = "downloaded_themes";

    /**
     * Every callback after the two early failures runs on the download thread, not on the caller's
     * thread, so UI work inside them has to be posted to the main thread.
     */
    public interface ThemeDownloadListener {
        void onDownloadComplete(String themePath, Map<String, String> localPaths);
        void onDownloadFailed(String error);
        void onDownloadProgress(int downloaded, int total);
    }

    /**
     * Returns at once while the downloads run on a new thread. It fails on the calling thread when
     * theme is null or has no image URLs.
     */
    public static void downloadCompleteTheme(Context context, KeyboardItem theme, ThemeDownloadListener listener) {
        if (theme == null) {
            if (listener != null) {
                listener.onDownloadFailed("Theme is null");
            }
            return;
        }

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        // A theme without a name uses "theme_" plus its id, so id 42 gives the folder "theme_42".
        // The lookup methods take a name, so such a theme is found again only through that same
        // string.
        String themeName = theme.getThemeName() != null ?
                theme.getThemeName() : "theme_" + theme.getId();
        File themeDir = new File(downloadDir, sanitizeFileName(themeName));
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }

        // allImageUrls keeps order and duplicates, but urlToType keeps one type per URL. If the
        // thumbnail and background share a URL, the list holds it twice and both passes use the
        // "background" prefix and write the same file.
        List<String> allImageUrls = new ArrayList<>();
        Map<String, String> urlToType = new HashMap<>();

        if (theme.getThumbnailUrl() != null && !theme.getThumbnailUrl().isEmpty()) {
            allImageUrls.add(theme.getThumbnailUrl());
            urlToType.put(theme.getThumbnailUrl(), "thumbnail");
        }

        if (theme.getThemeBackground() != null && !theme.getThemeBackground().isEmpty()) {
            allImageUrls.add(theme.getThemeBackground());
            urlToType.put(theme.getThemeBackground(), "background");
        }

        if (theme.getPreviewImage() != null && !theme.getPreviewImage().isEmpty()) {
            allImageUrls.add(theme.getPreviewImage());
            urlToType.put(theme.getPreviewImage(), "preview");
        }

        MobileKeys mobileKeys = theme.getMobileKeys();
        if (mobileKeys != null) {
            if (mobileKeys.getNormalKeyBackground() != null && !mobileKeys.getNormalKeyBackground().isEmpty()) {
                allImageUrls.add(mobileKeys.getNormalKeyBackground());
                urlToType.put(mobileKeys.getNormalKeyBackground(), "mobile_normal_key");
            }
            if (mobileKeys.getSpecialKeyBackground() != null && !mobileKeys.getSpecialKeyBackground().isEmpty()) {
                allImageUrls.add(mobileKeys.getSpecialKeyBackground());
                urlToType.put(mobileKeys.getSpecialKeyBackground(), "mobile_special_key");
            }
            if (mobileKeys.getSpaceKeyBackground() != null && !mobileKeys.getSpaceKeyBackground().isEmpty()) {
                allImageUrls.add(mobileKeys.getSpaceKeyBackground());
                urlToType.put(mobileKeys.getSpaceKeyBackground(), "mobile_space_key");
            }
        }

        TabletKeys tabletKeys = theme.getTabletKeys();
        if (tabletKeys != null) {
            if (tabletKeys.getNormalKeyBackground() != null && !tabletKeys.getNormalKeyBackground().isEmpty()) {
                allImageUrls.add(tabletKeys.getNormalKeyBackground());
                urlToType.put(tabletKeys.getNormalKeyBackground(), "tablet_normal_key");
            }
            if (tabletKeys.getSpecialKeyBackground() != null && !tabletKeys.getSpecialKeyBackground().isEmpty()) {
                allImageUrls.add(tabletKeys.getSpecialKeyBackground());
                urlToType.put(tabletKeys.getSpecialKeyBackground(), "tablet_special_key");
            }
            if (tabletKeys.getSpaceKeyBackground() != null && !tabletKeys.getSpaceKeyBackground().isEmpty()) {
                allImageUrls.add(tabletKeys.getSpaceKeyBackground());
                urlToType.put(tabletKeys.getSpaceKeyBackground(), "tablet_space_key");
            }
        }

        SpecialKeys specialKeys = theme.getSpecialKeys();
        if (specialKeys != null) {
            // Tints are downloaded only when they start with "http"; other values, such as colour
            // strings, are left as they are.
            if (specialKeys.getSpaceKeyTint() != null && !specialKeys.getSpaceKeyTint().isEmpty() &&
                    specialKeys.getSpaceKeyTint().startsWith("http")) {
                allImageUrls.add(specialKeys.getSpaceKeyTint());
                urlToType.put(specialKeys.getSpaceKeyTint(), "special_space_key_tint");
            }
            if (specialKeys.getSpecialKeyTint() != null && !specialKeys.getSpecialKeyTint().isEmpty() &&
                    specialKeys.getSpecialKeyTint().startsWith("http")) {
                allImageUrls.add(specialKeys.getSpecialKeyTint());
                urlToType.put(specialKeys.getSpecialKeyTint(), "special_key_tint");
            }
        }

        // By now the theme folder exists but is empty, and isThemeDownloaded reports an empty
        // folder as not downloaded.
        if (allImageUrls.isEmpty()) {
            if (listener != null) {
                listener.onDownloadFailed("No images to download");
            }
            return;
        }

        int totalImages = allImageUrls.size();
        // Each image counts the latch down once, whether it succeeds or fails, and the worker
        // thread does the counting itself. So the await after the loop finds the count at zero.
        CountDownLatch latch = new CountDownLatch(totalImages);
        AtomicBoolean hasError = new AtomicBoolean(false);
        Map<String, String> downloadedPaths = new HashMap<>();

        // Written before any image, so a config exists even if every download fails; in that case
        // it still holds the remote URLs.
        saveThemeConfigFile(context, theme, themeDir);

        new Thread(() -> {
            int downloaded = 0;
            for (String imageUrl : allImageUrls) {
                String typePrefix = urlToType.get(imageUrl);
                // A "mobile_normal_key" URL ending in "/keys/bg.jpg?v=2" is saved as
                // "mobile_normal_key_bg.jpg".
                String fileName = typePrefix + "_" + getFileNameFromUrl(imageUrl);
                File outputFile = new File(themeDir, fileName);

                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    input = connection.getInputStream();
                    output = new FileOutputStream(outputFile);

                    byte[] buffer = new byte[4096];
                    int length;
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }

                    downloadedPaths.put(imageUrl, outputFile.getAbsolutePath());

                    // Point the theme at the local copy and persist it right away
                    updateThemeWithLocalPath(theme, imageUrl, "file://" + outputFile.getAbsolutePath());

                    // Rewriting after each image means that if the process stops midway, the
                    // config shows the fetched images as local and the rest as remote.
                    saveThemeConfigFile(context, theme, themeDir);

                    // The counter moves only when a listener exists and only for successful
                    // images. If one image of 5 fails, the last progress call reports 4 of 5.
                    if (listener != null) {
                        downloaded++;
                        listener.onDownloadProgress(downloaded, totalImages);
                    }

                } catch (IOException | ClassCastException e) {
                    // A URL that is not http(s), such as a file:// path, cannot be cast and counts
                    // as a failed image. A partly written file is removed.
                    hasError.set(true);
                    if (output != null) outputFile.delete();
                } finally {
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                        if (connection != null) connection.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reached after both success and failure, so the latch drops to zero once the loop
                // ends.
                latch.countDown();
            }

            try {
                latch.await();

                // A single failed image reports failure for the whole theme, but the files that
                // did download and the updated config stay on disk.
                if (hasError.get()) {
                    if (listener != null) {
                        listener.onDownloadFailed("Some images failed to download");
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadComplete(themeDir.getAbsolutePath(), downloadedPaths);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the InterruptedException cleared, so code
                // further up the thread can still see it.
                Thread.currentThread().interrupt();
                if (listener != null) {
                    listener.onDownloadFailed("Download interrupted");
                }
            }
        }).start();
    }

    /**
     * The URL is compared in four groups: top-level images, mobile keys, tablet keys and special
     * keys. Because of the else-if chain, only the first matching field in each group changes, but
     * a match in one group does not stop the others. A URL shared by the mobile and tablet normal
     * keys is rewritten in both at once. For the shared thumbnail/background case, the first pass
     * changes the thumbnail and the second the background.
     */
    private static void updateThemeWithLocalPath(KeyboardItem theme, String originalUrl, String localPath) {
        if (originalUrl.equals(theme.getThumbnailUrl())) {
            theme.setThumbnailUrl(localPath);
        } else if (originalUrl.equals(theme.getThemeBackground())) {
            theme.setThemeBackground(localPath);
        } else if (originalUrl.equals(theme.getPreviewImage())) {
            theme.setPreviewImage(localPath);
        }

        MobileKeys mobileKeys = theme.getMobileKeys();
        if (mobileKeys != null) {
            if (originalUrl.equals(mobileKeys.getNormalKeyBackground())) {
                mobileKeys.setNormalKeyBackground(localPath);
            } else if (originalUrl.equals(mobileKeys.getSpecialKeyBackground())) {
                mobileKeys.setSpecialKeyBackground(localPath);
            } else if (originalUrl.equals(mobileKeys.getSpaceKeyBackground())) {
                mobileKeys.setSpaceKeyBackground(localPath);
            }
        }

        TabletKeys tabletKeys = theme.getTabletKeys();
        if (tabletKeys != null) {
            if (originalUrl.equals(tabletKeys.getNormalKeyBackground())) {
                tabletKeys.setNormalKeyBackground(localPath);
            } else if (originalUrl.equals(tabletKeys.getSpecialKeyBackground())) {
                tabletKeys.setSpecialKeyBackground(localPath);
            } else if (originalUrl.equals(tabletKeys.getSpaceKeyBackground())) {
                tabletKeys.setSpaceKeyBackground(localPath);
            }
        }

        SpecialKeys specialKeys = theme.getSpecialKeys();
        if (specialKeys != null) {
            if (originalUrl.equals(specialKeys.getSpaceKeyTint())) {
                specialKeys.setSpaceKeyTint(localPath);
            } else if (originalUrl.equals(specialKeys.getSpecialKeyTint())) {
                specialKeys.setSpecialKeyTint(localPath);
            }
        }
    }

    /**
     * Overwrites theme_config.json with Gson's serialization of the whole theme. Errors are only
     * printed, so callers cannot tell whether the file was written.
     */
    private static void saveThemeConfigFile(Context context, KeyboardItem theme, File themeDir) {
        FileOutputStream fileOutputStream = null;
        try {
            File configFile = new File(themeDir, "theme_config.json");
            fileOutputStream = new FileOutputStream(configFile);

            Gson gson = new Gson();
            String json = gson.toJson(theme);
            fileOutputStream.write(json.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True as soon as the folder holds any entry. The config is written before any image, so a
     * theme whose images all failed still counts as downloaded.
     */
    public static boolean isThemeDownloaded(Context context, String themeName) {
        if (themeName == null) return false;

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        File themeDir = new File(downloadDir, sanitizeFileName(themeName));

        return themeDir.exists() && themeDir.list() != null && themeDir.list().length > 0;
    }

    public static String getLocalThemePath(Context context, String themeName) {
        if (themeName == null) return null;

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        File themeDir = new File(downloadDir, sanitizeFileName(themeName));

        if (!themeDir.exists()) return null;

        File[] files = themeDir.listFiles((dir, name) ->
                name.startsWith("thumbnail_") || name.startsWith("background_"));

        if (files != null && files.length > 0) {
            return files[0].getAbsolutePath();
        }

        // Fall back to any image file in the theme folder
        files = themeDir.listFiles((dir, name) ->
                name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));

        if (files != null && files.length > 0) {
            return files[0].getAbsolutePath();
        }

        return null;
    }

    public static KeyboardItem getDownloadedTheme(Context context, String themeName) {
        if (themeName == null) return null;

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        File themeDir = new File(downloadDir, sanitizeFileName(themeName));
        File configFile = new File(themeDir, "theme_config.json");

        if (configFile.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(configFile);
                Gson gson = new Gson();
                return gson.fromJson(reader, KeyboardItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns folder names, which are already sanitized, such as "Love_Theme__1" for "Love Theme
     * #1". Sanitizing them again leaves them unchanged, so they can be passed back to the other
     * lookups.
     */
    public static List<String> getDownloadedThemes(Context context) {
        List<String> themes = new ArrayList<>();
        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);

        if (downloadDir.exists()) {
            File[] themeFolders = downloadDir.listFiles();
            if (themeFolders != null) {
                for (File folder : themeFolders) {
                    if (folder.isDirectory()) {
                        themes.add(folder.getName());
                    }
                }
            }
        }
        return themes;
    }

    /**
     * Folders without a readable config are skipped without notice.
     */
    public static List<KeyboardItem> getAllDownloadedThemeItems(Context context) {
        List<KeyboardItem> items = new ArrayList<>();
        List<String> themeNames = getDownloadedThemes(context);

        for (String themeName : themeNames) {
            KeyboardItem item = getDownloadedTheme(context, themeName);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns false when the folder does not exist; otherwise returns the result of
     * deleteRecursive.
     */
    public static boolean deleteTheme(Context context, String themeName) {
        if (themeName == null) return false;

        File downloadDir = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
        File themeDir = new File(downloadDir, sanitizeFileName(themeName));

        if (themeDir.exists()) {
            return deleteRecursive(themeDir);
        }
        return false;
    }

    /**
     * Results from the children are ignored. The return value says whether the top entry itself
     * was deleted, and a directory cannot be deleted while any child remains.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Keeps letters, digits, '.' and '-'. Everything else becomes '_', so "Love Theme #1" becomes
     * "Love_Theme__1", and "a b" and "a_b" map to the same folder. A name that is empty or only
     * dots ("." or "..") would name the download folder or its parent, so it becomes
     * "unnamed_theme" like null. ThemeManager.sanitizeFileName must stay identical.
     */
    private static String sanitizeFileName(String name) {
        if (name == null || name.matches("\\.*")) return "unnamed_theme";
        return name.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /**
     * Keeps the text after the last '/' and before any '?', adds ".png" when it has no dot, then
     * sanitizes. A URL ending in "/key%20bg?size=2" becomes "key%20bg.png" and then
     * "key_20bg.png". The catch branch falls back to a name built from the current time.
     */
    private static String getFileNameFromUrl(String url) {
        if (url == null) return "unknown.png";

        try {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf('?'));
            }
            if (!fileName.contains(".")) {
                fileName += ".png";
            }
            return sanitizeFileName(fileName);
        } catch (Exception e) {
            return "file_" + System.currentTimeMillis() + ".png";
        }
    }
}
