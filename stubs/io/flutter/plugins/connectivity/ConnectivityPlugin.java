// Stand-in for the Flutter connectivity plugin's Android part (a package of the Flutter
// host that no registry here serves): it only attaches to the engine.
package io.flutter.plugins.connectivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ConnectivityPlugin implements FlutterPlugin {
    /**
     * Nothing is set up on attach, unlike the real plugin, so Dart calls to it come back not
     * implemented.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
