/*
 * Stand-in for the Appnext SDK: its interstitial ad.
 */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;

public class Interstitial extends Ad {

    private boolean backButtonCanClose;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        // The config is ignored here, unlike in Appnext, which applies its settings.
        super(context, placementId);
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }
}
