/*
 * Plain stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2:exoplayer), written for this
 * project: the registry serves only 2.14.2 and 2.19.1, which lack the 2.8-era API the code calls.
 * Only the members the project calls; no frame or sample is decoded.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Makes data sources that read over HTTP(S) with the given user agent. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /** Upstream's default connect and read timeouts. */
    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;

            @Override
            public long open(Uri uri) throws IOException {
                URLConnection urlConnection = new URL(uri.toString()).openConnection();
                if (!(urlConnection instanceof HttpURLConnection)) {
                    throw new IOException("Not an HTTP URL: " + uri);
                }
                connection = (HttpURLConnection) urlConnection;
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("User-Agent", userAgent);
                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode > 299) {
                    throw new IOException("Response code: " + responseCode + " for " + uri);
                }
                InputStream inputStream = connection.getInputStream();
                inputStream.read(new byte[4096]);
                return connection.getContentLengthLong();
            }

            @Override
            public void close() {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
