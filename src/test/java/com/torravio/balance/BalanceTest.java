package com.torravio.balance;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class BalanceTest extends BalanceTestSupport {

    @Test
    public void updateCreatesTheBalanceOfAnAccountWithNone() throws Exception {
        new Balance(movement("CAP", "C", "100.00")).update();
        assertEquals(new BigDecimal("100.00"), pending("CAP", EXPIRY).getSaldomonedacuenta());
    }
}
