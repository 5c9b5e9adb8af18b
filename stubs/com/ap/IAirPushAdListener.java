/*
 * Stand-in for the AirPush SDK: events of an ad.
 */
package com.ap;

public interface IAirPushAdListener {

    void onLoaded(IAirPushPreparedAd ad);

    void onFailed(String error);

    void onClicked();

    void onOpened();

    void onClosed();

    void onLeaveApplication();
}
