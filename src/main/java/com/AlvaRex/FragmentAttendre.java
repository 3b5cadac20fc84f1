/*
 * Shows a single image; tapping it ends the app's process. The view is found in onCreateView and
 * the listener attached in onStart.
 */
package com.AlvaRex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FragmentAttendre extends Fragment {
    View v;
    ImageView imgattendre;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.attendrefragment,container,false);
        imgattendre=v.findViewById(R.id.imgattendre);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        imgattendre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit stops the entire process, not just this fragment or its activity, so
                // nothing after it runs.
                System.exit(0);
            }
        });
    }

}
