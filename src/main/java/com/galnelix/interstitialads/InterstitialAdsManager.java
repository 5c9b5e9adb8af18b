/*
 * Owns the providers of a single content type. The constructor keeps settings order and builds one
 * provider per settings name that has a class for this type and an installed SDK, then initializes
 * them all. isAvailable and showAd scan that list in order, so the earliest loaded provider wins.
 * Providers call the package-private event methods, which add the type and provider name and
 * forward to the current listener. rewardComplete fetches the reward from AdToApp at the moment it
 * fires.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.common.RewardedAdValues;
import com.galnelix.init.AdToApp;
import com.galnelix.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mediates one content type ("interstitial", "image", "video" or "reward") over the providers
 * that the settings name, in settings order, and hands their events on to the listener.
 */
public class InterstitialAdsManager {

    private final String adType;
    private final List<InterstitialProviderBase> providers = new ArrayList<InterstitialProviderBase>();
    private InterstitialListener listener;

    /**
     * Creates the providers that the settings name and whose SDK is installed, and initializes
     * them, so that they begin loading.
     */
    public InterstitialAdsManager(final String adType, final Map<String, AdProviderDTO> adProviders, final Activity activity) {
        this.adType = adType;
        // Iterates in the map's order; the LinkedHashMap from AdToApp gives settings order.
        for (String name : adProviders.keySet()) {
            InterstitialProviderBase provider = createProvider(name, adProviders);
            if (provider == null) {
                // Unknown names and uninstalled SDKs are skipped. The warning appears only while
                // logging is enabled.
                AdsATALog.w(String.format("#MANAGER (%s) provider %s is not available", adType, name));
            } else {
                providers.add(provider);
            }
        }
        // AdToApp sets the listener only after this constructor returns. Any load reported
        // synchronously from inside init would therefore reach no listener.
        for (InterstitialProviderBase provider : providers) {
            provider.initializeProviderSDK(activity);
        }
    }

    private InterstitialProviderBase createProvider(String name, Map<String, AdProviderDTO> adProviders) {
        // Rewarded ads are served by the classes of the rewarded package.
        if (adType.equals("reward")) {
            if (name.equals("AirPush") && com.galnelix.interstitialads.rewarded.ProviderAirPush.isProviderInstalled()) {
                return new com.galnelix.interstitialads.rewarded.ProviderAirPush(adType, adProviders, this);
            }
            if (name.equals("Appnext") && com.galnelix.interstitialads.rewarded.ProviderAppnext.isProviderInstalled()) {
                return new com.galnelix.interstitialads.rewarded.ProviderAppnext(adType, adProviders, this);
            }
        } else {
            if (name.equals("AirPush") && ProviderAirPush.isProviderInstalled()) {
                return new ProviderAirPush(adType, adProviders, this);
            }
            if (name.equals("Appnext") && ProviderAppnext.isProviderInstalled()) {
                return new ProviderAppnext(adType, adProviders, this);
            }
        }
        // null marks the name as unsupported for this type.
        return null;
    }

    public String getAdType() {
        return adType;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        for (InterstitialProviderBase provider : providers) {
            if (provider.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the ad of the first provider that has one loaded.
     */
    public void showAd() {
        // The first available provider in list order wins. With demo-key, which lists AirPush
        // before Appnext, AirPush is shown when both have loaded.
        for (InterstitialProviderBase provider : providers) {
            if (provider.isAvailable()) {
                provider.showAd();
                return;
            }
        }
        // Also reached when no provider was created at all.
        showFailed();
    }

    public void updateProviders(ProviderUpdateAction action, Activity activity) {
        for (InterstitialProviderBase provider : providers) {
            provider.updateProviderSDK(action, activity);
        }
    }

    /*********************EVENTS*********************/

    void loadSuccess(InterstitialProviderBase provider) {
        if (listener != null) {
            // The reported name comes from the provider's own settings entry.
            listener.onInterstitialLoaded(adType, provider.getProvider().getProviderName());
        }
    }

    void click(InterstitialProviderBase provider) {
        if (listener != null) {
            listener.onInterstitialClicked(adType, provider.getProvider().getProviderName());
        }
    }

    void close(InterstitialProviderBase provider) {
        if (listener != null) {
            listener.onInterstitialClosed(adType, provider.getProvider().getProviderName());
        }
    }

    void showFailed() {
        if (listener != null) {
            listener.onInterstitialFailedToShow(adType);
        }
    }

    void rewardComplete() {
        // Read at event time, so the reward reflects the latest successful start.
        RewardedAdValues reward = AdToApp.getRewardedAdValues();
        if (listener != null) {
            listener.onRewardedCompleted(adType, reward.getName(), reward.getValue());
        }
    }
}
