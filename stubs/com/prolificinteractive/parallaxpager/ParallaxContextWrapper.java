/*
 * Stand-in for the parallax pager library's context wrapper (not served): a plain ContextWrapper.
 */
package com.prolificinteractive.parallaxpager;

import android.content.Context;
import android.content.ContextWrapper;

public class ParallaxContextWrapper extends ContextWrapper {
    public ParallaxContextWrapper(Context base) {
        super(base);
    }
}
