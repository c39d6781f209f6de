/*
 * Supplies the view for this fragment by inflating fragment_guncel_randevular, with no logic of
 * its own; attachToRoot is false, so the container attaches the view later.
 */
package com.solvelix.bbmestetik.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelix.bbmestetik.R;

public class GuncelRandevularFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guncel_randevular, container, false);
    }
}
