// Stand-in for the ad SDK (no ad server can be had here): only the members this app calls.
package com.facebook.ads;

/** Why a load failed; the stand-in only ever reports that no ad was available. */
public class AdError {
}
