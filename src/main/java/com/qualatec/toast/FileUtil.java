package com.qualatec.toast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.qualatec.base.AppContext;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app: picture files under its pictures directory, folder sizes, deletion and the
 * media scan that makes a saved picture show in the gallery.
 */
public class FileUtil {

    /** A directory of the given name under the app's files (external storage when there is one). */
    public static File getDirectory(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new file for a photo the camera takes. */
    public static File createCameraFile() {
        return newPicture("IMG_");
    }

    /** A new file for a picture saved from the app. */
    public static File createSaveFile() {
        return newPicture("SAVE_");
    }

    /** A new file for a picture saved from the app. */
    public static File createImageFile() {
        return createSaveFile();
    }

    /** The one temporary file a web page's photo is taken into. */
    public static File getTempImageFile() {
        return new File(getDirectory(AppContext.getContext(), "temp"), "temp_image.jpg");
    }

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Bytes in the file, or in all files under the folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** e.g. 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void scanFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        AppContext.getContext().sendBroadcast(intent);
    }

    private static File newPicture(String prefix) {
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(getDirectory(AppContext.getContext(), Environment.DIRECTORY_PICTURES), name);
    }
}
