/*
 * Uploads local image files to the server, either through a callback or through an Observable.
 * uploadImage queues work on the single background thread created by init and posts the outcome
 * through a main-looper Handler. uploadImageAsync runs the same synchronous upload on RxJava's io
 * scheduler each time it is subscribed. upload reads the whole file into memory, POSTs it, and
 * converts IOExceptions raised inside it into h. A singleton holds the executor, the handler and a
 * server-clock offset.
 */
package com.qualatec.hexiaoyuan.support;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.b.c.h;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.net.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 图片上传（图片、头像）：把本地文件的字节以 HTTP POST 发到图片服务器
 * NetConfig.getHost() + "/upload"，服务器在响应体中以文本返回图片的 URL。
 */
public class ImageUploader {

    static final String TAG = ImageUploader.class.getSimpleName();

    private static final String UPLOAD_PATH = "/upload";

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ImageUploader instance = null;

    /**
     * Created lazily by init and never replaced. Because it has a single thread, uploads queued
     * through uploadImage run one after another in submission order.
     */
    private ExecutorService executor;
    private Handler mainHandler;
    /**
     * 服务器时间与本地时间之差（毫秒），由 syncServerTime(serverTime) 校准
     */
    private volatile long serverTimeOffset = 0;

    /**
     * 回调在主线程执行
     */
    public interface UploadCallback {
        void onSuccess(String url);

        /**
         * Receives the h thrown by upload, including the ones that wrap an IOException.
         */
        void onFailure(h error);
    }

    private ImageUploader() {
    }

    public static ImageUploader getInstance() {
        // The first check skips locking once the instance is set. The second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 准备上传线程，可重复调用
     */
    public synchronized void init() {
        // The guard makes repeat calls no-ops. Being synchronized keeps two threads from creating
        // two executors, and uploadImage sees both fields once init returns.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            // Bound to the main looper, so posting to it runs callbacks on the main thread
            // whatever thread called init.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 用服务器时间（秒）校准上传用的时钟
     */
    public void syncServerTime(long serverTime) {
        // Seconds are scaled to milliseconds before subtracting. For example, serverTime 100 with
        // a local clock of 99,000 ms gives 100,000 − 99,000 = 1,000, meaning the server is 1 s
        // ahead; a negative result means it is behind.
        serverTimeOffset = serverTime * 1000L - System.currentTimeMillis();
        Logger.debug(TAG, "server time offset:" + serverTimeOffset);
    }

    public void uploadAvatar(UploadCallback callback, String filePath) {
        uploadImage(callback, filePath);
    }

    /**
     * 后台上传，结果回调到主线程
     */
    public void uploadImage(final UploadCallback callback, final String filePath) {
        // Calling init here means callers need not call it first. After the first call it only
        // takes the lock.
        init();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = upload(filePath);
                    // Both outcomes are posted to the main thread, so the callback never runs on
                    // the upload thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(url);
                        }
                    });
                } catch (final h error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 订阅时在 io 线程上传，发出图片 URL 后结束；失败时 onError
     */
    public Observable<String> uploadImageAsync(final String filePath) {
        // Uses neither init nor the executor. Each subscription starts its own upload on
        // Schedulers.io, and results arrive on that io thread unless the caller adds observeOn.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String url = upload(filePath);
                    subscriber.onNext(url);
                    subscriber.onCompleted();
                } catch (h error) {
                    // On h the stream ends with onError and no onNext. Subscribers therefore see
                    // either one URL followed by completion, or only the error.
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 同步上传一个文件，返回图片 URL
     */
    String upload(String filePath) throws h {
        // Checked before any connection is opened, so null, a missing path or a directory fails
        // with h without network use.
        if (filePath == null || !new File(filePath).isFile()) {
            throw new h("no such file: " + filePath);
        }
        HttpURLConnection connection = null;
        try {
            // The whole file is held in memory because its exact length is needed up front for
            // fixed-length streaming.
            byte[] body = readFile(filePath);
            connection = (HttpURLConnection) new URL(NetConfig.getHost() + UPLOAD_PATH).openConnection();
            connection.setConnectTimeout(NetConfig.CONNECT_TIMEOUT);
            connection.setReadTimeout(NetConfig.CONNECT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Sends Content-Length as body.length and streams the body without chunking or a
            // second internal buffer.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            // Closed in finally so the stream is released even if write throws. getResponseCode
            // below then completes the exchange.
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Only 200 is accepted; any other code, including other 2xx codes such as 201, throws
            // h carrying that code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new h("upload failed, http " + code);
            }
            // The body is decoded as UTF-8 and trimmed, so a trailing newline after the URL is
            // dropped. An all-whitespace body becomes empty and fails the check below.
            String url = new String(readAll(connection.getInputStream()), "UTF-8").trim();
            if (url.length() == 0) {
                throw new h("upload failed, no url");
            }
            Logger.debug(TAG, "uploaded " + filePath + " -> " + url);
            return url;
        } catch (IOException e) {
            Logger.debug(TAG, "upload error:" + e);
            // Wraps an IOException from reading the file, connecting, writing or reading the reply
            // into h, keeping only its message.
            throw new h("upload failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs after success or any throw, once a connection object exists.
                connection.disconnect();
            }
        }
    }

    /**
     * The file stream is closed in finally whether or not reading succeeds.
     */
    private static byte[] readFile(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads 8192-byte chunks until read returns -1 and appends only the n bytes actually read, so
     * a short final read adds no stale bytes. The stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
