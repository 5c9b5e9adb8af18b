/*
 * Drives AdToAppUnity's full-screen path under Robolectric, with Events recording each callback as
 * a string. AdToApp's static state outlives a test, so setUp builds a fresh activity, publishes it
 * in UnityPlayer.currentActivity, resets the AirPush shown flag and sets the listener again. Each
 * start then replaces the previous managers. Keys such as demo-key, appnext-first-key and
 * no-placement-key fix the provider order, reward and failures the assertions expect. idle drains
 * the main looper so posted loads and shows deliver their events. Checks compare the recorded
 * strings and ShadowLog lines under the AdToApp, AdToAppUnityWrapper and AdServer tags.
 */
package com.galnelix.adtoappunitywrapper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ap.ApWidget;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The full-screen ad jobs, called as the Unity game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdToAppUnityTest {

    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The AirPush widget of an earlier test that was loaded but never shown holds the flag.
        ApWidget.isAlreadyShowed().set(false);
        // Set before start, so AdToApp passes it to each manager it creates.
        AdToAppUnity.setInterstitialListener(events);
    }

    private void start(String types, String sdkKey) {
        AdToAppUnity.start(activity, types, sdkKey);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Substring match against every message logged under the tag.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLoadsEveryNamedType() {
        // Mixed case and a space after the comma; the assertions expect both to be accepted, and a
        // lookup by "REWARDED" too.
        start("Interstitial, rewarded, banner", "demo-key");

        assertTrue(AdToAppUnity.hasInterstitial("interstitial"));
        assertTrue(AdToAppUnity.hasInterstitial("REWARDED"));
        assertTrue(AdToAppUnity.hasInterstitial("banner"));
        // "video" was not asked for, "native" has no provider and "popup" is not a known type.
        assertFalse(AdToAppUnity.hasInterstitial("video"));
        assertFalse(AdToAppUnity.hasInterstitial("native"));
        assertFalse(AdToAppUnity.hasInterstitial("popup"));
        // Within each type, events follow settings order (AirPush then Appnext). Across types they
        // follow flag-bit order, interstitial before reward.
        assertEquals(asList("loaded interstitial AirPush", "loaded interstitial Appnext",
                "loaded reward AirPush", "loaded reward Appnext"), events.heard);
    }

    @Test
    public void startWithAnUnknownKeyOrNoKnownTypeStartsNothing() {
        start("interstitial,banner", "demo-key");
        // The unknown key must clear what the first start made available, including the banner.
        start("interstitial,banner", "unknown-key");

        assertFalse(AdToAppUnity.hasInterstitial("interstitial"));
        assertFalse(AdToAppUnity.hasInterstitial("banner"));
        assertTrue(logged("AdToApp", "does not know this SDK key"));

        ShadowLog.clear();
        start("popup", "demo-key");
        // With no known type name, no settings request reaches the ad server, so the AdServer tag
        // stays empty.
        assertTrue(ShadowLog.getLogsForTag("AdServer").isEmpty());
        assertFalse(AdToAppUnity.hasInterstitial("interstitial"));
    }

    @Test
    public void loggingTurnsTheWrapperAndSdkLinesOnAndOff() {
        AdToAppUnity.setLogging(true);
        start("video", "demo-key");
        assertFalse(ShadowLog.getLogsForTag("AdToAppUnityWrapper").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AdToApp").isEmpty());

        AdToAppUnity.setLogging(false);
        ShadowLog.clear();
        start("video", "demo-key");
        assertTrue(ShadowLog.getLogsForTag("AdToAppUnityWrapper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AdToApp").isEmpty());
    }

    @Test
    public void testModeAndTargetingReachTheSettingsRequest() {
        AdToAppUnity.setTestMode(true);
        AdToAppUnity.setTargetingParam("age", "25");
        start("image", "demo-key");
        // Reset because test mode is static and would carry into later tests.
        AdToAppUnity.setTestMode(false);

        // The AdServer line echoes the flag and targeting map it received.
        assertTrue(logged("AdServer", "testMode=true targeting={age=25}"));
    }

    @Test
    public void rewardIsTheKeysReward() {
        // That key's settings carry the reward gems with value 3.
        start("rewarded", "appnext-first-key");

        assertEquals("gems", AdToAppUnity.getRewardedCurrency());
        assertEquals("3", AdToAppUnity.getRewardedValue());
    }

    @Test
    public void showInterstitialShowsTheFirstLoadedProviderInSettingsOrder() {
        start("interstitial", "demo-key");
        events.heard.clear();
        // The no-argument overload shows the "interstitial" type.
        AdToAppUnity.showInterstitialAd();
        idle();
        // Opening the ad is no click.
        assertEquals(asList("closed interstitial AirPush"), events.heard);

        // A key listing Appnext first makes Appnext the provider shown.
        start("image", "appnext-first-key");
        events.heard.clear();
        AdToAppUnity.showInterstitial("image");
        idle();
        // Appnext loads its next ad once closed.
        assertEquals(asList("closed image Appnext", "loaded image Appnext"), events.heard);
    }

    @Test
    public void rewardedShowPaysTheRewardToAListenerSetAfterStart() {
        start("rewarded", "appnext-first-key");
        Events later = new Events();
        AdToAppUnity.setInterstitialListener(later);
        AdToAppUnity.showInterstitial("rewarded");
        idle();

        // The reward arrives before the close, and every event names the type "reward", not the
        // "rewarded" passed in.
        assertEquals(asList("rewarded reward 3 gems", "closed reward Appnext", "loaded reward Appnext"), later.heard);
    }

    @Test
    public void showWithNoAdLoadedTellsFailedToShow() {
        // No idle after start, so nothing has loaded yet and the show fails. "video" was never
        // started.
        AdToAppUnity.start(activity, "interstitial", "demo-key");
        AdToAppUnity.showInterstitial("interstitial");
        AdToAppUnity.showInterstitial("video");

        assertEquals(asList("failed to show interstitial", "failed to show video"), events.heard);
    }

    @Test
    public void appnextWithoutPlacementFailsToLoadWhileAirPushServes() {
        AdToAppUnity.setLogging(true);
        // The key's Appnext entry has no placement; its failure only shows as a log line, never as
        // an event.
        start("image", "no-placement-key");

        assertEquals(asList("loaded image AirPush"), events.heard);
        assertTrue(logged("AdToApp", "=Appnext=(image) LOAD FAILED"));
        AdToAppUnity.showInterstitial("image");
        idle();
        assertTrue(events.heard.contains("closed image AirPush"));
    }

    @Test
    public void resumeInitializesAppnextAgainWithTheActivity() {
        start("video", "demo-key");
        events.heard.clear();
        AdToAppUnity.onPause(activity);
        // Pausing and resuming with the same activity triggers no new load.
        AdToAppUnity.onResume(activity);
        idle();
        assertTrue(events.heard.isEmpty());

        // A different activity on resume makes Appnext initialize again and report a fresh load.
        AdToAppUnity.onResume(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertEquals(asList("loaded video Appnext"), events.heard);
    }
}
