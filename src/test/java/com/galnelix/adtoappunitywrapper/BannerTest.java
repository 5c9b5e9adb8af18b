/*
 * Drives AdToAppUnity's banner calls and reads the results from the activity's content
 * FrameLayout. Each shown banner is a BannerAdContainer appended in call order. Its FrameLayout
 * params carry size, gravity and margins, and its single child is the ad server's "Ad"
 * placeholder. setUp starts the banner type, clears any listener and sets a 30 s refresh; idle(n)
 * advances the main looper clock by n seconds so attach-time loads and timed refreshes run.
 * assertSame and assertNotSame on the placeholder view tell whether a new ad was loaded.
 */
package com.galnelix.adtoappunitywrapper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnelix.adbanner.BannerAdContainer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The banner jobs, called as the Unity game calls them; the banners are read from the window.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final Events events = new Events();
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
        AdToAppUnity.start(activity, "banner", "demo-key");
        // Clears a listener that an earlier test may have left in static state.
        AdToAppUnity.setBannerListeners(null);
        AdToAppUnity.setBannerRefreshInterval(30);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private BannerAdContainer banner(int index) {
        // idle(0) runs pending tasks without moving the clock, so attach-time loads finish but no
        // refresh fires.
        idle(0);
        return (BannerAdContainer) content.getChildAt(index);
    }

    private static FrameLayout.LayoutParams params(View banner) {
        return (FrameLayout.LayoutParams) banner.getLayoutParams();
    }

    /** The ad that the banner shows, checked to be the ad server's placeholder. */
    private static View ad(BannerAdContainer banner) {
        assertEquals(1, banner.getChildCount());
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        return banner.getChildAt(0);
    }

    @Test
    public void showBannerPlacesAFilledBannerAtPixelMargins() {
        // Two ints are pixel left and top margins. With no size the banner spans the width
        // (MATCH_PARENT) at TOP gravity.
        AdToAppUnity.showBanner(activity, 10, 20);
        AdToAppUnity.showBanner(activity, 0, 300, "320x50");

        FrameLayout.LayoutParams full = params(banner(0));
        assertEquals(asList(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 10, 20),
                asList(full.width, full.gravity, full.leftMargin, full.topMargin));
        ad(banner(0));
        FrameLayout.LayoutParams sized = params(banner(1));
        // On the default screen "320x50" comes out as 320 by 50 px.
        assertEquals(asList(320, 50, 0, 300), asList(sized.width, sized.height, sized.leftMargin, sized.topMargin));
        ad(banner(1));
    }

    @Test
    public void showBannerAtPositionPlacesItByGravity() {
        AdToAppUnity.showBannerAtPosition(activity, "1;2");
        AdToAppUnity.showBannerAtPosition(activity, "0;0", "768x90");

        // Position "1;2" maps to CENTER_HORIZONTAL | BOTTOM and "0;0" to LEFT | TOP, per these
        // assertions.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(banner(0)).gravity);
        ad(banner(0));
        FrameLayout.LayoutParams sized = params(banner(1));
        assertEquals(asList(Gravity.LEFT | Gravity.TOP, 768, 90), asList(sized.gravity, sized.width, sized.height));
    }

    @Test
    public void invalidPositionOrSizeAddsNoBanner() {
        // Each call is expected to be refused. The cases are a negative margin, sizes 320x100 and
        // 300x50, a 10 px left margin beside a 320 px width, and a 430 px top margin above a 50 px
        // height, which push past the default screen.
        AdToAppUnity.showBanner(activity, -1, 0);
        AdToAppUnity.showBanner(activity, 0, -1, "320x50");
        AdToAppUnity.showBanner(activity, 0, 0, "320x100");
        AdToAppUnity.showBanner(activity, 10, 0, "320x50");
        AdToAppUnity.showBanner(activity, 0, 430, "320x50");
        AdToAppUnity.showBannerAtPosition(activity, "0;0", "300x50");
        idle(0);

        assertEquals(0, content.getChildCount());
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-xhdpi")
    public void sizeIsCheckedAgainstTheScreenInPixels() {
        // At xhdpi the factor is 2. "768x90" adds no banner here, so the only child is the 320x50
        // one, scaled to 640x100 px.
        AdToAppUnity.showBanner(activity, 0, 0, "768x90");
        AdToAppUnity.showBanner(activity, 0, 0, "320x50");

        FrameLayout.LayoutParams sized = params(banner(0));
        assertEquals(asList(640, 100), asList(sized.width, sized.height));
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void listenersReachShownAndLaterBanners() {
        AdToAppUnity.showBanner(activity, 0, 0);
        View first = ad(banner(0));
        // Set after the first banner was shown. The click on the old ad and the load of the new
        // banner are both heard.
        AdToAppUnity.setBannerListeners(events);
        first.performClick();
        AdToAppUnity.showBanner(activity, 0, 100);
        idle(0);

        assertEquals(asList("banner clicked", "banner loaded"), events.heard);
    }

    @Test
    public void loadNextBannerShowsANewAdInEveryBanner() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBanner(activity, 0, 100);
        View first = ad(banner(0));
        View second = ad(banner(1));
        // Reloads every shown banner, so both placeholders are replaced.
        AdToAppUnity.loadNextBanner();

        assertNotSame(first, ad(banner(0)));
        assertNotSame(second, ad(banner(1)));
    }

    @Test
    public void bannersRefreshEveryInterval() {
        AdToAppUnity.showBanner(activity, 0, 0);
        View first = ad(banner(0));
        // 29 s is just short of the 30 s interval; one more second crosses it.
        idle(29);
        assertSame(first, ad(banner(0)));
        idle(1);
        View second = ad(banner(0));
        assertNotSame(first, second);

        // The new interval is scheduled from now, so 5 s later a new ad is shown.
        AdToAppUnity.setBannerRefreshInterval(5);
        idle(5);
        assertNotSame(second, ad(banner(0)));
    }

    @Test
    public void pauseStopsRefreshingAndResumeRestartsIt() {
        AdToAppUnity.showBanner(activity, 0, 0);
        View first = ad(banner(0));
        AdToAppUnity.onPause(activity);
        // 90 s is three intervals, and no refresh runs while paused.
        idle(90);
        assertSame(first, ad(banner(0)));

        AdToAppUnity.onResume(activity);
        // Resume posts the refresh a full interval from now, so 30 s brings a new ad.
        idle(30);
        assertNotSame(first, ad(banner(0)));
    }

    @Test
    public void removeAllBannersTakesThemAway() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBannerAtPosition(activity, "2;1");
        AdToAppUnity.removeAllBanners(activity);
        idle(0);

        assertEquals(0, content.getChildCount());
    }

    @Test
    public void bannerWithoutTheBannerTypeFailsToLoad() {
        // Restarting without the banner type makes loadBanner return null. The container is still
        // added but stays empty, and the listener hears the failure.
        AdToAppUnity.start(activity, "interstitial", "demo-key");
        AdToAppUnity.setBannerListeners(events);
        AdToAppUnity.showBanner(activity, 0, 0);

        assertEquals(0, banner(0).getChildCount());
        assertEquals(asList("banner failed to load"), events.heard);
    }
}
