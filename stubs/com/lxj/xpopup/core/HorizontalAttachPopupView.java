// Stand-in for XPopup (a popup UI library that no registry here serves): a popup at a view's side.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

/** Shows its views right of the atView (left when they don't fit), centred on it vertically. */
public class HorizontalAttachPopupView extends AttachPopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    void position(View body, int x, int y, View at, int width) {
        int w = body.getMeasuredWidth();
        int right = x + at.getWidth() + popupInfo.offsetX;
        body.setX(right + w <= width ? right : x - w - popupInfo.offsetX);
        body.setY(y + (at.getHeight() - body.getMeasuredHeight()) / 2f);
    }
}
