/*
 * Retrofit interface with four GET calls that each fetch one page of a theme list. Each call sends
 * the API key as the X-Api-Key header, and page and limit as query parameters. Each returns a Call
 * that the caller runs. ApiClient.getClient() supplies the base URL, and Gson parses the reply
 * into the matching response model.
 */
package com.zenroro.photo.keyboard.theme.network;

import com.zenroro.photo.keyboard.theme.model.AnimatedBackgroundResponse;
import com.zenroro.photo.keyboard.theme.model.BackgroundResponse;
import com.zenroro.photo.keyboard.theme.model.KeyResponse;
import com.zenroro.photo.keyboard.theme.model.KeyboardResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The theme server's paged lists. Pages start at 1; a page shorter than limit is the last one.
 */
public interface LovePhotoKeyboardApi {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's own path; this is
     * why ApiClient always ends the base URL with a slash.
     */
    @GET("api/keyboards")
    Call<KeyboardResponse> getKeyboards(@Header("X-Api-Key") String apiKey, @Query("page") int page, @Query("limit") int limit);

    @GET("api/backgrounds")
    Call<BackgroundResponse> getBackgrounds(@Header("X-Api-Key") String apiKey, @Query("page") int page, @Query("limit") int limit);

    @GET("api/animated-backgrounds")
    Call<AnimatedBackgroundResponse> getAnimatedBackgrounds(@Header("X-Api-Key") String apiKey, @Query("page") int page, @Query("limit") int limit);

    @GET("api/keys")
    Call<KeyResponse> getKeys(@Header("X-Api-Key") String apiKey, @Query("page") int page, @Query("limit") int limit);
}
