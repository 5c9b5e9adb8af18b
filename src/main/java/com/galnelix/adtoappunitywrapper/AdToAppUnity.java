package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

/**
 * <p> Unity bridge to the AdToApp SDK. {@link #start(Activity, String, String)} initializes the SDK
 * and should be called before the other methods.
 * </p><p> Supported content types:</p>
 * <ul>
 * <li>Banner {@link #BANNER}</li>
 * <li>Native {@link #NATIVE}</li>
 * <li>Interstitial {@link #INTERSTITIAL}</li>
 * <li>Image {@link #IMAGE}</li>
 * <li>Video {@link #VIDEO}</li>
 * <li>Rewarded {@link #REWARDED}</li>
 * </ul>
 *
 */
public class AdToAppUnity {

    public static final String IMAGE = "image";

    public static final String INTERSTITIAL = "interstitial";

    public static final String REWARDED = "rewarded";

    public static final String VIDEO = "video";

    public static final String NATIVE = "native";

    public static final String BANNER = "banner";

    private static Boolean _debugLog = false;

    /**
     * Normalize AdContentType string converting
     * it in lower case
     *
     * @param adContentType AdContentType string
     * @return normalized AdContentType string
     */
    private static String normalizeContentType(String adContentType) {
        if (adContentType != null) {
            adContentType = adContentType.toLowerCase();
        }
        return adContentType;
    }

    /**
     * Initializes SDK and sets specific mediation. {@code adContentTypes}
     * can be written in comma-separated string like these:
     * <ul>
     * <li>"interstitial"</li>
     * <li>"rewarded"</li>
     * <li>"interstitial,rewarded"</li>
     * </ul>
     *
     * @param activity       - calling activity
     * @param adContentTypes - ad content types you want to initialize
     * @param sdkKey         - AdToApp SDK started key
     */
    public static void start(Activity activity,
                             String adContentTypes,
                             String sdkKey) {
        // The SDK key is masked so it never reaches the log.
        LogDebugMessage(String.format("initializeSDK(adContentTypes:%s, sdkKey:%s)", adContentTypes, "***"));

        if(adContentTypes == null) {
            throw new NullPointerException("adContentType cannot be null");
        }

        int contentTypes = 0;
        String normalizedTypes = AdToAppUnity.normalizeContentType(adContentTypes);

        // Each check is a substring test, not a split on commas, so separators and spacing are
        // ignored; e.g. "interstitial,rewarded" gives 4 | 8 = 12.
        if (normalizedTypes.contains(BANNER)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 32;
            LogDebugMessage("initializing BANNER content type");
        }

        if (normalizedTypes.contains(NATIVE)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 16;
            LogDebugMessage("initializing NATIVE content type");
        }

        if (normalizedTypes.contains(INTERSTITIAL)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 4;
            LogDebugMessage("initializing INTERSTITIAL content type");
        }

        if (normalizedTypes.contains(IMAGE)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 1;
            LogDebugMessage("initializing IMAGE content type");
        }

        if (normalizedTypes.contains(VIDEO)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 2;
            LogDebugMessage("initializing VIDEO content type");
        }

        if (normalizedTypes.contains(REWARDED)) {
            // Use the bitwise OR operator to set the flag
            contentTypes = contentTypes | 8;
            LogDebugMessage("initializing REWARDED content type");
        }

        // If no known type name appears, the value stays 0 and the SDK is never initialized, with
        // nothing logged or thrown.
        if (contentTypes != 0) {
            AdToApp.initializeSDK(activity, sdkKey, contentTypes);
        }
    }

    /**
     * Enables or disables debug logging of the wrapper and the SDK
     *
     * @param loggingEnable can set true or false to allow|disallow logging
     */
    public static void setLogging(boolean loggingEnable) {
        // The flag is set before the message is logged, so "setLogging: true" is printed and
        // "setLogging: false" is not.
        _debugLog = loggingEnable;
        LogDebugMessage("setLogging: " + loggingEnable);
        AdToApp.setLogging(loggingEnable);
    }

    /**
     * Enables or disables SDK test mode
     *
     * @param testMode can set true or false to allow|disallow this option
     */
    public static void setTestMode(boolean testMode) {
        LogDebugMessage("setTestMode: " + testMode);
        AdToApp.setTestMode(testMode);
    }

    /**
     * Setting targeting params to the SDK
     *
     * @param paramKey   - targeting param key
     * @param paramValue - targeting param value
     */
    public static void setTargetingParam(String paramKey,
                                         String paramValue) {
        LogDebugMessage(String.format("setTargetingParam: %s => %s", paramKey, paramValue));
        AdToApp.setTargetingParam(paramKey, paramValue);
    }

    /**
     * Gets the name of the reward that going to be given to the user by the publisher.
     *
     * @return name of the reward that going to be given to the user
     */
    public static String getRewardedCurrency() {
        return AdToApp.getRewardedAdValues().getName();
    }

    /**
     * Gets amount of the reward that going to be given to the user
     * by the publisher.
     *
     * @return amount of the reward that going to be given to the user
     */
    public static String getRewardedValue() {
        return AdToApp.getRewardedAdValues().getValue();
    }

    /**
     * Shows interstitial ad of the given content type
     */
    public static void showInterstitial(final String adContentType) {
        LogDebugMessage("showInterstitialAd: " + adContentType);

        // Lower-cased on the calling thread so the runnable captures a final value.
        final String adType = normalizeContentType(adContentType);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null type falls back to the default interstitial; an unrecognised type shows
                // nothing.
                if (adType == null || adType.equals(INTERSTITIAL)) {
                    AdToApp.showInterstitialAd();

                } else if (adType.equals(IMAGE)) {
                    AdToApp.showInterstitialAd("image");

                } else if (adType.equals(VIDEO)) {
                    AdToApp.showInterstitialAd("video");

                } else if (adType.equals(REWARDED)) {
                    // The SDK identifies rewarded ads as "reward", not "rewarded".
                    AdToApp.showInterstitialAd("reward");
                }
            }
        });
    }

    /**
     * Shows interstitial ad
     */
    public static void showInterstitialAd() {
        LogDebugMessage("showInterstitialAd");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.showInterstitialAd();
            }
        });
    }

    /**
     * Returns availability of an ad of the given content type
     *
     * @return boolean value
     */
    public static boolean hasInterstitial(String adContentType) {
        LogDebugMessage("hasInterstitial: " + adContentType);

        // Unlike showInterstitial, null is not a default here; it throws.
        if(adContentType == null) {
            throw new NullPointerException("adContentType cannot be null");
        }

        String contentType = normalizeContentType(adContentType);
        // This runs on the caller's thread, not via runOnUiThread; an unrecognised type returns
        // false.
        if (contentType.equals(INTERSTITIAL)) {
            return AdToApp.isAvailableAd("interstitial");

        } else if (contentType.equals(IMAGE)) {
            return AdToApp.isAvailableAd("image");

        } else if (contentType.equals(VIDEO)) {
            return AdToApp.isAvailableAd("video");

        } else if (contentType.equals(REWARDED)) {
            return AdToApp.isAvailableAd("reward");

        } else if (contentType.equals(BANNER)) {
            return AdToApp.isAvailableAd("banner");

        } else if (contentType.equals(NATIVE)) {
            return AdToApp.isAvailableAd("native");
        }

        return false;
    }

    /**
     * Sets listener for interstitial ads
     *
     * @param listener listener for ui events
     */
    public static void setInterstitialListener(final InterstitialListener listener) {
        LogDebugMessage("setInterstitialListener");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.setInterstitialListener(listener);
            }
        });
    }

    /**
     * Shows banner using AdToApp SDK at specific position of and with top-left corner. Doesn't use percentage for position values.
     * The media is static but automatically refreshed every {@code refreshInterval} seconds (30 by default).
     *
     * @param activity application activity
     * @param x        horizontal position of the banner, measured in pixels
     * @param y        vertical position of the banner, measured in pixels
     */
    public static void showBanner(Activity activity, int x, int y) {
        AdToAppBannerProvider.showBanner(activity, x, y);
    }

    /**
     * Shows banner using AdToApp SDK at specific position of and with top-left corner. Doesn't use percentage for position values.
     * The media is static but automatically refreshed.
     *
     * @param activity application activity
     * @param x        horizontal position of the banner, measured in pixels
     * @param y        vertical position of the banner, measured in pixels
     * @param size     "WIDTHxHEIGHT"; supported sizes are 320x50, 768x90 and 320x250
     */
    public static void showBanner(Activity activity, int x, int y, String size) {
        Pair<Integer, Integer> sizes = parseBannerSize(size);
        // Unboxing the pair's Integers feeds straight into the size and position validation.
        AdToAppBannerProvider.showBanner(activity, x, y, sizes.first, sizes.second);
    }

    /**
     * <p>Shows banner using AdToApp SDK on the screen at specified position.
     * The position is "H;V", where H is 0 (left), 1 (center) or 2 (right) and
     * V is 0 (top), 1 (center) or 2 (bottom). For example, "0;0" places banner on
     * the top-left corner of the screen.
     * </p>
     * The media is static but automatically refreshed every {@code refreshInterval} seconds (30 by default).
     *
     * @param activity application activity
     * @param position specified position in string type,
     */
    public static void showBannerAtPosition(final Activity activity, final String position) {
        Pair<String, String> positions = parsePosition(position);
        AdToAppBannerProvider.showBannerAtPosition(activity, positions.first, positions.second);
    }

    /**
     * <p>Shows banner using AdToApp SDK on the screen at specified position.
     * The position is "H;V", where H is 0 (left), 1 (center) or 2 (right) and
     * V is 0 (top), 1 (center) or 2 (bottom). For example, "0;0" places banner on
     * the top-left corner of the screen.
     * </p>
     * The banner image is static but automatically refreshed every {@code refreshInterval} seconds (30 by default).
     *
     * @param activity application activity
     * @param position specified position in string type,
     * @param size     "WIDTHxHEIGHT"; supported sizes are 320x50, 768x90 and 320x250
     */
    public static void showBannerAtPosition(final Activity activity, final String position, final String size) {
        // Size is parsed first, so a malformed size throws before the position is looked at.
        Pair<Integer, Integer> sizes = parseBannerSize(size);
        Pair<String, String> positions = parsePosition(position);
        AdToAppBannerProvider.showBannerAtPosition(activity, positions.first, positions.second, sizes.first, sizes.second);
    }

    /**
     * Sets banner ad listener for existing and newly shown banners.
     *
     * @param listener banner ad listener
     */
    public static void setBannerListeners(BannerListener listener) {
        AdToAppBannerProvider.setBannerListeners(listener);
    }

    /**
     * Removes all created banners
     *
     * @param activity application context
     */
    public static void removeAllBanners(Activity activity) {
        AdToAppBannerProvider.removeAllBanners(activity);
    }

    /**
     * Loads next ad into existing banners.
     */
    public static void loadNextBanner() {
        AdToAppBannerProvider.loadNextBanner();
    }

    /**
     * Sets the interval time in seconds, after which the banner will be refreshed.
     * Default value is 30 seconds.
     *
     * @param time refresh interval in seconds
     */
    public static void setBannerRefreshInterval(double time) {
        AdToAppBannerProvider.setBannerRefreshInterval(time);
    }

    /**
     * <p>It is essential to set this call in unity game activity onPause() for banner handling</p>
     *
     * @param activity application activity
     */
    public static void onPause(Activity activity) {
        // The SDK is paused at once; the banner pause is posted to the UI thread and runs later.
        AdToApp.onPause(activity);

        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.PAUSE);
    }

    /**
     * <p>It is essential to set this call in unity game activity onResume() for banner handling</p>
     *
     * @param activity application activity
     */
    public static void onResume(Activity activity) {

        AdToApp.onResume(activity);

        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.RESUME);
    }

    /**
     * Logs debug messages with tag "AdToAppUnityWrapper"
     *
     * @param text log message
     */
    public static void LogDebugMessage(String text) {
        // Messages are dropped until setLogging(true), including those logged during start.
        if (_debugLog) {
            Log.d("AdToAppUnityWrapper", text);
        }
    }

    /**
     * Parses string value to pair of Integer width and height which used in
     * {@link #showBanner(Activity, int, int, String)} method to initialize banner.
     *
     * @param sizeString size in string format to parse
     * @return pair of int values, width and height
     */
    private static Pair<Integer, Integer> parseBannerSize(String sizeString) {
        // Only lowercase "x" splits: "320X50" has no second element and throws
        // ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and parts after
        // the second are ignored ("320x50x9" gives 320, 50).
        String[] sizeStringArray = sizeString.split("x");
        int width = Integer.parseInt(sizeStringArray[0]);
        int height = Integer.parseInt(sizeStringArray[1]);

        return Pair.create(width, height);
    }

    /**
     * Parses string value to pair of String horizontal and vertical gravity
     * which used in {@link #showBannerAtPosition(Activity, String, String)}
     * method to initialize banner.
     *
     * @param positionString positions in string format to parse
     * @return pair of string values, horizontal and vertical gravity
     */
    private static Pair<String, String> parsePosition(String positionString) {
        // [0] is horizontal gravity
        // [1] is vertical gravity
        String[] stringArray = positionString.split(";");

        String horizontalGravity;
        String verticalGravity;

        // A missing ';' or an empty part throws before any gravity is chosen; only the first
        // character of each part is read, so "0;2" and "07;29" both give LEFT and BOTTOM.
        switch (stringArray[1].charAt(0)) {
            case '0':
                verticalGravity = "TOP";
                break;
            case '1':
                verticalGravity = "CENTER_VERTICAL";
                break;
            case '2':
                verticalGravity = "BOTTOM";
                break;
            default:
                // A digit other than 0-2 returns nulls, which parseGravityString later rejects
                // with NullPointerException.
                return Pair.create(null, null);
        }

        switch (stringArray[0].charAt(0)) {
            case '0':
                horizontalGravity = "LEFT";
                break;
            case '1':
                horizontalGravity = "CENTER_HORIZONTAL";
                break;
            case '2':
                horizontalGravity = "RIGHT";
                break;
            default:
                return Pair.create(null, null);
        }

        return Pair.create(horizontalGravity, verticalGravity);
    }

    /**
     * @return SDK version
     */
    public static String getVersion() {
        return "4.6.0";
    }

}
