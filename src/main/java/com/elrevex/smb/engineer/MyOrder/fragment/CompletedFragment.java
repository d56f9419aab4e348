/*
 * Empty fragment whose static factory returns a new instance, with no arguments, on every call.
 */
package com.elrevex.smb.engineer.MyOrder.fragment;

import android.support.v4.app.Fragment;

public class CompletedFragment extends Fragment {
    public static CompletedFragment newInstance() {
        return new CompletedFragment();
    }
}
