/*
 * Records crashes for the whole process. init stores the application context and the current
 * default handler, then installs this singleton as the default handler; init must run before a
 * crash for it to be recorded. When a thread dies, uncaughtException builds a report, logs it and
 * writes it to a file. It then passes the same thread and throwable to the earlier handler, so the
 * usual crash behaviour still follows.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把崩溃信息(时间, 版本, 设备, 堆栈)写入应用文件目录下的 crash 目录, 然后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    private static class InstanceHolder {
        /**
         * The holder class creates the single instance lazily, and class initialisation makes that
         * creation thread-safe.
         */
        private static final CrashHandler instance = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The old handler is read before it is replaced so that it can be chained in
        // uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is saved first because the platform's default handler normally ends the
        // process.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        // Printing into a StringWriter captures the full trace text, including any "Caused by"
        // chain.
        ex.printStackTrace(printWriter);
        printWriter.close();

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(time).append('\n');
        sb.append("versionName: ").append(AppUtil.getVersionName(context)).append('\n');
        sb.append("versionCode: ").append(AppUtil.getVersionCode(context)).append('\n');
        sb.append("model: ").append(Build.MODEL).append('\n');
        sb.append("sdk: ").append(Build.VERSION.SDK_INT).append('\n');
        sb.append(stack.toString());
        Log.e(TAG, sb.toString());

        FileWriter writer = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            // If the directory cannot be created, no file is written, and the report survives only
            // in logcat.
            if (dir.exists() || dir.mkdirs()) {
                // The millisecond timestamp gives each crash its own file, so earlier reports are
                // kept.
                writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
                writer.write(sb.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "save crash info failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    Log.e(TAG, "close crash file failed", e);
                }
            }
        }
    }
}
