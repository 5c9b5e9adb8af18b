/*
 * Adapts the AirPush smart-wall SDK to the interstitial provider base: init sets up the SDK and
 * starts a single load, and the SDK then reports back through the IAirPushAdListener methods here,
 * which forward to the base-class hooks. The loaded ad arrives as an IAirPushPreparedAd in
 * onLoaded, the only place that sets preparedAd and isLoaded. Until that callback runs,
 * isAvailable stays false and showAd reports a failed show.
 */
package com.galnelix.interstitialads;

import android.app.Activity;
import android.util.Log;

import com.ap.AirPush;
import com.ap.ApSmartWall;
import com.ap.IAirPushAdListener;
import com.ap.IAirPushPreparedAd;
import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;

import java.util.Map;

public class ProviderAirPush extends InterstitialProviderBase implements IAirPushAdListener {
    private static final String TAG = "ProviderAirPush";

    private ApSmartWall apInterstitial;
    private IAirPushPreparedAd preparedAd;
    private boolean isLoaded;

    /**
     * Probes for the SDK class by reflection so the provider can be skipped when the AirPush
     * library is not on the classpath.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSmartWall");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /*********************CONSTRUCTOR*********************/

    ProviderAirPush(final String adType, final Map<String, AdProviderDTO> adProviders, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected void init(final Activity activity) {
        // Guarded so repeated init calls reuse the first ApSmartWall and start no further load; an
        // activity passed on a later call is not picked up.
        if (apInterstitial == null) {
            // Skipped when the SDK is already initialised, for example by the rewarded AirPush
            // provider.
            if (!AirPush.isInited()) {
                String appId = getProvider().getAppId(), apiKey = getProvider().getAppKey();
                Log.d(TAG, String.format("%s Init appId %s", getAdType(), appId));
                AirPush.init(activity, apiKey, appId);
            }

            apInterstitial = new ApSmartWall(activity);
            // The listener is set before load() so that onLoaded or onFailed for this load are
            // delivered here.
            apInterstitial.setEventsListener(this);

            Log.d(TAG, String.format("%s Load", getAdType()));
            apInterstitial.load();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && preparedAd != null && isLoaded;
    }

    @Override
    public void showAd() {
        // Without a prepared ad the show fails at once through the base hook instead of calling
        // into the SDK.
        if (preparedAd == null) {
            showFailed();
            return;
        }

        // Exceptions thrown by the SDK's show() are logged and reported as a failed show; they do
        // not reach the caller.
        try {
            preparedAd.show();

        }
        catch (Exception e) {
          Log.e(TAG, String.format("Show %s Ad failed!", mAdType), e);
          showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    /**************AirPush Callbacks**************/

    @Override
    public void onLoaded(IAirPushPreparedAd ad) {
        Log.i(TAG, String.format("%s onLoaded", getAdType()));
        preparedAd = ad;
        isLoaded = true;
        loadSuccess();
    }

    @Override
    public void onFailed(String error) {
        Log.w(TAG, String.format("%s onError %s", getAdType(), error));
        loadFail(error);
    }

    @Override
    public void onClicked() {
        Log.d(TAG, String.format("%s onClicked", getAdType()));
        click();
    }

    @Override
    public void onOpened() {
        Log.d(TAG, String.format("%s onOpened", getAdType()));
    }

    @Override
    public void onClosed() {
        Log.d(TAG, String.format("%s onClosed", getAdType()));
        close();
    }

    @Override
    public void onLeaveApplication() {
        Log.d(TAG, String.format("%s onLeaveApplication", getAdType()));
    }

}
