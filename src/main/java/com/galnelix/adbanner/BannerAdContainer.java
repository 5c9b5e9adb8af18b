/*
 * Keeps one banner view at a time inside a LinearLayout. The view is replaced with a fresh one
 * from AdToApp.loadBanner on attach, on each refresh tick and on direct loadNextAd calls. The
 * BannerListener hears failed-to-load when loadBanner returns null, loaded after the new view
 * replaces the old one, and clicked when the shown view is tapped. Refresh is a single delayed
 * Runnable, re-posted after every load. Whether it is posted depends on the paused flag, the
 * interval and attachment to the window.
 */
package com.galnelix.adbanner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galnelix.init.AdToApp;

/**
 * A banner's place on the screen. It loads a banner when attached to the window and loads the
 * next one every refresh interval while resumed.
 */
public class BannerAdContainer extends LinearLayout {

    private BannerListener bannerListener;
    /** Seconds between loads; 0 or less: no refresh. */
    private int refreshInterval = 0;
    private boolean paused = false;

    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadNextAd();
        }
    };

    public BannerAdContainer(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
        scheduleRefresh();
    }

    /**
     * Shows a new banner from the SDK in place of the last one.
     */
    public void loadNextAd() {
        View banner = AdToApp.loadBanner(getContext());
        if (banner == null) {
            if (bannerListener != null) {
                bannerListener.onBannerFailedToLoad();
            }
        } else {
            // The listener field is read at click time, so a listener set after the banner was
            // shown still hears its clicks.
            banner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.onBannerClicked();
                    }
                }
            });
            // Clearing before adding keeps at most one ad child. On a failed load this branch is
            // skipped, so the previous ad stays on screen.
            removeAllViews();
            addView(banner);
            if (bannerListener != null) {
                bannerListener.onBannerLoad();
            }
        }
        // Reached after failures too, so a null banner is tried again on the next tick.
        scheduleRefresh();
    }

    public void pause() {
        paused = true;
        scheduleRefresh();
    }

    public void resume() {
        paused = false;
        scheduleRefresh();
    }

    public void destroy() {
        // Going through pause both cancels the pending refresh and keeps scheduleRefresh from
        // posting it again.
        pause();
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadNextAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending refresh is cancelled so it cannot run on a detached view. A later reattach
        // loads at once through onAttachedToWindow.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    private void scheduleRefresh() {
        // Always cancelling first keeps at most one refresh pending. For example, changing the
        // interval from 30 to 5 replaces the 30 s post with a 5 s one.
        removeCallbacks(refresh);
        if (!paused && refreshInterval > 0 && isAttachedToWindow()) {
            // Seconds become milliseconds as a long, e.g. 30 gives 30000. Multiplying by 1000L
            // keeps large intervals from overflowing int.
            postDelayed(refresh, refreshInterval * 1000L);
        }
    }
}
