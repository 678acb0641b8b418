/*
 * Encrypts text with an RSA public key for Flutter over the "rsa" channel. Three registration
 * paths, the registrar-based registerWith, the messenger-based registerWith and
 * onAttachedToEngine, each bind a handler to the same channel name and overwrite the static field.
 * Only "encrypt" is handled: it loads the given key into a fresh RSAEncryptor and returns the
 * Base64 text from encryptWithBase64. The activity callbacks do nothing, since no activity is
 * needed.
 */
package com.torbevan.zibowitparking.plugin;

import android.content.Context;

import com.torbevan.zibowitparking.util.RSAEncryptor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class RSAPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Static, so the last registration wins.
     */
    private static MethodChannel channel;
    private FlutterPluginBinding flutterPluginBinding;

    /**
     * Registrar-based path; it takes the messenger from the registrar and binds a new instance.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "rsa");
        channel.setMethodCallHandler(new RSAPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The key and content come from the call arguments. A null argument goes straight to
        // RSAEncryptor, and a key or content it can't use is answered with an error.
        if (call.method.equals("encrypt")) {
            // A new encryptor per call, so no key stays loaded from one call to the next.
            RSAEncryptor encryptor = new RSAEncryptor();
            try {
                // The key has to be loaded before encryptWithBase64 runs, because the encryption
                // uses it.
                encryptor.loadPublicKey(call.<String>argument("publicKey"));
                result.success(encryptor.encryptWithBase64(call.<String>argument("content")));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from key loading or from encryption, becomes a channel error with
                // the fixed error code string and the exception message; the stack trace goes to
                // standard error.
                result.error("加密失败", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Same channel setup as onAttachedToEngine, but from a messenger passed in directly; the
     * context is not used.
     */
    public static void registerWith(Context context, BinaryMessenger binaryMessenger) {
        channel = new MethodChannel(binaryMessenger, "rsa");
        channel.setMethodCallHandler(new RSAPlugin());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "rsa");
        channel.setMethodCallHandler(this);
        flutterPluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
