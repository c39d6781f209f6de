/*
 * Builds the drawer as a bare ListView and turns each row tap into a position report to the host
 * activity, which must implement NavigationDrawerCallbacks because onAttach casts it. The host
 * calls setUp to hand over the DrawerLayout and the fragment's container view, and selectItem
 * closes the drawer only once that has happened. The report from onCreate goes out even if setUp
 * hasn't run yet; in that case mDrawerLayout is still null and only the callback fires.
 */
package com.solvelix.bbmestetik.activities;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer's list. A tap on a row reports its position to the hosting activity and closes the
 * drawer. The initial selection is reported once when the fragment is created.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    public ListView mDrawerListView;
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity lacks the interface. onAttach runs before
        // onCreate, so the callback is already set for the first selectItem.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No adapter is set here, so the list stays empty until one is given to the public
        // mDrawerListView.
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(Color.parseColor("#982C72"));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header rows, so with one header the first real item is 1.
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    public void setUp(Activity activity, int fragmentId, DrawerLayout drawerLayout) {
        // closeDrawer later needs this view to be a drawer child of the DrawerLayout.
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        // The position is kept even when neither the drawer nor the callback is available.
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }
}
