/*
 * Fragment base class whose onCreateView only delegates to Fragment.
 */
package com.gardevio.jw.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FmBase extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so a subclass that does not override this has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
