// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.plugin.common;

/** Carries method calls between the platform and Dart, on the main thread. */
public interface BinaryMessenger {
    /**
     * The engine's messenger carries encoded bytes through send and setMessageHandler instead.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
