/*
 * Tests how ProvisionBalance updates interest accrual balances. Each case seeds pending Tbalance
 * rows through the shared support helpers, runs update() on a movement built by provision(), and
 * reads the rows back by category and date. The helpers fix a daily provision of 2.50 and a rate
 * of 0.0001, so the results show how an earlier row is closed, how same-day adjustments add up and
 * how the official amount accrues.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class ProvisionBalanceTest extends BalanceTestSupport {

    /**
     * Builds an accrual movement whose official adjustment copies the item's, so account and
     * official adjustments move together; a null pAdjustment leaves both null.
     */
    private Movement provision(String pCategoria, String pAdjustment) throws Exception {
        ItemRequest item = item(pCategoria, "C", "2.50");
        item.setDailyRate(new BigDecimal("0.0001"));
        item.setAdjustinterest(pAdjustment == null ? null : new BigDecimal(pAdjustment));
        Movement movement = movement(request(), item, "ACC");
        movement.setOfficialadjustinterest(item.getAdjustinterest());
        return movement;
    }

    /**
     * Seeds a 10.00 balance whose account and official daily provisions differ (2.00 and 3.00),
     * which is what lets the foreign-currency test tell the two sides apart.
     */
    private Tbalance accrued(String pCategoria, Date pFdesde) {
        Tbalance accrued = balance(pCategoria, "ACC", "10.00", pFdesde);
        accrued.setProvisiondia(new BigDecimal("2.00"));
        accrued.setProvisiondiaoficial(new BigDecimal("3.00"));
        return accrued;
    }

    @Test
    public void provisionBalanceClosesTheEarlierDayAndRecomputesTheAccrual() throws Exception {
        // Next to the following test, the 1.00 adjustment on the earlier row is what lifts the
        // expected amount from 30.00 to 31.00, while the open row restarts its adjustment at zero.
        accrued("INT", Date.valueOf("2026-12-08")).setAjusteinteres(new BigDecimal("1.00"));
        new ProvisionBalance(provision("INT", null)).update();
        assertAmount("10.00", pending("INT", DAY_BEFORE).getSaldomonedacuenta());
        Tbalance open = pending("INT", EXPIRY);
        assertAmount("31.00", open.getSaldomonedacuenta());
        assertAmount("31.00", open.getSaldomonedaoficial());
        assertAmount("2.50", open.getProvisiondia());
        assertAmount("0.0001", open.getTasadia());
        assertAmount("0", open.getAjusteinteres());
        assertEquals(PROCESS, open.getFdesde());
    }

    @Test
    public void foreignCurrencyOfficialBalanceAccruesTheOfficialDailyProvision() throws Exception {
        // The configuration is shared, so the finally block must restore the local currency or
        // later tests would see it changed.
        Configuration financial = PropertiesHandler.getConfig("financial");
        financial.setProperty("localCurrency", "EUR");
        try {
            accrued("INT", Date.valueOf("2026-12-08"));
            new ProvisionBalance(provision("INT", null)).update();
            // Both sides start at 10.00 and differ only in daily provision, so the 10.00 gap
            // between 30.00 and 40.00 comes from accruing the official 3.00 instead of 2.00.
            assertAmount("30.00", pending("INT", EXPIRY).getSaldomonedacuenta());
            assertAmount("40.00", pending("INT", EXPIRY).getSaldomonedaoficial());
        } finally {
            financial.setProperty("localCurrency", "USD");
        }
    }

    @Test
    public void sameDayAdjustmentsAddUpAndINTINVKeepsItsOwn() throws Exception {
        Tbalance interest = accrued("INT", PROCESS);
        interest.setAjusteinteres(new BigDecimal("1.50"));
        interest.setAjusteinteresoficial(new BigDecimal("1.50"));
        accrued("INTINV", PROCESS).setAjusteinteres(new BigDecimal("1.50"));
        // The row already starts on the process day, so the new 2.00 adds to the stored 1.50,
        // giving 3.50 on both sides.
        new ProvisionBalance(provision("INT", "2.00")).update();
        assertAmount("3.50", pending("INT", EXPIRY).getAjusteinteres());
        assertAmount("3.50", pending("INT", EXPIRY).getAjusteinteresoficial());
        // INTINV gets no adjustment here, so it keeps its own 1.50 rather than taking INT's total.
        new ProvisionBalance(provision("INTINV", null)).update();
        assertAmount("1.50", pending("INTINV", EXPIRY).getAjusteinteres());
    }

    @Test
    public void balanceWithNoStartDateTakesTheAdjustmentInPlace() throws Exception {
        Tbalance registered = balance("INT", "ACC", "10.00", null);
        session.flush();
        // Evicting detaches the row from the Hibernate session, so the adjustments set next live
        // only on the instance handed to the transaction cache.
        session.evict(registered);
        registered.setAjusteinteres(new BigDecimal("1.50"));
        registered.setAjusteinteresoficial(new BigDecimal("1.50"));
        TransactionBalance.getBalanceData().addBalance(registered, COMPANY, ACCOUNT);
        new ProvisionBalance(provision("INT", "2.00")).update();
        // With no start date the amount does not accrue; only the adjustment grows, 1.50 plus
        // 2.00.
        assertAmount("10.00", pending("INT", EXPIRY).getSaldomonedacuenta());
        assertAmount("3.50", pending("INT", EXPIRY).getAjusteinteres());
    }
}
