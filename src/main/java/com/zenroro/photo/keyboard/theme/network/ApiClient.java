package com.zenroro.photo.keyboard.theme.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.common.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the theme server. The server address is a setting, not part of the code:
 * the system property "theme.server.url" wins (the start runner and the tests set it to the
 * stand-in server they start), otherwise the string resource theme_server_url is used. The client
 * is built once per base URL.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "theme.server.url";
    public static String API_KEY = "photo-keyboard-local-key";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getClient() {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach the callbacks on the main thread, on every host (Retrofit
                    // does this by itself only when it detects a Dalvik VM).
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            Context context = MyApplication.getContext();
            if (context != null) {
                url = context.getString(R.string.theme_server_url);
            }
        }
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalStateException("No theme server URL: set " + BASE_URL_PROPERTY);
        }
        url = url.trim();
        // Retrofit needs the trailing slash to resolve the relative endpoint paths.
        return url.endsWith("/") ? url : url + "/";
    }
}
