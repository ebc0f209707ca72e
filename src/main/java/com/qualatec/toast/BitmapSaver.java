package com.qualatec.toast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.qualatec.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads pictures at a bounded size and saves bitmaps as JPEG files.
 */
public class BitmapSaver {
    private static final String TAG = BitmapSaver.class.getSimpleName();

    /** Longest side a compressed bitmap keeps. */
    private static final int COMPRESS_MAX_SIDE = 640;
    private static final int JPEG_QUALITY = 90;

    /**
     * Decodes the picture at path.
     *
     * @param config   pixel format, null for the default
     * @param maxSide  longest side wanted, in pixels
     * @param sample   whether to subsample while decoding so the longest side is near maxSide
     * @param rotation degrees to turn the picture clockwise
     * @param useExif  whether to also turn it as its EXIF orientation says
     * @return the bitmap, or null when it can't be decoded
     */
    public static Bitmap load(String path, Bitmap.Config config, int maxSide, boolean sample, int rotation, boolean useExif) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (sample && maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longest = Math.max(options.outWidth, options.outHeight);
            int inSampleSize = 1;
            while (longest / (inSampleSize * 2) >= maxSide) {
                inSampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
        }
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation + (useExif ? exifRotation(path) : 0);
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** The bitmap scaled down so its longest side is at most 640 px. */
    public static Bitmap compress(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= COMPRESS_MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) COMPRESS_MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Writes the bitmap to file as JPEG.
     *
     * @return the file's path, or null when writing failed
     */
    public static String save(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed");
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "save " + file + " failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes the bitmap to file as JPEG; the path, or null when writing failed. */
    public static String saveBitmap(Bitmap bitmap, File file) {
        return save(bitmap, file);
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
