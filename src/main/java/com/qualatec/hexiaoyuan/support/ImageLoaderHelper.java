/*
 * Configures the shared Universal Image Loader singleton and supplies display presets for it. init
 * must run before any display or preload call, since both go through ImageLoader.getInstance().
 * Each getter builds its DisplayImageOptions on the first call and keeps it in a static field, so
 * later calls share that one instance. displayImage2 chooses between a resized request URI and the
 * plain one, always with the gray preset. preloadImage fetches an image ahead of display and hands
 * it to PreloadImageListener, which writes it to the disk cache.
 */
package com.qualatec.hexiaoyuan.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.AvatarBitmapDisplayer;

public class ImageLoaderHelper {

    /**
     * Log tag, also read by PreloadImageListener in this package.
     */
    final static String TAG = ImageLoaderHelper.class.getSimpleName();

    /**
     * Lazily built option presets: each stays null until its getter first runs and is then reused
     * on every later call.
     */
    private static DisplayImageOptions plainOptions;

    private static DisplayImageOptions grayOptions;

    private static DisplayImageOptions grayStretchedOptions;

    private static DisplayImageOptions loginAvatarOptions;

    private static DisplayImageOptions emptyUriAvatarOptions;

    private static DisplayImageOptions bannerOptions;

    private static DisplayImageOptions grayExifOptions;

    public static void init(Context context) {
        // Three loader threads run at priority NORM_PRIORITY - 2, which is 3. Decoded bitmaps are
        // capped at 480 by 800 for the memory cache, and only one size per URI is kept in memory.
        // The weak memory cache lets the garbage collector drop bitmaps, the disk cache holds at
        // most 200 files, and LIFO ordering serves the most recent request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileCount(200)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Installs the configuration on the process-wide singleton, so every later displayImage or
        // loadImage call uses these settings.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getPlainOptions() {

        // This preset sets no placeholders at all, so the view keeps what it showed until the
        // image arrives. EXACTLY scales the image down to the target size, and RGB_565 stores two
        // bytes per pixel with no alpha channel.
        if (plainOptions == null) {
            plainOptions =
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }
        return plainOptions;
    }

    public static DisplayImageOptions getGrayStretchedOptions() {

        // Uses the same gray placeholders as getGrayOptions, but EXACTLY_STRETCHED also scales a
        // small image up to fill the target instead of only scaling down. EXIF orientation is
        // honoured.
        if (grayStretchedOptions == null) {
            grayStretchedOptions =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(
                                    R.color.gray_background)
                            .showImageForEmptyUri(
                                    R.color.gray_background)
                            .showImageOnFail(
                                    R.color.gray_background)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY_STRETCHED)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }
        return grayStretchedOptions;
    }

    public static DisplayImageOptions getGrayOptions() {

        // Uses the gray background color while loading, for an empty URI and after a failure,
        // applies EXIF rotation and scales down to the target size. This is the preset
        // displayImage2 uses.
        if (grayOptions == null) {
            grayOptions =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(
                                    R.color.gray_background)
                            .showImageForEmptyUri(
                                    R.color.gray_background)
                            .showImageOnFail(
                                    R.color.gray_background)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }
        return grayOptions;
    }

    public static DisplayImageOptions getLoginAvatarOptions() {

        // The login avatar drawable fills every placeholder slot, and AvatarBitmapDisplayer draws
        // the loaded bitmap. EXIF data is not considered here.
        if (loginAvatarOptions == null) {
            loginAvatarOptions =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(
                                    R.drawable.login_avatar)
                            .showImageForEmptyUri(
                                    R.drawable.login_avatar)
                            .showImageOnFail(
                                    R.drawable.login_avatar)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new AvatarBitmapDisplayer())
                            .build();
        }
        return loginAvatarOptions;
    }

    public static DisplayImageOptions getEmptyUriAvatarOptions() {

        // Only an empty URI gets the avatar drawable. No placeholder is set for loading or
        // failure, so in those cases the view keeps its previous content. Drawing goes through
        // AvatarBitmapDisplayer, as in getLoginAvatarOptions.
        if (emptyUriAvatarOptions == null) {
            emptyUriAvatarOptions =
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(
                                    R.drawable.login_avatar)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new AvatarBitmapDisplayer())
                            .build();
        }
        return emptyUriAvatarOptions;
    }

    public static DisplayImageOptions getBannerOptions() {

        if (bannerOptions == null) {
            // A dedicated banner drawable shows while loading, while an empty URI or a failed load
            // falls back to the gray background.
            bannerOptions =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(
                                    R.drawable.amusement_banner_loading)
                            .showImageForEmptyUri(
                                    R.color.gray_background)
                            .showImageOnFail(
                                    R.color.gray_background)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(
                                    ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }
        return bannerOptions;
    }

    public static DisplayImageOptions getGrayExifOptions() {

        if (grayExifOptions == null) {
            // Built with the same settings as getGrayOptions but held as a separate instance.
            grayExifOptions =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.color.gray_background)
                            .showImageForEmptyUri(R.color.gray_background)
                            .showImageOnFail(R.color.gray_background)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }
        return grayExifOptions;
    }

    /**
     * Host strings that get the size suffix in displayImage2, checked by isKnownHost.
     */
    private static String[] imageHosts = new String[] {
            "http://avatar.example",
            "http://img.example"
    };

    public static void displayImage2(String imageUri, int width, int height, ImageView imageView) {
        // When CollectionUtils.isNotEmpty rejects the URI nothing happens, so the view is left
        // untouched rather than set to the empty-URI placeholder.
        if (CollectionUtils.isNotEmpty(imageUri)) {
            // The suffix is added only for an HTTP or HTTPS URI on a listed host with both
            // dimensions positive. For example, width 120 and height 90 turn the URI into the URI
            // followed by "@120w_90h_" and the fixed rest of the suffix. A zero or negative
            // dimension, a non-HTTP scheme or another host takes the else branch.
            if ((Scheme.ofUri(imageUri) == Scheme.HTTP || Scheme.ofUri(imageUri) == Scheme.HTTPS)
                    && width > 0 && height > 0 && isKnownHost(imageUri)) {
                // 已知图片服务器的地址附加宽高及压缩参数
                ImageLoader.getInstance().displayImage(
                        imageUri + "@" + width + "w_" + height + "h_1e_1c_1o_60Q_1x.jpg",
                        imageView, getGrayOptions());
            } else {
                // Width and height are ignored on this path, and sizing is left to the view and
                // the gray preset.
                ImageLoader.getInstance().displayImage(imageUri, imageView, getGrayOptions());
            }
        }
    }

    /**
     * Returns true as soon as any entry of imageHosts occurs as a substring anywhere in the URI,
     * otherwise false.
     */
    private static boolean isKnownHost(String inUri) {
        boolean r = false;
        for (String imageHost : imageHosts) {
            String host = imageHost;
            if (inUri.contains(host)) {
                return true;
            }
        }
        return r;
    }

    /**
     * 预加载图片数据
     */
    public static void preloadImage(String imageUri) {
        // The load runs without a target view, and the listener writes the decoded bitmap to the
        // disk cache under this URI.
        if (CollectionUtils.isNotEmpty(imageUri)) {
            ImageLoader.getInstance().loadImage(imageUri, new PreloadImageListener(imageUri));
        }
    }
}
