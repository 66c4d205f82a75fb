// Stand-in for the ad SDK (no ad server can be had here): only the members this app calls.
package com.facebook.ads;

/** The ad's height in dp. */
public enum AdSize {
    BANNER_HEIGHT_50(50), RECTANGLE_HEIGHT_250(250);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
