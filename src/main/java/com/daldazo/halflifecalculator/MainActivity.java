/*
 * Builds each screen from an integer id and, for the editing and graph screens, a map of values,
 * then swaps it into one container. startFragment decides from its back-stack flag whether the new
 * screen sits on top of the current one or replaces the whole stack. Fragments call back into the
 * activity to set the toolbar title, show or hide the loader, show toasts and show the
 * interstitial ad. The nested DatePickerFragment keeps its setup in its arguments and keeps its
 * listener as its target fragment, so a picker left open through a rotation still reports back.
 */
package com.daldazo.halflifecalculator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.daldazo.halflifecalculator.fragments.Chemicals;
import com.daldazo.halflifecalculator.fragments.Cycles;
import com.daldazo.halflifecalculator.fragments.EditCycle;
import com.daldazo.halflifecalculator.fragments.EditCycleChemical;
import com.daldazo.halflifecalculator.fragments.HalfLifeGraph;
import com.daldazo.halflifecalculator.objects.Helper;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

/**
 * Hosts every screen in one container. The two top-level lists, 1000 Experiments and 1004
 * Chemicals, are reached from the options menu; 1001 to 1003 are opened by the fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Preferences tied to this activity and private to the app; set in onCreate and public, so any
     * code holding the activity can use them.
     */
    public SharedPreferences settings;
    /**
     * Null until onCreate runs, so showProgressLoader and hideProgressLoader must not be called
     * before then.
     */
    private View progressLoader;
    /**
     * Built in onCreate; showInterstitialIfReady shows it only when isLoaded reports true.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = getPreferences(MODE_PRIVATE);
        progressLoader = findViewById(R.id.progressLoader);
        interstitialAd = new InterstitialAd(this);

        // A re-created activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            // The list is added without a back-stack entry, so pressing back on it leaves the
            // activity.
            startFragment(1000, false, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other id goes to super, which returns false, so the framework then offers the item
        // to the visible fragment's own menu handling.
        switch (item.getItemId()) {
            case R.id.action_experiments:
                startFragment(1000, false, null);
                return true;
            case R.id.action_chemicals:
                startFragment(1004, false, null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A screen not put on the back stack is a top-level one, so the screens opened before it are
     * dropped first.
     */
    public void startFragment(int fragmentId, boolean addToBackStack, HashMap<String, Object> values) {
        Fragment fragment;
        // Example: 1002 builds EditCycleChemical from values, while any id not listed, including
        // 1000, builds the experiments list; values is ignored for 1000 and 1004, so null is fine
        // there.
        switch (fragmentId) {
            case 1001:
                fragment = EditCycle.newInstance(values);
                break;
            case 1002:
                fragment = EditCycleChemical.newInstance(values);
                break;
            case 1003:
                fragment = HalfLifeGraph.newInstance(values);
                break;
            case 1004:
                fragment = Chemicals.newInstance();
                break;
            default:
                fragment = Cycles.newInstance();
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!addToBackStack) {
            // Popping everything at once, before the replace, makes the new screen the only one:
            // opening Chemicals from an open experiment leaves just Chemicals, and back then
            // exits.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment);
        // Only this case records the replace, so back undoes it and shows the screen that was in
        // the container before, as in list, then experiment, then back to the list.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit runs on a later main-loop pass, so the new fragment is not yet in the container
        // when this method returns.
        transaction.commit();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showProgressLoader() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    public void hideProgressLoader() {
        progressLoader.setVisibility(View.GONE);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no ad has loaded, so it can be called at any time.
     */
    public void showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Date picker whose answer comes back with the dialog id it was opened with. minDate and
     * maxDate are epoch millis, and 0 leaves that side open.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Set only in memory, so it is lost when the fragment is re-created; onAttach then
         * restores it from the target fragment.
         */
        private OnDateSelectedListener listener;

        public interface OnDateSelectedListener {
            /**
             * month is zero-based as DatePicker gives it, so 1 means February.
             */
            void onDateSelected(int dialogId, int year, int month, int day);
        }

        /**
         * All six values go into the arguments bundle, which the fragment manager keeps across
         * re-creation; month is zero-based and date is the day of the month.
         */
        public static DatePickerFragment newInstance(int dialogId, int year, int month, int date, long minDate, long maxDate) {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt(Helper.KEY_DIALOG_ID, dialogId);
            args.putInt(Helper.KEY_YEAR, year);
            args.putInt(Helper.KEY_MONTH, month);
            args.putInt(Helper.KEY_DATE, date);
            args.putLong(Helper.KEY_MIN_DATE, minDate);
            args.putLong(Helper.KEY_MAX_DATE, maxDate);
            fragment.setArguments(args);
            return fragment;
        }

        public void setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            // The target is kept by the fragment manager across re-creation, unlike the field; a
            // listener that is not a Fragment gets no target and is not restored.
            if (listener instanceof Fragment) setTargetFragment((Fragment) listener, 0);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // A picker re-created with the activity gets its listener back from the target fragment.
            if (listener == null) listener = (OnDateSelectedListener) getTargetFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                    args.getInt(Helper.KEY_YEAR), args.getInt(Helper.KEY_MONTH), args.getInt(Helper.KEY_DATE));
            // A bound of 0 skips the call, so only a nonzero bound limits the picker.
            if (args.getLong(Helper.KEY_MIN_DATE) != 0) {
                dialog.getDatePicker().setMinDate(args.getLong(Helper.KEY_MIN_DATE));
            }
            if (args.getLong(Helper.KEY_MAX_DATE) != 0) {
                dialog.getDatePicker().setMaxDate(args.getLong(Helper.KEY_MAX_DATE));
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The id stored at creation tells one listener which of its pickers answered.
            listener.onDateSelected(getArguments().getInt(Helper.KEY_DIALOG_ID), year, month, day);
        }
    }
}
