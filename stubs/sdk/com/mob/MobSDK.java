/*
 * Stand-in for the Mob SDK core (com.mob.MobSDK), which is not served. Plain.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
