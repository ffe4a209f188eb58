package com.jalrolix.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Giai ma thong tin ket noi (url, username, password) da ma hoa AES va Base64.
 */
public class PassTranformer {

    private static final byte[] KEY = "jalrolix.db.conf".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
    }
}
