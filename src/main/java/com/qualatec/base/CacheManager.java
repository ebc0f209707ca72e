package com.qualatec.base;

import android.content.Context;

import com.qualatec.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache of Serializable values: kept in memory and written to a file each under the app's cache
 * directory, so values outlive the process. A value put with a lifetime (in seconds) reads as null
 * once that has passed.
 */
public class CacheManager {
    private static final String TAG = CacheManager.class.getSimpleName();
    private static final String DIR_NAME = "CacheManager";

    private static CacheManager instance;

    private final File dir;
    private final Map<String, Entry> memory = new HashMap<String, Entry>();

    /** A value with the time (ms) after which it is stale; 0 never expires. */
    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        final Serializable value;
        final long expiresAt;

        Entry(Serializable value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean isExpired() {
            return expiresAt > 0 && System.currentTimeMillis() > expiresAt;
        }
    }

    private CacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * @param seconds lifetime of the value; 0 or less keeps it until replaced
     */
    public synchronized void put(String key, Serializable value, int seconds) {
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        Entry entry = new Entry(value, expiresAt);
        memory.put(key, entry);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(entry);
        } catch (Exception e) {
            Logger.error(TAG, "put " + key + " failed", e);
        } finally {
            close(out);
        }
    }

    /**
     * The value under key, or null when there is none or it has expired.
     */
    public synchronized Object get(String key) {
        Entry entry = memory.get(key);
        if (entry == null) {
            entry = read(key);
            if (entry != null) {
                memory.put(key, entry);
            }
        }
        if (entry == null) {
            return null;
        }
        if (entry.isExpired()) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public Object getAsObject(String key) {
        return get(key);
    }

    /**
     * The value under key if it is a String, else null.
     */
    public String getAsString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    private synchronized void remove(String key) {
        memory.remove(key);
        fileOf(key).delete();
    }

    private Entry read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fin = null;
        ObjectInputStream in = null;
        try {
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            return (Entry) in.readObject();
        } catch (Exception e) {
            Logger.error(TAG, "read " + key + " failed", e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(fin);
        }
    }

    private File fileOf(String key) {
        // The key's MD5 names the file, since keys may hold characters a file name can't.
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return new File(dir, sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
