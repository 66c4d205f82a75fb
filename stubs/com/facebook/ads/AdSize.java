// Stand-in for the ad SDK (no ad server can be had here): only the members this app calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
