/*
 * Stand-in for the Appnext SDK: what the configurations of its full-screen ads share.
 */
package com.appnext.core;

public abstract class Configuration {

    protected boolean mute;
    protected String orientation;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
