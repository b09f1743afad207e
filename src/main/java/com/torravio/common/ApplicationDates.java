package com.torravio.common;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Dates shared by the application.
 */
public class ApplicationDates {

    /**
     * End date of an open record.
     */
    public static final Date DEFAULT_EXPIRY_DATE = Date.valueOf("2999-12-31");

    /**
     * The same instant as DEFAULT_EXPIRY_DATE.
     */
    public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = new Timestamp(DEFAULT_EXPIRY_DATE.getTime());
}
