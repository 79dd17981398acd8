package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachHost(context);
    }

    /** Called once the fragment is attached, so that it can take its host from the activity. */
    protected abstract void onAttachHost(Context context);
}
