/*
 * Stand-in for the Appnext SDK: an interstitial's configuration.
 */
package com.appnext.ads.interstitial;

import com.appnext.core.Configuration;

public class InterstitialConfig extends Configuration {

    private boolean autoPlay;
    private String creativeType;

    /**
     * These values are only stored, whereas Appnext's ads use them.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }
}
