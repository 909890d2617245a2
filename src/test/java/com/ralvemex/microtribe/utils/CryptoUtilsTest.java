package com.ralvemex.microtribe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void encryptDecryptRoundTripWithKeySettingOnly() throws IOException {
        String json = "{\"page\":1,\"title\":\"短剧\"}";
        AppConfig config = AppConfig.Companion.getInstance();
        String saved = config.getApiKey();
        try {
            config.setApiKey("0123456789abcdef");
            String cipher = CryptoUtils.encrypt(json, CryptoUtils.getKey());
            assertNotEquals(json, cipher);
            assertEquals(json, CryptoUtils.decrypt(cipher, "0123456789abcdef"));
            assertThrows(IOException.class, () -> CryptoUtils.decrypt(cipher, saved));
        } finally {
            config.setApiKey(saved);
        }
    }
}
