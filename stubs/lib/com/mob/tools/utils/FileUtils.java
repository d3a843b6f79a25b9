/*
 * Stand-in for com.mob.tools.utils.FileUtils (MobTools, part of Mob ShareSDK), which no Maven registry serves.
 * Only the members the app calls, doing the file work with java.io.
 */
package com.mob.tools.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** Deletes a file; true if it is gone afterwards (also when it did not exist). */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /** Closes each non-null stream, ignoring the errors. */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Deletes the old file if any, creates the parent folders and a new empty file; true on success. */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
