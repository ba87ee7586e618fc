/*
 * Registers each fragment on the shared event bus from onCreate until onDestroy, so subclass
 * @Subscribe methods receive events only during that span.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sw.edc.common.ClientHolder;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getBus().unregister(this);
    }
}
