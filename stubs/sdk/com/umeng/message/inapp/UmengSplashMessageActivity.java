/*
 * Stand-in for the Umeng push SDK's splash screen (com.umeng.message.inapp.
 * UmengSplashMessageActivity), which is not served. Plain: there is no splash message to show.
 * onCreate asks onCustomPretreatment(); when that returns false, it opens the screen named by
 * InAppMessageManager.setMainActivityPath and finishes.
 */
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String mainActivityPath = InAppMessageManager.getInstance(this).getMainActivityPath();
            if (!TextUtils.isEmpty(mainActivityPath)) {
                Intent intent = new Intent();
                intent.setClassName(this, mainActivityPath);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Returns true when the subclass handles the start itself; false lets this class open the
     * main screen.
     */
    public boolean onCustomPretreatment() {
        return false;
    }
}
