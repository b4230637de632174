/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
