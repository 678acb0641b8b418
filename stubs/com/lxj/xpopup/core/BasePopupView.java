// Stand-in for XPopup (a popup UI library that no registry here serves): a popup is a full-screen
// layer over the activity's content holding the popup's own views; a tap beside them closes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    /** Layout inflated into the popup on first show; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the popup's views exist, before it first appears. */
    protected void onCreate() {
    }

    /** Puts the popup over the content of the Builder's activity. */
    public BasePopupView show() {
        if (getParent() != null) return this;
        Context c = popupInfo.context != null ? popupInfo.context : getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof Activity)) throw new IllegalStateException("XPopup needs an Activity context");
        ViewGroup content = ((Activity) c).findViewById(android.R.id.content);
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            // Taps on the popup's own views must not reach the closing layer.
            if (getChildCount() > 0) getChildAt(0).setClickable(true);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7f000000 : 0);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place(content);
        return this;
    }

    /** Positions the popup's views inside the layer; default as laid out. */
    void place(ViewGroup content) {
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            created = false;
        }
    }

    /** Host-side: whether the popup is on screen. */
    public boolean isShow() {
        return getParent() != null;
    }
}
