package com.daldazo.halflifecalculator.custom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldazo.halflifecalculator.MainActivity;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Cycle;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reads and writes the chemicals, cycles and cycle_chemical tables. cycle_chemical links a cycle
 * to a chemical and holds that pairing's dose, schedule and dates.
 */
public class DataBaseAdapter {
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	private Context mContext;
	
	// ***** CONSTRUCTOR ***** //
	public DataBaseAdapter(Context context) {
		mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
		// All writes below use this handle too. SQLiteOpenHelper normally returns the writable
		// database here and falls back to read-only only when it cannot open one.
		mDb = mDbHelper.getReadableDatabase();
	}
	
	// ***** CHEMICAL METHODS ***** //
	public Chemical getChemical(int id) {
		// Stays null when no chemical has this id.
		Chemical chemical = null;
		
		String[] projection = {
				"_id",
			    "name",
			    "half_life"
			    };
		
		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };

		Cursor c = mDb.query(
				"chemicals",
		    projection,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    null                      // The sort order
		    );
		
		if (c != null && c.moveToFirst()) {
			long itemId = c.getLong(c.getColumnIndexOrThrow("_id"));
			String name = c.getString(c.getColumnIndexOrThrow("name"));
			double halfLife = c.getDouble(c.getColumnIndexOrThrow("half_life"));
			
			// _id is read as a long and narrowed to int to fit Chemical.
			chemical = new Chemical((int) itemId, name, halfLife);
		}
		if (c != null) c.close();
		
		return chemical;
	}
	
	/**
	 * Sorted by name. Returns an empty list when the table has no rows.
	 */
	public ArrayList<Chemical> getAllChemicals() {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = {
				"_id",
			    "name",
			    "half_life"
			    };

		// How you want the results sorted in the resulting Cursor
		String sortOrder = "name ASC";
		
		Cursor c = mDb.query(
				"chemicals",
		    projection,               // The columns to return
		    null,                     // The columns for the WHERE clause
		    null,                     // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    sortOrder                 // The sort order
		    );
		
		// Add each Chemical object to the array list
		ArrayList<Chemical> arr = new ArrayList<Chemical>();
		
		if(c != null && c.moveToFirst()) {
			do {
				long itemId = c.getLong(c.getColumnIndexOrThrow("_id"));
				String name = c.getString(c.getColumnIndexOrThrow("name"));
				double halfLife = c.getDouble(c.getColumnIndexOrThrow("half_life"));
				Chemical chemical = new Chemical((int) itemId, name, halfLife);
				
				arr.add(chemical);
			} while(c.moveToNext());
		}
		if (c != null) c.close();
		
		return arr;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long createChemical(String name, double halfLife) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("half_life", halfLife);
		
		// Insert the new row, returning the primary key value of the new row
		long newRowId;
		newRowId = mDb.insert("chemicals", DataBaseContract.ChemicalEntry.COLUMN_NAME_NULLABLE, values);
		
		return newRowId;
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no chemical has this id.
	 */
	public int updateChemical(int id, String name, double halfLife) {
		// New column values
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("half_life", halfLife);

		// Which row to update, based on the ID
		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };

		return mDb.update(
				"chemicals",
		    values,
		    selection,
		    selectionArgs);
	}
	
	/**
	 * The links in cycle_chemical are deleted before the chemical itself. getCycleChemical reads
	 * the name and half-life from the chemicals row, so a link left pointing at a missing chemical
	 * would break it.
	 */
	public int deleteChemical(int id) {
		// Remove the chemical from all cycles first
		removeChemicalFromAllCycles(id);
		
		// Define 'where' part of query.
		String selection = "_id=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(id) };
		// Issue SQL statement.
		return mDb.delete("chemicals", selection, selectionArgs);
	}
	
	// ***** CYCLE METHODS ***** //
	public Cycle getCycle(int id) {
		// Stays null when no cycle has this id. start_date and end_date are not set here;
		// getAllCycles computes them.
		Cycle cycle = null;
		
		String[] projection = {
				"_id",
			    "name",
			    "notes",
			    "date_modified"
			    };
		
		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };

		Cursor c = mDb.query(
				"cycles",
		    projection,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    null                      // The sort order
		    );
		
		if (c != null && c.moveToFirst()) {
			long itemId = c.getLong(c.getColumnIndexOrThrow("_id"));
			String name = c.getString(c.getColumnIndexOrThrow("name"));
			String notes = c.getString(c.getColumnIndexOrThrow("notes"));
			long date_modified = c.getLong(c.getColumnIndexOrThrow("date_modified"));
			
			cycle = new Cycle((int) itemId, name, notes, date_modified);
		}
		if (c != null) c.close();
		
		return cycle;
	}
	
	public ArrayList<Cycle> getAllCycles() {
		// Define a projection that specifies which columns from the database you will actually use
		String[] projection = { "_id" };
		// How you want the results sorted in the resulting Cursor
		String sortOrder = "date_modified DESC";
		// Newest-modified first. After this query, getCycle runs once per row, and the date-range
		// loop runs getAllCycleChemicals once per cycle.
		Cursor c = mDb.query(
				"cycles",
		    projection,               // The columns to return
		    null,                     // The columns for the WHERE clause
		    null,                     // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    sortOrder                 // The sort order
		    );
		
		// Append all items from result into list array
		ArrayList<Cycle> arr = new ArrayList<Cycle>();
		
		if(c != null && c.moveToFirst()) {
			do {
				// Only the ids are read here. Each full row comes from getCycle.
				long itemId = c.getLong(c.getColumnIndexOrThrow("_id"));
		       
				// Add to list
				arr.add(getCycle((int) itemId));
			} while(c.moveToNext());
		}
		if (c != null) c.close();
		
		// Get start date and end date for each cycle
		for(int i = 0; i < arr.size(); i++) {
			// Each cycle's dates are derived from its chemicals' schedules rather than stored in
			// the cycles table.
			Cycle cycle = arr.get(i);
			ArrayList<Chemical> chemicals = getAllCycleChemicals(cycle.id);
			// mContext must be a MainActivity, or this cast throws ClassCastException.
			MainActivity activity = (MainActivity) mContext;
			// The graph_doses setting defaults to true and is passed into the date-range
			// calculation.
			boolean showDosesGraph = activity.settings.getBoolean(Helper.PREFS_GRAPH_DOSES, true);
			ArrayList<Calendar> dateRange = Helper.getCycleDateRange(chemicals, showDosesGraph);
			
			// When no range is returned, the cycle's dates are left as they were. Index 0 is the
			// start and index 1 is the end.
			if(dateRange != null) {
				cycle.start_date = Helper.formatDateAsLong(dateRange.get(0));
				cycle.end_date = Helper.formatDateAsLong(dateRange.get(1));
			}
		}
		
		return arr;
	}
	
	/**
	 * date_modified is set to now, so a new cycle sorts first in getAllCycles. Returns the new row
	 * id, or -1 on failure.
	 */
	public long createCycle(String name) {
		Calendar calendar = Calendar.getInstance();
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("date_modified", Helper.formatDateAsLong(calendar));
		
		// Insert the new row, returning the primary key value of the new row
		long newRowId = mDb.insert("cycles", DataBaseContract.CycleEntry.COLUMN_NAME_NULLABLE, values);
		
		return newRowId;
	}
	
	public int updateCycle(int id, String name, String notes) {
		// Saving a cycle refreshes date_modified, moving it to the top of getAllCycles.
		Calendar calendar = Calendar.getInstance();
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("notes", notes);
		values.put("date_modified", Helper.formatDateAsLong(calendar));

		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };

		return mDb.update(
				"cycles",
		    values,
		    selection,
		    selectionArgs);
	}
	
	/**
	 * The cycle's rows in cycle_chemical are deleted before the cycle row.
	 */
	public int deleteCycle(int id) {
		// Remove all chemicals from the cycle first
		removeAllChemicalsFromCycle(id);
		
		// Define 'where' part of query.
		String selection = "_id=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(id) };
		// Issue SQL statement.
		return mDb.delete("cycles", selection, selectionArgs);
	}
	
	// ***** CYCLE CHEMICAL METHODS ***** //
	
	public ArrayList<Chemical> getAllCycleChemicals(int cycleId) {
		// Ordered by start_date. Each row costs two more queries, one from getCycleChemical and
		// one from getChemical.
		ArrayList<Chemical> array = new ArrayList<Chemical>();
		
		// Define a projection that specifies which columns from the database you will actually use
		String[] projection = {
			    "_id"
			    };
		// How you want the results sorted in the resulting Cursor
		String sortOrder = "start_date ASC";

		// Which rows to select, based on the cycle ID
		String selection = "cycle_id=?";
		String[] selectionArgs = { String.valueOf(cycleId) };

		Cursor c = mDb.query(
				"cycle_chemical",
		    projection,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    sortOrder                 // The sort order
		    );
		
		if (c != null && c.moveToFirst()) {
			do {
				// Get cycle chemical id
				int id = c.getInt(c.getColumnIndexOrThrow("_id"));
	        
				// Get the cycle chemical
				Chemical chemical = getCycleChemical(id);
				
				// Add to array
				array.add(chemical);
			} while(c.moveToNext());
		}
		if (c != null) c.close();
		
		return array;
	}
	
	/**
	 * The returned Chemical's id is chemical_id from the link row. cycleChemicalId holds the
	 * link's own _id, which is the id that updateCycleChemical and removeChemicalFromCycle expect.
	 */
	public Chemical getCycleChemical(int cycleChemicalId) {
		Chemical chemical = null;
		
		// Define a projection that specifies which columns from the database you will actually use
		String[] projection = {
				"_id",
				"chemical_id",
				"dose_unit",
				"dose",
				"start_date",
				"end_date",
				"frequency_type",
				"frequency",
				"days_of_week"
			    };
		
		// Which row to select, based on the ID
		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(cycleChemicalId) };

		Cursor c = mDb.query(
				"cycle_chemical",
		    projection,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    null                      // The sort order
		    );
		
		if (c != null && c.moveToFirst()) {
			// Get the values
			int id = c.getInt(c.getColumnIndexOrThrow("_id"));
			int chemicalId = c.getInt(c.getColumnIndexOrThrow("chemical_id"));
			int dose_unit = c.getInt(c.getColumnIndexOrThrow("dose_unit"));
			double dose = c.getDouble(c.getColumnIndexOrThrow("dose"));
			long start_date = c.getLong(c.getColumnIndexOrThrow("start_date"));
			long end_date = c.getLong(c.getColumnIndexOrThrow("end_date"));
			int frequency_type = c.getInt(c.getColumnIndexOrThrow("frequency_type"));
			double frequency = c.getDouble(c.getColumnIndexOrThrow("frequency"));
			String days_of_week = c.getString(c.getColumnIndexOrThrow("days_of_week"));
			
			chemical = new Chemical(chemicalId, dose_unit, dose, start_date, end_date, frequency_type, frequency, days_of_week);
			chemical.cycleChemicalId = id;
			
			// Get chemical
			Chemical catalogueChemical = getChemical(chemicalId);
			// Name and half-life come from the chemicals table, so the referenced chemical row
			// must exist.
			chemical.name = catalogueChemical.name;
			chemical.halfLife = catalogueChemical.halfLife;
		}
		if (c != null) c.close();
		
		return chemical;
	}
	
	/**
	 * Defaults for a new link: dose 0 mg, starting today at 00:00, ending 28
	 * days later, repeating every 3.5 days. Returns the new row id, or -1 on failure.
	 */
	public long addChemicalToCycle(int cycleId, int chemicalId) {
		// Set default dates
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		
		ContentValues values = new ContentValues();
		values.put("cycle_id", cycleId);
		values.put("chemical_id", chemicalId);
		values.put("dose_unit", Helper.DOSE_UNIT_MG);
		values.put("dose", 0);
		values.put("start_date", Helper.formatDateAsLong(calendar));
		// Adding to DAY_OF_MONTH rolls over into the next month or year as needed, so the end is
		// always 28 calendar days after the start.
		calendar.add(Calendar.DAY_OF_MONTH, 28);
		values.put("end_date", Helper.formatDateAsLong(calendar));
		values.put("frequency_type", Helper.FREQUENCY_TYPE_EVERY_N_DAYS);
		values.put("frequency", 3.5);
		// Seven '0' characters. days_of_week is shown only when frequency_type is
		// not FREQUENCY_TYPE_EVERY_N_DAYS.
		values.put("days_of_week", "0000000");
		
		// Insert the new chemical
		long newRowId = mDb.insert("cycle_chemical", DataBaseContract.CycleChemicalEntry.COLUMN_NAME_NULLABLE, values);
		
		return newRowId;
	}
	
	// Removes chemical from cycle
	public int removeChemicalFromCycle(int id) {

		// Define 'where' part of query.
		String selection = "_id=?";

		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(id) };

		// Issue SQL statement.
		return mDb.delete("cycle_chemical", selection, selectionArgs);
	}
	
	// Removes chemical from all cycles (should be performed when chemical is deleted)
	public int removeChemicalFromAllCycles(int chemicalId) {
		// Define 'where' part of query.
		String selection = "chemical_id=?";

		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(chemicalId) };

		// Issue SQL statement.
		return mDb.delete("cycle_chemical", selection, selectionArgs);
	}
	
	// Removes all chemicals from a cycle (should be performed when cycle is deleted)
	public int removeAllChemicalsFromCycle(int cycleId) {
		// Define 'where' part of query.
		String selection = "cycle_id=?";

		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(cycleId) };

		// Issue SQL statement.
		return mDb.delete("cycle_chemical", selection, selectionArgs);
	}
	
	/**
	 * Overwrites every schedule column of the link row with the given values. Returns the number
	 * of rows changed, 0 when id matches no link. The parent cycle's date_modified is left
	 * unchanged.
	 */
	public int updateCycleChemical(int id, int chemicalId, int dose_unit, double dose, long start_date, long end_date, 
			int frequency_type, double frequency, String daysOfWeek) {
		// New column values
		ContentValues values = new ContentValues();
		values.put("chemical_id", chemicalId);
		values.put("dose_unit", dose_unit);
		values.put("dose", dose);
		values.put("start_date", start_date);
		values.put("end_date", end_date);
		values.put("frequency_type", frequency_type);
		values.put("frequency", frequency);
		values.put("days_of_week", daysOfWeek);

		// Which row to update, based on the ID
		String selection = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };

		return mDb.update(
				"cycle_chemical",
		    values,
		    selection,
		    selectionArgs);
	}
}
