/*
 * Wraps the Appnext Interstitial SDK object as an interstitial provider. init builds a configured
 * Interstitial bound to the current activity, attaches listeners that forward SDK events to the
 * base-class hooks, and starts a load when no ad is ready. Each close triggers the next load, so
 * after the first init the provider keeps trying to hold one ad ready. updateProviderSDK re-runs
 * initialisation on RESUME and drops the ad object on DESTROY, which forces the next init to
 * rebuild it.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppnext extends InterstitialProviderBase {

    /**
     * Held weakly so this provider does not keep an activity alive; a cleared reference counts as
     * a changed activity in init.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private Interstitial mInterstitialAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.appnext.ads.interstitial.Interstitial");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /*********************CONSTRUCTOR*********************/

    protected ProviderAppnext(final String adType, final Map<String, AdProviderDTO> adProviders, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    /*********************INIT*********************/

    @Override
    protected void init(final Activity activity) {
        Activity lActivity = mActivity.get();
        // Rebuilds when the stored activity was collected, differs from the one passed, or the ad
        // object was dropped; otherwise the existing Interstitial and its callbacks are kept.
        if (lActivity == null || !lActivity.equals(activity) || mInterstitialAd == null) {
            //each time init() is called we need to be sure that we're using the latest Activity.
            mActivity = new WeakReference<>(activity);

            String placementId = getProvider().getAppKey();

            InterstitialConfig config = new InterstitialConfig();
            config.setAutoPlay(true);
            config.setMute(false);
            config.setCreativeType(getAdCreativeType());
            config.setOrientation("automatic");

            // The old Interstitial is only unreferenced here before being replaced; nothing is
            // called on it.
            destroy();

            mInterstitialAd = new Interstitial(activity, placementId, config);
            mInterstitialAd.setBackButtonCanClose(true);

            initCallbacks();
        }

        // Runs on every init, rebuilt or not, so a resumed activity with no loaded ad starts a
        // fresh load.
        if (!isAvailable()) {
            loadNextAd();
        }
    }

    /**
     * Callbacks are set on each Interstitial instance, so this has to run again after every
     * rebuild in init.
     */
    private void initCallbacks() {
        if (mInterstitialAd == null) {
            //should never happen, nothing to do
            return;
        }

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
                // Queues the next ad right after a close so isAvailable can turn true again
                // without another init.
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

        mInterstitialAd.setOnAdClickedCallback(adClickedListener);
        mInterstitialAd.setOnAdClosedCallback(adClosedListener);
        mInterstitialAd.setOnAdErrorCallback(adErrorListener);
        mInterstitialAd.setOnAdLoadedCallback(adLoadedListener);
        mInterstitialAd.setOnAdOpenedCallback(adOpenedListener);
    }

    private void loadNextAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    private void destroy() {
        mInterstitialAd = null;
    }

    /*********************AVAILABILITY*********************/

    @Override
    public boolean isAvailable() {
        // True only when the base allows it, an Interstitial exists and the SDK reports its ad as
        // loaded; no loaded flag is kept here.
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    /*********************SHOW*********************/

    @Override
    public void showAd() {

        mInterstitialAd.showAd();
    }

    /***************STATE*****************/

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Every lifecycle action is ignored while initializationState is 0.
        if (initializationState == 0) {
            return;
        }
        switch (action) {
            // RESUME goes through the base initializeProviderSDK with the resumed activity;
            // DESTROY drops the ad reference, and any other action does nothing.
            case RESUME:
                initializeProviderSDK(activity);
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

   /*****************************/

    private String getAdCreativeType() {
        // Maps the manager's ad type to an Appnext creative type: a null manager or "interstitial"
        // gives "managed", "image" gives "static", and any other value gives "video".
        if (interstitialAdsManager == null || interstitialAdsManager.getAdType().equals("interstitial") ) {
            return "managed";
        }
        else if (interstitialAdsManager.getAdType().equals("image")) {
            return "static";
        }
        else {
            return "video";
        }
    }

}
