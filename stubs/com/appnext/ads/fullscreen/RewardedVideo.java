/*
 * Stand-in for the Appnext SDK: its rewarded video, which reports the video's end once played.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo extends Ad {

    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId, RewardedConfig config) {
        super(context, placementId);
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    @Override
    protected void played() {
        onVideoEnded.videoEnded();
    }
}
