/*
 * Plays one video: onCreate reads the "videoId" extra and starts initializing the R.id.player
 * view. onInitializationSuccess keeps the player, registers for fullscreen changes and loads the
 * id that UrlUtils extracts from the extra. Initialization failures, and the retry after the error
 * dialog, are handled by the parent class through getPlayerView, which returns the same view. The
 * player is released in onDestroy.
 */
package com.cydavo.shop.pages;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cydavo.shop.R;
import com.cydavo.shop.utils.UrlUtils;

public class PlayYoutubeActivity extends AbstractYoutubePlayerActivity implements YouTubePlayer.OnFullscreenListener {
    private static final String tag = PlayYoutubeActivity.class.getSimpleName();
    private YouTubePlayer player;
    /**
     * Holds the fullscreen state last reported to onFullscreen.
     */
    private boolean isFullscreen;
    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // The extra is not parsed here; it is read again only on a fresh initialization.
        videoId = getIntent().getStringExtra("videoId");
        ((YouTubePlayerView) findViewById(R.id.player)).initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setFullscreenControlFlags(8);
        youTubePlayer.setOnFullscreenListener(this);
        // A player restored from saved state already holds its video, so loading only happens on a
        // fresh initialization.
        if (!wasRestored) {
            // Any exception from extracting the id is printed and reported to the user, and the
            // screen is closed.
            try {
                // If extraction or loading throws, the stack trace is printed, a toast is shown
                // and the screen closes.
                youTubePlayer.loadVideo(UrlUtils.getYoutubeVideoId(videoId));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to play this video", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.player);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player stays null when initialization never succeeded, so release is skipped in that
        // case.
        if (player != null)
            player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
