/*
 * Wraps the Appnext RewardedVideo SDK object as a rewarded provider. init builds a RewardedVideo
 * for the current activity, attaches listeners that forward SDK events to the base-class hooks,
 * and loads when no ad is ready; each close triggers the next load. The reward is reported from
 * the video-ended callback, not from open or close. updateProviderSDK re-runs initialisation on
 * RESUME and drops the ad object on DESTROY, which forces the next init to rebuild it.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.InterstitialProviderBase;
import com.galnelix.logger.AdsATALog;
import com.appnext.ads.fullscreen.RewardedConfig;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppnext extends InterstitialProviderBase {

    /**
     * Held weakly so a destroyed activity can be collected; once cleared, init treats it as a
     * changed activity and rebuilds.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private RewardedVideo rewarded_ad;

    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.appnext.ads.fullscreen.RewardedVideo");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /*********************CONSTRUCTOR*********************/

    public ProviderAppnext(final String adType, final Map<String, AdProviderDTO> adProviders, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    /*********************INIT*********************/

    @Override
    protected void init(final Activity activity) {
        Activity lActivity = mActivity.get();
        // Any of three conditions forces a fresh RewardedVideo: a collected activity, a different
        // activity, or no ad object after DESTROY.
        if (lActivity == null || !lActivity.equals(activity) || rewarded_ad == null) {
            //each time init() is called we need to be sure that we're using the latest Activity.
            mActivity = new WeakReference<>(activity);

            String placementId = getProvider().getAppKey();

            RewardedConfig config = new RewardedConfig();
            config.setMute(false);
            config.setOrientation("automatic");

            // The previous RewardedVideo is only unreferenced before being replaced; nothing is
            // called on it.
            destroy();

            rewarded_ad = new RewardedVideo(activity, placementId, config);
            // Callbacks are set on each RewardedVideo instance, so they are attached again after
            // every rebuild.
            initCallbacks();
        }

        // Checked on every init, so a resume with no loaded video starts a new load.
        if (!isAvailable()) {
            loadNextAd();
        }
    }

    private void initCallbacks() {
        if (rewarded_ad == null) {
            //should never happen, nothing to do
            return;
        }

        OnVideoEnded videoEndedCallback = new OnVideoEnded() {
            @Override
            public void videoEnded() {
                AdsATALog.d(String.format("#PROVIDER =%s=(%s) AD COMPLETED", getProvider().getProviderName(), mAdType));
                // Only the end of the video reports the reward to the base.
                rewardComplete();
            }
        };

        OnAdLoaded adLoadedListener = new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {
                AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD LOADED(bannerId:%s)", getProvider().getProviderName(), mAdType, bannerId));
                loadSuccess();
            }
        };

        OnAdError adErrorListener = new OnAdError() {
            @Override
            public void adError(String error) {
                AdsATALog.w(String.format("#PROVIDER =%s=(%s) AD ERROR(error:%s)", getProvider().getProviderName(), mAdType, error));
                loadFail(error);
            }
        };

        OnAdClosed adClosedListener = new OnAdClosed() {
            @Override
            public void onAdClosed() {
                AdsATALog.d(String.format("#PROVIDER =%s=(%s) AD CLOSED", getProvider().getProviderName(), mAdType));
                close();
                // Starts loading the next video right after a close so one can be ready for the
                // next show.
                loadNextAd();
            }
        };

        OnAdClicked adClickedListener = new OnAdClicked() {
            @Override
            public void adClicked() {
                AdsATALog.d(String.format("#PROVIDER =%s=(%s) AD CLICKED", getProvider().getProviderName(), mAdType));
                click();
            }
        };

        OnAdOpened adOpenedListener = new OnAdOpened() {
            @Override
            public void adOpened() {
                AdsATALog.d(String.format("#PROVIDER =%s=(%s) AD OPENED", getProvider().getProviderName(), mAdType));
            }
        };

        rewarded_ad.setOnVideoEndedCallback(videoEndedCallback);
        rewarded_ad.setOnAdClickedCallback(adClickedListener);
        rewarded_ad.setOnAdClosedCallback(adClosedListener);
        rewarded_ad.setOnAdErrorCallback(adErrorListener);
        rewarded_ad.setOnAdLoadedCallback(adLoadedListener);
        rewarded_ad.setOnAdOpenedCallback(adOpenedListener);
    }

    private void loadNextAd() {
        if (rewarded_ad != null) {
            rewarded_ad.loadAd();
        }
    }

    private void destroy() {
        rewarded_ad = null;
    }

    /*********************AVAILABILITY*********************/

    @Override
    public boolean isAvailable() {
        // True only when the base allows it, a RewardedVideo exists and the SDK reports it loaded.
        return super.isAvailable() && rewarded_ad != null && rewarded_ad.isAdLoaded();
    }

    /*********************SHOW*********************/

    @Override
    public void showAd() {

        rewarded_ad.showAd();
    }

    /***************STATE*****************/

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Every action is ignored while initializationState is 0. Otherwise RESUME re-runs the
        // base initialisation with the given activity, DESTROY only drops the reference, and other
        // actions do nothing.
        if (initializationState == 0) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity);
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

}
