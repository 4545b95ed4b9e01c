package com.zenroro.photo.keyboard.theme.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class ThemeResourceLoader {
    private static final String TAG = "ThemeResourceLoader";

    /**
     * Each callback carries the resourceType string the caller passed in, so one listener fed many
     * resources can tell the results apart.
     */
    public interface ResourceLoadListener {
        void onResourceLoaded(String resourceType, Bitmap bitmap);
        void onResourceLoadFailed(String resourceType, String error);
    }

    // Load all resources for current theme
    public static void loadThemeResources(Context context, ResourceLoadListener listener) {
        KeyboardItem currentTheme = ThemeManager.getCurrentTheme(context);
        // With no theme, a single failure is reported under the type "theme" and no per-resource
        // callbacks follow.
        if (currentTheme == null) {
            if (listener != null) {
                listener.onResourceLoadFailed("theme", "No theme selected");
            }
            return;
        }

        Map<String, String> themePaths = ThemeManager.getThemeResourcePaths(context, currentTheme);
        
        // Each entry is loaded on its own, so a failed resource does not stop the rest; callbacks
        // follow the map's iteration order, and URL results may arrive after later entries.
        for (Map.Entry<String, String> entry : themePaths.entrySet()) {
            String resourceType = entry.getKey();
            String resourcePath = entry.getValue();
            
            loadResource(context, resourceType, resourcePath, listener);
        }
    }

    // Load specific resource
    public static void loadResource(Context context, String resourceType, String resourcePath, ResourceLoadListener listener) {
        // A null or empty path is reported through the listener instead of being thrown, and the
        // type is still passed back.
        if (resourcePath == null || resourcePath.isEmpty()) {
            if (listener != null) {
                listener.onResourceLoadFailed(resourceType, "Invalid resource path");
            }
            return;
        }

        try {
            if (resourcePath.startsWith("file://")) {
                // Load from file path
                String filePath = resourcePath.substring(7); // Remove "file://" prefix
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // decodeFile returns null for unreadable or undecodable data; with a null
                    // listener the else branch is taken but reports nothing, because the listener
                    // is checked again.
                    if (bitmap != null && listener != null) {
                        listener.onResourceLoaded(resourceType, bitmap);
                    } else {
                        if (listener != null) {
                            listener.onResourceLoadFailed(resourceType, "Failed to decode bitmap");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onResourceLoadFailed(resourceType, "File not found: " + filePath);
                    }
                }
            } else if (resourcePath.startsWith("http")) {
                // With no size given, CustomTarget asks Glide for the image at its original size;
                // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk
                // for later loads.
                Glide.with(context)
                        .asBitmap()
                        .load(resourcePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (listener != null) {
                                    listener.onResourceLoaded(resourceType, resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (listener != null) {
                                    listener.onResourceLoadFailed(resourceType, "Failed to load from URL");
                                }
                            }
                        });
            } else {
                // Load from assets
                try {
                    // The path is relative to the assets root, for example "themes/bg.png".
                    InputStream is = context.getAssets().open(resourcePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null && listener != null) {
                        listener.onResourceLoaded(resourceType, bitmap);
                    } else {
                        if (listener != null) {
                            listener.onResourceLoadFailed(resourceType, "Failed to decode asset");
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onResourceLoadFailed(resourceType, "Error loading asset: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onResourceLoadFailed(resourceType, "Error: " + e.getMessage());
            }
        }
    }

    // Synchronous load for immediate use
    public static Bitmap loadBitmapFromPath(Context context, String resourcePath) {
        // Decodes on the calling thread and gives no reason for failure: a null path, an empty
        // path, a URL, a missing file or a decode error all return null.
        try {
            if (resourcePath == null || resourcePath.isEmpty()) {
                return null;
            }

            if (resourcePath.startsWith("file://")) {
                String filePath = resourcePath.substring(7);
                // There is no existence check here; decodeFile returns null when the file is
                // missing.
                return BitmapFactory.decodeFile(filePath);
            } else if (resourcePath.startsWith("http")) {
                // URLs are not loaded synchronously
                return null;
            } else {
                // Load from assets
                InputStream is = context.getAssets().open(resourcePath);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Load resource directly into ImageView
    public static void loadResourceIntoImageView(Context context, ImageView imageView, String resourcePath) {
        if (imageView == null || resourcePath == null || resourcePath.isEmpty()) {
            return;
        }

        // Guard against destroyed activity context to prevent Glide exceptions
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // If the activity is finishing or destroyed, the method returns and leaves the view's
            // current image as it is.
            if (activity.isFinishing() || isActivityDestroyed(activity)) {
                return;
            }
        }

        try {
            if (resourcePath.startsWith("file://")) {
                Glide.with(context.getApplicationContext()) // Use application context for Glide
                        .load(resourcePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else if (resourcePath.startsWith("http")) {
                // Use application context to avoid Glide context issues
                Glide.with(context.getApplicationContext())
                        .load(resourcePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                // Load from assets
                try {
                    // Assets skip Glide and are decoded on the calling thread, so they are not
                    // cached. A failed decode leaves the previous image in place.
                    InputStream is = context.getAssets().open(resourcePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Helper to check activity destroyed state
    private static boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed requires API level 17 or higher.
        return activity.isDestroyed();
    }
}
