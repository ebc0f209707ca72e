/*
 * Encrypts request bodies and decrypts response bodies with AES, using a key made once, in the
 * constructor, from the MD5 digest of NetConfig.SIGN_KEY's UTF-8 bytes. A single shared instance
 * is created lazily under synchronization. Each call builds its own javax.crypto.Cipher, so
 * encrypting and decrypting on different threads share only the key. Every failure is logged and
 * returned as null instead of thrown.
 */
package com.qualatec.hexiaoyuan.net.crypto;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.net.NetConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * 请求包/应答包加解密：AES/ECB/PKCS5Padding，密钥为NetConfig.SIGN_KEY（UTF-8）的MD5摘要（16字节）
 */
public class Cipher {

    private static final String TAG = Cipher.class.getSimpleName();

    /**
     * Transformation string passed to javax.crypto.Cipher.getInstance on every call.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Created on the first getInstance call. The synchronized method prevents two threads from
     * each building one.
     */
    private static Cipher instance;

    /**
     * The MD5 digest is 16 bytes, which gives an AES-128 key. It stays null if building it failed,
     * and then every encrypt or decrypt fails in init and returns null.
     */
    private final SecretKeySpec key;

    private Cipher() {
        SecretKeySpec spec = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            spec = new SecretKeySpec(md5.digest(NetConfig.SIGN_KEY.getBytes(Charset.forName("UTF-8"))), "AES");
        } catch (Exception e) {
            Logger.error(TAG, "init key error " + e);
        }
        key = spec;
    }

    /**
     * This class shares its name with javax.crypto.Cipher, which is why the JCE class is written
     * out in full below.
     */
    public static synchronized Cipher getInstance() {
        if (instance == null) {
            instance = new Cipher();
        }
        return instance;
    }

    /**
     * @return 密文，失败时为null
     */
    public byte[] encrypt(byte[] data) {
        return doFinal(javax.crypto.Cipher.ENCRYPT_MODE, data);
    }

    /**
     * @return 明文，失败（密钥不符、数据残缺等）时为null
     */
    public byte[] decrypt(byte[] data) {
        return doFinal(javax.crypto.Cipher.DECRYPT_MODE, data);
    }

    // javax.crypto.Cipher不是线程安全的（请求在Volley网络线程加密、应答在主线程解密），每次新建
    private byte[] doFinal(int mode, byte[] data) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            // ECB mode needs no IV, so mode and key are enough to initialize.
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(TAG, (mode == javax.crypto.Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " error " + e);
            // The caller has to check for null, which stands for every kind of failure, including
            // bad padding on decrypt.
            return null;
        }
    }
}
