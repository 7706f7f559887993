/*
 * Checks whether the app is in front by looking at the top activity of the first running task that
 * ActivityManager reports.
 */
package com.cydavo.shop.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TaskUtils {

    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mTaskList = mActivityManager.getRunningTasks(1);
        // Returns null when no task is reported, which isAppForeground treats as background.
        return mTaskList != null && !mTaskList.isEmpty() ? mTaskList.get(0) : null;
    }

    public static boolean isAppForeground(String packageName, Context context) {
        ActivityManager.RunningTaskInfo mTopTask = getTopTask(context);
        if (mTopTask != null) {
            ComponentName mComponentName = mTopTask.topActivity;
            String mTopPackageName = mComponentName.getPackageName();
            // The app counts as foreground only when the top activity's package equals packageName
            // exactly.
            return mTopPackageName.equals(packageName);
        }
        return false;
    }


}
