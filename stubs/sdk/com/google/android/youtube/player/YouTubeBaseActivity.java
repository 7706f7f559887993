/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
 * served. Plain: the base activity of screens holding a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
