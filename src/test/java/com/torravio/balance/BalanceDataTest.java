/*
 * Exercises the balance registry returned by TransactionBalance.getBalanceData, using the fixtures
 * and database session from BalanceTestSupport. One group of tests covers Tbalance rows: the
 * per-account list is cached, pending references are registered by end date, paid and open
 * balances are removed and deleted, and clean discards the registry. The other group covers
 * Tvaluedatebalance rows: they are kept ordered by end date per account, looked up by date per
 * account, category and group, and moved to the expire list.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

import org.junit.Test;

public class BalanceDataTest extends BalanceTestSupport {

    /**
     * Company and account joined by "^", the key under which getValueDatebalances groups rows for
     * one account.
     */
    private static final String ACCOUNT_KEY = COMPANY + "^" + ACCOUNT;

    /**
     * JUnit creates a new test instance per method, so each test reads getBalanceData afresh. The
     * first test shows that the object changes after clean.
     */
    private final BalanceData data = TransactionBalance.getBalanceData();

    @Test
    public void registryCachesTheAccountAndRemovesPaidAndOpenBalances() throws Exception {
        Tbalance interest = balance("INT", "ACC", "10.00", PROCESS);
        // Only the interest row is flagged, and the count asserted below is one provision balance,
        // found under "04" and not under "05".
        interest.setProvisiona("1");
        balance("CAP", "SAL", "100.00", PROCESS);
        BalanceList<Tbalance> balances = data.getAccountBalance(COMPANY, ACCOUNT, EXPIRY);
        // assertSame proves that the second lookup returns the cached list rather than reloading
        // it.
        assertSame(balances, data.getAccountBalance(COMPANY, ACCOUNT, EXPIRY));
        assertEquals(1, data.getProvisionBalances().size());
        assertEquals(1, data.getProvisionBalances("04").size());
        assertEquals(0, data.getProvisionBalances("05").size());
        // Looks the row up by category, balance group "PAS", sub-accounts 0 and 0, the two 1
        // values and currency "USD".
        Tbalance capital = balances.getBalanceByCategory("CAP", "PAS", 0, 0, 1, 1, "USD");
        capital.setProvisiondia(BigDecimal.ONE);
        // Registers capital as the reference under EXPIRY, which the next assertion checks by
        // identity.
        data.updateReferenceBalance(capital, PROCESS);
        assertSame(capital, pending("CAP", EXPIRY));
        FinancialRequest request = request();
        // The accounting date is the day before, and after the removal the test expects the EXPIRY
        // entry gone and the PROCESS entry's provisiondia reset to 0.
        request.setAccountingDate(DAY_BEFORE);
        data.removePayedBalance(balances, capital, request);
        assertNull(pending("CAP", EXPIRY));
        assertAmount("0", pending("CAP", PROCESS).getProvisiondia());
        assertFalse(balances.contains(capital));
        data.removeVigentBalance(balances.getBalanceByCategory("INT", "PAS", 0, 0, 1, 1, "USD"));
        assertTrue(balances.isEmpty());
        // Flushing pushes the deletes to the database before the count query runs.
        session.flush();
        assertEquals(0L, session.createQuery("select count(*) from Tbalance").uniqueResult());
        // After clean the transaction map is empty and the next getBalanceData call returns a new
        // object.
        data.clean();
        assertTrue(data.getMtransactionbalances().isEmpty());
        assertNotSame(data, TransactionBalance.getBalanceData());
    }

    @Test
    public void removeVigentBalanceWalksPastTheOpenUpdate() throws Exception {
        balance("CAP", "SAL", "100.00", PROCESS);
        BalanceList<Tbalance> balances = data.getAccountBalance(COMPANY, ACCOUNT, EXPIRY);
        Tbalance capital = balances.get(0);
        data.updateReferenceBalance(capital, PROCESS);
        // day runs from 1 to 9 so that "2026-12-0" + day stays a valid date, for example day 5
        // gives "2026-12-05".
        for (int day = 1; day <= 9; day++) {
            // Each closed copy gets its own end date and is registered after capital.
            Tbalance closed = (Tbalance) capital.cloneMe();
            closed.getPk().setFhasta(Date.valueOf("2026-12-0" + day));
            data.updateReferenceBalance(closed, PROCESS);
        }
        // Expected to reach the open EXPIRY entry even though nine closed entries were registered
        // after it.
        data.removeVigentBalance(balances, capital);
        assertNull(pending("CAP", EXPIRY));
        assertFalse(balances.contains(capital));
        session.flush();
        assertEquals(0L, session.createQuery("select count(*) from Tbalance").uniqueResult());
    }

    private Tvaluedatebalance valueDateBalance(Date pFvalorhasta) {
        // Only the end date varies between rows, so rows differ only by fvalorhasta and key
        // equality separates them.
        return new Tvaluedatebalance(new TvaluedatebalanceKey(ACCOUNT, pFvalorhasta, "299912", "CAP", 0, 0, COMPANY, "PAS"), "USD");
    }

    @Test
    public void valueDateRowsStayInEndDateOrder() throws Exception {
        Tvaluedatebalance first = valueDateBalance(Date.valueOf("2026-12-01"));
        Tvaluedatebalance second = valueDateBalance(Date.valueOf("2026-12-10"));
        Tvaluedatebalance last = valueDateBalance(Date.valueOf("2026-12-20"));
        Tvaluedatebalance middle = valueDateBalance(Date.valueOf("2026-12-05"));
        // Insertion order is 1, 10, 20, then 5 December.
        for (Tvaluedatebalance row : Arrays.asList(first, second, last, middle)) {
            data.addValueDateBalance(row, COMPANY, ACCOUNT);
        }
        // The stored list must come out sorted by end date, giving 1, 5, 10 and 20, so the middle
        // row has to be inserted between first and second.
        assertEquals(Arrays.asList(first, middle, second, last), data.getValueDatebalances().get(ACCOUNT_KEY));
    }

    @Test
    public void removeVigentValueDateBalanceTakesTheOpenRowOffTheAccount() throws Exception {
        Tvaluedatebalance open = valueDateBalance(EXPIRY);
        data.addValueDateBalance(open, COMPANY, ACCOUNT);
        data.updateReferenceValueDateBalance(open, EXPIRY);
        for (int day = 1; day <= 9; day++) {
            // Registers nine closed references, on 1 to 9 December, each under its own end date.
            data.updateReferenceValueDateBalance(valueDateBalance(Date.valueOf("2026-12-0" + day)), Date.valueOf("2026-12-0" + day));
        }
        // Wraps a fresh list built from the account's stored rows and passes that list to the
        // removal. Both the wrapper and the stored list are asserted empty afterwards.
        BalanceListValueDate<Tvaluedatebalance> given = new BalanceListValueDate<Tvaluedatebalance>(data.getValueDatebalances().get(ACCOUNT_KEY));
        data.removeVigentValueDateBalance(given, open);
        assertTrue(given.isEmpty());
        assertTrue(data.getValueDatebalances().get(ACCOUNT_KEY).isEmpty());
        // The reference map key extends the account key with "^0^0^CAP^PAS", the sub-accounts,
        // category and group. Its inner map is keyed by end date, and the EXPIRY entry must be
        // gone from it.
        assertNull(data.getMvdtransactionbalances().get(ACCOUNT_KEY + "^0^0^CAP^PAS").get(EXPIRY));
        // This row was never added to the registry, yet removing it must still empty the list it
        // is passed in.
        Tvaluedatebalance other = new Tvaluedatebalance(new TvaluedatebalanceKey(ACCOUNT, EXPIRY, "299912", "INT", 0, 0, COMPANY, "PAS"), "USD");
        BalanceListValueDate<Tvaluedatebalance> others = new BalanceListValueDate<Tvaluedatebalance>(Arrays.asList(other));
        data.removeVigentValueDateBalance(others, other);
        assertTrue(others.isEmpty());
        // Expected to put the row on the expire list exactly once.
        data.removeValueDateVigentBalance(open);
        assertEquals(Arrays.asList(open), data.getLexpirevaluedatebalances());
    }
}
