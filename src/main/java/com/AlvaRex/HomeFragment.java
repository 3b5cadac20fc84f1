/*
 * Builds the home screen. Each of its buttons opens another screen in MainActivity's content area
 * through replacefragment, which keeps home on the back stack.
 */
package com.AlvaRex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The home screen: one button for each screen, which replaces content_main with it. Back returns
 * here.
 */
public class HomeFragment extends Fragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home, container, false);
        // Some screens hide the buttons; home shows them again
        ((MainActivity) getActivity()).getFab().show();
        ((MainActivity) getActivity()).getFabo().show();

        // One listener serves every button and picks the screen from the clicked view's id.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                switch (view.getId()) {
                    case R.id.bnews: fragment = new NewsFragment(); break;
                    case R.id.bnewsrc: fragment = new NewsFragmentRC(); break;
                    case R.id.bactivite: fragment = new ActiviteFragment(); break;
                    case R.id.bcalendrier: fragment = new CalendrierFragment(); break;
                    case R.id.bblogs: fragment = new FragmentBlogs(); break;
                    // The only listened id that reaches this branch is binscription, which opens
                    // Nouvellein.
                    default: fragment = new Nouvellein(); break;
                }
                ((MainActivity) getActivity()).replacefragment(fragment);
            }
        };
        // These six ids must be in the home layout, because a null from findViewById would throw
        // here.
        for (int id : new int[]{R.id.bnews, R.id.bnewsrc, R.id.bactivite, R.id.bcalendrier, R.id.bblogs, R.id.binscription}) {
            v.findViewById(id).setOnClickListener(open);
        }
        return v;
    }
}
