// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.plugin.common;

/** The v1 registry; only its Registrar type is used. */
public interface PluginRegistry {
    /**
     * The engine's Registrar also gives the activity, context and listener hooks.
     */
    interface Registrar {
        BinaryMessenger messenger();
    }
}
