/*
 * Holds a cycle's id, name, notes and modification time; the constructor leaves start_date and
 * end_date at zero.
 */
package com.daldazo.halflifecalculator.objects;

public class Cycle {

    public int id;
    public String name;
    public String notes;

    public long date_modified;
    public long start_date;
    public long end_date;

    public Cycle(int id, String name, String notes, long date_modified) {
        this.id = id;
        this.name = name;
        this.notes = notes;
        this.date_modified = date_modified;
    }
}
