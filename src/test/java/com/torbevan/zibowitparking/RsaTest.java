/*
 * Checks the rsa channel's encrypt method end to end: the test generates an RSA key pair, passes
 * the public key to the plugin as Base64 text, and decrypts the reply with the private key using
 * RSA/ECB/PKCS1Padding.
 */
package com.torbevan.zibowitparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

    private static HashMap<String, Object> args(String publicKey, String content) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("publicKey", publicKey);
        args.put("content", content);
        return args;
    }

    @Test
    public void encryptRepliesWithCiphertextThatThePrivateKeyDecrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The MIME encoder breaks its output into lines, so the plugin has to accept line breaks
        // inside the key text.
        String publicKey = Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded());
        DartSide app = DartSide.start().initSdk();

        DartExecutor.Reply reply = app.call("rsa", "encrypt", args(publicKey, "密码 pass123"));

        String encrypted = (String) reply.getValue();
        // The reply must be one line, because the basic decoder used below rejects line
        // separators.
        assertFalse(encrypted.contains("\n"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted));
        // Mixed Chinese and ASCII text must survive the UTF-8 round trip.
        assertEquals("密码 pass123", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void aMalformedKeyGetsAnError() {
        DartSide app = DartSide.start().initSdk();
        // A key that does not parse gives an error reply, checked by its error code.
        assertEquals("加密失败", app.call("rsa", "encrypt", args("bm90IGEga2V5", "x")).getErrorCode());
    }
}
