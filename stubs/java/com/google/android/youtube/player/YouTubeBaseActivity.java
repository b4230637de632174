/*
 * Plain stand-in for the YouTube Android Player API (com.google.android.youtube.player), written
 * for this project: the library is not served by any registry here, and its player is a renderer
 * that needs the YouTube app. Only the members the project calls; no video is decoded.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTubePlayerView lives in. */
public class YouTubeBaseActivity extends Activity {
}
