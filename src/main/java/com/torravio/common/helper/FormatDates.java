package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Date values and formats of the application.
 */
public class FormatDates {

    public static Date getDefaultExpiryDate() {
        return ApplicationDates.DEFAULT_EXPIRY_DATE;
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
    }

    /**
     * Partition of a row ending on pDate: its year and month, yyyyMM.
     */
    public static String formatFPartition(java.util.Date pDate) {
        return new SimpleDateFormat("yyyyMM").format(pDate);
    }
}
