/*
 * Static front for LogUtil. Each method turns the message into text with String.valueOf, so null
 * prints as "null", and passes a numeric level and a tag. The tagless forms use DEFAULT_TAG. One
 * static debug flag, shared by all callers, gates the lower levels, and the Throwable overloads
 * append the stack trace after a newline.
 */
package com.cydavo.ttutil.log;

import android.util.Log;

/**
 * 日志工具类。debug, info, log 和 trace 只在 setDebug(true) 时输出(默认输出); warn 和 error 总是输出。
 * 长日志交给 LogUtil 按 4000 字符分段打印。
 */
public class Logger {

    private static final String DEFAULT_TAG = "cydavo";

    /**
     * Output starts enabled and stays on until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // log and debug pass the same level, 2, so they differ only in name.
            LogUtil.log(2, tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg, Throwable tr) {
        // Routing through log(tag, msg) makes the debug flag apply to this overload too.
        log(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            LogUtil.log(2, tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            LogUtil.log(3, tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        LogUtil.log(4, tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.log(5, tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        error(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * 打印调用 trace 的类, 方法和行号
     */
    public static void trace() {
        if (debug) {
            // Index 0 of a fresh Throwable's stack is trace itself, so index 1 is its caller. The
            // length check covers a stack the VM returns shortened or empty.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 1) {
                StackTraceElement caller = stack[1];
                LogUtil.log(2, DEFAULT_TAG, caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
            }
        }
    }
}
