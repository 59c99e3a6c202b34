// Stands in for the crash collector's FileUtil: its records, kept as serialized Java objects in
// files under the collector's folder (folder(), which CrashCollector.getCachePath() hands on).
package com.vivo.ic.crashcollector.utils;

import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /** The collector's folder, under the app's cache folder; null before init. */
    public static String folder() {
        Context context = CrashCollector.getInstance().getContext();
        return context == null ? null : new File(context.getCacheDir(), "crashcollector").getAbsolutePath();
    }

    public static String getFilePath(String fileName) {
        return folder() + File.separator + fileName;
    }

    public static void writeListToFile(List list, String fileName) {
        write(new File(getFilePath(fileName)), new ArrayList(list));
    }

    public static void saveList(List list, String fileName) {
        writeListToFile(list, fileName);
    }

    public static void writeListToDirectory(List list, String directory, String fileName) {
        write(new File(directory, fileName), new ArrayList(list));
    }

    public static void writeObject(Object object, String subDirectory, String fileName) {
        write(new File(folder() + subDirectory, fileName), object);
    }

    public static void saveObject(Object object, String subDirectory, String fileName) {
        writeObject(object, subDirectory, fileName);
    }

    public static Object readObject(String subDirectory, String fileName) {
        File file = new File(folder() + subDirectory, fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            LogUtil.warn("FileUtil", "readObject failed: " + e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Deletes every file the collector kept. */
    public static void clearCrashFiles(Context context) {
        deleteTree(new File(folder()));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void write(File file, Object object) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            LogUtil.warn("FileUtil", "write failed: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
