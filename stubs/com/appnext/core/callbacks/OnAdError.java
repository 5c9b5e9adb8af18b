/*
 * Stand-in for the Appnext SDK: an ad's callback.
 */
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
