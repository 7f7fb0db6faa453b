package com.daldazo.halflifecalculator.custom;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.daldazo.halflifecalculator.MainActivity;

/**
 * Base of every screen. Subclasses that override onAttach call super first, so activity and
 * dbAdapter are set before they read their arguments.
 */
public class CustomFragment extends Fragment {

    protected MainActivity activity;
    protected DataBaseAdapter dbAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // DataBaseAdapter casts its context to MainActivity, so it is made with the activity.
        activity = (MainActivity) context;
        dbAdapter = new DataBaseAdapter(activity);
    }
}
