/*
 * Names the three SQLite tables and their columns as constants, so the schema built in
 * DataBaseHelper and the queries made elsewhere use the same strings. Each entry gets the _ID
 * primary-key column from BaseColumns. The cycle_chemical table links a cycle to a chemical
 * through cycle_id and chemical_id and holds the dose and schedule fields for that pairing.
 */
package com.daldazo.halflifecalculator.custom;

import android.provider.BaseColumns;

public final class DataBaseContract {

    /**
     * DataBaseHelper creates date_modified as an INTEGER column.
     */
    public static abstract class CycleEntry implements BaseColumns {
        public static final String TABLE_NAME = "cycles";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_NOTES = "notes";
        public static final String COLUMN_NAME_DATE_MODIFIED = "date_modified";
        public static final String COLUMN_NAME_NULLABLE = null;
    }

    public static abstract class ChemicalEntry implements BaseColumns {
        public static final String TABLE_NAME = "chemicals";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_HALF_LIFE = "half_life";
        public static final String COLUMN_NAME_NULLABLE = null;
    }

    /**
     * Each row pairs one cycle with one chemical and carries the dose, start and end dates,
     * frequency and days of week for that pairing.
     */
    public static abstract class CycleChemicalEntry implements BaseColumns {
        public static final String TABLE_NAME = "cycle_chemical";
        public static final String COLUMN_NAME_CYCLE_ID = "cycle_id";
        public static final String COLUMN_NAME_CHEMICAL_ID = "chemical_id";
        public static final String COLUMN_NAME_DOSE = "dose";
        public static final String COLUMN_NAME_DOSE_UNIT = "dose_unit";
        public static final String COLUMN_NAME_START_DATE = "start_date";
        public static final String COLUMN_NAME_END_DATE = "end_date";
        public static final String COLUMN_NAME_FREQUENCY_TYPE = "frequency_type";
        public static final String COLUMN_NAME_FREQUENCY = "frequency";
        public static final String COLUMN_NAME_DAYS_OF_WEEK = "days_of_week";
        public static final String COLUMN_NAME_NULLABLE = null;
    }
}
