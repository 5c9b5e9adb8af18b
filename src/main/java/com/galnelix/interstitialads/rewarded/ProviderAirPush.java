/*
 * Adapts the AirPush widget SDK to the rewarded provider base. init sets up the SDK if needed and
 * loads a new ApWidget, unless the SDK flags a widget as already shown or loading; in that case it
 * reports a load failure at once. SDK events come back through the IAirPushAdListener methods.
 * onLoaded keeps the prepared ad that showAd later displays on the main thread, and the reward is
 * reported when the ad opens.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ap.AirPush;
import com.ap.ApWidget;
import com.ap.IAirPushAdListener;
import com.ap.IAirPushPreparedAd;
import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.InterstitialProviderBase;

import java.util.Map;

public class ProviderAirPush extends InterstitialProviderBase implements IAirPushAdListener {
    private static final String TAG = "ProviderAirPush";

    private ApWidget apWidget;
    private IAirPushPreparedAd preparedAd;
    private boolean isLoaded;

    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApWidget");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /*********************CONSTRUCTOR*********************/

    public ProviderAirPush(final String adType, final Map<String, AdProviderDTO> adProviders, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected void init(final Activity activity) {
        // Skipped when the SDK is already initialised, for example by the interstitial AirPush
        // provider.
        if (!AirPush.isInited()) {
            String appId = getProvider().getAppId(), apiKey = getProvider().getAppKey();
            Log.d(TAG, String.format("%s Init appId %s", getAdType(), appId));
            AirPush.init(activity, apiKey, appId);
        }
        // A shared SDK flag blocks a second widget, and the refusal goes through onFailed so the
        // base sees an ordinary load failure.
        if (ApWidget.isAlreadyShowed().get()) {
            onFailed("Widget already showed or loading are in progress");
        } else {
            // Unlike the interstitial AirPush provider, each init creates and loads a new widget,
            // replacing the previous reference.
            apWidget = new ApWidget(activity);
            apWidget.setEventsListener(this);

            Log.d(TAG, String.format("%s Load", getAdType()));
            apWidget.load();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && preparedAd != null && isLoaded;
    }

    @Override
    public void showAd() {
        if (preparedAd == null) {
            showFailed();
            return;
        }

        // show() is posted to the main looper so showAd can be called from any thread. A failure
        // inside the SDK call is therefore reported later from the runnable, not to the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    preparedAd.show();
                } catch (Exception e) {
                    Log.e(TAG, String.format("Show %s Ad failed!", mAdType), e);
                    showFailed();
                }
            }
        });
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
        // The reward is reported when the widget opens, not when it closes.
        rewardComplete();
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
