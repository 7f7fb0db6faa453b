/*
 * Holds one chemical in one of two forms, chosen by constructor: its catalogue id, name and
 * half-life, or its dose, unit, dates, frequency and weekdays within a cycle. Each constructor
 * leaves the other group's fields at their defaults.
 */
package com.daldazo.halflifecalculator.objects;

public class Chemical {

    public int id;
    public String name;
    public double halfLife;

    public int cycleChemicalId;
    public int dose_unit;
    public double dose;
    /**
     * Dates are yyyyMMddHHmmss numbers, read with Helper.getCalendarFromFormattedLong.
     */
    public long start_date;
    public long end_date;
    public int frequency_type;
    public double frequency;
    public String days_of_week;

    public Chemical(int id, String name, double halfLife) {
        this.id = id;
        this.name = name;
        this.halfLife = halfLife;
    }

    public Chemical(int id, int dose_unit, double dose, long start_date, long end_date, int frequency_type, double frequency, String days_of_week) {
        this.id = id;
        this.dose_unit = dose_unit;
        this.dose = dose;
        this.start_date = start_date;
        this.end_date = end_date;
        this.frequency_type = frequency_type;
        this.frequency = frequency;
        this.days_of_week = days_of_week;
    }
}
