/*
 * Stand-in for the AirPush SDK: its full-screen smart wall.
 */
package com.ap;

import android.app.Activity;

public class ApSmartWall extends ApAd {

    public ApSmartWall(Activity activity) {
    }
}
