package com.galnelix.adbanner;

/**
 * Events of a {@link BannerAdContainer}.
 */
public interface BannerListener {

    void onBannerLoad();

    void onBannerFailedToLoad();

    void onBannerClicked();
}
