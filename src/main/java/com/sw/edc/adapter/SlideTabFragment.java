/*
 * Fragment page that inflates a fixed layout, and newInstance stores the given position in its
 * arguments bundle.
 */
package com.sw.edc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sw.edc.R;

/**
 * slidetab
 */
public class SlideTabFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the position.
     */
    private static final String ARG_POSITION = "data";

    /**
     * Arguments set here survive the fragment being recreated by the system, unlike constructor
     * fields.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new SlideTabFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_slidetablayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
