package com.torravio.balance.common;

/**
 * Constants of the balance engine.
 */
public class BalanceConstant {

    /**
     * Accrual runs up to the payment date.
     */
    public static final String ACCRUAL_UP_PAYMENT = "FPA";

    /**
     * Accrual runs up to the maturity date, fvencimiento.
     */
    public static final String ACCRUAL_UP_MATURITY = "FVE";
}
