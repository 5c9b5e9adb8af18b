/*
 * Stand-in for the AirPush SDK: what its smart wall and widget share. Loading reports through the
 * main looper; a shown ad reports opened, then closed.
 */
package com.ap;

import android.os.Handler;
import android.os.Looper;

abstract class ApAd {

    private IAirPushAdListener listener;

    public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AirPush.hasKeys()) {
                    failed();
                    listener.onFailed("AirPush is not initialized with an API key and an app id");
                    return;
                }
                listener.onLoaded(new IAirPushPreparedAd() {
                    @Override
                    public void show() {
                        listener.onOpened();
                        closed();
                        listener.onClosed();
                    }
                });
            }
        });
    }

    void failed() {
    }

    void closed() {
    }
}
