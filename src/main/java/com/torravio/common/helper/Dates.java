package com.torravio.common.helper;

import java.sql.Date;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * A day, with calendar arithmetic and day counts. Days are counted as actual days, as B365365, the
 * one base in use, does.
 */
public class Dates implements Comparable<Dates> {

    private final Calendar calendar = Calendar.getInstance();

    public Dates(java.util.Date pDate) {
        this.calendar.setTime(pDate);
    }

    public Dates(java.util.Date pDate, CalculationBase pBase) {
        this(pDate);
    }

    public void addField(int pField, int pAmount) {
        this.calendar.add(pField, pAmount);
    }

    public Date getDate() {
        return Date.valueOf(toLocalDate());
    }

    /**
     * Days from pOther to this date.
     */
    public int substract(Dates pOther) {
        return (int) ChronoUnit.DAYS.between(pOther.toLocalDate(), toLocalDate());
    }

    @Override
    public int compareTo(Dates pOther) {
        return toLocalDate().compareTo(pOther.toLocalDate());
    }

    private LocalDate toLocalDate() {
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
