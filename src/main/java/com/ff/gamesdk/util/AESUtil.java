package com.ff.gamesdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding; the key is the 16-char secure key (Config.RANDOM_KEY) as UTF-8 bytes and
 * ciphertext travels as Base64 text without line breaks.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static AESUtil instance;

    public static synchronized AESUtil getInstance() {
        if (instance == null) {
            instance = new AESUtil();
        }
        return instance;
    }

    private Cipher getCipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    /**
     * 加密: UTF-8 明文 -> Base64 密文
     */
    public String Encrypt(String text, String key) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密: Base64 密文 -> UTF-8 明文
     */
    public String Decrypt(String text, String key) throws Exception {
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }
}
