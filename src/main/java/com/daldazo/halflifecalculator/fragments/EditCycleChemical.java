/*
 * Edits one stored cycle chemical: the linked chemical, dose and unit, start and end dates, and
 * either an every-N-days frequency or a set of weekdays. The row id comes from the fragment
 * arguments in onAttach, and onCreateView wires a click or check listener to each field, then
 * fills the views through loadCycleChemical. Each listener, date callback or dialog callback
 * changes the in-memory chemical and calls updateChemical, which writes every field back in one
 * call and reloads the row, so the views always show what was last saved. The dose and frequency
 * dialogs report back through CustomDialogListener, and the date pickers through
 * OnDateSelectedListener.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldazo.halflifecalculator.MainActivity;
import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.custom.CustomDialogFragment;
import com.daldazo.halflifecalculator.custom.CustomFragment;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the listener for its own date pickers and custom dialogs, and tells their callbacks
 * apart by dialog id or dialog type.
 */
public class EditCycleChemical extends CustomFragment implements MainActivity.DatePickerFragment.OnDateSelectedListener, CustomDialogFragment.CustomDialogListener {

    /**
     * Stays 0 until onAttach reads the argument; onCreateView treats any value of 0 or less as
     * invalid and wires nothing.
     */
    private int cycleChemicalId = 0;

    private TextView chemicalView;
    private TextView doseView;
    private TextView startDateView;
    private TextView endDateView;
    private RadioButton everyNDaysButton;
    private RadioButton daysOfWeekButton;
    private TextView frequencyView;

    private CheckBox mondayChk;
    private CheckBox tuesdayChk;
    private CheckBox wednesdayChk;
    private CheckBox thursdayChk;
    private CheckBox fridayChk;
    private CheckBox saturdayChk;
    private CheckBox sundayChk;

    /**
     * Null until loadCycleChemical first runs, then replaced by a fresh row on every reload; every
     * listener reads and mutates this object.
     */
    private Chemical chemical;

    public EditCycleChemical() {
        // Required empty public constructor
    }

    public static EditCycleChemical newInstance(HashMap<String, Object> values) {
        EditCycleChemical fragment = new EditCycleChemical();
        Bundle args = new Bundle();
        // values must hold KEY_CYCLE_CHEMICAL_ID as an Integer. A missing key unboxes null and
        // throws NullPointerException.
        args.putInt(Helper.KEY_CYCLE_CHEMICAL_ID, (Integer) values.get(Helper.KEY_CYCLE_CHEMICAL_ID));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_cycle_chemical, container, false);

        // Only requests the options menu; the guard below does not affect it.
        setHasOptionsMenu(true);

        // With an invalid id no views are looked up, so every view field stays null and the layout
        // is returned empty apart from the toast.
        if (cycleChemicalId > 0) {
            chemicalView = view.findViewById(R.id.chemical);
            chemicalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is fetched again on each click so chemicals created since the last
                    // click appear, and the dialog's which index maps to the same position in this
                    // list.
                    final ArrayList<Chemical> chemicals = dbAdapter.getAllChemicals();
                    if (chemicals.size() > 0) {
                        String[] chemicalNames = new String[chemicals.size()];
                        for (int i=0; i<chemicals.size(); i++) {
                            chemicalNames[i] = chemicals.get(i).name;
                        }
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Select a chemical")
                                .setItems(chemicalNames, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passing the picked chemical makes updateChemical store
                                        // its id in place of the current one; the reload then
                                        // shows the new name.
                                        updateChemical(chemicals.get(which));
                                    }
                                }).create().show();
                    } else {
                        activity.showToast("You don't have any chemicals created yet!");
                    }
                }
            });
            doseView = view.findViewById(R.id.dose);
            doseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogFragment dialog = CustomDialogFragment.newInstance(CustomDialogFragment.TYPE_CYCLE_CHEMICAL_DOSE,
                            R.layout.dialog_dose_doseunit, "Edit dose", true);
                    dialog.setCustomDialogListener(EditCycleChemical.this);
                    dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
                }
            });
            startDateView = view.findViewById(R.id.startDate);
            startDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog id 2 routes the result to the start-date branch of onDateSelected.
                    MainActivity.DatePickerFragment dialogFragment = Helper.getDatePickerFragmentFromCalendar(2,
                            Helper.getCalendarFromFormattedLong(chemical.start_date),
                            0, 0);
                    dialogFragment.setOnDateSelectedListener(EditCycleChemical.this);
                    dialogFragment.show(activity.getSupportFragmentManager(), "datePicker");
                }
            });
            endDateView = view.findViewById(R.id.endDate);
            endDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog id 3 routes the result to the end-date branch, and the current start
                    // date is passed along with it.
                    MainActivity.DatePickerFragment dialogFragment = Helper.getDatePickerFragmentFromCalendar(3,
                            Helper.getCalendarFromFormattedLong(chemical.end_date),
                            chemical.start_date, 0);
                    dialogFragment.setOnDateSelectedListener(EditCycleChemical.this);
                    dialogFragment.show(activity.getSupportFragmentManager(), "datePicker");
                }
            });
            everyNDaysButton = view.findViewById(R.id.everyNDaysButton);
            everyNDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the type changes here; the reload after saving checks the matching
                    // radio button and enables the controls for that type.
                    chemical.frequency_type = Helper.FREQUENCY_TYPE_EVERY_N_DAYS;
                    updateChemical(null);
                }
            });
            daysOfWeekButton = view.findViewById(R.id.daysOfWeekButton);
            daysOfWeekButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chemical.frequency_type = Helper.FREQUENCY_TYPE_DAYS_OF_WEEK;
                    updateChemical(null);
                }
            });
            frequencyView = view.findViewById(R.id.frequency);
            frequencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogFragment dialog = CustomDialogFragment.newInstance(CustomDialogFragment.TYPE_CYCLE_CHEMICAL_FREQUENCY,
                            R.layout.dialog_numberpicker, "Enter dose frequency", true);
                    dialog.setCustomDialogListener(EditCycleChemical.this);
                    dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
                }
            });

            mondayChk = view.findViewById(R.id.mondayChk);
            tuesdayChk = view.findViewById(R.id.tuesdayChk);
            wednesdayChk = view.findViewById(R.id.wednesdayChk);
            thursdayChk = view.findViewById(R.id.thursdayChk);
            fridayChk = view.findViewById(R.id.fridayChk);
            saturdayChk = view.findViewById(R.id.saturdayChk);
            sundayChk = view.findViewById(R.id.sundayChk);

            // One shared listener serves all seven boxes, and onDayOfWeekClicked finds the day
            // from the view id.
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onDayOfWeekClicked(buttonView.getId(), isChecked);
                }
            };
            mondayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            tuesdayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            wednesdayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            thursdayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            fridayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            saturdayChk.setOnCheckedChangeListener(onCheckedChangeListener);
            sundayChk.setOnCheckedChangeListener(onCheckedChangeListener);

            // Must run after every view above is found, since it writes to each of them.
            loadCycleChemical();
        } else {
            activity.showToast("Invalid experiment chemical");
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so the id is set before the guard there reads it;
        // without arguments getArguments returns null and this throws.
        cycleChemicalId = getArguments().getInt(Helper.KEY_CYCLE_CHEMICAL_ID);
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.setToolbarTitle("Edit chemical");
    }

    @Override
    public void onDateSelected(int dialogId, int year, int month, int day) {
        // The date is built at midnight today and then moved to the picked day, so the stored
        // value keeps no time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        long date = Helper.formatDateAsLong(calendar);
        // A start date later than the end date pushes the end to 28 days after the new start; for
        // example, picking March 10 with an end of March 1 sets the end to April 7. An equal end
        // date is left as is.
        if (dialogId == 2) {
            chemical.start_date = date;
            if (chemical.end_date < chemical.start_date) {
                calendar.add(Calendar.DATE, 28);
                chemical.end_date = Helper.formatDateAsLong(calendar);
            }
        } else if (dialogId == 3) {
            // An end date before the start is refused with a toast and the old end is kept, but
            // updateChemical below still saves and reloads.
            if (date < chemical.start_date) {
                activity.showToast("End date must be later than start date");
            } else {
                chemical.end_date = date;
            }
        }
        updateChemical(null);
    }

    /**
     * The dose shows as the formatted number, a space, then the DOSAGES entry at index dose_unit,
     * so a dose_unit outside that array throws here.
     */
    private void loadCycleChemical() {
        chemical = dbAdapter.getCycleChemical(cycleChemicalId);
        chemicalView.setText(chemical.name);
        String doseString = String.format("%s %s",
                Helper.getDoubleWithFormattedDecimal(chemical.dose),
                Helper.DOSAGES[chemical.dose_unit]);
        doseView.setText(doseString);
        startDateView.setText(Helper.getDateFormatted(chemical.start_date));
        endDateView.setText(Helper.getDateFormatted(chemical.end_date));
        frequencyView.setText(Helper.getDoubleWithFormattedDecimal(chemical.frequency));
        // Characters 1 to 7 of days_of_week hold Sunday through Saturday; index 0 is not read.
        // setChecked calls the shared listener whenever a box changes state, so loading can run
        // onDayOfWeekClicked, which writes the shown state back and saves and reloads again.
        sundayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 1)));
        mondayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 2)));
        tuesdayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 3)));
        wednesdayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 4)));
        thursdayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 5)));
        fridayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 6)));
        saturdayChk.setChecked(Helper.getBooleanFromChar(Helper.getCharAt(chemical.days_of_week, 7)));

        // FREQUENCY_TYPE_EVERY_N_DAYS enables only the frequency field. Any other
        // value is treated as days of week and enables only the checkboxes.
        if (chemical.frequency_type == Helper.FREQUENCY_TYPE_EVERY_N_DAYS) {
            everyNDaysButton.setChecked(true);
            daysOfWeekButton.setChecked(false);
            frequencyView.setEnabled(true);
            mondayChk.setEnabled(false);
            tuesdayChk.setEnabled(false);
            wednesdayChk.setEnabled(false);
            thursdayChk.setEnabled(false);
            fridayChk.setEnabled(false);
            saturdayChk.setEnabled(false);
            sundayChk.setEnabled(false);
        } else {
            everyNDaysButton.setChecked(false);
            daysOfWeekButton.setChecked(true);
            frequencyView.setEnabled(false);
            mondayChk.setEnabled(true);
            tuesdayChk.setEnabled(true);
            wednesdayChk.setEnabled(true);
            thursdayChk.setEnabled(true);
            fridayChk.setEnabled(true);
            saturdayChk.setEnabled(true);
            sundayChk.setEnabled(true);
        }
    }

    /**
     * Sets or clears one weekday character and saves at once.
     */
    public void onDayOfWeekClicked(int chkId, boolean isChecked) {
        // Stays 0 for an id not in the switch, and then index 0 of the string is written.
        int pos = 0;
        switch (chkId) {
            case R.id.sundayChk:
                pos = 1;
                break;
            case R.id.mondayChk:
                pos = 2;
                break;
            case R.id.tuesdayChk:
                pos = 3;
                break;
            case R.id.wednesdayChk:
                pos = 4;
                break;
            case R.id.thursdayChk:
                pos = 5;
                break;
            case R.id.fridayChk:
                pos = 6;
                break;
            case R.id.saturdayChk:
                pos = 7;
                break;
        }
        // A checked box stores '1', and an unchecked one stores '0'.
        char val = '0';
        if (isChecked) val = '1';
        chemical.days_of_week = Helper.replaceCharAt(chemical.days_of_week, pos, val);
        updateChemical(null);
    }

    @Override
    public void onDialogPositiveClick(CustomDialogFragment dialog) {
        // The dose and frequency dialogs are told apart by the types passed to
        // CustomDialogFragment.newInstance above.
        if (dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CHEMICAL_DOSE) {
            EditText dose = dialog.dialogLayout.findViewById(R.id.dose);
            // Text that fails isNumber leaves the dose and unit unchanged and only shows a toast.
            if (Helper.isNumber(dose.getText().toString())) {
                chemical.dose = Double.parseDouble(dose.getText().toString());
                RadioGroup doseUnitGroup = dialog.dialogLayout.findViewById(R.id.doseUnitGroup);
                int selectedDoseUnit = doseUnitGroup.getCheckedRadioButtonId();
                // The DOSE_UNIT_ codes index Helper.DOSAGES in
                // loadCycleChemical, so they must stay in step with that array and with
                // onDialogCreated. If no button is checked, the unit is left as it was.
                switch (selectedDoseUnit) {
                    case R.id.mgButton:
                        chemical.dose_unit = Helper.DOSE_UNIT_MG;
                        break;
                    case R.id.mcgButton:
                        chemical.dose_unit = Helper.DOSE_UNIT_MCG;
                        break;
                    case R.id.gButton:
                        chemical.dose_unit = Helper.DOSE_UNIT_G;
                        break;
                    case R.id.iuButton:
                        chemical.dose_unit = Helper.DOSE_UNIT_IU;
                        break;
                }
                updateChemical(null);
            } else {
                activity.showToast("You must give a value");
            }
        } else if (dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CHEMICAL_FREQUENCY) {
            EditText editText = dialog.dialogLayout.findViewById(R.id.frequency);
            // The same guard applies to the frequency, and nothing is saved when it fails.
            if (Helper.isNumber(editText.getText().toString())) {
                chemical.frequency = Double.parseDouble(editText.getText().toString());
                updateChemical(null);
            } else {
                activity.showToast("You must give a value");
            }
        }
    }

    @Override
    public void onDialogNegativeClick(CustomDialogFragment dialog) {
        // Cancelling only closes the dialog; the chemical and the database are untouched.
        dialog.dismiss();
    }

    @Override
    public void onDialogCreated(CustomDialogFragment dialog) {
        if (dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CHEMICAL_DOSE) {
            EditText dose = dialog.dialogLayout.findViewById(R.id.dose);
            dose.setText(Helper.getDoubleWithFormattedDecimal(chemical.dose));
            dose.selectAll();
            RadioButton doseButton = null;
            // A dose_unit that matches none of the four codes leaves every unit button unchecked.
            switch (chemical.dose_unit) {
                case Helper.DOSE_UNIT_MCG:
                    doseButton = dialog.dialogLayout.findViewById(R.id.mcgButton);
                    break;
                case Helper.DOSE_UNIT_MG:
                    doseButton = dialog.dialogLayout.findViewById(R.id.mgButton);
                    break;
                case Helper.DOSE_UNIT_G:
                    doseButton = dialog.dialogLayout.findViewById(R.id.gButton);
                    break;
                case Helper.DOSE_UNIT_IU:
                    doseButton = dialog.dialogLayout.findViewById(R.id.iuButton);
                    break;
            }
            if (doseButton != null) doseButton.setChecked(true);
        } else if (dialog.getType() == CustomDialogFragment.TYPE_CYCLE_CHEMICAL_FREQUENCY) {
            EditText editText = dialog.dialogLayout.findViewById(R.id.frequency);
            editText.setText(Helper.getDoubleWithFormattedDecimal(chemical.frequency));
            editText.selectAll();
        }
    }

    /**
     * Persists the whole in-memory chemical and then reloads it, so every edit path ends here and
     * the views are rebuilt from the stored row.
     */
    private void updateChemical(Chemical selectedChemical) {
        // chemical.id is the linked chemical's id, while cycleChemicalId names the row being
        // edited; only a non-null selection replaces the first.
        int chemicalId = chemical.id;
        if (selectedChemical != null) { // chemical changed
            chemicalId = selectedChemical.id;
        }
        // The arguments are passed by position, so their order must match the updateCycleChemical
        // signature.
        dbAdapter.updateCycleChemical(cycleChemicalId, chemicalId, chemical.dose_unit, chemical.dose, chemical.start_date, chemical.end_date, chemical.frequency_type, chemical.frequency, chemical.days_of_week);
        // Reloading replaces chemical with the stored row, so values the database changes on save
        // are what the views show.
        loadCycleChemical();
    }
}
