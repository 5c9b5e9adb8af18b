package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;

import java.util.Map;

/**
 * Base of the full-screen ad providers. A provider reads its own entry of the settings, loads
 * once {@link #initializeProviderSDK(Activity)} has run, and reports its events to the
 * {@link InterstitialAdsManager} that created it, which hands them on to the listener.
 */
public abstract class InterstitialProviderBase {

    protected final String mAdType;
    protected final InterstitialAdsManager interstitialAdsManager;
    /** 0 until {@link #initializeProviderSDK(Activity)} has run. */
    protected int initializationState = 0;

    private final Map<String, AdProviderDTO> adProviders;

    protected InterstitialProviderBase(final String adType, final Map<String, AdProviderDTO> adProviders, final InterstitialAdsManager interstitialAdsManager) {
        this.mAdType = adType;
        this.adProviders = adProviders;
        this.interstitialAdsManager = interstitialAdsManager;
    }

    public String getAdType() {
        return mAdType;
    }

    /**
     * The provider's own settings entry, keyed by the class name without "Provider", e.g.
     * "AirPush" for ProviderAirPush.
     */
    protected AdProviderDTO getProvider() {
        return adProviders.get(getClass().getSimpleName().replaceFirst("^Provider", ""));
    }

    protected void initializeProviderSDK(final Activity activity) {
        initializationState = 1;
        init(activity);
    }

    protected abstract void init(Activity activity);

    public abstract void showAd();

    public abstract void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    public boolean isAvailable() {
        return initializationState != 0;
    }

    /*********************EVENTS*********************/

    protected void loadSuccess() {
        interstitialAdsManager.loadSuccess(this);
    }

    protected void loadFail(String error) {
        AdsATALog.w(String.format("#PROVIDER =%s=(%s) LOAD FAILED(error:%s)", getProvider().getProviderName(), mAdType, error));
    }

    protected void click() {
        interstitialAdsManager.click(this);
    }

    protected void close() {
        interstitialAdsManager.close(this);
    }

    protected void showFailed() {
        interstitialAdsManager.showFailed();
    }

    protected void rewardComplete() {
        interstitialAdsManager.rewardComplete();
    }
}
