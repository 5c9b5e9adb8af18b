/*
 * Stand-in for Unity's player, which loads this SDK in a Unity game on Android: only the game's
 * activity, which the host sets.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
