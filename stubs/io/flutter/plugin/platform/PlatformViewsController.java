// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/** Keeps the registered view factories and puts the platform views that Dart creates into the activity's content. */
public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;
    private ViewGroup container;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** Dart side: creates a view of a registered type with its creation params. */
    public PlatformView createView(String viewType, int id, Object params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        PlatformView view = factory.create(activity, id, factory.getCreateArgsCodec().transfer(params));
        views.put(id, view);
        // The engine sizes the view to the width and height Dart asks for; here it always fills
        // the content.
        container.addView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Dart side: removes the view and disposes it. */
    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            container.removeView(view.getView());
            view.dispose();
        }
    }
}
