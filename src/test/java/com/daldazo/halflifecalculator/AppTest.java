/*
 * Base class for Robolectric tests that drive MainActivity through small helpers. Before each
 * test, AsyncTask work is diverted into a list; idle() drains that list and the main looper until
 * both are empty. Every action helper, such as menu, tap, tapRow, press, pick and back, ends with
 * idle, so the next assertion sees the settled screen. View helpers search the fragment now in the
 * container, dialog helpers act on the latest dialog, and db() reaches the app's database directly
 * for seeding and checking.
 */
package com.daldazo.halflifecalculator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldazo.halflifecalculator.custom.DataBaseAdapter;
import com.daldazo.halflifecalculator.custom.DataBaseHelper;
import com.daldazo.halflifecalculator.objects.Helper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person does: MainActivity started, menu items, taps, dialogs and their
 * buttons. Background work waits until idle(), so a test can see the loader while it is queued.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Kept so recreate can rebuild the activity through the same controller.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Runnables handed to AsyncTask's executor, run in order on the test thread by idle.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void queueBackgroundWork() {
        // With this executor, starting an AsyncTask only queues its work.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private DataBaseAdapter db;

    /** The app's own database, for seeding and checking what a job stored. */
    protected DataBaseAdapter db() {
        // Created once on first use and reused for the rest of the test.
        if (db == null) {
            db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        }
        return db;
    }

    /** Moves an experiment's last change a day back; date_modified counts whole seconds only. */
    protected void backdate(int cycleId) {
        // Lowering date_modified puts this experiment below any created later in the same test,
        // because the list shows the newest first.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "UPDATE cycles SET date_modified = date_modified - 1000000 WHERE _id = ?", new Object[]{cycleId});
    }

    /** A stored date: midnight of that day. */
    protected static long date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based, so date(2030, 1, 1) is February 1, 2030.
        calendar.set(year, month, day, 0, 0, 0);
        return Helper.formatDateAsLong(calendar);
    }

    /** Starts MainActivity with its background work still queued. */
    protected void launch() {
        // setup runs create, start, resume and visible, so the first screen is committed while its
        // background load stays queued.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    protected void start() {
        launch();
        idle();
    }

    /** Re-creates the activity, as a rotation does, and lets it load again. */
    protected void recreate() {
        // The old instance is destroyed, so the activity field must be read again from the
        // controller.
        controller.recreate();
        activity = controller.get();
        idle();
    }

    protected void idle() {
        // Repeats because each side can feed the other: a background load posts its result to the
        // looper, and that result may start more background work.
        do {
            while (!background.isEmpty()) {
                // The oldest task runs first, and tasks queued while it runs are taken by the same
                // loop.
                background.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!background.isEmpty());
    }

    protected Fragment screen() {
        // Whatever the last committed transaction placed in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** The options menu as the action bar shows it. */
    protected Menu optionsMenu() {
        // AppCompat's action bar is a Toolbar with this id, and its menu holds the visible
        // fragment's items as well as the activity's.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    protected void menu(int itemId) {
        optionsMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected <T extends View> T view(int id) {
        // Searches only the current screen's view, so views inside a dialog need field or fill
        // instead.
        return screen().getView().findViewById(id);
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected ListView list() {
        return view(R.id.listView);
    }

    protected int rows() {
        // A list with no adapter counts as empty.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
    }

    protected View row(int position) {
        // Builds a new row view from the adapter instead of reading a laid-out child, so tapRow
        // and longPressRow reach only listeners that the adapter sets on the row.
        return list().getAdapter().getView(position, null, list());
    }

    protected String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** The dates of a row holding DataBaseAdapter.addChemicalToCycle's default schedule. */
    protected void assertRowRunsFromTodayFor28Days(int position) {
        Calendar day = Calendar.getInstance();
        assertEquals(Helper.getDateFormatted(Helper.formatDateAsLong(day)), rowText(position, R.id.dateFromView));
        // Calendar.add rolls over months, so a row starting on January 10 ends on February 7.
        day.add(Calendar.DATE, 28);
        assertEquals(Helper.getDateFormatted(Helper.formatDateAsLong(day)), rowText(position, R.id.dateToView));
    }

    protected void tapRow(int position) {
        row(position).performClick();
        idle();
    }

    protected void longPressRow(int position) {
        row(position).performLongClick();
        idle();
    }

    protected Dialog dialog() {
        // The most recently shown dialog, so the helpers act on whichever dialog the last action
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the open dialog. */
    protected void fill(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    protected String field(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    protected void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an item of the open list dialog. */
    protected void pick(int position) {
        ListView items = ((AlertDialog) dialog()).getListView();
        // Passes position as both the position and the id to the dialog's item listener.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    protected String toast() {
        // Stays at the last toast shown, so a check right after an action that shows none reads an
        // earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    protected void addChemical(String name, String halfLife) {
        // The add item belongs to the Chemicals screen, so that screen must be open.
        menu(R.id.action_add_chemical);
        fill(R.id.name, name);
        fill(R.id.halfLife, halfLife);
        ok();
    }

    protected void addExperiment(String name) {
        // The add item belongs to the experiments list, so that screen must be open.
        menu(R.id.action_add_cycle);
        fill(R.id.name, name);
        ok();
    }
}
