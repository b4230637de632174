/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A plain media file (mp3, ogg, mp4 ...) at a URL. */
public final class ExtractorMediaSource extends MediaSource {

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
