// Stand-in for XPopup (a popup UI library that no registry here serves): a popup beside a view.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Shows its views just below the Builder's atView, shifted by offsetX. */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void place(ViewGroup content) {
        View at = popupInfo.atView;
        if (at == null || getChildCount() == 0) return;
        View body = getChildAt(0);
        int[] a = new int[2], c = new int[2];
        at.getLocationOnScreen(a);
        content.getLocationOnScreen(c);
        body.measure(0, 0);
        position(body, a[0] - c[0], a[1] - c[1], at, content.getWidth());
    }

    void position(View body, int x, int y, View at, int width) {
        body.setX(x + popupInfo.offsetX);
        // Always below the view here; XPopup's own attach popup shows above the view when there is
        // no room below.
        body.setY(y + at.getHeight());
    }
}
