/*
 * Checks the static accrual arithmetic of BalanceHelper on an in-memory Tbalance, and its database
 * reads against rows saved in the rolled-back session that BalanceTestSupport sets up. The accrual
 * tests share one fixture built by accrued, which is ten days old on PROCESS. One of them switches
 * to the compound rate through the shared financial configuration. The read tests save rows first,
 * then count or inspect what each query returns.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;

import java.math.BigDecimal;
import java.sql.Date;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class BalanceHelperTest extends BalanceTestSupport {

    /**
     * Ten days before PROCESS (Dec 18), so accrued carries ten days of 2.00 on the process date.
     */
    private static final Date FROM = Date.valueOf("2026-12-08");

    private static final String PAYMENT = BalanceConstant.ACCRUAL_UP_PAYMENT;

    private static final String MATURITY = BalanceConstant.ACCRUAL_UP_MATURITY;

    /**
     * 10.00 with 2.00 a day from Dec 8, maturing Dec 13, at a daily rate of 0.01.
     */
    private Tbalance accrued(String pType) {
        TbalanceKey key = new TbalanceKey(ACCOUNT, EXPIRY, "299912", "INT", 0, 0, "PAS", 1, 1, "USD", COMPANY);
        Tbalance accrued = new Tbalance(key, FROM, "04", "2101", EXPIRY, FROM, "1", "1");
        accrued.setCtiposaldocategoria(pType);
        accrued.setSaldomonedacuenta(new BigDecimal("10.00"));
        accrued.setSaldomonedaoficial(new BigDecimal("10.00"));
        accrued.setProvisiondia(new BigDecimal("2.00"));
        accrued.setProvisiondiaoficial(new BigDecimal("2.00"));
        accrued.setTasadia(new BigDecimal("0.01"));
        accrued.setFvencimiento(Date.valueOf("2026-12-13"));
        // The 1.00 adjustment and the 4.00 discharge show up only in the account-currency figures
        // of the first test.
        accrued.setAjusteinteres(new BigDecimal("1.00"));
        accrued.setMontodescargaprovision(new BigDecimal("4.00"));
        return accrued;
    }

    @Test
    public void accrualFiguresFollowTheDailyProvision() throws Exception {
        Tbalance accrued = accrued("ACC");
        // assertEquals on BigDecimal also compares scale, so this pins a six-decimal result. The
        // expected 27 reads as 30.00 accrued (10.00 plus ten days at 2.00), less the 4.00
        // discharged, plus the 1.00 adjustment.
        assertEquals(new BigDecimal("27.000000"), BalanceHelper.getProvisionBalance(accrued, PROCESS, false));
        // With the flag set, the figure is one day's 2.00 higher than with it off.
        assertAmount("29.00", BalanceHelper.getProvisionBalance(accrued, PROCESS, true));
        // The official figure is the bare 10.00 plus ten days at 2.00.
        assertAmount("30.00", BalanceHelper.getOfficialProvisionBalance(accrued, PROCESS, false));
        assertAmount("27.00", BalanceHelper.getAmountFromBalance(accrued, PROCESS, false, PAYMENT));
        assertAmount("30.00", BalanceHelper.getOfficialAmountFromBalance(accrued, PROCESS, false, PAYMENT));
        // From PROCESS to Dec 28 is ten days at 2.00.
        assertAmount("20.00", BalanceHelper.getProjectedProvisionBalance(accrued, PROCESS, Date.valueOf("2026-12-28")));
        // Compound check: 10 × ((1.01)^2 − 1) / 0.01 = 10 × 2.01 = 20.1.
        assertAmount("20.1", BalanceHelper.capitalizedInterest(new BigDecimal("0.01"), 2, new BigDecimal("10")));
        Tbalance plain = accrued("SAL");
        // With the SAL type there is no accrual: 7.00 is 10.00 less 4.00 plus 1.00, and the
        // official figure stays at 10.00.
        assertAmount("7.00", BalanceHelper.getAmountFromBalance(plain, PROCESS, false, PAYMENT));
        assertAmount("10.00", BalanceHelper.getOfficialAmountFromBalance(plain, PROCESS, false, PAYMENT));
    }

    @Test
    public void accrualStopsAtMaturityOnlyWhenAskedTo() throws Exception {
        Tbalance accrued = accrued("ACC");
        // With the flag, PAYMENT counts eleven days at 2.00. MATURITY caps the count at the five
        // days from Dec 8 to the Dec 13 maturity.
        assertAmount("22.00", BalanceHelper.getInterest(accrued, PROCESS, true, PAYMENT));
        assertAmount("10.00", BalanceHelper.getInterest(accrued, PROCESS, true, MATURITY));
        // Two days to Dec 10, before maturity, so the cap does not bite.
        assertAmount("4.00", BalanceHelper.getInterest(accrued, Date.valueOf("2026-12-10"), false, MATURITY));
        // 10.00 plus the five capped days at 2.00.
        assertAmount("20.00", BalanceHelper.getOfficialProvisionBalance(accrued, PROCESS, true, MATURITY));
        // A start after the Dec 13 maturity leaves no days to accrue under MATURITY.
        accrued.setFdesde(Date.valueOf("2026-12-15"));
        assertAmount("0", BalanceHelper.getInterest(accrued, PROCESS, false, MATURITY));
    }

    @Test
    public void compoundRateAccruesOnTheAccruedInterest() throws Exception {
        // The configuration is shared by the whole run, so the finally block sets nominalrate back
        // to true for the other tests.
        Configuration financial = PropertiesHandler.getConfig("financial");
        financial.setProperty("nominalrate", false);
        try {
            Tbalance accrued = accrued("ACC");
            // Two days compounded at 0.01 give 2.00 × 2.01 = 4.02, where the nominal rate gives
            // 4.00.
            assertAmount("4.02", BalanceHelper.getInterest(accrued, Date.valueOf("2026-12-10"), false, PAYMENT));
            assertAmount("4.02", BalanceHelper.getProjectedProvisionBalance(accrued, FROM, Date.valueOf("2026-12-10")));
        } finally {
            financial.setProperty("nominalrate", true);
        }
    }

    @Test
    public void balanceReadsSelectTheRowsOfTheirDates() throws Exception {
        // Open CAP row from Dec 1 to EXPIRY. Its finicio of Jan 1 is earlier than the Jun 1 date
        // later given to getPastTbalance.
        Tbalance open = balance("CAP", "SAL", "100.00", Date.valueOf("2026-12-01"));
        open.setFinicio(Date.valueOf("2026-01-01"));
        // Adds a CAP row closed on Nov 30 and a FEE row opened and closed on PROCESS, so only the
        // first row ends on EXPIRY.
        balance("CAP", "SAL", "80.00", Date.valueOf("2026-11-20"), Date.valueOf("2026-11-30"))
                .setFcontablehasta(Date.valueOf("2026-11-30"));
        balance("FEE", "SAL", "5.00", PROCESS, PROCESS).setFcontablehasta(PROCESS);
        BalanceHelper helper = new BalanceHelper();
        // Only the open row ends on EXPIRY, while the read between PROCESS and Nov 25 takes in all
        // three rows.
        assertEquals(1, helper.getBalance(COMPANY, ACCOUNT, EXPIRY).size());
        assertEquals(3, helper.getBalanceBetweenDates(COMPANY, ACCOUNT, PROCESS, Date.valueOf("2026-11-25")).size());
        assertEquals(1, helper.getBalanceWithAccountingCode(COMPANY, ACCOUNT, EXPIRY, "2101").size());
        assertEquals(1, helper.getBalanceByAccountantCode(COMPANY, ACCOUNT, "2101", EXPIRY, 0, 0, "CAP", "PAS").size());
        // The SAL variant returns a BalanceList whose first entry carries the open row's 100.00
        // under category CAP.
        BalanceList<Tbalance> grouped = helper.getBalanceByAccountantCodeSAL(COMPANY, ACCOUNT, "2101", EXPIRY, 0, 0, "CAP", "PAS");
        assertAmount("100.00", grouped.get(0).getSaldomonedacuenta());
        assertEquals("CAP", grouped.get(0).getPk().getCategoria());
        assertAmount("5.00", helper.getExpiredTbalance(COMPANY, ACCOUNT, PROCESS, "FEE", "PAS", 0, 0).getSaldomonedacuenta());
        assertEquals(open, helper.getPastTbalance(ACCOUNT, COMPANY, Date.valueOf("2026-06-01")).get(0));
        // For Nov 1 to Nov 30, the first row returned is the 80.00 one, whose fcontablehasta is
        // Nov 30.
        assertAmount("80.00", helper.getBalanceAccounting(COMPANY, ACCOUNT, Date.valueOf("2026-11-01"),
                Date.valueOf("2026-11-30"), "PAS", "CAP").get(0).getSaldomonedacuenta());
        // Two value-date rows, both starting Dec 1, one ending on EXPIRY and one on Dec 20; Dec 10
        // lies inside both.
        valueDateBalance(EXPIRY);
        valueDateBalance(Date.valueOf("2026-12-20"));
        assertEquals(2, helper.getValueDateBalance(COMPANY, ACCOUNT, Date.valueOf("2026-12-10")).size());
        // detail is the RequestDetail that begin registered in RequestData, so marking it batch
        // changes what the same read returns, down to one row.
        detail.setBatch(true);
        assertEquals(1, helper.getValueDateBalance(COMPANY, ACCOUNT, Date.valueOf("2026-12-10")).size());
    }

    /**
     * Saves a CAP value-date row worth 10 from Dec 1 to pFvalorhasta, with the partition worked
     * out from that end date.
     */
    private void valueDateBalance(Date pFvalorhasta) {
        TvaluedatebalanceKey key = new TvaluedatebalanceKey(ACCOUNT, pFvalorhasta, FormatDates.formatFPartition(pFvalorhasta), "CAP",
                0, 0, COMPANY, "PAS");
        Tvaluedatebalance row = new Tvaluedatebalance(key, "USD");
        row.setFvalordesde(Date.valueOf("2026-12-01"));
        row.setSaldomonedacuenta(BigDecimal.TEN);
        session.save(row);
    }

    /**
     * On an empty store the list and single-row reads return null, while
     * getBalanceByAccountantCode throws HB004 instead.
     */
    @Test
    public void listReadersAnswerNullWhenNothingMatchesAndTheCodeReadRefuses() throws Exception {
        BalanceHelper helper = new BalanceHelper();
        assertNull(helper.getBalance(COMPANY, ACCOUNT, EXPIRY));
        assertNull(helper.getBalanceWithAccountingCode(COMPANY, ACCOUNT, EXPIRY, "2101"));
        assertNull(helper.getValueDateBalance(COMPANY, ACCOUNT, PROCESS));
        assertNull(helper.getExpiredTbalance(COMPANY, ACCOUNT, PROCESS, "FEE", "PAS", 0, 0));
        try {
            helper.getBalanceByAccountantCode(COMPANY, ACCOUNT, "2101", EXPIRY, 0, 0, "CAP", "PAS");
            fail("HB004");
        } catch (TorravioException e) {
            assertEquals("HB004", e.getCode());
        }
    }
}
