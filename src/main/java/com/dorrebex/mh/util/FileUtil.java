package com.dorrebex.mh.util;

import android.os.Environment;

import com.mob.tools.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * These codes pick a subfolder in getFilePath. Any other value falls back to the root folder
     * itself.
     */
    public static final int USER_HEAD = 1;
    public static final int CRASH = 2;
    public static final int UPDATE = 3;
    public static final int TEMP = 4;
    public static final int REPORT = 5;
    public static final int PICTURE = 6;
    public static final int LOG = 7;

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "Mirahome";

    /**
     * Copy or move the file.
     *
     * @param srcFile The source file.
     * @param destFile The destination file.
     * @param isMove True to move, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copyOrMoveFile(final File srcFile,
                                         final File destFile,
                                         final boolean isMove) {
        // Copying never overwrites an existing destination file. That case fails instead, as do a
        // null argument and a source that is missing or not a file.
        if (srcFile == null || destFile == null) return false;
        // srcFile doesn't exist or isn't a file then return false
        if (!srcFile.exists() || !srcFile.isFile()) return false;
        // destFile exists and is a file then return false
        if (destFile.exists() && destFile.isFile()) return false;
        // Missing parent directories of the destination are created before any data is written.
        if (!createOrExistsDir(destFile.getParentFile())) return false;
        try {
            // writeFileFromIS closes the source stream itself, so it is not closed here. Passing
            // false truncates rather than appends.
            if (writeFileFromIS(destFile, new FileInputStream(srcFile), false))
                return !isMove || FileUtils.deleteFile(srcFile);
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Create the directory if necessary.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsDir(final File file) {
        // An existing path that is not a directory gives false. mkdirs also creates any missing
        // parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Create the file if necessary.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing file is kept as is and reports true. An existing directory at this path
        // reports false.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断sdcard是否存在
     *
     * @return 是否存在sdcard，true：存在
     */
    private static Boolean existsSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns "" when external storage is not mounted. Otherwise the path ends with a separator
     * (for example TEMP gives ROOT_PATH/temp/), so a file name can be appended directly.
     */
    public static String getFilePath(int filePathType) {
        if (!existsSdcard()) return "";

        // Unknown types keep this value, which has no trailing separator.
        String rootPath = ROOT_PATH;

        switch (filePathType) {
            case USER_HEAD:
                rootPath = ROOT_PATH + File.separator + "userHead" + File.separator;
                break;

            case CRASH:
                rootPath = ROOT_PATH + File.separator + "crash" + File.separator;
                break;

            case UPDATE:
                rootPath = ROOT_PATH + File.separator + "update" + File.separator;
                break;

            case TEMP:
                rootPath = ROOT_PATH + File.separator + "temp" + File.separator;
                break;

            case REPORT:
                rootPath = ROOT_PATH + File.separator + "dorreBexReport" + File.separator;
                break;

            case PICTURE:
                rootPath = ROOT_PATH + File.separator + "picture" + File.separator;
                break;

            case LOG:
                rootPath = ROOT_PATH + File.separator + "log" + File.separator;
                break;
        }

        // A failure to create the directory is only logged. The path is returned either way.
        File file = new File(rootPath);
        if (!file.exists()) {
            //创建root根目录
            try {
                boolean mkdirs = file.mkdirs();
                KLog.d("create root path " + file + " result: " + (mkdirs ? "succeeded" : "failed"));
            } catch (Exception e) {
                KLog.e("create root path failed: " + file, e);
            }
        }

        return rootPath;
    }

    /**
     * Return the files in directory.
     * <p>Traverses subdirectories recursively</p>
     *
     * @param dir The directory.
     * @return the files in directory
     */
    public static List<File> listFilesInDir(final File dir) {
        // Null or non-directory input gives null. An empty or unlistable directory gives an empty
        // list.
        if (dir == null) return null;
        if (!dir.isDirectory()) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // Each directory is added before its contents, and the recursion goes as deep as the
            // nesting.
            for (File file : files) {
                list.add(file);
                if (file.isDirectory()) {
                    list.addAll(listFilesInDir(file));
                }
            }
        }
        return list;
    }

    /**
     * Write file from input stream.
     *
     * @param file The file.
     * @param is The input stream.
     * @param append True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        if (file == null || is == null) return false;
        // Parent directories and the file are created before the stream is opened.
        if (!createOrExistsFile(file)) return false;
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes both the caller's input stream and the output, on success and on failure. The
            // caller must not reuse the input stream.
            FileUtils.closeIO(is, os);
        }
    }

    /**
     * Write file from string.
     *
     * @param file The file.
     * @param content The string of content.
     * @param append True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromString(final File file,
                                              final String content,
                                              final boolean append) {
        if (file == null || content == null) return false;
        if (!createOrExistsFile(file)) return false;
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, append);
            fileWriter.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeIO(fileWriter);
        }
    }

    /**
     * Write file from string.
     *
     * @param filePath The path of file.
     * @param content The string of content.
     * @param append True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromString(final String filePath,
                                              final String content,
                                              final boolean append) {
        // A null filePath throws NullPointerException in the File constructor before the other
        // overload's null check runs.
        return writeFileFromString(new File(filePath), content, append);
    }
}
