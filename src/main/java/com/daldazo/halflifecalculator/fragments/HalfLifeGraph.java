/*
 * Shows a line chart for one cycle's chemicals, as either dose amounts or estimated blood levels,
 * with one line per chemical and an optional total. newInstance stores the cycle id in the
 * arguments, and onAttach reads it. onCreateView configures the chart and starts a GetGraphData
 * task, which loads the cycle's chemicals from the database off the main thread, turns each into a
 * day-by-day series using Helper's decay math, and hands a LineData to the chart on the main
 * thread. The doses/blood-levels choice and the totals switch are stored in shared preferences;
 * the options menu writes them and each new task reads them, so every change restarts the task.
 * onPause cancels the running task, and onResume starts a new one if it was cancelled.
 */
package com.daldazo.halflifecalculator.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.custom.CustomFragment;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HalfLifeGraph extends CustomFragment {

    /**
     * Id of the cycle whose chemicals are graphed; it is set in onAttach, before the view and the
     * first task exist.
     */
    private int cycleId;

    private LineChart graphView;
    private TextView graphTitleView;

    /**
     * The task currently building the chart. It is replaced rather than reused, because an
     * AsyncTask runs only once. onResume, onPause and the menu handler all expect it to be
     * non-null, which holds once onCreateView has run.
     */
    private GetGraphData getGraphData;

    /**
     * passData must hold an Integer under KEY_CYCLE_ID; if the key is missing, unboxing fails.
     */
    public static HalfLifeGraph newInstance(HashMap<String, Object> passData) {
        HalfLifeGraph fragment = new HalfLifeGraph();

        Bundle args = new Bundle();
        args.putInt(Helper.KEY_CYCLE_ID, (Integer) passData.get(Helper.KEY_CYCLE_ID));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments come from newInstance; reading them here makes cycleId ready before
        // onCreateView starts the first task.
        cycleId = getArguments().getInt(Helper.KEY_CYCLE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_half_life_graph, container, false);

        // Without this, onCreateOptionsMenu is not called, and that method checks the menu items
        // from the saved preferences.
        setHasOptionsMenu(true);

        graphView = view.findViewById(R.id.graphView);
        // Taps and drags highlight no values, zoom is horizontal only, and no description text is
        // drawn.
        graphView.setHighlightPerDragEnabled(false);
        graphView.setHighlightPerTapEnabled(false);
        graphView.setScaleYEnabled(false);
        graphView.setExtraTopOffset(20);
        graphView.setDescription(null);

        graphTitleView = view.findViewById(R.id.graphTitleView);

        XAxis xAxis = graphView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        // Each x value is one day, so six labels are skipped after each drawn one: one a week.
        xAxis.setLabelsToSkip(6);

        YAxis rightAxis = graphView.getAxisRight();
        // Only the left y axis shows values.
        rightAxis.setEnabled(false);

        Legend legend = graphView.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setMaxSizePercent(0.85f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        TextView xAxisTitleView = view.findViewById(R.id.xAxisTitleView);
        // The axis labels are week numbers built in doInBackground, which is why the title reads
        // "Weeks".
        xAxisTitleView.setText("Weeks");

        // First build; onResume will not start a second one, since this task is not cancelled.
        getGraphData = new GetGraphData();
        getGraphData.execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.setToolbarTitle("Half life graph");
        // A graph cancelled by onPause is drawn again.
        if (getGraphData.isCancelled()) {
            getGraphData = new GetGraphData();
            getGraphData.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getGraphData.cancel(true);
        // A cancelled task never reaches onPostExecute, so the loader it showed in onPreExecute
        // has to be hidden here.
        activity.hideProgressLoader();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_half_life_graph, menu);

        MenuItem graphOption;

        // The default of false matches the read in doInBackground, so with nothing saved the
        // blood-levels item is checked.
        boolean graphDoses = activity.settings.getBoolean(Helper.PREFS_GRAPH_DOSES, false);
        if (graphDoses) {
            graphOption = menu.findItem(R.id.action_graph_doses);
        } else {
            graphOption = menu.findItem(R.id.action_graph_blood_levels);
        }

        // findItem returns null if the inflated menu lacks the item, and checking is then skipped.
        if (graphOption != null) {
            graphOption.setChecked(true);
        }

        MenuItem graphShowTotals = menu.findItem(R.id.action_show_totals);

        // Totals default to shown, the same default doInBackground uses.
        boolean showTotals = activity.settings.getBoolean(Helper.PREFS_GRAPH_SHOW_TOTALS, true);
        graphShowTotals.setChecked(showTotals);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClickHandled = true;

        switch (item.getItemId()) {
            case R.id.action_graph_doses:
            case R.id.action_graph_blood_levels:
            case R.id.action_show_totals:
                // Each item flips its own check state. For the two graph modes, the preference
                // follows which item was pressed; for totals, it follows the new check state.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }

                if (item.getItemId() == R.id.action_graph_doses) {
                    activity.settings.edit().putBoolean(Helper.PREFS_GRAPH_DOSES, true).commit();
                } else if (item.getItemId() == R.id.action_graph_blood_levels) {
                    activity.settings.edit().putBoolean(Helper.PREFS_GRAPH_DOSES, false).commit();
                } else if (item.getItemId() == R.id.action_show_totals) {
                    activity.settings.edit().putBoolean(Helper.PREFS_GRAPH_SHOW_TOTALS, item.isChecked()).commit();
                }

                // An AsyncTask can execute only once, so each change rebuilds the chart with a new
                // task. The one it replaces is cancelled, as onPause cancels only the newest.
                getGraphData.cancel(true);
                getGraphData = new GetGraphData();
                getGraphData.execute();

                break;
            default:
                isClickHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isClickHandled;
    }

    private class GetGraphData extends AsyncTask<Void, Void, LineData> {

        /**
         * Ids of chemicals that already have a data set, kept in data-set order. If the same
         * chemical id appears twice in the cycle, the second occurrence adds into the first line
         * instead of making a new one. The position in this list also picks the line colour.
         */
        private ArrayList<Integer> chemicalIds;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work: the old data are cleared and the
            // loader shown; onPostExecute or onPause hides the loader.
            graphView.clear();
            activity.showProgressLoader();
            chemicalIds = new ArrayList<>();
        }

        @Override
        protected LineData doInBackground(Void... params) {
            ArrayList<Chemical> chemicals = dbAdapter.getAllCycleChemicals(cycleId);
            double highestValue = 0;
            boolean showDosesGraph = activity.settings.getBoolean(Helper.PREFS_GRAPH_DOSES, false);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();

            // An empty cycle returns null, and the chart stays cleared.
            if (chemicals.size() > 0) {
                // The range runs from the earliest start date to the last day any chemical's
                // decayed value stays above .5, which may be past its end date. If no chemical has
                // two parseable dates, both entries are null.
                ArrayList<Calendar> dateRange = Helper.getCycleDateRange(chemicals, showDosesGraph);

                if (dateRange != null) {
                    Calendar earliestCalendar = dateRange.get(0);
                    Calendar latestCalendar = dateRange.get(1);

                    ArrayList<String> xVals = new ArrayList<String>();

                    if (earliestCalendar != null) {
                        Calendar temp = (Calendar) earliestCalendar.clone();
                        int dateCounter = 0;
                        while (temp.before(latestCalendar)) {
                            // One label per day, from the earliest date up to but not including
                            // the latest. Each label is the week number dateCounter / 7, so days 0
                            // to 6 read "0" and day 10 reads "1".
                            xVals.add(String.format("%.0f", Math.floor(dateCounter / 7)));

                            temp.add(Calendar.DAY_OF_MONTH, 1);

                            dateCounter++;
                        }

                        // Create data sets
                        for (int j = 0; j < chemicals.size(); j++) {
                            // Each chemical walks its own copy of the earliest date; counter is
                            // the x index that lines up with xVals.
                            Calendar dayCalendar = (Calendar) earliestCalendar.clone();
                            int counter = 0;
                            Chemical chemical = chemicals.get(j);

                            // An index of -1 means this chemical id has no set yet, so new entries
                            // are created. Otherwise values are added into the existing set's
                            // entries at the same x index, and no zero padding is added.
                            int index = Helper.getIntegerIndexInArrayList(chemicalIds, chemical.id);
                            if (index == -1) {
                                chemicalIds.add(chemical.id);
                            }

                            // Each call returns a new Calendar, so advancing startCalendar below
                            // changes nothing shared. Date tests compare yyyyMMddHHmmss numbers,
                            // so the time of day counts as well.
                            Calendar startCalendar = Helper.getCalendarFromFormattedLong(chemical.start_date);
                            Calendar endCalendar = Helper.getCalendarFromFormattedLong(chemical.end_date);

                            ArrayList<Entry> yVals = new ArrayList<Entry>();

                            // For days before start date, add 0 to yVals
                            while (Helper.formatDateAsLong(dayCalendar) < Helper.formatDateAsLong(startCalendar)) {
                                // Days before this chemical's start get zero, so its first dose
                                // lands at the right x index.
                                if (index == -1) {
                                    yVals.add(new Entry(0, counter));
                                }

                                dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                counter++;
                            }

                            // time counts days since this chemical's start date; startCalendar
                            // advances with it and is used only for the end-date test.
                            double init = chemical.dose;
                            int time = 0;
                            double halfLife = chemical.halfLife;
                            int limit = 0;

                            if (startCalendar != null) {
                                double val;
                                // A do-while, so the start day is always plotted; the loop stops
                                // after the first value of .5 or less, and that value is still
                                // added.
                                do {
                                    // Doses keep counting only while the day is on or before the
                                    // end date. After that, limit keeps its last value, so no new
                                    // doses join the sum and the line decays. Example: a frequency
                                    // of 3.5 on day 7 gives limit 2, meaning doses at days 0, 3.5
                                    // and 7.
                                    if (Helper.formatDateAsLong(startCalendar) <= Helper.formatDateAsLong(endCalendar)) {
                                        limit = Math.abs((int) Math.floor(time / chemical.frequency));
                                    }

                                    // Calculate half life for date
                                    val = Helper.calculateHalfLife(init, time, halfLife, chemical.frequency_type, chemical.frequency, chemical.days_of_week, limit, showDosesGraph);

                                    if (val > highestValue) {
                                        highestValue = val;
                                    }

                                    if (index == -1) {
                                        yVals.add(new Entry((float) val, counter));
                                    } else {
                                        LineDataSet set = dataSets.get(index);
                                        Entry entry = set.getEntryForXIndex(counter);
                                        entry.setVal(entry.getVal() + (float) val);
                                    }

                                    startCalendar.add(Calendar.DAY_OF_MONTH, 1);

                                    time++;

                                    dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                    counter++;
                                } while (val > .5);
                            }

                            // For days after half life, fill remainder of dates with 0 on yVals
                            while (Helper.formatDateAsLong(dayCalendar) < Helper.formatDateAsLong(latestCalendar)) {
                                // Zero padding up to the range's last day gives each new set an
                                // entry for the remaining x labels.
                                if (index == -1) {
                                    yVals.add(new Entry(0, counter));
                                }

                                dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                counter++;
                            }

                            if (index == -1) {
                                // Dataset not found, create new dataset
                                // Assign dataset a color
                                int[] colours = getResources().getIntArray(R.array.colours);
                                // The colour comes from the chemical's position in chemicalIds and
                                // wraps round the colour array: with 5 colours, the 7th chemical
                                // takes colours[1].
                                int colour = colours[(chemicalIds.size() - 1) % colours.length];

                                LineDataSet set = new LineDataSet(yVals, chemical.name);
                                set.setColor(colour);
                                set.setCircleColor(colour);
                                set.setLineWidth(2f);
                                set.setCircleSize(2f);
                                // Lines only: no point circles and no value labels.
                                set.setDrawCircles(false);
                                set.setDrawCircleHole(false);
                                set.setValueTextSize(9f);
                                set.setFillAlpha(65);
                                set.setFillColor(colour);
                                set.setDrawValues(false);
                                dataSets.add(set);
                            }
                        }

                        boolean showTotals = activity.settings.getBoolean(Helper.PREFS_GRAPH_SHOW_TOTALS, true);
                        // The total appears only when there are two or more lines and the
                        // preference is on.
                        if (dataSets.size() > 1 && showTotals) {
                            ArrayList<Entry> totalYVals = new ArrayList<>();

                            for (int i = 0; i < dataSets.size(); i++) {
                                LineDataSet set = dataSets.get(i);

                                for (int j = 0; j < set.getValueCount(); j++) {
                                    if (i == 0) {
                                        // Set 0's entries are taken as they are. Each later set
                                        // replaces every sum with a new Entry at the same x index,
                                        // so no total entry remains shared with set 0.
                                        totalYVals.add(set.getEntryForXIndex(j));
                                    } else {
                                        Entry tmp = set.getEntryForXIndex(j);
                                        Entry entry = totalYVals.get(j);

                                        totalYVals.set(j, new Entry(entry.getVal() + tmp.getVal(), j));
                                    }
                                }
                            }

                            int totalColor = Color.argb(160, 119, 187, 255);

                            LineDataSet totals = new LineDataSet(totalYVals, "Total");
                            totals.setColor(totalColor);
                            totals.setLineWidth(2f);
                            totals.setDrawCircles(false);
                            totals.setValueTextSize(9f);
                            totals.setFillAlpha(10);
                            totals.setFillColor(totalColor);
                            totals.setDrawValues(false);
                            // Inserted at position 0, so the total is the first data set and comes
                            // first in the legend.
                            dataSets.add(0, totals);
                        }
                    }

                    // When earliestCalendar is null, this holds no labels and no sets.
                    return new LineData(xVals, dataSets);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(LineData result) {
            // Runs on the main thread, and only for a task that was not cancelled.
            activity.hideProgressLoader();

            if (result != null) {
                graphView.setData(result);

                if (activity.settings.getBoolean(Helper.PREFS_GRAPH_DOSES, false)) {
                    graphTitleView.setText(getResources().getString(R.string.graph_doses));
                } else {
                    graphTitleView.setText(getResources().getString(R.string.graph_blood_levels));
                }
            }

            // Redraws even for a null result, so the chart cleared in onPreExecute shows as empty.
            graphView.invalidate();
        }
    }

}
