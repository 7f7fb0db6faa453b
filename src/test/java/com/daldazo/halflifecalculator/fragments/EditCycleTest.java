/*
 * Tests the experiment screen reached from the list. openExperiment seeds chemicals, each with
 * half life 2, and the experiment Sleep backdated below a later experiment Other, then opens Sleep
 * from row 1. The tests cover renaming, adding entries from the chemical picker, refusing that
 * picker when no chemicals exist, removing an entry, opening an entry and opening the graph.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.DialogInterface;

import com.daldazo.halflifecalculator.AppTest;
import com.daldazo.halflifecalculator.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditCycleTest extends AppTest {

    private int cycleId;

    private void openExperiment(String... chemicals) {
        for (String chemical : chemicals) {
            db().createChemical(chemical, 2);
        }
        cycleId = (int) db().createCycle("Sleep");
        // Backdated so Other is newer and takes row 0, leaving Sleep in row 1.
        backdate(cycleId);
        db().createCycle("Other");
        start();
        tapRow(1);
    }

    /** Job 11 */
    @Test
    public void renamingSavesTheNameAndMovesTheExperimentToTheTop() {
        openExperiment();

        tap(R.id.name);
        assertEquals("Sleep", field(R.id.name));
        fill(R.id.name, "");
        ok();
        assertEquals("You must give a name", toast());
        // The refused empty name did not reach the database.
        assertEquals("Sleep", db().getCycle(cycleId).name);

        tap(R.id.name);
        fill(R.id.name, "Deep sleep");
        ok();
        assertEquals("Deep sleep", text(R.id.name));

        back();
        // After the rename, Sleep is shown above Other in the newest-first list.
        assertEquals("Deep sleep", rowText(0, R.id.titleView));
    }

    /** Jobs 12 and 13 */
    @Test
    public void addedChemicalsAreListedWithTheDefaultSchedule() {
        openExperiment("Melatonin", "Caffeine");

        tap(R.id.addChemicalButton);
        // In the picker Caffeine is item 0 and Melatonin item 1, so Melatonin is added first; the
        // rows keep the order of adding.
        pick(1);
        tap(R.id.addChemicalButton);
        pick(0);

        assertEquals(2, rows());
        assertEquals("Melatonin", rowText(0, R.id.titleView));
        assertEquals("Caffeine", rowText(1, R.id.titleView));
        // A new entry gets the default of 0 mg every 3.5 days, with the seeded half life of 2.
        assertEquals("0 mg every 3.5 days (HL: 2)", rowText(1, R.id.subTitleView));
        assertRowRunsFromTodayFor28Days(1);
    }

    @Test
    public void addingAChemicalWithoutAnyInTheCatalogueSaysSo() {
        openExperiment();
        tap(R.id.addChemicalButton);
        // With no chemicals in the catalogue, the button shows a toast instead of a picker.
        assertEquals("You don't have any chemicals created yet!", toast());
        assertEquals(0, rows());
    }

    /** Job 14 */
    @Test
    public void removingAnEntryKeepsTheChemicalInTheCatalogue() {
        openExperiment("Caffeine");
        tap(R.id.addChemicalButton);
        pick(0);

        longPressRow(0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows());

        longPressRow(0);
        ok();
        assertEquals(0, rows());
        assertEquals(0, db().getAllCycleChemicals(cycleId).size());
        // Only the link was removed; the chemical stays in the catalogue.
        assertEquals(1, db().getAllChemicals().size());
    }

    /** Job 15 */
    @Test
    public void tappingAnEntryOpensItsEditScreen() {
        openExperiment("Melatonin", "Caffeine");
        tap(R.id.addChemicalButton);
        pick(0);
        tap(R.id.addChemicalButton);
        pick(1);

        tapRow(1);
        assertTrue(screen() instanceof EditCycleChemical);
        assertEquals("Edit chemical", title());
        assertEquals("Melatonin", text(R.id.chemical));

        back();
        assertTrue(screen() instanceof EditCycle);
    }

    /** Job 16 */
    @Test
    public void theGraphMenuItemOpensTheGraphStraightAway() {
        openExperiment();

        // The graph opens from the menu without choosing an entry, and it goes on the back stack,
        // so back returns to the experiment.
        menu(R.id.action_view_half_life_graph);
        assertTrue(screen() instanceof HalfLifeGraph);
        assertEquals("Half life graph", title());

        back();
        assertTrue(screen() instanceof EditCycle);
    }
}
