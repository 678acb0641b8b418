// Stand-in for XPopup (a popup UI library that no registry here serves).
package com.lxj.xpopup.interfaces;

/** A row of a list popup was tapped. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
