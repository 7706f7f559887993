/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
 * served. Plain: why a player could not be had. The stand-in player always initializes, so it
 * never reports one of these.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

    SERVICE_MISSING;

    /**
     * No recovery is offered by the stand-in.
     */
    public boolean isUserRecoverableError() {
        return false;
    }

    /**
     * A dialog naming the error, closed by its button.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
