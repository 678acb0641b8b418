// Stand-in for XPopup (a popup UI library that no registry here serves): a popup's options.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public class PopupInfo {
    public Context context;
    public View atView;
    public int offsetX;
    public boolean hasShadowBg = true, isDarkTheme, isDestroyOnDismiss, enableDrag = true;
}
