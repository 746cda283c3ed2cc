/*
 * Shows a simple page whose label is the title passed in its arguments, read when the fragment
 * attaches, together with a button that opens the React Native debug screen. The title stays null
 * if no arguments were given.
 */
package com.ixrovo.goodfit.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.base.debug.RnDebugActivity;

public class HomeFragment extends Fragment {
    private String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle data = getArguments();
        if (data != null) {
            title = data.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView)v.findViewById(R.id.tv)).setText(title);

        ((TextView)v.findViewById(R.id.tv_rn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity both as the context and as the launcher, so this assumes
                // the fragment is still attached when the button is clicked.
                getActivity().startActivity(new Intent(getActivity(), RnDebugActivity.class));
            }
        });

        return v;
    }
}
