/*
 * Tests the screen that edits one chemical entry of an experiment. Setup seeds Caffeine and
 * Melatonin and an experiment Sleep holding Caffeine with the default schedule, then opens the
 * experiment and its only entry. Each test changes one setting through a dialog, the date picker
 * or a checkbox, then checks the screen text, the entry that stored() reads back, and sometimes
 * the summary line that listRow reads from the experiment screen.
 */
package com.daldazo.halflifecalculator.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.daldazo.halflifecalculator.AppTest;
import com.daldazo.halflifecalculator.MainActivity;
import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditCycleChemicalTest extends AppTest {

    private int cycleId;

    @Before
    public void openEntry() {
        int caffeine = (int) db().createChemical("Caffeine", 0.2);
        db().createChemical("Melatonin", 2);
        cycleId = (int) db().createCycle("Sleep");
        db().addChemicalToCycle(cycleId, caffeine);
        start();
        // The first tap opens Sleep from the list, the second opens its only entry.
        tapRow(0);
        tapRow(0);
    }

    private Chemical stored() {
        // Index 0 because the experiment holds a single entry.
        return db().getAllCycleChemicals(cycleId).get(0);
    }

    /** The experiment's own list row, seen after going back to it. */
    private String listRow() {
        // Back lands on the experiment screen, whose row 0 is this entry; tapping it again returns
        // to the edit screen so the test can go on.
        back();
        String text = rowText(0, R.id.subTitleView);
        tapRow(0);
        return text;
    }

    private DatePicker picker() {
        return ((DatePickerDialog) dialog()).getDatePicker();
    }

    private void pickDate(int year, int month, int day) {
        // updateDate only moves the picker; the positive button then reports the date through
        // onDateSet.
        picker().updateDate(year, month, day);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Job 17 */
    @Test
    public void tappingTheChemicalSwitchesTheEntryToAnother() {
        // The dose is set to 5 first, to show that switching the chemical keeps it.
        tap(R.id.dose);
        fill(R.id.dose, "5");
        ok();

        tap(R.id.chemical);
        pick(1);

        assertEquals("Melatonin", text(R.id.chemical));
        assertEquals("Melatonin", stored().name);
        assertEquals(2, stored().halfLife, 0);
        assertEquals(5, stored().dose, 0);
        // The frequency keeps its default of 3.5 days.
        assertEquals(3.5, stored().frequency, 0);
    }

    /** Job 18 */
    @Test
    public void theDoseDialogSavesTheValueAndUnit() {
        tap(R.id.dose);
        // A new entry starts at dose 0 in mg.
        assertEquals("0", field(R.id.dose));
        assertTrue(((RadioButton) dialog().findViewById(R.id.mgButton)).isChecked());
        fill(R.id.dose, "250");
        ((RadioButton) dialog().findViewById(R.id.mcgButton)).setChecked(true);
        ok();
        assertEquals("250 mcg", text(R.id.dose));

        tap(R.id.dose);
        // The dialog reopens with the unit that was saved.
        assertTrue(((RadioButton) dialog().findViewById(R.id.mcgButton)).isChecked());
        fill(R.id.dose, "1.5");
        ((RadioButton) dialog().findViewById(R.id.gButton)).setChecked(true);
        ok();
        assertEquals("1.5 g", text(R.id.dose));
        // The summary line reads as dose, unit, days between doses and half life.
        assertEquals("1.5 g every 3.5 days (HL: 0.2)", listRow());

        tap(R.id.dose);
        fill(R.id.dose, "");
        ok();
        assertEquals("You must give a value", toast());
        tap(R.id.dose);
        fill(R.id.dose, ".");
        ok();
        // The empty and "." inputs were refused, so the last good value and unit stay stored.
        assertEquals(1.5, stored().dose, 0);
        assertEquals(Helper.DOSE_UNIT_G, stored().dose_unit);
    }

    /** Job 19 */
    @Test
    public void aStartPastTheEndMovesTheEndTo28DaysAfterIt() {
        // Stores a start of January 10, 2030 and an end of February 20, 2030 (months zero-based);
        // back and tapRow then reopen the entry so the screen shows these dates.
        db().updateCycleChemical(stored().cycleChemicalId, stored().id, 1, 0, date(2030, 0, 10),
                date(2030, 1, 20), 0, 3.5, "0000000");
        back();
        tapRow(0);

        tap(R.id.startDate);
        assertEquals(2030, picker().getYear());
        assertEquals(0, picker().getMonth());
        assertEquals(10, picker().getDayOfMonth());
        pickDate(2030, 1, 1);
        assertEquals(date(2030, 1, 1), stored().start_date);
        // February 1 is still before February 20, so the end is unchanged.
        assertEquals(date(2030, 1, 20), stored().end_date);
        assertEquals("February 1, 2030", text(R.id.startDate));

        tap(R.id.startDate);
        pickDate(2030, 2, 10);
        // March 10 is past the end, so the end moves 28 days on: 21 days to March 31, then 7 more,
        // which gives April 7 (month 3).
        assertEquals(date(2030, 3, 7), stored().end_date);
        assertEquals("April 7, 2030", text(R.id.endDate));
    }

    @Test
    public void theStartPickerStillAnswersAfterTheActivityIsRecreated() {
        tap(R.id.startDate);
        // Re-created with the picker open, the picker gets its listener back through its target
        // fragment in onAttach.
        recreate();

        pickDate(2030, 1, 1);
        assertEquals(date(2030, 1, 1), stored().start_date);
        assertEquals("February 1, 2030", text(R.id.startDate));
    }

    /** Job 20 */
    @Test
    public void theEndPickerStartsAtTheStartAndRefusesAnEarlierEnd() {
        long start = stored().start_date;

        tap(R.id.endDate);
        // The end picker's minimum is the start date in epoch millis.
        assertEquals(Helper.getCalendarFromFormattedLong(start).getTimeInMillis(), picker().getMinDate());
        Calendar later = Helper.getCalendarFromFormattedLong(stored().end_date);
        later.add(Calendar.DATE, 3);
        pickDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DATE));
        assertEquals(Helper.formatDateAsLong(later), stored().end_date);

        tap(R.id.endDate);
        Calendar earlier = Helper.getCalendarFromFormattedLong(start);
        earlier.add(Calendar.DATE, -1);
        // The picker's minimum blocks an earlier day in the dialog itself, so the test calls
        // onDateSet directly to feed one.
        MainActivity.DatePickerFragment fragment = (MainActivity.DatePickerFragment)
                activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        fragment.onDateSet(picker(), earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DATE));
        assertEquals("End date must be later than start date", toast());
        // The refused end leaves the stored end as before.
        assertEquals(Helper.formatDateAsLong(later), stored().end_date);
    }

    /** Jobs 21 and 23 */
    @Test
    public void theFrequencyTypeEnablesItsOwnInputsAndTheDaysAreStored() {
        assertTrue(view(R.id.frequency).isEnabled());
        // The default type is every N days: the frequency field is on and the weekday boxes are
        // off.
        assertFalse(view(R.id.mondayChk).isEnabled());

        tap(R.id.daysOfWeekButton);
        assertEquals(Helper.FREQUENCY_TYPE_DAYS_OF_WEEK, stored().frequency_type);
        assertFalse(view(R.id.frequency).isEnabled());
        assertTrue(view(R.id.mondayChk).isEnabled());

        tap(R.id.mondayChk);
        tap(R.id.fridayChk);
        // One digit per weekday with Monday second and Friday sixth, so the string begins with
        // Sunday.
        assertEquals("0100010", stored().days_of_week);
        // Days of the week show in the summary as letters joined by a bar.
        assertEquals("0 mg on M|F (HL: 0.2)", listRow());
        assertTrue(((CheckBox) view(R.id.fridayChk)).isChecked());

        tap(R.id.fridayChk);
        assertEquals("0100000", stored().days_of_week);

        tap(R.id.everyNDaysButton);
        assertEquals(Helper.FREQUENCY_TYPE_EVERY_N_DAYS, stored().frequency_type);
        assertTrue(view(R.id.frequency).isEnabled());
        assertFalse(view(R.id.mondayChk).isEnabled());
    }

    /** Job 22 */
    @Test
    public void theFrequencyDialogSavesTheDaysBetweenDoses() {
        tap(R.id.frequency);
        // The dialog opens with the default 3.5.
        assertEquals("3.5", field(R.id.frequency));
        fill(R.id.frequency, "2");
        ok();
        assertEquals("2", text(R.id.frequency));
        assertEquals("0 mg every 2 days (HL: 0.2)", listRow());

        tap(R.id.frequency);
        fill(R.id.frequency, "");
        ok();
        assertEquals("You must give a value", toast());
        tap(R.id.frequency);
        fill(R.id.frequency, "-");
        ok();
        // The "-" input is refused, like the empty one, so 2 stays stored.
        assertEquals(2, stored().frequency, 0);
    }
}
