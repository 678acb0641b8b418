// Stand-in for XPopup (a popup UI library that no registry here serves): the bottom list.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

/** A title and one row per item at the bottom of the screen; a tapped row is reported and closes it. */
public class BottomListPopupView extends BasePopupView {
    private final String title;
    private final String[] data;
    private final OnSelectListener listener;

    public BottomListPopupView(Context context, String title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        boolean dark = popupInfo.isDarkTheme;
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(dark ? 0xff333333 : Color.WHITE);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        for (int i = title == null ? 0 : -1; i < data.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(i < 0 ? title : data[i]);
            row.setTextColor(i < 0 ? Color.GRAY : dark ? Color.WHITE : Color.BLACK);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            final int pos = i;
            if (i >= 0) row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onSelect(pos, data[pos]);
            });
            list.addView(row);
        }
    }
}
