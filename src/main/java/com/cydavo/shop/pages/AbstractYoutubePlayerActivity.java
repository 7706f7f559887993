/*
 * Base for screens that host a YouTube player: subclasses return their player view from
 * getPlayerView and start initialization themselves, and this class handles failure. A recoverable
 * failure opens the library's error dialog with request code 1. When a result with that code comes
 * back, the same view is initialized again with this activity as listener.
 */
package com.cydavo.shop.pages;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.cydavo.shop.R;
import com.cydavo.ttutil.ToastUtil;

public abstract class AbstractYoutubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // 可恢复的错误，弹出对应的处理对话框
            errorReason.getErrorDialog(this, 1).show();
        } else {
            // The failure result's text fills the error_player format string and is shown as a
            // toast; no retry happens on this path.
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            ToastUtil.show(errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // 错误对话框返回后重新初始化播放器
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }


    protected abstract YouTubePlayer.Provider getPlayerView();


}
