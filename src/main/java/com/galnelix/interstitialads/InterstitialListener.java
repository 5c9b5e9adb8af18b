package com.galnelix.interstitialads;

/**
 * Events of the full-screen ads. {@code adType} is the SDK's content type ("interstitial",
 * "image", "video" or "reward") and {@code provider} the name of the provider that serves it.
 */
public interface InterstitialListener {

    void onInterstitialLoaded(String adType, String provider);

    void onInterstitialClicked(String adType, String provider);

    void onInterstitialClosed(String adType, String provider);

    void onInterstitialFailedToShow(String adType);

    void onRewardedCompleted(String adType, String currencyName, String currencyValue);
}
