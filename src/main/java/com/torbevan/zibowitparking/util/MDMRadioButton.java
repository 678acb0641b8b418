package com.torbevan.zibowitparking.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** RadioButton used in the search page layout (rb_tuijian / rb_fujin). */
public class MDMRadioButton extends RadioButton {

    public MDMRadioButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public MDMRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
