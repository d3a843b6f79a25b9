/*
 * Sends log messages to logcat, to a daily text file, or to both, depending on three static
 * switches. Each line is tagged with the calling class, method and line number. The
 * single-argument level methods drop null or empty messages and build the tag once through
 * generateTag. They then pass the message to write when WRITE_LOG or NET_LOG is on, and to
 * android.util.Log when LOG_DEBUG is on. The Throwable variants go to logcat only. The switches
 * are plain static fields shared by all callers; setWriteLogEnable and setNetLog change them.
 */
package com.dorrebex.mh.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日志工具
 */
public class KLog {
    private static boolean LOG_DEBUG;
    private static boolean NET_LOG = false;
    private static boolean WRITE_LOG = false;
    private static SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private KLog() {
    }

    public static void wtf(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        // The outer check skips generateTag when every output is off, because generateTag builds a
        // stack trace each time it runs.
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "wtf");
            }
            if (LOG_DEBUG) {
                Log.wtf(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void d(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "d");
            }
            if (LOG_DEBUG) {
                Log.d(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void e(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "e");
            }
            if (LOG_DEBUG) {
                Log.e(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void i(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "i");
            }
            if (LOG_DEBUG) {
                Log.i(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void v(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "v");
            }
            if (LOG_DEBUG) {
                Log.v(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void w(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (WRITE_LOG || LOG_DEBUG || NET_LOG) {
            String tag = generateTag();
            if (WRITE_LOG || NET_LOG) {
                write(tag, msg, "w");
            }
            if (LOG_DEBUG) {
                Log.w(tag, msg);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void w(Throwable thr) {
        // Unlike the single-argument level methods, this writes nothing to the file even when
        // WRITE_LOG or NET_LOG is set.
        if (!LOG_DEBUG) return;
        String tag = generateTag();
        Log.w(tag, thr);
    }

    @SuppressWarnings("unused")
    public static void w(String msg, Throwable thr) {
        if (!LOG_DEBUG) return;
        // Only null is rejected here, so an empty message still reaches logcat, unlike in the
        // string-only methods.
        if (msg == null) return;
        String tag = generateTag();
        Log.w(tag, msg, thr);
    }

    @SuppressWarnings("unused")
    public static void e(String msg, Throwable thr) {
        if (!LOG_DEBUG) return;
        if (msg == null) return;
        String tag = generateTag();
        Log.e(tag, msg, thr);
    }

    /**
     * 确定log的输出TAG
     *
     * @return string
     */
    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.getDefault(), "%s.%s(L:%d)", callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
        tag = "k_log:" + tag;
        return tag;
    }

    @SuppressWarnings("unused")
    public static void setWriteLogEnable(boolean writeLogEnable) {
        WRITE_LOG = writeLogEnable;
    }

    @SuppressWarnings("unused")
    public static void setNetLog(boolean netLog) {
        NET_LOG = netLog;
    }

    @SuppressWarnings("unused")
    public static boolean isNetLog() {
        return NET_LOG;
    }

    @SuppressWarnings("unused")
    public static boolean isWriteLog() {
        return WRITE_LOG;
    }

    /**
     * 写入本地文件
     *
     * @param tag      tag
     * @param msg      message
     * @param levelStr log level
     */
    public static void write(String tag, String msg, String levelStr) {
        Calendar currentTime = Calendar.getInstance();
        String time = LOG_FORMAT.format(currentTime.getTime());
        // The formatted time has one space, so index 0 holds the date and index 1 the clock time.
        // Only the date goes into the file name, so all messages from one day share one file.
        String[] getDate = time.split(" ");

        // getFilePath returns the log directory with a trailing separator. When external storage
        // is not mounted it returns an empty string, and the file name then has no directory part.
        String fileName = FileUtil.getFilePath(FileUtil.LOG) + getDate[0] + "_sp.txt";
        File writeName = new File(fileName);
        try {
            if (!writeName.exists()) {
                writeName.createNewFile();
            }
            // The file is opened in append mode and closed after each line, so every call reopens
            // it. An IOException is printed and that message is lost without the caller hearing of
            // it.
            FileWriter writer = new FileWriter(writeName, true);
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(time);
            contentBuilder.append("    ");
            contentBuilder.append(levelStr);
            contentBuilder.append(" ");
            contentBuilder.append(tag);
            contentBuilder.append(" ");
            contentBuilder.append(msg);
            contentBuilder.append("\n");
            writer.write(contentBuilder.toString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
