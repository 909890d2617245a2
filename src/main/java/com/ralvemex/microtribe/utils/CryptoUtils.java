package com.ralvemex.microtribe.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import config.AppConfig;

/**
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the API key; ciphertext travels as Base64 text.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String getKey() {
        return AppConfig.Companion.getInstance().getApiKey();
    }

    public static String encrypt(String plain, String key) throws IOException {
        try {
            return EncodeUtils.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IOException("encrypt failed", e);
        }
    }

    public static String decrypt(String cipherText, String key) throws IOException {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(EncodeUtils.decode(cipherText)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
