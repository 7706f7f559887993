/*
 * Part of the stand-in for the YouTube Android Player API (com.google.android.youtube.player),
 * which is not served. Plain: the player behind YouTubePlayerView and YouTubePlayerFragment. It
 * plays nothing; it reports fullscreen changes to its listener.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

class PlainPlayer implements YouTubePlayer {

    private OnFullscreenListener fullscreenListener;

    /**
     * Hands the listener a new player on the main thread, as a fresh (not restored) one.
     */
    static void initialize(final Provider provider, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, new PlainPlayer(), false);
            }
        });
    }

    @Override
    public void cueVideo(String videoId) {
    }

    @Override
    public void loadVideo(String videoId) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
