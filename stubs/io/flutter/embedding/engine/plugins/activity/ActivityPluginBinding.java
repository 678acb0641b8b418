// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Only getActivity here; the engine's binding also adds lifecycle, result and permission hooks.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
