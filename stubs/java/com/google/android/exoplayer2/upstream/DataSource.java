/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * A source of media bytes. Unlike upstream, {@link #open} takes the Uri itself (there is no
 * DataSpec here).
 */
public interface DataSource {

    /**
     * Opens the media and reads its first bytes; throws when it cannot be had.
     *
     * @return the length in bytes, or -1 when the server does not say
     */
    long open(Uri uri) throws IOException;

    void close();

    interface Factory {

        DataSource createDataSource();
    }
}
