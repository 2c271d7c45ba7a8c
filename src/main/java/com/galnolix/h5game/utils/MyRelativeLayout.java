/*
 * A plain RelativeLayout subclass; layout inflation uses the (Context, AttributeSet) constructor.
 */
package com.galnolix.h5game.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the layout h5_main_activity.
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
