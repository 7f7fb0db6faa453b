/*
 * Lists cycles and lets the user add, open and delete them. loadCycles starts a GetCycles task
 * only while a context exists. Its doInBackground reads all cycles into the task's own field, and
 * onPostExecute swaps that list into cycles and binds a new CycleListAdapter. onPause cancels the
 * current task, and onResume starts a new one when the old one was cancelled, so the list
 * refreshes when the screen returns. Row callbacks index cycles by position, and every create or
 * delete triggers a reload.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.custom.CustomDialogFragment;
import com.daldazo.halflifecalculator.custom.CustomFragment;
import com.daldazo.halflifecalculator.custom.CycleListAdapter;
import com.daldazo.halflifecalculator.objects.Cycle;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists cycles, shown to the user as "experiments", and loads them on a background AsyncTask. The
 * create dialog uses TYPE_CYCLE_CREATE.
 */
public class Cycles extends CustomFragment implements
        CycleListAdapter.OnCycleSelectedListener, CustomDialogFragment.CustomDialogListener {

    private ListView listView;
    private ArrayList<Cycle> cycles;
    /**
     * The most recent load task. onPause cancels it and onResume runs it again. It stays null if
     * loadCycles was skipped for lack of a context.
     */
    private GetCycles getCycles;

    public Cycles() {}

    public static Cycles newInstance() {
        Cycles fragment = new Cycles();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        setHasOptionsMenu(true);
        listView = view.findViewById(R.id.listView);
        // The first GetCycles task is normally created here, before onResume and onPause read
        // getCycles.
        this.loadCycles();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle("Experiments");
        // A load cancelled by onPause is run again.
        if (getCycles.isCancelled()) this.loadCycles();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute. The loader is therefore
        // hidden here, because onPostExecute will not hide it.
        getCycles.cancel(true);
        activity.hideProgressLoader();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_cycles, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_cycle:
                this.createCycle();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetCycles extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute on the main thread.
         */
        private ArrayList<Cycle> loaded;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            activity.showProgressLoader();
        }

        @Override
        protected Void doInBackground(Void ... params) {
            // Runs off the main thread, so the list that selectCycle and deleteCycle index is only
            // replaced in onPostExecute, together with the adapter.
            loaded = dbAdapter.getAllCycles();
            return null;
        }

        protected void onPostExecute(Void result) {
            activity.hideProgressLoader();
            // Assigned before the checks below, so the field changes even when the adapter is not
            // rebound.
            cycles = loaded;

            // The adapter is set only while the fragment still has a context, because the task may
            // finish after detachment. An empty list is set too, so a deleted last row goes away.
            if(cycles != null) {
                if (getContext() != null) {
                    CycleListAdapter adapter = new CycleListAdapter(getContext(), cycles);
                    adapter.setOnCycleSelectedListener(Cycles.this);
                    listView.setAdapter(adapter);
                }
            }
        }

    }

    /**
     * A new task is built on every call, because an AsyncTask instance can execute only once.
     */
    private void loadCycles() {
        if(this.getContext() != null) {
            getCycles = new GetCycles();
            getCycles.execute();
        }
    }

    private void createCycle() {
        // The positive click ignores the dialog type and always creates a cycle from the name
        // field.
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(
                CustomDialogFragment.TYPE_CYCLE_CREATE, R.layout.dialog_cycle_create, "Create a new experiment", true);
        dialog.setCustomDialogListener(this);
        dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Opens fragment 1001 with the chosen cycle's id under KEY_CYCLE_ID.
     */
    public void selectCycle(int position) {
        Cycle cycle = cycles.get(position);

        HashMap<String, Object> values = new HashMap<>();
        // EditCycle.newInstance reads this value back with an (int) cast, which works only when
        // the stored object is an Integer.
        values.put(Helper.KEY_CYCLE_ID, cycle.id);

        activity.startFragment(1001, true, values);
    }

    public void confirmDeleteCycle(final int position) {

        new AlertDialog.Builder(getActivity())
                .setTitle("Delete experiment")
                .setMessage("Are you sure you want to delete this experiment?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteCycle(position);
                    }})
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }})
                .create().show();
    }

    private void deleteCycle(int position) {
        Cycle cycle = cycles.get(position);
        long response = dbAdapter.deleteCycle(cycle.id);
        // A result of 0 or less counts as "nothing deleted". The reload is asynchronous, so the
        // row disappears when the new task finishes.
        if(response <= 0) {
            activity.showToast("Could not delete experiment!");
        }
        this.loadCycles();
    }

    @Override
    public void onDialogPositiveClick(CustomDialogFragment dialog) {

        EditText name = dialog.dialogLayout.findViewById(R.id.name);

        // Example: name "Bulk" leads to createCycle("Bulk"). An empty field only shows a toast and
        // leaves the dialog result unused.
        if(name.getText().length() > 0) {
            long response = dbAdapter.createCycle(name.getText().toString());
            if(response < 0) {
                activity.showToast("Could not create new experiment!");
            }

            // The reload runs even when the insert reported failure.
            this.loadCycles();
        } else {
            activity.showToast("You must give a name");
        }
    }

    @Override
    public void onDialogNegativeClick(CustomDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogCreated(CustomDialogFragment dialog) {

    }
}
