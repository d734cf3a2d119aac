package com.ff.gamesdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding). The 24 key bytes are the key's UTF-8 bytes repeated from the
 * start (a 16-char key gives k[0..16] + k[0..8]); ciphertext travels as Base64 text without line
 * breaks.
 */
public class DESUtil {
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] desKey = new byte[24];
        for (int i = 0; i < desKey.length; i++) {
            desKey[i] = keyBytes[i % keyBytes.length];
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(desKey, "DESede"));
        return cipher;
    }

    public static String des3encrypt(String text, String key) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String des3decrypt(String text, String key) throws Exception {
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }
}
