/*
 * Tests the Chemicals screen, which every test opens from the menu after starting the app.
 * Chemicals are added through the add dialog, then checked in the rows, in the toasts for refused
 * input and in what the database holds. Rows are sorted by name, so the indices used below follow
 * name order, not the order of adding.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.DialogInterface;

import com.daldazo.halflifecalculator.AppTest;
import com.daldazo.halflifecalculator.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChemicalsTest extends AppTest {

    @Before
    public void openChemicals() {
        start();
        menu(R.id.action_chemicals);
    }

    /** Jobs 3 and 4 */
    @Test
    public void createdChemicalsAreListedByNameWithTheirHalfLife() {
        addChemical("Testosterone", "4.5");
        addChemical("Anastrozole", "2");

        assertEquals(2, rows());
        // Anastrozole was added second but is listed first, so the order is by name.
        assertEquals("Anastrozole", rowText(0, R.id.titleView));
        // A whole half life shows without a decimal point, while 4.5 keeps its fraction.
        assertEquals("HL: 2 DAYS", rowText(0, R.id.subTitleView));
        assertEquals("Testosterone", rowText(1, R.id.titleView));
        assertEquals("HL: 4.5 DAYS", rowText(1, R.id.subTitleView));
    }

    @Test
    public void anEmptyNameOrAHalfLifeThatIsNoNumberAddsNothing() {
        addChemical("", "3");
        assertEquals("You must give both a name and a half life", toast());
        addChemical("Caffeine", "");
        assertEquals("You must give both a name and a half life", toast());
        // A lone dot is not a number and gets the same refusal as an empty field.
        addChemical("Caffeine", ".");
        assertEquals("You must give both a name and a half life", toast());

        assertEquals(0, rows());
        // The refusals kept the database empty, not just the list.
        assertEquals(0, db().getAllChemicals().size());
    }

    /** Job 5 */
    @Test
    public void tappingAChemicalEditsItInAPrefilledDialog() {
        addChemical("Caffeine", "0.2");
        addChemical("Melatonin", "0.5");

        tapRow(0);
        assertEquals("Caffeine", field(R.id.name));
        assertEquals("0.2", field(R.id.halfLife));
        fill(R.id.name, "Theanine");
        fill(R.id.halfLife, "1");
        ok();

        // Renamed to Theanine, the first chemical now sorts after Melatonin, so the two rows swap.
        assertEquals("Melatonin", rowText(0, R.id.titleView));
        assertEquals("Theanine", rowText(1, R.id.titleView));
        assertEquals("HL: 1 DAYS", rowText(1, R.id.subTitleView));
        // Index 1 is Theanine only because getAllChemicals returns the same name order as the
        // list.
        assertEquals(1.0, db().getAllChemicals().get(1).halfLife, 0);
    }

    @Test
    public void theEditDialogStillWorksAfterTheActivityIsRecreated() {
        addChemical("Caffeine", "0.2");
        addChemical("Melatonin", "0.5");
        tapRow(1);

        // The edit dialog is open during re-creation, and the restored dialog must still show
        // Melatonin and still save on OK.
        recreate();
        assertEquals("Melatonin", field(R.id.name));
        fill(R.id.halfLife, "1");
        ok();

        assertEquals("HL: 1 DAYS", rowText(1, R.id.subTitleView));
        assertEquals(1.0, db().getAllChemicals().get(1).halfLife, 0);
    }

    /** Job 6 */
    @Test
    public void deletingAChemicalRemovesItFromEveryExperiment() {
        addChemical("Caffeine", "0.2");
        addChemical("Melatonin", "0.5");
        // Read in name order: index 0 is Caffeine and index 1 is Melatonin.
        int caffeine = db().getAllChemicals().get(0).id;
        int melatonin = db().getAllChemicals().get(1).id;
        int first = (int) db().createCycle("First");
        int second = (int) db().createCycle("Second");
        db().addChemicalToCycle(first, caffeine);
        db().addChemicalToCycle(first, melatonin);
        db().addChemicalToCycle(second, caffeine);

        longPressRow(0);
        // The negative button cancels, so both chemicals stay.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows());

        longPressRow(0);
        // Confirms deleting row 0, which is Caffeine.
        ok();

        assertEquals(1, rows());
        assertEquals("Melatonin", rowText(0, R.id.titleView));
        assertEquals(1, db().getAllCycleChemicals(first).size());
        assertEquals("Melatonin", db().getAllCycleChemicals(first).get(0).name);
        // Caffeine was the second experiment's only entry, so that experiment now has none.
        assertEquals(0, db().getAllCycleChemicals(second).size());
    }
}
