/*
 * Drives Balance.update with movements built by BalanceTestSupport, then checks the pending
 * updates left in the thread's TransactionBalance data rather than re-reading the database. Each
 * test seeds tsaldos or value-date rows in the rolled-back session and runs one or more updates in
 * order. It then reads the pending Tbalance by category and end date through pending, or the
 * value-date map through valueDateUpdates. The cases cover creating, splitting and adding to
 * balances, accrual folding and discharge, refusals by error code, reversals that revive an
 * expired row, value-date splits, expire and delete flags under the financial switch, rounding
 * onto a paired category, and the accounting-date check.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.accounting.Taccountantaccountid;
import com.torravio.hb.persistence.accounting.TaccountantaccountidKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class BalanceTest extends BalanceTestSupport {

    /**
     * With no stored row, a credit on group PAS, which adds on C, opens a balance of 100.00 ending
     * on EXPIRY. The reversed stored FEE debit turns into a credit and opens 40.00.
     */
    @Test
    public void updateCreatesTheBalanceOfAnAccountWithNone() throws Exception {
        new Balance(movement("CAP", "C", "100.00")).update();
        assertEquals(new BigDecimal("100.00"), pending("CAP", EXPIRY).getSaldomonedacuenta());
        Movement stored = reversal("FEE", "D", "40.00", "SAL");
        stored.getTcategorydetail().setDisminuyesaldo("1");
        new Balance(stored).update();
        assertAmount("40.00", pending("FEE", EXPIRY).getSaldomonedacuenta());
    }

    @Test
    public void updateSplitsABalanceOfAnotherDayAndAddsToTheOpenOne() throws Exception {
        balance("CAP", "SAL", "1000.00", Date.valueOf("2026-12-01"));
        new Balance(movement("CAP", "C", "250.00")).update();
        // The Dec 1 row is split: its 1000.00 stays on a row ending DAY_BEFORE, and the row from
        // PROCESS to EXPIRY takes 1000.00 + 250.00.
        assertAmount("1000.00", pending("CAP", DAY_BEFORE).getSaldomonedacuenta());
        Tbalance open = pending("CAP", EXPIRY);
        assertAmount("1250.00", open.getSaldomonedacuenta());
        assertEquals(PROCESS, open.getFdesde());
        // The debit, which subtracts on PAS, lands on the same open row: 1250.00 − 50.00 =
        // 1200.00.
        new Balance(movement("CAP", "D", "50.00")).update();
        assertAmount("1200.00", pending("CAP", EXPIRY).getSaldomonedacuenta());
    }

    @Test
    public void accruedBalanceOfAnotherDayFoldsItsAccrualIntoTheOpenOne() throws Exception {
        // Ten days at 2.00 from Dec 8 fold into the open row: 10.00 + 20.00 = 30.00. The row
        // ending DAY_BEFORE keeps 10.00, and the 5.00 debit goes to the discharge, not the
        // balance.
        Tbalance accrued = balance("INT", "ACC", "10.00", Date.valueOf("2026-12-08"));
        accrued.setProvisiondia(new BigDecimal("2.00"));
        accrued.setProvisiondiaoficial(new BigDecimal("2.00"));
        FinancialRequest request = request();
        request.setOrigintransactionsubsystem("04");
        request.setOrigintransactioncode("1000");
        new Balance(movement(request, item("INT", "D", "5.00"), "ACC")).update();
        assertAmount("10.00", pending("INT", DAY_BEFORE).getSaldomonedacuenta());
        Tbalance open = pending("INT", EXPIRY);
        assertAmount("30.00", open.getSaldomonedacuenta());
        assertAmount("5.00", open.getMontodescargaprovision());
    }

    @Test
    public void exchangeDifferenceKeepsTheOfficialAccrualOfAMaturingBalanceWithNoCategoryGroup() throws Exception {
        Tbalance accrued = balance("INT", "ACC", "10.00", Date.valueOf("2026-12-08"));
        accrued.setProvisiondia(new BigDecimal("2.00"));
        // With an official daily accrual of 3.00, the official balance folds to 10.00 + 10 × 3.00
        // = 40.00, while the account balance folds to 10.00 + 10 × 2.00 = 30.00.
        accrued.setProvisiondiaoficial(new BigDecimal("3.00"));
        accrued.setFvencimiento(Date.valueOf("2027-06-30"));
        FinancialRequest request = request();
        request.setOrigintransactionsubsystem("12");
        request.setOrigintransactioncode("6050");
        new Balance(movement(request, item("INT", "D", "5.00"), "ACC")).update();
        Tbalance open = pending("INT", EXPIRY);
        assertAmount("30.00", open.getSaldomonedacuenta());
        assertAmount("40.00", open.getSaldomonedaoficial());
    }

    @Test
    public void negativeBalanceIsRefusedWhenTheCategoryForbidsIt() throws Exception {
        balance("CAP", "SAL", "50.00", PROCESS);
        Movement movement = movement("CAP", "D", "100.00");
        // The same 100.00 debit against 50.00 is refused with FIN043 when permitesaldonegativo is
        // 0. Left unset, it takes the balance down to −50.00.
        movement.getTcategorydetail().setPermitesaldonegativo("0");
        assertError("FIN043", movement);
        Movement allowed = movement("CAP", "D", "100.00");
        new Balance(allowed).update();
        assertAmount("-50.00", pending("CAP", EXPIRY).getSaldomonedacuenta());
    }

    @Test
    public void accountingCodeMustExistAndTakeMovementsWhenTheCheckIsOn() throws Exception {
        // parameter merges on the same key that begin used, so this overrides the default of 0.
        parameter("VAL_MOVEMENTS_CODE", "1", null);
        // With the check on, the update fails with FIN087 while no accounting code 2101 exists for
        // the company. It fails with CTA051 once the code exists without a catalog entry, and goes
        // through once the catalog marks the code with movimiento 1.
        assertError("FIN087", movement("CAP", "C", "1.00"));
        Taccountantaccountid code = new Taccountantaccountid();
        code.setPk(new TaccountantaccountidKey("2101", COMPANY));
        session.save(code);
        assertError("CTA051", movement("CAP", "C", "1.00"));
        Taccountingcatalog catalog = new Taccountingcatalog();
        catalog.setPk(new TaccountingcatalogKey("2101", COMPANY, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        catalog.setMovimiento("1");
        session.save(catalog);
        new Balance(movement("CAP", "C", "1.00")).update();
        assertAmount("1.00", pending("CAP", EXPIRY).getSaldomonedacuenta());
    }

    /**
     * Runs an update that must fail with pCode, then clears the thread's pending balance data so
     * the next update in the test starts from the stored rows only.
     */
    private void assertError(String pCode, Movement pMovement) throws Exception {
        try {
            new Balance(pMovement).update();
            fail(pCode);
        } catch (TorravioException e) {
            assertEquals(pCode, e.getCode());
        }
        TransactionBalance.getBalanceData().clean();
    }

    @Test
    public void accruedBalanceDischargesReversesAndClosesTheYear() throws Exception {
        balance("INT", "ACC", "10.00", PROCESS);
        // The 100.005 debit goes to the discharge, rounded to USD's two decimals as 100.01
        // (assertEquals also pins the scale), and leaves the 10.00 balance as is.
        new Balance(movement(request(), item("INT", "D", "100.005"), "ACC")).update();
        Tbalance open = pending("INT", EXPIRY);
        assertEquals(new BigDecimal("100.01"), open.getMontodescargaprovision());
        assertAmount("10.00", open.getSaldomonedacuenta());
        // open is the same object the pending update keeps, so later updates show on it: reversing
        // 30.00 brings the discharge down to 70.01.
        new Balance(reversal("INT", "D", "30.00", "ACC")).update();
        assertAmount("70.01", open.getMontodescargaprovision());
        // A 120.00 reversal, larger than the 70.01 discharged, leaves the discharge as is and goes
        // onto the balance: 10.00 + 120.00 = 130.00.
        new Balance(reversal("INT", "D", "120.00", "ACC")).update();
        assertAmount("70.01", open.getMontodescargaprovision());
        assertAmount("130.00", open.getSaldomonedacuenta());
        // A close-year item sets both discharge amounts to zero.
        ItemRequest close = item("INT", "D", "1.00");
        close.setCloseYear(true);
        new Balance(movement(request(), close, "ACC")).update();
        assertAmount("0", open.getMontodescargaprovision());
        assertAmount("0", open.getMontodescargaprovisionoficial());
    }

    @Test
    public void payrollBalanceStopsAtZeroAndReducedCapitalFollowsTheMovements() throws Exception {
        Tbalance stored = balance("CAP", "SAL", "500.00", PROCESS);
        stored.setSaldoplanilla(new BigDecimal("50.00"));
        // A payroll value of 80.00 against a payroll balance of 50.00 stops at 0 rather than
        // −30.00.
        Movement payroll = movement("CAP", "D", "10.00");
        payroll.setValorplanilla(new BigDecimal("80.00"));
        new Balance(payroll).update();
        assertAmount("0", pending("CAP", EXPIRY).getSaldoplanilla());
        // The same item, with reducedCapital 300.00, is used twice on an accruing SAL category.
        // The first update sets capitalreducido to 300.00 and the second adds the 100.00 amount
        // for 400.00.
        ItemRequest first = item("CAP", "C", "100.00");
        first.setReducedCapital(new BigDecimal("300.00"));
        Movement seed = movement(request(), first, "SAL");
        seed.getTcategorydetail().setProvisiona("1");
        new Balance(seed).update();
        assertAmount("300.00", pending("CAP", EXPIRY).getCapitalreducido());
        Movement next = movement(request(), first, "SAL");
        next.getTcategorydetail().setProvisiona("1");
        new Balance(next).update();
        assertAmount("400.00", pending("CAP", EXPIRY).getCapitalreducido());
    }

    @Test
    public void reversalRevivesTheBalanceThatExpiredOnTheProcessDate() throws Exception {
        // The FEE row keeps the account open while the CAP row ended on PROCESS. The reversed
        // 40.00 debit credits back onto that row, giving 140.00 on a pending row ending on EXPIRY.
        balance("FEE", "SAL", "1.00", PROCESS);
        balance("CAP", "SAL", "100.00", PROCESS, PROCESS);
        new Balance(reversal("CAP", "D", "40.00", "SAL")).update();
        Tbalance revived = pending("CAP", EXPIRY);
        assertAmount("140.00", revived.getSaldomonedacuenta());
        // After flush no CAP row is left in the table, so the revived balance exists only as the
        // pending update.
        session.flush();
        assertEquals(0L, session.createQuery("select count(*) from Tbalance t where t.pk.categoria = 'CAP'").uniqueResult());
    }

    @Test
    public void reversalRevivesTheExpiredBalanceOfAnAccountWithNoOpenRow() throws Exception {
        // Here the expired CAP row is the account's only row, and it is still revived to 140.00.
        balance("CAP", "SAL", "100.00", PROCESS, PROCESS);
        new Balance(reversal("CAP", "D", "40.00", "SAL")).update();
        assertAmount("140.00", pending("CAP", EXPIRY).getSaldomonedacuenta());
    }

    /**
     * Builds a stored movement for the account in USD with branch and office 1 and PROCESS dates.
     * It wraps it as a reversal, which flips pDebitocredito, and completes it for pType.
     */
    private Movement reversal(String pCategoria, String pDebitocredito, String pAmount, String pType) throws Exception {
        Tmovement stored = new Tmovement();
        stored.setDebitocredito(pDebitocredito);
        stored.setCategoria(pCategoria);
        stored.setCcuenta(ACCOUNT);
        stored.setCpersona_compania(COMPANY);
        stored.setCsucursal_cuenta(1);
        stored.setCoficina_cuenta(1);
        stored.setCmoneda_cuenta("USD");
        stored.setFproceso(PROCESS);
        stored.setFcontable(PROCESS);
        stored.setValormonedacuenta(new BigDecimal(pAmount));
        stored.setValormonedaoficial(new BigDecimal(pAmount));
        return complete(new Movement(stored, true), pType);
    }

    @Test
    public void valueDateBalanceSplitsAtAValueDateAfterItsStart() throws Exception {
        // A value-date row of 100.00 from Dec 1 takes a 50.00 credit valued Dec 10. It leaves
        // 100.00 on a row ending Dec 9 and 150.00 on the open row from Dec 10.
        valueDateBalance("2026-12-01", "100.00");
        FinancialRequest request = request();
        request.setValuedate(Date.valueOf("2026-12-10"));
        new Balance(valueDateMovement(request)).update();
        Map<Date, Tvaluedatebalance> rows = valueDateUpdates();
        assertAmount("100.00", rows.get(Date.valueOf("2026-12-09")).getSaldomonedacuenta());
        Tvaluedatebalance open = rows.get(EXPIRY);
        assertAmount("150.00", open.getSaldomonedacuenta());
        assertEquals(Date.valueOf("2026-12-10"), open.getFvalordesde());
    }

    @Test
    public void valueDateBeforeTheStartOpensAnEarlierRecord() throws Exception {
        valueDateBalance("2026-12-01", "100.00");
        FinancialRequest request = request();
        // A value date of Nov 20, before the Dec 1 start, opens a record from Nov 20 to Nov 30.
        // The 50.00 goes onto the open row, which keeps its Dec 1 start, and the earlier record
        // comes first in the company^account list.
        request.setValuedate(Date.valueOf("2026-11-20"));
        new Balance(valueDateMovement(request)).update();
        Tvaluedatebalance earlier = valueDateUpdates().get(Date.valueOf("2026-11-30"));
        assertEquals(Date.valueOf("2026-11-20"), earlier.getFvalordesde());
        Tvaluedatebalance open = valueDateUpdates().get(EXPIRY);
        assertEquals(Date.valueOf("2026-12-01"), open.getFvalordesde());
        assertAmount("150.00", open.getSaldomonedacuenta());
        assertEquals(earlier, TransactionBalance.getBalanceData().getValueDatebalances().get(COMPANY + "^" + ACCOUNT).get(0));
    }

    /**
     * Saves a CAP value-date row ending on EXPIRY, under group PAS with subaccounts 0.
     */
    private void valueDateBalance(String pFvalordesde, String pAmount) {
        Tvaluedatebalance row = new Tvaluedatebalance(new TvaluedatebalanceKey(ACCOUNT, EXPIRY, "299912", "CAP", 0, 0, COMPANY, "PAS"), "USD");
        row.setFvalordesde(Date.valueOf(pFvalordesde));
        row.setSaldomonedacuenta(new BigDecimal(pAmount));
        session.save(row);
    }

    /**
     * Marks the category to update the value-date balance, which these tests need for the split.
     */
    private Movement valueDateMovement(FinancialRequest pRequest) throws Exception {
        Movement movement = movement(pRequest, item("CAP", "C", "50.00"), "SAL");
        movement.getTcategorydetail().setActualizasaldofechavalor("1");
        return movement;
    }

    /**
     * Pending value-date rows keyed by company^account^subaccounts^category^group, each mapped by
     * its end date.
     */
    private Map<Date, Tvaluedatebalance> valueDateUpdates() throws Exception {
        return TransactionBalance.getBalanceData().getMvdtransactionbalances().get(COMPANY + "^" + ACCOUNT + "^0^0^CAP^PAS");
    }

    @Test
    public void expireCategoryClosesAndDeleteDropsTheOpenBalanceWithTheSwitchOff() throws Exception {
        balance("CAP", "SAL", "100.00", PROCESS);
        balance("FEE", "SAL", "5.00", PROCESS);
        ItemRequest expire = item("CAP", "C", "10.00");
        // With expire.category.financial off, expirecategory closes the CAP balance on PROCESS
        // with the 10.00 added and leaves nothing ending on EXPIRY.
        expire.setExpirecategory(true);
        Balance balance = new Balance(movement(request(), expire, "SAL"));
        balance.update();
        assertAmount("110.00", pending("CAP", PROCESS).getSaldomonedacuenta());
        assertNull(pending("CAP", EXPIRY));
        ItemRequest delete = item("FEE", "C", "1.00");
        // deleteVigentBalance drops the open FEE balance, and after flush no tsaldos row is left
        // at all.
        delete.setDeleteVigentBalance(true);
        new Balance(movement(request(), delete, "SAL")).update();
        assertNull(pending("FEE", EXPIRY));
        session.flush();
        assertEquals(0L, session.createQuery("select count(*) from Tbalance").uniqueResult());
    }

    @Test
    public void expireAndDeleteFlagsGoWithThePendingUpdateWithTheSwitchOn() throws Exception {
        // With the switch on, the 110.00 stays on the pending update ending on EXPIRY and only the
        // expire flag travels with it. The finally block turns the shared switch off again.
        Configuration financial = PropertiesHandler.getConfig("financial");
        financial.setProperty("expire.category.financial", true);
        try {
            balance("CAP", "SAL", "100.00", PROCESS);
            ItemRequest expire = item("CAP", "C", "10.00");
            expire.setExpirecategory(true);
            new Balance(movement(request(), expire, "SAL")).update();
            BalanceUpdate update = TransactionBalance.getBalanceData().getMtransactionbalances()
                    .get(COMPANY + "^" + ACCOUNT + "^0^0^CAP^PAS^1^1^USD").get(EXPIRY);
            assertAmount("110.00", update.getTbalance().getSaldomonedacuenta());
            assertTrue(update.isExpireCategory());
            assertFalse(update.isDeleteCategory());
        } finally {
            financial.setProperty("expire.category.financial", false);
        }
    }

    @Test
    public void roundBalanceMovesTheRoundingDifferenceToTheCouple() throws Exception {
        balance("INT", "ACC", "10.00", PROCESS).setProvisiondia(new BigDecimal("0.25"));
        balance("INTX", "ACC", "20.00", PROCESS);
        ItemRequest item = item("INT", "C", "0.1234567");
        item.setRoundbalance(true);
        new Balance(movement(request(), item, "ACC")).update();
        // With no item definitions for 04/1000/01, the rounding has no paired category, so INTX
        // gets no pending update.
        assertNull(pending("INTX", EXPIRY));
        // Pairs INT (credit) with INTX (debit) under the request detail's subsystem, transaction
        // and version, then repeats the same item. INT ends at 10.246914, and INTX ends 0.0000003
        // above its 20.00.
        itemDefinition(1, "INT", "C");
        itemDefinition(2, "INTX", "D");
        new Balance(movement(request(), item, "ACC")).update();
        assertAmount("10.246914", pending("INT", EXPIRY).getSaldomonedacuenta());
        assertAmount("20.0000003", pending("INTX", EXPIRY).getSaldomonedacuenta());
    }

    /**
     * Saves an item definition for subsystem 04, transaction 1000, version 01 and the given item
     * number, in group PAS.
     */
    private void itemDefinition(Integer pRubro, String pCategoria, String pDebitocredito) {
        Titemdefinition definition = new Titemdefinition();
        definition.setPk(new TitemdefinitionKey("04", "1000", "01", pRubro));
        definition.setCategoria(pCategoria);
        definition.setCgrupobalance("PAS");
        definition.setDebitocredito(pDebitocredito);
        session.save(definition);
    }

    @Test
    public void accountingDateCheckReturnsTheLaterStartOfSubsystems04And03() throws Exception {
        Tbalance stored = balance("CAP", "SAL", "100.00", PROCESS);
        stored.setFcontabledesde(Date.valueOf("2026-12-19"));
        Movement movement = movement("CAP", "C", "1.00");
        // For subsystem 04 the check returns the stored fcontabledesde of Dec 19, later than the
        // Dec 18 process date. For subsystem 05 it returns null.
        assertEquals(Date.valueOf("2026-12-19"), new Balance(movement, true).validateAcountingdate());
        movement.setCsubsistema("05");
        assertNull(new Balance(movement, true).validateAcountingdate());
    }
}
