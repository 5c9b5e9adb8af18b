/*
 * Implements both SDK listener interfaces, so a test can pass one instance to interstitial and
 * banner code. Afterwards the test compares the heard list with the expected event lines, in the
 * order the callbacks ran.
 */
package com.galnelix.adtoappunitywrapper;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.interstitialads.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the SDK tells its interstitial and banner listeners, one line an event.
 */
public class Events implements InterstitialListener, BannerListener {

    /**
     * Entries are appended in callback order to an unsynchronized ArrayList, which a test reads
     * once the callbacks have run.
     */
    public final List<String> heard = new ArrayList<String>();

    @Override
    public void onInterstitialLoaded(String adType, String provider) {
        heard.add("loaded " + adType + " " + provider);
    }

    @Override
    public void onInterstitialClicked(String adType, String provider) {
        heard.add("clicked " + adType + " " + provider);
    }

    @Override
    public void onInterstitialClosed(String adType, String provider) {
        heard.add("closed " + adType + " " + provider);
    }

    @Override
    public void onInterstitialFailedToShow(String adType) {
        // This callback has no provider argument, so the line ends with the ad type.
        heard.add("failed to show " + adType);
    }

    @Override
    public void onRewardedCompleted(String adType, String currencyName, String currencyValue) {
        // The value comes before the name, so type "video", value "10" and name "coins" give
        // "rewarded video 10 coins".
        heard.add("rewarded " + adType + " " + currencyValue + " " + currencyName);
    }

    @Override
    public void onBannerLoad() {
        heard.add("banner loaded");
    }

    @Override
    public void onBannerFailedToLoad() {
        heard.add("banner failed to load");
    }

    @Override
    public void onBannerClicked() {
        heard.add("banner clicked");
    }
}
