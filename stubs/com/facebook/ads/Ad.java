// Stand-in for the ad SDK (no ad server can be had here): only the members this app calls.
package com.facebook.ads;

/** What an ad callback reports on. */
public interface Ad {
}
