/*
 * Starts and stops the frame animation set as the given ImageView's background, keeping the
 * drawable grabbed by start so that stop acts on that same drawable.
 */
package com.cydavo.shop.anim;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class FrameAnimController {
    private ImageView imageView;
    private AnimationDrawable drawable;

    public FrameAnimController(ImageView ivLoading) {
        imageView = ivLoading;
    }

    public void start() {
        if (imageView != null) {
            drawable = ((AnimationDrawable) imageView.getBackground());
            drawable.start();
        }
    }

    public void stop() {
        // Does nothing until start has run at least once and stored the drawable.
        if (imageView != null && drawable != null) {
            drawable.stop();
        }
    }
}
