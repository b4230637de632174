/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2;

public final class C {

    /** Returned by {@link Player#getDuration()}: the stand-in never knows a duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
