/*
 * Shows every chemical in a list and lets the user add, edit and delete them. After each change,
 * loadChemicals reads all chemicals from dbAdapter into the chemicals field and binds a fresh
 * adapter. Row callbacks from ChemicalListAdapter then index that same list by position. Editing
 * takes two steps. selectChemical stores the row in selectedChemicalPosition before showing the
 * dialog. onDialogCreated then fills the fields from that row, and onDialogPositiveClick writes
 * them back to it.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.DialogInterface;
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
import com.daldazo.halflifecalculator.custom.ChemicalListAdapter;
import com.daldazo.halflifecalculator.custom.CustomDialogFragment;
import com.daldazo.halflifecalculator.custom.CustomFragment;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;

/**
 * Lists all chemicals and creates or edits them through one shared dialog layout, with dialog
 * type TYPE_CHEMICAL_CREATE or TYPE_CHEMICAL_UPDATE.
 */
public class Chemicals extends CustomFragment implements
        ChemicalListAdapter.OnChemicalSelectedListener, CustomDialogFragment.CustomDialogListener {

    private ListView listView;
    private ArrayList<Chemical> chemicals;
    /**
     * -1 means no row is being edited. selectChemical sets it, a saved update resets it, and
     * onSaveInstanceState keeps it across re-creation.
     */
    private int selectedChemicalPosition = -1;

    public Chemicals() {}

    public static Chemicals newInstance() {
        Chemicals fragment = new Chemicals();
        Bundle args = new Bundle();
        // The bundle stays empty; this fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        // Without this call, onCreateOptionsMenu is not called and the add action never appears.
        setHasOptionsMenu(true);

        listView = view.findViewById(R.id.listView);
        // An edit dialog re-created with the screen still needs the row it edits.
        if (savedInstanceState != null) selectedChemicalPosition = savedInstanceState.getInt("selected_chemical_position");

        // Reads the database on the main thread each time the view is created.
        loadChemicals();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle("Chemicals");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putInt("selected_chemical_position", selectedChemicalPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_chemicals, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_chemical:
                this.createChemical();
                break;
        }
        // The add action is handled above, and the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The list field and the adapter are replaced together, so any position a row callback reports
     * indexes the current chemicals list.
     */
    private void loadChemicals() {
        chemicals = dbAdapter.getAllChemicals();
        ChemicalListAdapter adapter = new ChemicalListAdapter(getContext(), chemicals);
        adapter.setOnChemicalSelectedListener(this);
        listView.setAdapter(adapter);
    }

    private void createChemical() {
        // The dialog type is what later selects the create branch in onDialogPositiveClick and
        // skips prefilling in onDialogCreated.
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(
                CustomDialogFragment.TYPE_CHEMICAL_CREATE, R.layout.dialog_chemical_create, "Create a new chemical", true);
        dialog.setCustomDialogListener(this);
        dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
    }

    public void selectChemical(int position) {
        // Must be stored before show(), because onDialogCreated reads it to prefill the dialog and
        // the positive click reads it to pick the row to update.
        selectedChemicalPosition = position;
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(
                CustomDialogFragment.TYPE_CHEMICAL_UPDATE, R.layout.dialog_chemical_create, "Edit chemical", true);
        dialog.setCustomDialogListener(this);
        dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
    }


    /**
     * position is captured final for the listener and is applied to whatever chemicals list is
     * current when OK is pressed.
     */
    public void confirmDeleteChemical(final int position) {

        new AlertDialog.Builder(getActivity())
                .setTitle("Delete chemical")
                .setMessage("WARNING!!! This action will affect all cycles that contain this chemical.\n\nAre you sure you want to delete this chemical?")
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
        Chemical chemical = chemicals.get(position);
        long response = dbAdapter.deleteChemical(chemical.id);
        // A result of 0 or less counts as "nothing deleted". The list reloads in either case.
        if (response <= 0) {
            activity.showToast("Could not delete chemical!");
        }
        this.loadChemicals();
    }

    @Override
    public void onDialogPositiveClick(CustomDialogFragment dialog) {

        // Both fields come from the dialog's own layout, not from this fragment's view.
        EditText name = dialog.dialogLayout.findViewById(R.id.name);
        EditText halfLife = dialog.dialogLayout.findViewById(R.id.halfLife);

        // An empty half life, or one that is no number such as ".", is refused like an empty name.
        if(name.getText().length() > 0 && Helper.isNumber(halfLife.getText().toString())) {

            if(dialog.getType() == CustomDialogFragment.TYPE_CHEMICAL_CREATE) {
                // Example: name "Caffeine" with half life "5" becomes createChemical("Caffeine",
                // 5.0). A negative result counts as a failed insert.
                long response = dbAdapter.createChemical(name.getText().toString(), Double.valueOf(halfLife.getText().toString()));
                if(response < 0) {
                    activity.showToast("Could not create new chemical!");
                }
            } else if(dialog.getType() == CustomDialogFragment.TYPE_CHEMICAL_UPDATE) {
                Chemical chemical = chemicals.get(selectedChemicalPosition);
                int response = dbAdapter.updateChemical(chemical.id, name.getText().toString(), Double.valueOf(halfLife.getText().toString()));
                // A result of 0 means no row was changed.
                if(response == 0) {
                    activity.showToast("Could not update chemical!");
                }
                // Cleared so a later create or re-created dialog does not act on a stale row.
                selectedChemicalPosition = -1;
            }

            // Reloads after both create and update, even when the write failed.
            this.loadChemicals();
        } else {
            activity.showToast("You must give both a name and a half life");
        }
    }

    @Override
    public void onDialogNegativeClick(CustomDialogFragment dialog) {
        // Nothing is written; the dialog just closes.
        dialog.dismiss();
    }

    @Override
    public void onDialogCreated(CustomDialogFragment dialog) {

        // Only the update dialog is prefilled; the create dialog opens with empty fields.
        if(dialog.getType() == CustomDialogFragment.TYPE_CHEMICAL_UPDATE) {
            Chemical chemical = chemicals.get(selectedChemicalPosition);

            EditText name = dialog.dialogLayout.findViewById(R.id.name);
            name.setText(chemical.name);
            // Selecting all lets typing replace the old name at once.
            name.selectAll();

            EditText halfLife = dialog.dialogLayout.findViewById(R.id.halfLife);
            halfLife.setText(Helper.getDoubleWithFormattedDecimal(chemical.halfLife));
        }
    }
}
