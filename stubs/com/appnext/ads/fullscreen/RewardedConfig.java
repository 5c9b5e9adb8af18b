/*
 * Stand-in for the Appnext SDK: a rewarded video's configuration.
 */
package com.appnext.ads.fullscreen;

import com.appnext.core.Configuration;

public class RewardedConfig extends Configuration {
}
