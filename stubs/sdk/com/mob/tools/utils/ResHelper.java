/*
 * Stand-in for the Mob SDK tools (com.mob.tools.utils.ResHelper), which are not served. Plain:
 * looks a string resource up by its name.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    private ResHelper() {
    }

    /**
     * The id of the app's string resource with this name, or 0 when there is none.
     */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
