/*
 * encrypt and decrypt are inverses built on the same secretKey derivation. decrypt reads the IV
 * back from the first 16 decoded bytes and deciphers the rest.
 */
package com.dortefen.wbpush.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for the values the push SDK keeps in its database and preferences (AES/CBC, the AES key
 * taken from the SHA-256 of the config key). The text is Base64 of a random IV followed by the
 * cipher bytes, so the same value encrypts differently each time.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV per call, stored in the clear in front of the cipher bytes so decrypt
        // can rebuild the cipher.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
        // The layout is iv(16) + body. A 5-byte plain text pads to one 16-byte block, giving 32
        // bytes, which Base64 turns into 44 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        // Deciphers from offset 16 to the end. A wrong key or altered text usually fails the
        // padding check and throws to the caller.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        // Only the first 16 of the 32 digest bytes are used, so the key is AES-128 whatever the
        // length of the key string.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
