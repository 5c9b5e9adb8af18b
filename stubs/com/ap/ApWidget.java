/*
 * Stand-in for the AirPush SDK: its rewarded widget. One widget at a time: the shared flag is set
 * from a widget's load until it closes or fails to load.
 */
package com.ap;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApWidget extends ApAd {

    private static final AtomicBoolean alreadyShowed = new AtomicBoolean(false);

    public ApWidget(Activity activity) {
    }

    public static AtomicBoolean isAlreadyShowed() {
        return alreadyShowed;
    }

    @Override
    public void load() {
        alreadyShowed.set(true);
        super.load();
    }

    @Override
    void failed() {
        alreadyShowed.set(false);
    }

    @Override
    void closed() {
        alreadyShowed.set(false);
    }
}
