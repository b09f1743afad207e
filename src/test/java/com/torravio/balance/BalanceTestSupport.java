/*
 * Provides the shared fixture for the balance tests. Before each test it takes the thread's
 * Hibernate session in a transaction, registers a request detail in RequestData and saves
 * reference rows; end undoes all three. Helpers build tsaldos rows, requests, items and movements
 * completed as the financial engine would. pending reads pending balance updates back from
 * TransactionBalance by a caret-joined key. Tests call balance first, then movement and
 * Balance.update, then pending or assertAmount.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.RequestDetail;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;

/**
 * Runs each test in a transaction of the thread's session that is rolled back at the end, with the
 * reference rows the jobs read: currency USD, balance groups PAS (adds on C) and ACT (adds on D), and
 * VAL_MOVEMENTS_CODE off.
 */
public abstract class BalanceTestSupport {

    protected static final Integer COMPANY = 2;

    protected static final String ACCOUNT = "0001";

    /**
     * Process date of every request. An update that splits a row closes the older part on
     * DAY_BEFORE.
     */
    protected static final Date PROCESS = Date.valueOf("2026-12-18");

    protected static final Date DAY_BEFORE = Date.valueOf("2026-12-17");

    /**
     * End date of open rows, and the end date pending looks up for them.
     */
    protected static final Date EXPIRY = ApplicationDates.DEFAULT_EXPIRY_DATE;

    /**
     * Opened in begin and rolled back in end; tests save, query and flush through it.
     */
    protected Session session;

    /**
     * Registered in RequestData for the thread. Tests may change it, as the batch flag in
     * BalanceHelperTest does.
     */
    protected RequestDetail detail = new RequestDetail();

    @Before
    public void begin() {
        session = Helper.getSession();
        session.beginTransaction();
        detail.setType("TRN");
        // Subsystem 04, transaction 1000 and version 01 match the item definitions that
        // BalanceTest saves for rounding.
        detail.setSubsystem("04");
        detail.setTransaction("1000");
        detail.setVersion("01");
        RequestData.setDetail(detail);
        Tcurrencyid currency = new Tcurrencyid();
        currency.setCmoneda("USD");
        // Two decimals for USD, the rounding the discharge test expects from 100.005.
        currency.setNumerodecimales(2);
        session.save(currency);
        group("PAS", "C", "0");
        group("ACT", "D", "0");
        // Off by default; a test turns it on by calling parameter again.
        parameter("VAL_MOVEMENTS_CODE", "0", null);
    }

    /**
     * Rollback undoes every saved row. The pending data and the request detail live with the
     * thread, so they are cleared here too; otherwise they would carry into the next test.
     */
    @After
    public void end() throws Exception {
        session.getTransaction().rollback();
        TransactionBalance.getBalanceData().clean();
        RequestData.setDetail(null);
    }

    protected void group(String pCgrupobalance, String pSuma, String pCierreejercicio) {
        Tbalancegroupid group = new Tbalancegroupid();
        group.setCgrupobalance(pCgrupobalance);
        group.setSuma(pSuma);
        group.setCierreejercicio(pCierreejercicio);
        session.save(group);
    }

    /**
     * merge rather than save, so calling it again for a name already stored, such as
     * VAL_MOVEMENTS_CODE, replaces the value within the test.
     */
    protected void parameter(String pName, String pText, BigDecimal pNumber) {
        Tsystemparametercompany parameter = new Tsystemparametercompany();
        parameter.setPk(new TsystemparametercompanyKey(COMPANY, pName, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        parameter.setValortexto(pText);
        parameter.setValornumerico(pNumber);
        session.merge(parameter);
    }

    /**
     * A row of tsaldos for the account, group PAS, subaccounts 0, branch and office 1, in USD.
     */
    protected Tbalance balance(String pCategoria, String pType, String pAmount, Date pFdesde) {
        return balance(pCategoria, pType, pAmount, pFdesde, EXPIRY);
    }

    /**
     * The partition comes from pFhasta, the start and accounting start are pFdesde, and both
     * discharge amounts start at zero.
     */
    protected Tbalance balance(String pCategoria, String pType, String pAmount, Date pFdesde, Date pFhasta) {
        TbalanceKey key = new TbalanceKey(ACCOUNT, pFhasta, FormatDates.formatFPartition(pFhasta), pCategoria, 0, 0, "PAS", 1,
                1, "USD", COMPANY);
        Tbalance balance = new Tbalance(key, pFdesde, "04", "2101", EXPIRY, pFdesde, "1", "0");
        balance.setSaldomonedacuenta(new BigDecimal(pAmount));
        balance.setSaldomonedaoficial(new BigDecimal(pAmount));
        balance.setMontodescargaprovision(BigDecimal.ZERO);
        balance.setMontodescargaprovisionoficial(BigDecimal.ZERO);
        balance.setCtiposaldocategoria(pType);
        session.save(balance);
        return balance;
    }

    protected FinancialRequest request() {
        FinancialRequest request = new FinancialRequest();
        request.setCompany(COMPANY);
        request.setProcessdate(PROCESS);
        request.setAccountingDate(PROCESS);
        request.setUser("USER1");
        request.setOriginBranch(1);
        // The expected ballot number in MovementTest carries this origin office 23 after branch
        // 01.
        request.setOriginOffice(23);
        return request;
    }

    protected ItemRequest item(String pCategory, String pDebitcredit, String pAmount) {
        ItemRequest item = new ItemRequest();
        item.setAccount(ACCOUNT);
        item.setCategory(pCategory);
        item.setDebitcredit(pDebitcredit);
        item.setAccountcurrency("USD");
        item.setDestinybranch(1);
        item.setDestinyoffice(1);
        // The same amount in account and official currency, with destiny branch and office 1 to
        // match the balance rows.
        item.setAmount(new BigDecimal(pAmount));
        item.setOfficialamount(new BigDecimal(pAmount));
        return item;
    }

    /**
     * The movement of the item, completed as the financial engine does: category detail of pType,
     * group PAS, account, currency, subaccounts 0, sign and accounting code.
     */
    protected Movement movement(FinancialRequest pRequest, ItemRequest pItem, String pType) throws Exception {
        return complete(new Movement(pRequest, pItem, new Titemdefinition()), pType);
    }

    /**
     * Sign and accounting code are worked out last, once the group and the category detail are
     * set.
     */
    protected Movement complete(Movement movement, String pType) throws Exception {
        Tcategorydetail categorydetail = new Tcategorydetail();
        categorydetail.setCtiposaldocategoria(pType);
        categorydetail.setPrincipal("1");
        categorydetail.setCodigocontable("2101");
        movement.setTcategorydetail(categorydetail);
        // PAS and USD are the rows begin saved, so the fixture must be in place before any
        // movement is completed.
        movement.setTbalancegroupid(session.get(Tbalancegroupid.class, "PAS"));
        movement.setTaccount(new Taccount());
        movement.setTcurrencyid(session.get(Tcurrencyid.class, "USD"));
        movement.setCgrupobalance("PAS");
        movement.setSubcuenta(0);
        movement.setSsubcuenta(0);
        movement.setCtiposaldocategoria(pType);
        movement.setCsubsistema("04");
        movement.setCotizacion(BigDecimal.ONE);
        movement.completeSign();
        movement.fillAccountingCode();
        return movement;
    }

    protected Movement movement(String pCategory, String pDebitcredit, String pAmount) throws Exception {
        return movement(request(), item(pCategory, pDebitcredit, pAmount), "SAL");
    }

    /**
     * The pending update of the category's balance that ends on pFhasta, or null.
     */
    protected Tbalance pending(String pCategoria, Date pFhasta) throws Exception {
        // Key order follows the TbalanceKey fields of balance: company, account, two subaccounts,
        // category, group, branch, office and currency. Returns null when nothing is pending for
        // that category or end date.
        Map<Date, BalanceUpdate> updates = TransactionBalance.getBalanceData().getMtransactionbalances()
                .get(COMPANY + "^" + ACCOUNT + "^0^0^" + pCategoria + "^PAS^1^1^USD");
        return updates == null || updates.get(pFhasta) == null ? null : updates.get(pFhasta).getTbalance();
    }

    protected static void assertAmount(String pExpected, BigDecimal pActual) {
        // compareTo ignores scale, so "0" matches 0.00; the message shows both the expected and
        // the actual value.
        assertEquals(pExpected + " <> " + pActual, 0, new BigDecimal(pExpected).compareTo(pActual));
    }
}
