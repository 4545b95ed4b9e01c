/*
 * Holds values that Gson writes straight into the private fields by reflection, matching each JSON
 * key named in @SerializedName, and exposes them only through getters, so nothing in this class
 * changes them after parsing. The class has only the implicit no-argument constructor, so any key
 * missing from the JSON leaves its field at the Java default: null for strings, false for booleans
 * and 0 for ints. Callers must therefore handle null ids and links themselves.
 */
package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Remote Config value "App_ads": ad unit ids, ad switches and links.
 */
public class AppDataModel {
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("banner")
    private boolean banner;
    @SerializedName("interstitial_id")
    private String interstitialId;
    @SerializedName("interstitial")
    private boolean interstitial;
    /**
     * Int keys read 0 when absent, and a non-integer JSON value such as 1.5 makes Gson fail the
     * whole parse rather than this one field.
     */
    @SerializedName("ads_per_click")
    private int ads_per_click;
    @SerializedName("native_id")
    private String nativeId;
    /**
     * The field cannot be called native because that is a Java keyword; the JSON key stays
     * "native" and getNative returns it.
     */
    @SerializedName("native")
    private boolean nativeAd;
    /**
     * The JSON key "open_app_id" feeds the field openadId, so renaming the field is safe but
     * changing the annotation breaks parsing.
     */
    @SerializedName("open_app_id")
    private String openadId;
    @SerializedName("openad")
    private boolean openad;
    @SerializedName("is_splash_on")
    private boolean is_splash_on;
    @SerializedName("adtype")
    private String adtype;
    @SerializedName("transfer_link")
    private String transfer_link;
    @SerializedName("isAdEnable")
    private boolean isAdEnable;
    @SerializedName("exit_ad_enable")
    private boolean exit_ad_enable;
    @SerializedName("ads_per_session")
    private int ads_per_session;
    @SerializedName("splash_time")
    private int splash_time;
    @SerializedName("logo_link")
    private String logoLink;
    @SerializedName("logo_link_2")
    private String logoLink_2;
    @SerializedName("leagues_link")
    private String leaguesLink;
    @SerializedName("get_player")
    private String getPlayer;
    @SerializedName("get_match")
    private String getMatch;
    @SerializedName("get_league_name")
    private String getLeagueName;
    @SerializedName("is_show_home_banner")
    private boolean isShowHomeBanner;
    @SerializedName("banner_data_flag")
    private boolean bannerDataFlag;
    /**
     * Read from the key "review_popup_count"; the field name differs in case and spelling, so
     * search by the key when tracing it.
     */
    @SerializedName("review_popup_count")
    private int reviewPopUpCount;

    public String getBannerId() {
        return bannerId;
    }

    public boolean getBanner() {
        return banner;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public boolean getInterstitial() {
        return interstitial;
    }

    public int getAds_per_click() {
        return ads_per_click;
    }

    public String getNativeId() {
        return nativeId;
    }

    public boolean getNative() {
        return nativeAd;
    }

    public String getOpenadId() {
        return openadId;
    }

    public boolean getOpenad() {
        return openad;
    }

    public boolean getIs_splash_on() {
        return is_splash_on;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getTransfer_link() {
        return transfer_link;
    }

    public boolean getIsAdEnable() {
        return isAdEnable;
    }

    public boolean getExit_ad_enable() {
        return exit_ad_enable;
    }

    public int getAds_per_session() {
        return ads_per_session;
    }

    public int getSplash_time() {
        return splash_time;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public String getLogoLink_2() {
        return logoLink_2;
    }

    public String getLeaguesLink() {
        return leaguesLink;
    }

    /**
     * The getter keeps the get prefix of the field, giving getGetPlayer for the key "get_player".
     */
    public String getGetPlayer() {
        return getPlayer;
    }

    public String getGetMatch() {
        return getMatch;
    }

    public String getGetLeagueName() {
        return getLeagueName;
    }

    public boolean getIsShowHomeBanner() {
        return isShowHomeBanner;
    }

    public boolean getBannerDataFlag() {
        return bannerDataFlag;
    }

    public int getReviewPopUpCount() {
        return reviewPopUpCount;
    }
}
