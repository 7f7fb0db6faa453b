/*
 * Gathers shared constants (bundle and preference keys, dose units, frequency types) and static
 * helpers. Dates convert between Calendar and a yyyyMMddHHmmss long, string helpers read and edit
 * characters by one-based position, and calculateHalfLife with getCycleDateRange model each
 * chemical's decay for the graph. The date and number formatters are static, so every caller
 * shares the same instances.
 */
package com.daldazo.halflifecalculator.objects;

import com.daldazo.halflifecalculator.MainActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Helper {

    public static final String KEY_DIALOG_ID = "dialog_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATE = "date";
    public static final String KEY_MONTH = "month";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MIN_DATE = "min_date";
    public static final String KEY_MAX_DATE = "max_date";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LAYOUT_ID = "layout_id";
    public static final String KEY_CYCLE_ID = "cycle_id";
    public static final String KEY_CYCLE_CHEMICAL_ID = "cycle_id";
    public static final String KEY_SHOW_KEYBOARD = "show_keyboard";

    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * Stored dates use this 14-digit pattern, which fits in a long and keeps numeric order equal
     * to time order.
     */
    private static final SimpleDateFormat dbDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * Indexed by the DOSE_UNIT constants below.
     */
    public static final String[] DOSAGES = {"mcg", "mg", "g", "iu"};
    /**
     * Sunday first; index i matches character i + 1 of a days-of-week string.
     */
    public static final String[] DAYS_OF_WEEK = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};

    public static final int DOSE_UNIT_MCG = 0;
    public static final int DOSE_UNIT_MG = 1;
    public static final int DOSE_UNIT_G = 2;
    public static final int DOSE_UNIT_IU = 3;

    public static final int FREQUENCY_TYPE_EVERY_N_DAYS = 0;
    public static final int FREQUENCY_TYPE_DAYS_OF_WEEK = 1;

    public static final String PREFS_GRAPH_DOSES = "graph_doses";
    public static final String PREFS_GRAPH_SHOW_TOTALS = "graph_show_totals";

    /**
     * Formats the calendar's time with DATE_FORMAT and reads the 14 digits back as a number;
     * seconds are the finest unit kept.
     */
    public static long formatDateAsLong(Calendar cal) {
        return Long.parseLong(dbDateFormat.format(cal.getTime()));
    }

    /**
     * Returns a new Calendar on each call, so callers may advance it freely; returns null when the
     * digits do not parse with DATE_FORMAT.
     */
    public static Calendar getCalendarFromFormattedLong(long formattedDate) {
        Calendar calendar;

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(dbDateFormat.parse(String.valueOf(formattedDate)));
        } catch (ParseException pe) {
            calendar = null;
        }

        return calendar;
    }

    /**
     * Returns month name, day and year in the default locale, or null when the stored date does
     * not parse.
     */
    public static String getDateFormatted(long date) {
        Calendar cal = Helper.getCalendarFromFormattedLong(date);

        if (cal != null) {
            return dateFormat.format(cal.getTime());
        }

        return null;
    }

    /**
     * The picker opens on the given calendar's day, or on today when it is null. Non-zero min and
     * max dates arrive as stored yyyyMMddHHmmss numbers and are converted to milliseconds; zero,
     * or a value that does not parse, is passed on unchanged.
     */
    public static MainActivity.DatePickerFragment getDatePickerFragmentFromCalendar(int dialogId, Calendar calendar, long minDate, long maxDate) {
        int year;
        int month;
        int date;

        Calendar today = Calendar.getInstance();

        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        date = today.get(Calendar.DATE);

        if (calendar != null) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            date = calendar.get(Calendar.DATE);
        }

        if (minDate != 0) {
            Calendar tmp = getCalendarFromFormattedLong(minDate);

            if (tmp != null) {
                minDate = tmp.getTimeInMillis();
            }
        }

        if (maxDate != 0) {
            Calendar tmp = getCalendarFromFormattedLong(maxDate);

            if (tmp != null) {
                maxDate = tmp.getTimeInMillis();
            }
        }

        return MainActivity.DatePickerFragment.newInstance(dialogId, year, month, date, minDate, maxDate);
    }

    /**
     * Keeps at most one decimal: 3.0 becomes "3" and 2.46 becomes "2.5".
     */
    public static String getDoubleWithFormattedDecimal(double num) {
        return decimalFormat.format(num);
    }

    /**
     * pos is one-based: pos 1 returns the first character, and pos 0 or a position past the end
     * throws.
     */
    public static String getCharAt(String text, int pos) {
        return text.substring(pos - 1, pos);
    }

    /**
     * One-based like getCharAt: replaceCharAt("0000000", 3, '1') gives "0010000".
     */
    public static String replaceCharAt(String text, int pos, char c) {
        return text.substring(0, pos - 1) + c + text.substring(pos);
    }

    /**
     * True when the text is a number that Double.parseDouble reads; false for "", "." or "-".
     */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only "1" is true; "0", "" or anything else is false.
     */
    public static boolean getBooleanFromChar(String character) {
        return character.equals("1");
    }

    /**
     * Reads the first seven characters as Sunday-first flags and joins the set days with "|", so
     * "1010000" gives "Su|Tu". A string shorter than seven characters throws.
     */
    public static String getCycleChemicalDaysOfWeekString(String days) {
        String result = "";

        for (int i = 0; i < Helper.DAYS_OF_WEEK.length; i++) {
            if (getBooleanFromChar(getCharAt(days, i + 1))) {
                if (result.length() > 0) {
                    result += "|";
                }

                result += Helper.DAYS_OF_WEEK[i];
            }
        }

        return result;
    }

    /**
     * Sixty choices from 0.5 to 30.0 in steps of 0.5; %.1f follows the default locale, so the
     * decimal separator may be a comma.
     */
    public static String[] getFrequencyNumbers() {
        String[] nums = new String[60];

        int counter = 1;
        for (int i = 0; i < nums.length; i++) {
            nums[i] = String.format("%.1f", counter / 2.0);
            counter++;
        }

        return nums;
    }

    /**
     * Returns [earliest, latest]. earliest is the earliest start date among chemicals whose two
     * dates both parse. latest is the later of their end dates and of the days their decay lasts,
     * where decay runs until the summed value drops to .5 or below. Both entries are null when no
     * chemical has two parseable dates; null itself is returned only for an empty list.
     */
    public static ArrayList<Calendar> getCycleDateRange(ArrayList<Chemical> chemicals, boolean showDosesGraph) {
        Calendar earliestCalendar = null;
        Calendar latestCalendar = null;

        if (chemicals.size() > 0) {

            // Find earliest and latest dates
            for (int j = 0; j < chemicals.size(); j++) {
                Chemical chemical = chemicals.get(j);

                Calendar startCalendar = Helper.getCalendarFromFormattedLong(chemical.start_date);
                Calendar endCalendar = Helper.getCalendarFromFormattedLong(chemical.end_date);

                if (startCalendar != null && endCalendar != null) {
                    if (earliestCalendar == null || startCalendar.before(earliestCalendar)) {
                        earliestCalendar = startCalendar;
                    }

                    if (latestCalendar == null || endCalendar.after(latestCalendar)) {
                        latestCalendar = endCalendar;
                    }

                    double init = chemical.dose;
                    int time = 0;
                    double halfLife = chemical.halfLife;
                    int limit = 0;

                    // A separate copy walks forward, so startCalendar, which may be kept as
                    // earliestCalendar, is not moved.
                    Calendar temp = Helper.getCalendarFromFormattedLong(chemical.start_date);

                    if (temp != null) {
                        double val;
                        do {
                            if (Helper.formatDateAsLong(temp) <= Helper.formatDateAsLong(endCalendar)) {
                                limit = Math.abs((int) Math.floor(time / chemical.frequency));
                            }

                            // Calculate half life for date
                            val = Helper.calculateHalfLife(init, time, halfLife, chemical.frequency_type, chemical.frequency, chemical.days_of_week, limit, showDosesGraph);

                            temp.add(Calendar.DAY_OF_MONTH, 1);
                            time++;

                            // Once latestCalendar is this temp object, later add calls move it
                            // too, so it ends one day past the last value computed.
                            if (temp.after(latestCalendar)) {
                                latestCalendar = temp;
                            }
                        } while (val > .5);
                    }
                }
            }

            ArrayList<Calendar> result = new ArrayList<>();
            result.add(earliestCalendar);
            result.add(latestCalendar);

            return result;
        }

        return null;
    }

    /**
     * Sums one decaying term per dose: dose i is given on day i × frequency and has decayed to
     * init × 0.5^(elapsed / halfLife). Callers pass multiple as floor(time / frequency), so
     * elapsed is never negative. For blood levels, a dose younger than one half-life instead
     * contributes init − decayed + 0.51, starting at 0.51, which keeps day 0 above the callers' .5
     * stop. Example, with init 100, halfLife 2, frequency 1, time 2 and multiple 2: doses give 50
     * + 70.71 + 100 = 220.71, and blood levels give 50 + 29.80 + 0.51 = 80.31.
     */
    public static double calculateHalfLife(double init, int time, double halfLife, int frequency_type, double frequency, String days_of_week, int multiple, boolean showDoses) {
        double total = 0;

        for (int i = 0; i <= multiple; i++) {
            double newTime = time - (i * frequency);
            double power = newTime / halfLife;
            double val = init * Math.pow(0.5, power);

            if (!showDoses) {
                if (newTime < halfLife) {
                    val = (init - val) + 0.51;
                }
            }

            total += val;
        }

        return total;
    }

    /**
     * Linear search that returns the first position of needle, or -1 if absent. The Integer is
     * unboxed for ==, so values are compared, not objects.
     */
    public static int getIntegerIndexInArrayList(ArrayList<Integer> chemicalIds, int needle) {
        int index = -1;

        if (chemicalIds.size() > 0) {
            for (int i = 0; i < chemicalIds.size(); i++) {
                if (chemicalIds.get(i) == needle) {
                    index = i;

                    break;
                }
            }
        }

        return index;
    }
}
