/*
 * Checks that a fresh start shows the experiments list with a seeded experiment, and that the
 * options menu switches between the two lists with matching toolbar titles.
 */
package com.daldazo.halflifecalculator;

import com.daldazo.halflifecalculator.fragments.Chemicals;
import com.daldazo.halflifecalculator.fragments.Cycles;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** Job 1; README's start command runs this and prints the first screen. */
    @Test
    public void startsOnTheExperimentsList() {
        db().createCycle("First experiment");
        start();

        // Prints the title and each row's title to standard output before the checks run.
        System.out.println("Action bar: " + title());
        for (int i = 0; i < rows(); i++) {
            System.out.println("Row " + i + ": " + rowText(i, R.id.titleView));
        }
        assertTrue(screen() instanceof Cycles);
        assertEquals("Experiments", title());
        assertEquals("First experiment", rowText(0, R.id.titleView));
    }

    /** Job 2 */
    @Test
    public void menuMovesBetweenExperimentsAndChemicals() {
        start();

        menu(R.id.action_chemicals);
        assertTrue(screen() instanceof Chemicals);
        assertEquals("Chemicals", title());

        menu(R.id.action_experiments);
        assertTrue(screen() instanceof Cycles);
        assertEquals("Experiments", title());
    }
}
