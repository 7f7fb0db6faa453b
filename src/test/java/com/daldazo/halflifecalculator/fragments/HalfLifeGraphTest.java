/*
 * Robolectric tests of the half-life graph screen, which is opened from the menu of the first
 * experiment row. Each test first writes an experiment and its chemical schedules through db(),
 * using cycleId and entry(). It then opens the graph and reads the chart's LineData back through
 * data() and value(). The checks cover one line per chemical under an optional total, the doses
 * and blood-level modes, the saved menu options, an experiment with no chemicals, and leaving
 * while a redraw is pending.
 */
package com.daldazo.halflifecalculator.fragments;

import android.os.Looper;
import android.view.View;

import com.daldazo.halflifecalculator.AppTest;
import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.objects.Helper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HalfLifeGraphTest extends AppTest {

    /**
     * Id of the experiment the current test built; it must be set before entry() runs, since
     * entry() links each chemical to it.
     */
    private int cycleId;

    /** Adds a chemical to the experiment with its own schedule, starting in January 2030. */
    private void entry(int chemicalId, double dose, double frequency, int startDay, int endDay) {
        // The link row is created first and then filled with the schedule: one dose every
        // frequency days between the two days, with no weekday marked.
        int link = (int) db().addChemicalToCycle(cycleId, chemicalId);
        db().updateCycleChemical(link, chemicalId, Helper.DOSE_UNIT_MG, dose, date(2030, 0, startDay),
                date(2030, 0, endDay), Helper.FREQUENCY_TYPE_EVERY_N_DAYS, frequency, "0000000");
    }

    /** Alpha from January 1 to 7, then Beta from January 8 to 11, each with its own schedule. */
    private void twoChemicals() {
        cycleId = (int) db().createCycle("Sleep");
        entry((int) db().createChemical("Alpha", 2), 100, 3, 1, 7);
        entry((int) db().createChemical("Beta", 1), 50, 2, 8, 11);
    }

    private void openGraph() {
        start();
        tapRow(0);
        menu(R.id.action_view_half_life_graph);
    }

    private LineData data() {
        return ((LineChart) view(R.id.graphView)).getData();
    }

    /**
     * getEntryForXIndex gives null where a line has no entry at that index, so this would throw
     * rather than return a value; it relies on every line having one entry per x label.
     */
    private float value(int set, int day) {
        return data().getDataSets().get(set).getEntryForXIndex(day).getVal();
    }

    /** Job 24 */
    @Test
    public void eachChemicalGetsItsOwnLineBelowATotal() {
        twoChemicals();
        start();
        tapRow(0);
        activity.settings.edit().putBoolean(Helper.PREFS_GRAPH_DOSES, true).commit();
        optionsMenu().performIdentifierAction(R.id.action_view_half_life_graph, 0);
        // Only the main looper runs here, not idle(), so the graph is still being built and the
        // progress loader must still show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLoader).getVisibility());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressLoader).getVisibility());

        assertEquals("Doses", text(R.id.graphTitleView));
        List<String> weeks = data().getXVals();
        // The x labels count weeks from Alpha's start: indexes 0 to 6 are week 0, and index 7,
        // Beta's first day, begins week 1.
        assertEquals("0", weeks.get(6));
        assertEquals("1", weeks.get(7));
        List<LineDataSet> lines = data().getDataSets();
        assertEquals(3, lines.size());
        assertEquals("Total", lines.get(0).getLabel());
        assertEquals("Alpha", lines.get(1).getLabel());
        assertEquals("Beta", lines.get(2).getLabel());
        int[] colours = activity.getResources().getIntArray(R.array.colours);
        assertEquals(colours[0], lines.get(1).getColor());
        assertEquals(colours[1], lines.get(2).getColor());
        for (LineDataSet line : lines) {
            assertEquals(weeks.size(), line.getValueCount());
        }

        // In doses mode, doses on days 0 and 3 that halve every 2 days give 100·0.25 + 100·0.707 ≈
        // 95.7 on day index 4.
        assertEquals(95.7, value(1, 4), 0.05);
        // Beta is 0 before its start at index 7 and shows its whole 50 dose on that day.
        assertEquals(0, value(2, 6), 0);
        assertEquals(50, value(2, 7), 0);
        assertEquals(value(1, 9) + value(2, 9), value(0, 9), 0.001);
        // The axis ends on the first index where Alpha's curve is at or below 0.5, the same rule
        // HelperTest checks for getCycleDateRange.
        assertTrue(value(1, weeks.size() - 2) > 0.5);
        assertTrue(value(1, weeks.size() - 1) <= 0.5);
    }

    @Test
    public void aChemicalEnteredTwiceSumsIntoOneLine() {
        cycleId = (int) db().createCycle("Sleep");
        int alpha = (int) db().createChemical("Alpha", 2);
        entry(alpha, 100, 3, 1, 7);
        entry(alpha, 100, 3, 1, 7);
        openGraph();

        // Both entries of Alpha merge into one line, and with a single line no total is drawn,
        // even though totals are on by default.
        assertEquals(1, data().getDataSets().size());
        assertEquals("Blood levels", text(R.id.graphTitleView));
        assertEquals(2 * 54.8, value(0, 4), 0.1);
    }

    @Test
    public void anExperimentWithoutChemicalsOpensAnEmptyGraph() {
        cycleId = (int) db().createCycle("Sleep");
        openGraph();

        assertTrue(screen() instanceof HalfLifeGraph);
        // With no chemicals no LineData is set, yet the screen stays open and the loader is
        // hidden.
        assertNull(data());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLoader).getVisibility());
    }

    @Test
    public void leavingTheGraphWhileAnOptionIsRedrawnReturnsToTheExperiment() {
        twoChemicals();
        start();
        tapRow(0);
        optionsMenu().performIdentifierAction(R.id.action_view_half_life_graph, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The doses option is tapped and back is pressed before any idle, so the redraw is still
        // pending when the screen is left.
        optionsMenu().performIdentifierAction(R.id.action_graph_doses, 0);

        back();
        assertTrue(screen() instanceof EditCycle);
        assertEquals(View.GONE, activity.findViewById(R.id.progressLoader).getVisibility());
    }

    /** Job 25 */
    @Test
    public void theGraphOptionsAreKeptAndRedrawAtOnce() {
        twoChemicals();
        openGraph();
        assertTrue(optionsMenu().findItem(R.id.action_graph_blood_levels).isChecked());
        assertFalse(optionsMenu().findItem(R.id.action_graph_doses).isChecked());
        assertTrue(optionsMenu().findItem(R.id.action_show_totals).isChecked());
        assertEquals(54.8, value(1, 4), 0.05);

        // Each option is saved to the settings and the chart is redrawn without waiting for a
        // reload.
        menu(R.id.action_graph_doses);
        assertTrue(activity.settings.getBoolean(Helper.PREFS_GRAPH_DOSES, false));
        assertEquals("Doses", text(R.id.graphTitleView));
        assertEquals(95.7, value(1, 4), 0.05);

        menu(R.id.action_show_totals);
        assertFalse(activity.settings.getBoolean(Helper.PREFS_GRAPH_SHOW_TOTALS, true));
        assertEquals("Alpha", data().getDataSets().get(0).getLabel());
        assertEquals(2, data().getDataSets().size());

        back();
        menu(R.id.action_view_half_life_graph);
        assertTrue(optionsMenu().findItem(R.id.action_graph_doses).isChecked());
        assertFalse(optionsMenu().findItem(R.id.action_show_totals).isChecked());
        assertEquals("Doses", text(R.id.graphTitleView));

        menu(R.id.action_show_totals);
        menu(R.id.action_graph_blood_levels);
        assertEquals(3, data().getDataSets().size());
        assertEquals("Blood levels", text(R.id.graphTitleView));
        assertEquals(54.8, value(1, 4), 0.05);
    }
}
