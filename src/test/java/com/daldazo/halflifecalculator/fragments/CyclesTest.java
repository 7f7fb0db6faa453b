/*
 * Tests the experiments list: the background load with its loader, adding with a name check,
 * deleting with confirmation, opening one and keeping the list through re-creation. backdate
 * orders seeded experiments so that the one made later sits in row 0.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.daldazo.halflifecalculator.AppTest;
import com.daldazo.halflifecalculator.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CyclesTest extends AppTest {

    /** Job 7 */
    @Test
    public void experimentsLoadInTheBackgroundNewestFirstWithTheirDateRange() {
        int older = (int) db().createCycle("Older");
        backdate(older);
        // Only Older holds a chemical, so only its row shows a date range; Newer's date field
        // stays empty.
        db().addChemicalToCycle(older, (int) db().createChemical("Caffeine", 0.2));
        db().createCycle("Newer");

        launch();
        // launch leaves the load queued, so the loader is still visible until idle runs it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLoader).getVisibility());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressLoader).getVisibility());

        assertEquals(2, rows());
        assertEquals("Newer", rowText(0, R.id.titleView));
        assertEquals("", rowText(0, R.id.dateFromView));
        assertEquals("Older", rowText(1, R.id.titleView));
        // Older's row shows the default schedule that addChemicalToCycle stored for Caffeine.
        assertRowRunsFromTodayFor28Days(1);
    }

    /** Job 8 */
    @Test
    public void createdExperimentsAreListedAndAnEmptyNameIsRefused() {
        start();
        addExperiment("");
        assertEquals("You must give a name", toast());
        assertEquals(0, rows());

        addExperiment("Sleep");
        assertEquals(1, rows());
        assertEquals("Sleep", rowText(0, R.id.titleView));
    }

    /** Job 9 */
    @Test
    public void deletingExperimentsRemovesThemWithTheirLinksDownToAnEmptyList() {
        int chemical = (int) db().createChemical("Caffeine", 0.2);
        int first = (int) db().createCycle("First");
        db().addChemicalToCycle(first, chemical);
        backdate(first);
        db().createCycle("Second");
        start();

        // Row 1 is First, because First was backdated below Second.
        longPressRow(1);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows());

        longPressRow(1);
        ok();
        assertEquals(1, rows());
        assertEquals("Second", rowText(0, R.id.titleView));
        // Deleting the experiment removed its link to Caffeine, but Caffeine stays in the
        // catalogue.
        assertEquals(0, db().getAllCycleChemicals(first).size());
        assertEquals("Caffeine", db().getAllChemicals().get(0).name);

        longPressRow(0);
        ok();
        assertEquals(0, rows());
    }

    /** Job 10 */
    @Test
    public void tappingAnExperimentOpensItAndBackReturnsToTheList() {
        db().createCycle("Sleep");
        start();

        tapRow(0);
        assertTrue(screen() instanceof EditCycle);
        assertEquals("Edit experiment", title());
        assertEquals("Sleep", text(R.id.name));

        // Opening the experiment went on the back stack, so back returns to the list.
        back();
        assertTrue(screen() instanceof Cycles);
        assertEquals("Experiments", title());
    }

    @Test
    public void experimentsStayAfterTheActivityIsRecreated() {
        start();
        addExperiment("Sleep");

        recreate();

        // The list reloads from the database after re-creation, so the added experiment is still
        // shown.
        assertEquals(1, rows());
        assertEquals("Sleep", rowText(0, R.id.titleView));
    }
}
