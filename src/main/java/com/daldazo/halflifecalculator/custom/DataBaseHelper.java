/*
 * Builds and rebuilds the app's SQLite schema from the names in DataBaseContract. Android's
 * SQLiteOpenHelper calls onCreate when the database is first created. It calls onUpgrade or
 * onDowngrade when DATABASE_VERSION differs from the stored version. Both of those paths drop all
 * three tables and create them again, so any version change discards every stored row.
 */
package com.daldazo.halflifecalculator.custom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, and lowering it runs onDowngrade;
     * both wipe all tables.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "HalfLifeCalculator.db";
    /**
     * Each type fragment begins with a space so it can follow a column name directly: "name" +
     * TEXT_TYPE gives "name TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * SQLite gives a declared type containing "DOUB" REAL affinity, so these columns store
     * floating-point values.
     */
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String COMMA_SEP = ",";
    /**
     * Resolves to "CREATE TABLE chemicals (_id INTEGER PRIMARY KEY,name TEXT,half_life DOUBLE )";
     * the INTEGER PRIMARY KEY column takes the rowid, so new rows get ids automatically.
     */
    private static final String SQL_CREATE_CHEMICALS =
            "CREATE TABLE " + DataBaseContract.ChemicalEntry.TABLE_NAME + " (" +
                    DataBaseContract.ChemicalEntry._ID + " INTEGER PRIMARY KEY" +
                    COMMA_SEP + DataBaseContract.ChemicalEntry.COLUMN_NAME_NAME + TEXT_TYPE +
                    COMMA_SEP + DataBaseContract.ChemicalEntry.COLUMN_NAME_HALF_LIFE + DOUBLE_TYPE + " )";

    private static final String SQL_DELETE_CHEMICALS =
            "DROP TABLE IF EXISTS " + DataBaseContract.ChemicalEntry.TABLE_NAME;

    private static final String SQL_CREATE_CYCLES =
            "CREATE TABLE " + DataBaseContract.CycleEntry.TABLE_NAME + " (" +
                    DataBaseContract.CycleEntry._ID + " INTEGER PRIMARY KEY" +
                    COMMA_SEP + DataBaseContract.CycleEntry.COLUMN_NAME_NAME + TEXT_TYPE +
                    COMMA_SEP + DataBaseContract.CycleEntry.COLUMN_NAME_NOTES + TEXT_TYPE +
                    COMMA_SEP + DataBaseContract.CycleEntry.COLUMN_NAME_DATE_MODIFIED + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_CYCLES =
            "DROP TABLE IF EXISTS " + DataBaseContract.CycleEntry.TABLE_NAME;

    /**
     * cycle_id and chemical_id are plain INTEGER columns with no REFERENCES clause, so their links
     * to the other tables exist only through the values written into them.
     */
    private static final String SQL_CREATE_CYCLE_CHEMICALS =
            "CREATE TABLE " + DataBaseContract.CycleChemicalEntry.TABLE_NAME + " (" +
                    DataBaseContract.CycleChemicalEntry._ID + " INTEGER PRIMARY KEY" +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_CYCLE_ID + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_CHEMICAL_ID + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_DOSE + DOUBLE_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_DOSE_UNIT + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_START_DATE + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_END_DATE + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_FREQUENCY_TYPE + INTEGER_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_FREQUENCY + DOUBLE_TYPE +
                    COMMA_SEP + DataBaseContract.CycleChemicalEntry.COLUMN_NAME_DAYS_OF_WEEK + TEXT_TYPE + " )";

    private static final String SQL_DELETE_CYCLE_CHEMICALS =
            "DROP TABLE IF EXISTS " + DataBaseContract.CycleChemicalEntry.TABLE_NAME;


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CHEMICALS);
        db.execSQL(SQL_CREATE_CYCLES);
        db.execSQL(SQL_CREATE_CYCLE_CHEMICALS);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps each drop from failing when a table is absent. All three drops must
        // finish before onCreate, because its CREATE TABLE statements fail on a table that already
        // exists.
        db.execSQL(SQL_DELETE_CHEMICALS);
        db.execSQL(SQL_DELETE_CYCLES);
        db.execSQL(SQL_DELETE_CYCLE_CHEMICALS);
        onCreate(db);
    }
    /**
     * SQLiteOpenHelper's default onDowngrade throws. Routing a downgrade to onUpgrade lets a lower
     * version still open, by rebuilding the empty schema.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
