/*
 * Writes a message to Android's log at a numeric level. A message of 4000 characters or more is
 * cut into 4000-character pieces, and each piece becomes its own entry.
 */
package com.cydavo.ttutil.log;

import android.util.Log;

/**
 * log打印工具类：因为系统提供的log，每次打印日志最长仅仅支持4000的字节数，
 * 因为当信息太长时，会被截取，这样我们看到就不是完整的了，
 * 所以特意分割
 */
public class LogUtil {
    public static void log(int level, String tag, String info) {
        int start = 0;
        int maxStrLength = 4000;
        // Counts whole pieces: info of 9000 characters gives 2, printed as [0,4000) and
        // [4000,8000), then the tail [8000,9000). info must be non-null.
        int countOfSub = info.length() / maxStrLength;

        if (countOfSub > 0) {
            for (int i = 0; i < countOfSub; i++) {
                String sub = info.substring(start, start + maxStrLength);
                printByLevel(level, tag, sub);
                start = start + maxStrLength;
            }
            // The remainder is always printed, so a length of exactly 8000 ends with an empty
            // entry.
            printByLevel(level, tag, info.substring(start, info.length()));
        } else {
            printByLevel(level, tag, info);
        }
    }

    // 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 assert
    private static void printByLevel(int level, String tag, String sub) {
        switch (level) {
            case 1:
                Log.v(tag, sub);
                break;
            case 2:
                Log.d(tag, sub);
                break;

            case 3:
                Log.i(tag, sub);
                break;
            case 4:
                Log.w(tag, sub);
                break;
            case 5:
                Log.e(tag, sub);
                break;
            case 6:
                Log.wtf(tag, sub);
                break;
            // Any level outside 1 to 6 logs nothing.
            default:
                break;
        }
    }
}
