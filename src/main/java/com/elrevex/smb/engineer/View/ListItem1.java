/*
 * TextView subclass with only the inflation constructor, so it can be declared in XML layouts but
 * adds no behaviour of its own.
 */
package com.elrevex.smb.engineer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 个人中心的一行
 */
public class ListItem1 extends TextView {
    public ListItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
