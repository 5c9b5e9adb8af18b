/*
 * Static entry point that holds all SDK state. initializeSDK drops the previous start and asks
 * AdServer for the key's settings JSON. It then parses the provider list and reward, builds one
 * InterstitialAdsManager per requested full-screen flag, and records the key when the banner flag
 * is set. Show, availability, lifecycle and listener calls look managers up by type name, and
 * loadBanner reads the recorded key. Test mode and targeting take effect only if set before
 * initializeSDK, while a listener reaches managers whether it is set before or after.
 */
package com.galnelix.init;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.common.RewardedAdValues;
import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.InterstitialListener;
import com.galnelix.logger.AdsATALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import adserver.AdServer;

/**
 * The SDK facade. {@link #initializeSDK(Activity, String, int)} fetches the SDK key's settings
 * from the ad server and starts one {@link InterstitialAdsManager} for each full-screen content
 * type asked for.
 */
public final class AdToApp {

    private static final String TAG = "AdToApp";

    /**
     * Content type flags in this order: image 1, video 2, interstitial 4, reward 8. Native (16) has
     * no provider.
     */
    private static final String[] INTERSTITIAL_TYPES = {"image", "video", "interstitial", "reward"};
    /**
     * Bit 32, above the four bits the full-screen loop checks, selects banners.
     */
    private static final int BANNER = 32;

    private static boolean testMode = false;
    private static final Map<String, String> targetingParams = new HashMap<String, String>();
    private static final Map<String, InterstitialAdsManager> managers = new HashMap<String, InterstitialAdsManager>();
    private static InterstitialListener interstitialListener;
    /**
     * Starts as an empty reward, so getRewardedAdValues never returns null, even before any start.
     */
    private static RewardedAdValues rewardedAdValues = new RewardedAdValues("", "");
    /** The started key while the banner type is started, null otherwise. */
    private static String bannerSdkKey;

    private AdToApp() {
    }

    public static void initializeSDK(Activity activity, String sdkKey, int contentTypes) {
        // Cleared first, so a start that fails or asks for fewer types leaves nothing from the
        // earlier start available.
        managers.clear();
        bannerSdkKey = null;

        // Test mode and targeting params are read only here, so they must be set before this call.
        String settings = AdServer.getSettings(sdkKey, testMode, targetingParams);
        if (settings == null) {
            Log.w(TAG, "the ad server does not know this SDK key, no ads are started");
            return;
        }

        // LinkedHashMap keeps the settings' provider order, which the managers use as show
        // priority. A repeated name replaces the earlier entry's value but keeps its first
        // position.
        Map<String, AdProviderDTO> adProviders = new LinkedHashMap<String, AdProviderDTO>();
        try {
            JSONObject json = new JSONObject(settings);
            JSONArray providers = json.getJSONArray("providers");
            for (int i = 0; i < providers.length(); i++) {
                JSONObject provider = providers.getJSONObject(i);
                String name = provider.getString("name");
                adProviders.put(name, new AdProviderDTO(name, provider.optString("appId"), provider.optString("appKey")));
            }
            // A missing reward object yields an empty name and value through optString.
            JSONObject reward = json.has("reward") ? json.getJSONObject("reward") : new JSONObject();
            rewardedAdValues = new RewardedAdValues(reward.optString("name"), reward.optString("value"));
        } catch (JSONException e) {
            Log.e(TAG, "the SDK key's settings cannot be read, no ads are started", e);
            return;
        }

        for (int i = 0; i < INTERSTITIAL_TYPES.length; i++) {
            // Bit i selects INTERSTITIAL_TYPES[i]. For example, contentTypes 12 (4 | 8) starts
            // "interstitial" and "reward", and adding 32 also enables banners.
            if ((contentTypes & (1 << i)) != 0) {
                AdsATALog.d("starting " + INTERSTITIAL_TYPES[i]);
                InterstitialAdsManager manager = new InterstitialAdsManager(INTERSTITIAL_TYPES[i], adProviders, activity);
                // Hands on the listener set before start; later changes go through
                // setInterstitialListener.
                manager.setListener(interstitialListener);
                managers.put(INTERSTITIAL_TYPES[i], manager);
            }
        }
        if ((contentTypes & BANNER) != 0) {
            bannerSdkKey = sdkKey;
        }
    }

    public static void setLogging(boolean loggingEnable) {
        AdsATALog.enabled = loggingEnable;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setTargetingParam(String key, String value) {
        targetingParams.put(key, value);
    }

    public static RewardedAdValues getRewardedAdValues() {
        return rewardedAdValues;
    }

    public static void showInterstitialAd() {
        showInterstitialAd("interstitial");
    }

    public static void showInterstitialAd(String adType) {
        InterstitialAdsManager manager = managers.get(adType);
        if (manager != null) {
            manager.showAd();
        } else if (interstitialListener != null) {
            // An unknown or unstarted type reports failed-to-show with the type string as given.
            interstitialListener.onInterstitialFailedToShow(adType);
        }
    }

    public static boolean isAvailableAd(String adType) {
        if (adType.equals("banner")) {
            // Banners have no manager, so availability is just whether the banner type was
            // started.
            return bannerSdkKey != null;
        }
        InterstitialAdsManager manager = managers.get(adType);
        return manager != null && manager.isAvailable();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
        // Existing managers are updated too, so a listener set after start hears their events.
        for (InterstitialAdsManager manager : managers.values()) {
            manager.setListener(listener);
        }
    }

    public static void onPause(Activity activity) {
        updateManagers(ProviderUpdateAction.PAUSE, activity);
    }

    public static void onResume(Activity activity) {
        updateManagers(ProviderUpdateAction.RESUME, activity);
    }

    /**
     * Only full-screen managers get lifecycle actions here; banners are not reached through this
     * method.
     */
    private static void updateManagers(ProviderUpdateAction action, Activity activity) {
        for (InterstitialAdsManager manager : managers.values()) {
            manager.updateProviders(action, activity);
        }
    }

    /**
     * A new banner view from the ad server, or null unless the SDK was started with the banner type.
     */
    public static View loadBanner(Context context) {
        // Each call asks AdServer for a new view, so every refresh shows a distinct view object.
        return bannerSdkKey == null ? null : AdServer.getBanner(context, bannerSdkKey);
    }
}
