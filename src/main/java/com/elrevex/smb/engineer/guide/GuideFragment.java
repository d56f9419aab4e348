/*
 * Guide screen whose enter button opens MainActivity and then finishes the hosting activity, so
 * pressing back does not return to the guide.
 */
package com.elrevex.smb.engineer.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.activity.MainActivity;

/**
 * 引导页
 */
public class GuideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        view.findViewById(R.id.guideEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host removes the guide from the back stack; getActivity is
                // non-null while this view is attached.
                getActivity().finish();
            }
        });
        return view;
    }
}
