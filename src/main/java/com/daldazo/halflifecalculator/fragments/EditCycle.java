/*
 * Edits one cycle whose id arrives in the arguments bundle. onAttach copies that id into cycleId,
 * and onCreateView loads the cycle only when the id is above 0. loadCycle reads the cycle row and
 * sets the name, then loadCycleChemicals rebinds the list with the chemicals linked to the cycle.
 * Renaming, adding a chemical from a picker and removing one all write through dbAdapter and then
 * reload. Opening a row or the graph action hands ids to other fragments through
 * activity.startFragment.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.custom.CustomDialogFragment;
import com.daldazo.halflifecalculator.custom.CustomFragment;
import com.daldazo.halflifecalculator.custom.CycleChemicalListAdapter;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Cycle;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits one cycle, identified by the KEY_CYCLE_ID argument. It renames the cycle through a
 * TYPE_CYCLE_CREATE dialog, adds chemicals from a picker, and lists the chemicals the cycle holds.
 */
public class EditCycle extends CustomFragment implements
        CustomDialogFragment.CustomDialogListener, CycleChemicalListAdapter.OnChemicalSelectedListener {

    private TextView nameView;
    private Button addChemicalButton;
    private ArrayList<Chemical> chemicalsArr;

    private Cycle cycle = null;
    /**
     * Stays 0 until onAttach reads the argument; onCreateView treats 0 or less as an invalid
     * experiment.
     */
    private int cycleId = 0;

    private ListView listView;

    public EditCycle() {}

    public static EditCycle newInstance(HashMap<String, Object> values) {
        EditCycle fragment = new EditCycle();
        Bundle args = new Bundle();
        // The value must be an Integer: the cast throws for other boxed types, and unboxing a
        // missing key throws NullPointerException.
        args.putInt(Helper.KEY_CYCLE_ID, (int)values.get(Helper.KEY_CYCLE_ID));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_cycle, container, false);
        setHasOptionsMenu(true);

        nameView = view.findViewById(R.id.name);
        nameView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Renaming reuses the create type and layout. onDialogCreated prefills the current
                // name for that type, and onDialogPositiveClick treats it as an update.
                CustomDialogFragment dialog = CustomDialogFragment.newInstance(
                        CustomDialogFragment.TYPE_CYCLE_CREATE, R.layout.dialog_cycle_create, "Edit experiment name", true);
                dialog.setCustomDialogListener(EditCycle.this);
                dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
            }
        });

        addChemicalButton = view.findViewById(R.id.addChemicalButton);
        addChemicalButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Chemicals are read again on every tap so the picker lists the latest ones. The
                // list is final so the item listener can index it.
                final ArrayList<Chemical> chemicals = dbAdapter.getAllChemicals();
                if(chemicals.size() > 0) {
                    // The names keep the order of chemicals, so the picker index maps straight
                    // back: for [A, B], tapping "B" gives which = 1 and chemicals.get(1).
                    String[] chemicalNames = new String[chemicals.size()];
                    for(int i = 0; i< chemicals.size(); i++) {
                        chemicalNames[i] = chemicals.get(i).name;
                    }

                    new AlertDialog.Builder(EditCycle.this.getActivity())
                    .setTitle("Select a chemical")
                    .setItems(chemicalNames, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            addChemicalToCycle(chemicals.get(which));
                        }
                    }).create().show();
                } else {
                    EditCycle.this.activity.showToast("You don't have any chemicals created yet!");
                }
            }
        });

        listView = view.findViewById(R.id.listView);

        // onAttach runs before onCreateView, so cycleId already holds the argument here.
        if(cycleId > 0) this.loadCycle();
        else activity.showToast("Invalid experiment");

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bundle.getInt returns 0 for a missing key, which the check in onCreateView then rejects.
        cycleId =  this.getArguments().getInt(Helper.KEY_CYCLE_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle("Edit experiment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_edit_cycle, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_half_life_graph:
                this.viewHalfLifeGraph();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadCycle() {
        // The loaded cycle is kept for onDialogCreated, which reads its name, and for the rename,
        // which passes its notes back.
        cycle = dbAdapter.getCycle(cycleId);
        nameView.setText(cycle.name);

        this.loadCycleChemicals();
    }

    @Override
    public void onDialogPositiveClick(CustomDialogFragment dialog) {

        if(dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CREATE) {
            EditText name = dialog.dialogLayout.findViewById(R.id.name);

            if (name.getText().length() > 0) {
                // The current notes are passed back unchanged, so only the name changes. A
                // negative result counts as failure.
                long response = dbAdapter.updateCycle(cycleId, name.getText().toString(), cycle.notes);
                if(response < 0) {
                    activity.showToast("Could not edit experiment name!");
                }

                // Re-reads the row either way, so the header shows what the database holds.
                this.loadCycle();
            } else {
                activity.showToast("You must give a name");
            }
        }
    }

    @Override
    public void onDialogNegativeClick(CustomDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogCreated(CustomDialogFragment dialog) {

        if(dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CREATE) {
            EditText name = dialog.dialogLayout.findViewById(R.id.name);
            // Prefills the name from the last loadCycle, selected so that typing replaces it.
            name.setText(cycle.name);
            name.selectAll();
        }
    }

    private void loadCycleChemicals() {
        // chemicalsArr and the adapter are replaced together, so positions from row callbacks
        // index the current list.
        chemicalsArr = dbAdapter.getAllCycleChemicals(cycleId);
        CycleChemicalListAdapter adapter = new CycleChemicalListAdapter(getContext(), chemicalsArr);
        adapter.setOnChemicalSelectedListener(this);
        listView.setAdapter(adapter);
    }

    private void addChemicalToCycle(Chemical chemical) {
        // Only the cycle and chemical ids are passed. The dose and schedule columns of the link
        // row are left to dbAdapter.
        long response = dbAdapter.addChemicalToCycle(cycleId, chemical.id);
        if(response < 0) {
            activity.showToast("Couldn't add chemical to experiment!");
        }

        this.loadCycleChemicals();
    }

    public void selectChemical(int position) {
        Chemical chemical = chemicalsArr.get(position);

        HashMap<String, Object> values = new HashMap<>();
        // Passes the join-row id, not a cycle id, to fragment 1002.
        values.put(Helper.KEY_CYCLE_CHEMICAL_ID, chemical.cycleChemicalId);

        // Fragment 1002 receives this join-row id under KEY_CYCLE_CHEMICAL_ID.
        activity.startFragment(1002, true, values);
    }

    public void confirmDeleteChemical(final int position) {

        new AlertDialog.Builder(getActivity())
        .setTitle("Delete chemical")
        .setMessage("Are you sure you want to delete this chemical from your experiment?")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteChemical(position);
            }})
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }})
        .create().show();
    }

    private void deleteChemical(int position) {
        Chemical chemical = chemicalsArr.get(position);
        // Removes by the join-row id, not chemical.id. A result of 0 or less counts as failure,
        // and the list reloads either way.
        long response = dbAdapter.removeChemicalFromCycle(chemical.cycleChemicalId);
        if(response <= 0) {
            activity.showToast("Could not delete chemical!");
        }
        this.loadCycleChemicals();
    }

    /**
     * Passes cycleId under KEY_CYCLE_ID to fragment 1003. showInterstitialIfReady is called before
     * the switch to that fragment.
     */
    public void viewHalfLifeGraph() {
        HashMap<String, Object> values = new HashMap<>();
        values.put(Helper.KEY_CYCLE_ID, cycleId);

        activity.showInterstitialIfReady();
        activity.startFragment(1003, true, values);
    }
}
