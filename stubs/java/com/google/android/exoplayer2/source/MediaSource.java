/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/** A piece of media the player can prepare: what is read from where. */
public abstract class MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    protected MediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    /**
     * Stand-in plumbing, not upstream API: reads the media once, on the player's loading thread;
     * throws when it cannot be had (bad host, non-2xx answer).
     */
    public void load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(uri);
        } finally {
            dataSource.close();
        }
    }
}
