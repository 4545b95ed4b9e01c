/*
 * Sets up the application once per process. onCreate stores the application context, installs
 * multidex, tries to switch HTTPS to a TLSv1.2 socket factory, starts Firebase and metrics,
 * configures Remote Config and starts an asynchronous fetch. When the fetch succeeds, the
 * "App_ads" string is saved raw through UserHelper, parsed by Gson into an AppDataModel and copied
 * field by field into UserHelper setters; on failure only an error is logged. The static app and
 * context fields give global access, but app is assigned only at the very end of onCreate.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenroro.photo.keyboard.theme.model.AppDataModel;
import com.zenroro.photo.keyboard.theme.utils.NotificationUtils;
import com.zenroro.photo.keyboard.theme.utils.UserHelper;
import com.zenroro.photo.keyboard.theme.utils.YandexMetricaUtil;

import java.lang.reflect.Type;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MyApplication extends Application {
    public static final String ADMOB_TAG = "Ads:";
    public static boolean isShowingAd;
    public static Dialog loadAdsDialog;
    private static MyApplication app;
    private static Context context;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static MyApplication getInstance() {
        return app;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the other setup calls so getContext is usable during them; getInstance
        // stays null until the last line of onCreate.
        context = getApplicationContext();

        MultiDex.install(this);

        // Provider or TLS setup failures are only printed; the rest of onCreate continues with the
        // platform's default socket factory.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before initializeRemoteConfig, since FirebaseRemoteConfig.getInstance uses the
        // default FirebaseApp.
        FirebaseApp.initializeApp(this);

        YandexMetricaUtil.initYandexMetrica(getApplicationContext(), this);

        initializeRemoteConfig();

        NotificationUtils.subscribeOnFirebaseMessagingGetTokenForTesting();

        // Returns at once; the listener runs later, when the fetch task completes.
        startAppFlow();

        app = this;

    }

    public static boolean isReviewOn() {
        return !UserHelper.isShowRate();
    }

    private void initializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Allows a new fetch once 30 seconds have passed since the last one; earlier calls get
        // cached values. The settings are applied asynchronously and not awaited.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(30).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    public void fetchRemoteConfig(RemoteConfigListener listener) {
        // One listener method is called per fetch: fetched with the "App_ads" value on success,
        // failed with the task's exception otherwise.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String remoteData = mFirebaseRemoteConfig.getString("App_ads");
                listener.onRemoteConfigFetched(remoteData);
            } else {
                listener.onRemoteConfigFailed(task.getException());
            }
        });
    }

    public void startAppFlow() {
        fetchRemoteConfig(new RemoteConfigListener() {
            @Override
            public void onRemoteConfigFetched(String remoteResult) {
                processRemoteData(remoteResult);
            }

            @Override
            public void onRemoteConfigFailed(Exception exception) {
                Log.e("MyApplication: ", "RemoteConfig failed: " + exception.getMessage());
            }
        });
    }

    /**
     * The raw string is stored before parsing, so it is kept even when parsing fails and no
     * setters run.
     */
    private void processRemoteData(String remoteResult) {
        UserHelper.setRemoteData(remoteResult);
        AppDataModel appDataModel = parseAppData(remoteResult);
        if (appDataModel != null) {
            setAppData(appDataModel);
        }
    }

    /**
     * Returns null when Gson rejects the JSON (the exception is caught) or when the input holds no
     * JSON value.
     */
    private AppDataModel parseAppData(String remoteResult) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<AppDataModel>() {
            }.getType();
            return gson.fromJson(remoteResult, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All setters share one try block: if one throws, the values set before it stay stored and the
     * later ones are skipped.
     */
    private void setAppData(AppDataModel appDataModel) {
        try {
            UserHelper.setBannerAd(appDataModel.getBannerId());
            UserHelper.setShowBanner(appDataModel.getBanner());

            UserHelper.setInterstitialAd(appDataModel.getInterstitialId());
            UserHelper.setShowInterstitial(appDataModel.getInterstitial());
            UserHelper.setInterstitialAdsClick(appDataModel.getAds_per_click());

            // String.valueOf turns a null id into the text "null", while the banner and
            // interstitial ids are passed on unchanged.
            UserHelper.setNativeAd(String.valueOf(appDataModel.getNativeId()));
            UserHelper.setShowNative(appDataModel.getNative());

            UserHelper.setAppOpenAd(String.valueOf(appDataModel.getOpenadId()));
            UserHelper.setShowAppOpen(appDataModel.getOpenad());

            UserHelper.setOpenAdsSplash(appDataModel.getIs_splash_on());

            UserHelper.setAdType(String.valueOf(appDataModel.getAdtype()));

            UserHelper.setTransferLink(appDataModel.getTransfer_link());

            UserHelper.setIsAdEnable(appDataModel.getIsAdEnable());

            UserHelper.setExitAdEnable(appDataModel.getExit_ad_enable());

            UserHelper.setAdsPerSession(appDataModel.getAds_per_session());

            UserHelper.setSplashScreenWaitCount(appDataModel.getSplash_time());

            UserHelper.setLogoLink(appDataModel.getLogoLink());
            UserHelper.setLogoLink2(appDataModel.getLogoLink_2());
            UserHelper.setLeaguesLink(appDataModel.getLeaguesLink());
            UserHelper.setGetPlayer(appDataModel.getGetPlayer());
            UserHelper.setGetMatch(appDataModel.getGetMatch());
            UserHelper.setGetLeagueName(appDataModel.getGetLeagueName());

            UserHelper.setIsShowHomeBanner(appDataModel.getIsShowHomeBanner());
            UserHelper.setBannerDataFlag(appDataModel.getBannerDataFlag());

            UserHelper.setReviewPopupCount(appDataModel.getReviewPopUpCount());


            Log.e("Ads banner_id: ", appDataModel.getBannerId());
            Log.e("Ads interstitial_id: ", appDataModel.getInterstitialId());
            Log.e("Ads native_id: ", appDataModel.getNativeId());
            Log.e("Ads open_app_id: ", appDataModel.getOpenadId());

        } catch (Exception e) {
            Log.e("MyApplication: ", "setAppData Exception: " + e.getMessage());
        }
    }
}
