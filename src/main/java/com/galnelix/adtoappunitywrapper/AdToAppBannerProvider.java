/*
 * Places ad banner containers over the Unity activity's window and later finds them again by
 * walking the decor view hierarchy for a shared string tag. The public show methods turn pixel
 * offsets or gravity names, plus an optional size scaled by screen density, into FrameLayout
 * params. The private showBanner then builds a tagged BannerAdContainer on the UI thread and adds
 * it as extra window content. The listener and refresh interval live in static fields, so their
 * setters update banners already on screen and also apply to banners created later. Every other
 * bulk operation collects tagged views with getViewsByTag and acts on each one on the UI thread.
 */
package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class AdToAppBannerProvider {

    /**
     * Used to tag and get AdToApp banner from the View.
     */
    private static final String BannerViewTag = "adToApp:banner";

    /** {@link BannerAdContainer} listener */
    private static BannerListener bannerListener;

    /** Refresh interval value in seconds */
    private static int refreshInterval = 30;

    /**
     * Makes a full-width banner whose top-left offset is given in raw pixels through the top and
     * left margins, while the height follows the container's content. Only negative coordinates
     * are rejected, so x=0, y=0 pins the banner to the window's top-left corner.
     */
    public static void showBanner(final Activity activity, final int x, final int y) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y);

        if (!validatePosition(x, y)) return;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        showBanner(activity, layoutParams);
    }

    /**
     * Supported sizes are 320x50, 768x90 and 320x250.
     *
     * @param width  banner's width
     * @param height banner's height
     */
    public static void showBanner(final Activity activity, final int x, final int y, final int width, final int height) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y + " width=" + width + " height=" + height);

        // We should check the size value here before using it in LayoutParams constructor
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Size is checked before position, so with an unsupported size and a negative x only the
        // size message is logged.
        if (!validateSize(width, height)) return;
        if (!validatePosition(x, y)) return;
        // Width and height are scaled by density while x and y stay raw pixels. Example: at
        // density 2.0, 320 becomes 640, and with x=500 on a 1080-pixel-wide display 500+640=1140
        // exceeds the width, so nothing is shown.
        if (x + Math.round(width * displayMetrics.density) > displayMetrics.widthPixels) {
            AdToAppUnity.LogDebugMessage("banner width must not exceed the activity's display width");
            return;
        }
        if (y + Math.round(height * displayMetrics.density) > displayMetrics.heightPixels) {
            AdToAppUnity.LogDebugMessage("banner height must not exceed the activity's display height");
            return;
        }

        // The same rounded pixel sizes used in the bounds checks become the fixed layout size, so
        // 320x50 at density 3.0 gives a 960x150 container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Math.round(width * displayMetrics.density),
                Math.round(height * displayMetrics.density));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        showBanner(activity, layoutParams);
    }

    /**
     * Places a content-sized banner by gravity alone, with no margins. parseGravityString throws
     * on a null or unknown name, so a bad value fails on the calling thread before any UI work is
     * posted.
     */
    public static void showBannerAtPosition(final Activity activity, final String positionX, final String positionY) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The two flags combine with bitwise OR; for example, "LEFT" and "BOTTOM" put the banner
        // in the bottom-left corner.
        layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParams);
    }

    public static void showBannerAtPosition(final Activity activity, final String positionX, final String positionY,
                                            final int width, final int height) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " " + "positionY=" + positionY +
                " width= " + width + " height=" + height);

        // Unlike the pixel-offset variant, this path makes no bounds check against the display,
        // and an unsupported size returns before any gravity string is parsed.
        if (!validateSize(width, height)) return;

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Math.round(width * displayMetrics.density),
                Math.round(height * displayMetrics.density));
        layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParams);
    }

    public static void setBannerListeners(BannerListener listener) {
        // The listener is stored first so that banners created later receive it, then applied to
        // every tagged banner already in the window. A null listener is stored and passed to
        // existing banners, while new banners skip the setter.
        bannerListener = listener;

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Window window = activity.getWindow();
                ViewGroup mainView = (ViewGroup) window.getDecorView();
                ArrayList<View> viewsWithTag = getViewsByTag(mainView, BannerViewTag);
                for (int i = 0; i < viewsWithTag.size(); i++) {
                    BannerAdContainer banner = (BannerAdContainer) viewsWithTag.get(i);
                    banner.setBannerListener(bannerListener);
                }
            }
        });
    }

    public static void removeAllBanners(final Activity activity) {
        AdToAppUnity.LogDebugMessage("removeAllBanners");
        // Tagged views are collected into a list before removal, so detaching a view never changes
        // the child list being walked. The work is posted through UnityPlayer's current activity,
        // but the window searched belongs to the activity argument.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();

                ViewGroup mainView = (ViewGroup) window.getDecorView();
                ArrayList<View> viewsWithTag = getViewsByTag(mainView, BannerViewTag);
                for (int i = 0; i < viewsWithTag.size(); i++) {
                    View v = viewsWithTag.get(i);
                    ViewGroup parent = (ViewGroup) v.getParent();
                    parent.removeView(v);
                    AdToAppUnity.LogDebugMessage("banner has been removed");
                }
            }
        });
    }

    public static void loadNextBanner() {
        final Activity activity = UnityPlayer.currentActivity;
        // Every view with the banner tag is cast to BannerAdContainer and asked for its next ad;
        // with no banners on screen the loop does nothing.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Window window = activity.getWindow();

                ViewGroup mainView = (ViewGroup) window.getDecorView();
                ArrayList<View> viewsWithTag = getViewsByTag(mainView, BannerViewTag);
                for (int i = 0; i < viewsWithTag.size(); i++) {
                    BannerAdContainer banner = (BannerAdContainer) viewsWithTag.get(i);
                    banner.loadNextAd();
                }
            }
        });
    }

    public static void setBannerRefreshInterval(double interval) {
        // The cast truncates toward zero, so 45.9 becomes 45 and 0.5 becomes 0, and no range check
        // is made. The stored value is also read by the private showBanner for later banners.
        refreshInterval = (int) interval;

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                ViewGroup mainView = (ViewGroup) window.getDecorView();
                ArrayList<View> viewsWithTag = getViewsByTag(mainView, BannerViewTag);
                for (int i = 0; i < viewsWithTag.size(); i++) {
                    BannerAdContainer adContainer = (BannerAdContainer) viewsWithTag.get(i);
                    adContainer.setRefreshInterval(refreshInterval);
                }
            }
        });
    }

    /**
     * Set action to all banners
     *
     * @param activity       activity
     * @param providerAction provider action
     */
    public static void actionAllBanners(final Activity activity, final ProviderUpdateAction providerAction) {
        AdToAppUnity.LogDebugMessage("AllBanners action " + providerAction);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Window window = activity.getWindow();
                ViewGroup mainView = (ViewGroup) window.getDecorView();
                ArrayList<View> viewsWithTag = getViewsByTag(mainView, BannerViewTag);
                for (int i = 0; i < viewsWithTag.size(); i++) {
                    View banner = viewsWithTag.get(i);
                    // The instanceof check comes before the cast, so a tagged view of another type
                    // is skipped instead of failing.
                    if (banner instanceof BannerAdContainer) {
                        // Only PAUSE, RESUME and DESTROY have cases; any other action leaves the
                        // banner untouched but still logs. DESTROY leaves the container attached,
                        // and only removeAllBanners detaches it.
                        switch (providerAction) {
                            case PAUSE:
                                ((BannerAdContainer) banner).pause();
                                break;
                            case RESUME:
                                ((BannerAdContainer) banner).resume();
                                break;
                            case DESTROY:
                                ((BannerAdContainer) banner).destroy();
                                break;
                        }
                        AdToAppUnity.LogDebugMessage("banner has been action " + providerAction);
                    }
                }
            }
        });
    }

    /**
     * Shows banner to the device screen using Layout parameters.
     *
     * @param activity     application activity
     * @param layoutParams a set of values that apply to a banner layout
     */
    private static void showBanner(final Activity activity, final ViewGroup.LayoutParams layoutParams) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new container and adds it over the existing content, so
                // repeated calls stack banners until removeAllBanners. The container is built from
                // UnityPlayer's current activity but added to the window of the activity argument.
                BannerAdContainer container = new BannerAdContainer(UnityPlayer.currentActivity);

                // The listener and interval are read from the static fields when this Runnable
                // runs on the UI thread, not when showBanner was called.
                if (bannerListener != null) {
                    container.setBannerListener(bannerListener);
                }
                container.setRefreshInterval(refreshInterval);
                container.setLayoutParams(layoutParams);
                // Bottom gravity and vertical orientation arrange the container's own children;
                // placement in the window comes from the layout params alone.
                container.setGravity(Gravity.BOTTOM);
                container.setOrientation(LinearLayout.VERTICAL);
                // getViewsByTag matches this tag, which links the container to every bulk
                // operation above.
                container.setTag(BannerViewTag);

                activity.getWindow().addContentView(container, layoutParams);
                AdToAppUnity.LogDebugMessage("banner initialized");
            }
        });
    }

    /**
     * Checks if positions of 'x' and 'y' are not negative
     *
     * @param x position on the device screen 'x' axis
     * @param y position on the device screen 'y' axis
     * @return true if positions are valid and false otherwise
     */
    private static boolean validatePosition(int x, int y) {
        // Zero is accepted, so only negative coordinates fail.
        if (x < 0 || y < 0) {
            AdToAppUnity.LogDebugMessage("x and y must be non-negative numbers");
            return false;
        }
        return true;
    }

    /**
     * Checks if banner's size is allowed
     *
     * @param width  banner's width
     * @param height banner's height
     * @return true if size is allowed and false otherwise
     */
    private static boolean validateSize(int width, int height) {
        // Only these three exact pairs pass, so 250x320 and 300x250 fail. The last two branches
        // only choose the log message: if both values are positive an unsupported size is logged,
        // while any zero or negative value, such as 320x0, logs the must-be-positive message.
        if (width == 320 && height == 50) {
            return true;
        } else if (width == 768 && height == 90) {
            return true;
        } else if (width == 320 && height == 250) {
            return true;
        } else if (width > 0 && height > 0) {
            AdToAppUnity.LogDebugMessage(String.format("width %s and height %s are not supported", width, height));
            return false;
        } else {
            AdToAppUnity.LogDebugMessage("width and height must be positive numbers");
            return false;
        }
    }


    /**
     * Converts string representation of {@link Gravity} to int value.
     *
     * @param gravityString string gravity value
     * @return int value of Gravity
     */
    private static int parseGravityString(String gravityString) {
        if (gravityString == null) throw new NullPointerException("gravity must not be null");
        // Each comparison uppercases the input, so "top" returns Gravity.TOP. A name from either
        // axis may be passed as either parameter, since the callers OR the two results.
        if (gravityString.toUpperCase().equals("TOP")) return Gravity.TOP;
        if (gravityString.toUpperCase().equals("CENTER_VERTICAL")) return Gravity.CENTER_VERTICAL;
        if (gravityString.toUpperCase().equals("BOTTOM")) return Gravity.BOTTOM;
        if (gravityString.toUpperCase().equals("LEFT")) return Gravity.LEFT;
        if (gravityString.toUpperCase().equals("CENTER_HORIZONTAL")) return Gravity.CENTER_HORIZONTAL;
        if (gravityString.toUpperCase().equals("RIGHT")) return Gravity.RIGHT;

        throw new IllegalArgumentException("specified gravity isn't supported");
    }

    /**
     * Finds all views in {@code root} view group with specific {@code tag} tag.
     *
     * @param root view group to search views in
     * @param tag  tag of the desired view
     * @return list of found views
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();

        // The search is depth-first: a child's descendants are added before the child itself, and
        // the root is never tested against the tag. The child count is read once before the loop
        // starts.
        for (int i = 0, z = root.getChildCount(); i < z; ++i) {
            final View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            // Tags are compared with equals, so a view matches whenever its tag is an equal
            // String, not only the same object.
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }

        return views;
    }

}
