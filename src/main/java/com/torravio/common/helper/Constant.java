package com.torravio.common.helper;

import java.math.BigDecimal;

/**
 * Numeric constants of the application.
 */
public class Constant {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    public static final BigDecimal BD_ONE = BigDecimal.ONE;

    /**
     * Decimals kept by accrued (ACC) balances.
     */
    public static final Integer ACC_ACCURACY = 6;
}
