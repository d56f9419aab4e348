/*
 * Empty fragment whose static factory returns a new instance, with no arguments, on every call.
 */
package com.elrevex.smb.engineer.MyOrder.fragment;

import android.support.v4.app.Fragment;

public class WonOrdersFragment extends Fragment {
    public static WonOrdersFragment newInstance() {
        return new WonOrdersFragment();
    }
}
