package com.torbevan.zibowitparking.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key handed over as Base64 text (X.509 SubjectPublicKeyInfo, no
 * PEM header lines). The result is Base64 text without line breaks.
 */
public class RSAEncryptor {
    private PublicKey publicKey;

    public RSAEncryptor() {
    }

    /** Parses and keeps the key; whitespace and line breaks in the text are ignored. */
    public void loadPublicKey(String publicKeyStr) throws Exception {
        // Base64.DEFAULT decoding; the key text has its whitespace stripped first.
        byte[] der = Base64.decode(publicKeyStr.replaceAll("\\s", ""), Base64.DEFAULT);
        // Throws if the decoded bytes are not an X.509 RSA public key; the old key then stays in
        // place.
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /** Encrypts the UTF-8 bytes of content with the loaded key (PKCS#1 v1.5 padding). */
    public String encryptWithBase64(String content) throws Exception {
        // PKCS#1 v1.5 caps the input at the key size minus 11 bytes, for example 245 UTF-8 bytes
        // for a 2048-bit key. Longer content makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // loadPublicKey has to succeed before this is called.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
