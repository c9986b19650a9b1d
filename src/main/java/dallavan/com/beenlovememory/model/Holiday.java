/*
 * An immutable holiday record, filled in by one constructor call and read through four getters;
 * the id is stored but has no getter.
 */
package dallavan.com.beenlovememory.model;

/**
 * A yearly holiday: its day and 1-based month, and the notice shown on it.
 */
public class Holiday {
    private int id;
    private int days;
    /**
     * Because months is 1-based while Calendar.MONTH starts at 0, compare it with Calendar.MONTH +
     * 1.
     */
    private int months;
    private String titleDay;
    private String contentDay;

    public Holiday(int id, int days, int months, String titleDay, String contentDay) {
        this.id = id;
        this.days = days;
        this.months = months;
        this.titleDay = titleDay;
        this.contentDay = contentDay;
    }

    public int getDays() {
        return days;
    }

    public int getMonths() {
        return months;
    }

    public String getTitleDay() {
        return titleDay;
    }

    public String getContentDay() {
        return contentDay;
    }
}
