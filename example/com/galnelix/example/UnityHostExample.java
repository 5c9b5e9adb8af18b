/*
 * Plays the Unity game's part, which no registry serves: builds an Activity under Robolectric,
 * sets UnityPlayer.currentActivity and calls AdToAppUnity as a game script would.
 * Run: mvn -B test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.galnelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnelix.adtoappunitywrapper.AdToAppUnity;
import com.galnelix.adtoappunitywrapper.Events;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private final Events events = new Events();

    @Test
    public void playsTheGame() {
        // Sends android.util.Log output, including the SDK lines enabled below, to the console
        // next to the say lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Publishes the activity in the static field that a Unity runtime would set for game
        // scripts.
        UnityPlayer.currentActivity = activity;

        AdToAppUnity.setLogging(true);
        say("AdToAppUnity " + AdToAppUnity.getVersion());
        AdToAppUnity.start(activity, "interstitial,rewarded,banner", "demo-key");
        idle();
        // Covers started types alongside "image", "video" and "native", which were not started, so
        // the printout shows which report false.
        for (String type : new String[]{"interstitial", "image", "video", "rewarded", "banner", "native"}) {
            say("hasInterstitial(" + type + "): " + AdToAppUnity.hasInterstitial(type));
        }

        AdToAppUnity.setInterstitialListener(events);
        say("showInterstitial(interstitial)");
        AdToAppUnity.showInterstitial("interstitial");
        idle();
        say("showInterstitial(rewarded)");
        AdToAppUnity.showInterstitial("rewarded");
        idle();
        // Read after the rewarded show; the values come from the SDK key's settings.
        say("reward: " + AdToAppUnity.getRewardedValue() + " " + AdToAppUnity.getRewardedCurrency());

        AdToAppUnity.setBannerListeners(events);
        say("showBannerAtPosition(1;2, 320x50)");
        AdToAppUnity.showBannerAtPosition(activity, "1;2", "320x50");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the content frame's last child. The cast of its first child to
        // TextView below expects the ad server's placeholder text view.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Gravity is printed in hex so combined flags such as CENTER_HORIZONTAL | BOTTOM stay
        // readable.
        say(String.format("banner placed: gravity=0x%x size=%dx%d px, shows \"%s\"", params.gravity, params.width,
                params.height, ((TextView) banner.getChildAt(0)).getText()));

        say("onPause, onResume");
        AdToAppUnity.onPause(activity);
        idle();
        AdToAppUnity.onResume(activity);
        idle();

        say("removeAllBanners");
        AdToAppUnity.removeAllBanners(activity);
        idle();
        // Counts what remains in the content frame after the removal.
        say("banners left: " + content.getChildCount());
    }

    /**
     * Drains the main looper so posted loads and shows run, then prints and clears the events
     * heard. Each step thus shows only its own events.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (String event : events.heard) {
            say("  heard: " + event);
        }
        events.heard.clear();
    }

    private static void say(String text) {
        System.out.println("[UnityHostExample] " + text);
    }
}
