/*
 * A SwitchCompat with no behaviour of its own; it only passes the context and XML attributes on.
 */
package com.selmenex.andronews.activity;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The switch of a settings row.
 */
public class SwitchPlus extends SwitchCompat {

    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
