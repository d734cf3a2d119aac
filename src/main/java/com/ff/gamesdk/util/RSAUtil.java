package com.ff.gamesdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the server's X.509 public key.
 */
public class RSAUtil {

    /**
     * Encrypts text (UTF-8) with the Base64 public key whose PEM header and footer are already
     * stripped (whitespace and line breaks are ignored). Gives the Base64 ciphertext, or "" when
     * the key is unusable.
     */
    public static String rsaEncrypt(String text, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }
}
