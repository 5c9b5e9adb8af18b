/*
 * Stand-in for the AirPush SDK: a loaded ad, ready to show.
 */
package com.ap;

public interface IAirPushPreparedAd {

    void show();
}
