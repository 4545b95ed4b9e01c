/*
 * Preference store for user flags and remote-config values. Each setter writes one key through a
 * private put helper, and the few getters read the same keys back with defaults. Every call
 * reaches the preferences through MyApplication.getContext(), so that must already return a
 * context. Writes use apply(), so they show in memory at once and reach disk in the background.
 */
package com.zenroro.photo.keyboard.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenroro.photo.keyboard.theme.keyboard.common.MyApplication;

/**
 * User and remote-config state kept in the "user_helper" preferences of the application context.
 * All members are static: callers have no Context at hand.
 */
public class UserHelper {
    private static final String PREFS = "user_helper";

    private UserHelper() {
    }

    /**
     * Looked up on each call rather than cached; Android returns the same SharedPreferences
     * instance for the same name within a process.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor and applies it alone, so several setters in a row are separate
     * asynchronous commits, applied in call order.
     */
    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setUserInSplashIntro(boolean inSplashIntro) {
        putBoolean("userInSplashIntro", inSplashIntro);
    }

    /**
     * True once the user closed the keyboard setup screen; Home then stops opening it.
     */
    public static boolean isClosedPermissionScreen() {
        // Reads false until setIsClosedPermissionScreen has run, so on a fresh install Home still
        // opens the setup screen.
        return prefs().getBoolean("closedPermissionScreen", false);
    }

    /**
     * One-way: no method sets the flag back to false, so only clearing the app's data resets it.
     */
    public static void setIsClosedPermissionScreen() {
        putBoolean("closedPermissionScreen", true);
    }

    /**
     * The rate prompt is shown while the remote config allows at least one review popup.
     */
    public static boolean isShowRate() {
        // A missing key reads as 0, so the prompt stays hidden until a positive count is stored;
        // for example a count of 2 gives true, while 0 or -1 gives false.
        return prefs().getInt("reviewPopupCount", 0) > 0;
    }

    /**
     * Stored as one unparsed string.
     */
    public static void setRemoteData(String remoteData) {
        putString("remoteData", remoteData);
    }

    public static void setBannerAd(String id) {
        putString("bannerAd", id);
    }

    public static void setShowBanner(boolean show) {
        putBoolean("showBanner", show);
    }

    public static void setInterstitialAd(String id) {
        putString("interstitialAd", id);
    }

    public static void setShowInterstitial(boolean show) {
        putBoolean("showInterstitial", show);
    }

    /**
     * Stored as given, with no range check, so zero or negative counts are kept.
     */
    public static void setInterstitialAdsClick(int clicks) {
        putInt("interstitialAdsClick", clicks);
    }

    public static void setNativeAd(String id) {
        putString("nativeAd", id);
    }

    public static void setShowNative(boolean show) {
        putBoolean("showNative", show);
    }

    public static void setAppOpenAd(String id) {
        putString("appOpenAd", id);
    }

    public static void setShowAppOpen(boolean show) {
        putBoolean("showAppOpen", show);
    }

    public static void setOpenAdsSplash(boolean show) {
        putBoolean("openAdsSplash", show);
    }

    public static void setAdType(String type) {
        putString("adType", type);
    }

    public static void setTransferLink(String link) {
        putString("transferLink", link);
    }

    public static void setIsAdEnable(boolean enable) {
        putBoolean("isAdEnable", enable);
    }

    public static void setExitAdEnable(boolean enable) {
        putBoolean("exitAdEnable", enable);
    }

    public static void setAdsPerSession(int count) {
        putInt("adsPerSession", count);
    }

    public static void setSplashScreenWaitCount(int seconds) {
        putInt("splashScreenWaitCount", seconds);
    }

    public static void setLogoLink(String link) {
        putString("logoLink", link);
    }

    public static void setLogoLink2(String link) {
        putString("logoLink2", link);
    }

    public static void setLeaguesLink(String link) {
        putString("leaguesLink", link);
    }

    public static void setGetPlayer(String link) {
        putString("getPlayer", link);
    }

    public static void setGetMatch(String link) {
        putString("getMatch", link);
    }

    public static void setGetLeagueName(String link) {
        putString("getLeagueName", link);
    }

    public static void setIsShowHomeBanner(boolean show) {
        putBoolean("isShowHomeBanner", show);
    }

    public static void setBannerDataFlag(boolean flag) {
        putBoolean("bannerDataFlag", flag);
    }

    /**
     * Feeds isShowRate: a positive count turns the rate prompt on.
     */
    public static void setReviewPopupCount(int count) {
        putInt("reviewPopupCount", count);
    }
}
