package com.torravio.common.helper;

/**
 * Day-count bases of interest calculations.
 */
public enum CalculationBase {
    /**
     * Actual days over a 365-day year.
     */
    B365365
}
