/*
 * Seeds reference rows and two balances for one account, sends two movements and one provision
 * through the balance engine, and prints the balance updates the engine left in the thread's
 * BalanceData. Everything runs in one transaction on the thread's current Hibernate session, so
 * nothing is committed until the end. The request detail is put on RequestData before the first
 * Balance is built. movement() fills each Movement's category detail, group, account and currency
 * directly, then calls completeSign and fillAccountingCode.
 */
import com.torravio.balance.BalanceUpdate;
import com.torravio.balance.Balance;
import com.torravio.balance.Movement;
import com.torravio.balance.ProvisionBalance;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.RequestDetail;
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

/**
 * Plays the financial engine, the caller of the balance engine: seeds an account, applies two movements
 * and a provision, and prints the pending balance updates of the transaction.
 */
public class BalanceExample {

    /**
     * Used by the request, the seeded system parameter key and both seeded balance keys, so all of
     * them name the same company.
     */
    private static final Integer COMPANY = 2;

    /**
     * Every item and both seeded balances use this account, so the movements address the rows that
     * seed() saves.
     */
    private static final String ACCOUNT = "0001";

    /**
     * Process and accounting date of the request, and fdesde of the seeded CAP balance; the seeded
     * INT balance starts ten days earlier.
     */
    private static final Date PROCESS = Date.valueOf("2026-12-18");

    public static void main(String[] args) throws Exception {
        // getCurrentSession ties the session to this thread; the transaction begun next covers the
        // seed, every engine update and the final commit.
        Session session = Helper.getSession();
        session.beginTransaction();
        // Seeding comes first, so the group, currency, parameter and balances exist in the session
        // before any engine call reads them.
        seed(session);
        RequestDetail detail = new RequestDetail();
        detail.setType("TRN");
        // RequestData is thread-local, so this "TRN" detail is seen only by code running on this
        // thread, and it must be set before the Balance objects below are created.
        RequestData.setDetail(detail);

        FinancialRequest request = new FinancialRequest();
        request.setCompany(COMPANY);
        request.setProcessdate(PROCESS);
        request.setAccountingDate(PROCESS);
        request.setUser("USER1");
        // Within the same session, get finds the group and currency that seed() saved, even though
        // nothing has been committed yet.
        Tbalancegroupid group = session.get(Tbalancegroupid.class, "PAS");
        Tcurrencyid currency = session.get(Tcurrencyid.class, "USD");

        // A credit of 250.00 on CAP, which seed() saved at 1000.00 as a SAL balance; each Balance
        // is built and updated at once, in this order.
        new Balance(movement(request, item("CAP", "C", "250.00"), "SAL", group, currency)).update();
        // A debit of 40.00 on COM, a category that has no seeded balance, unlike CAP.
        new Balance(movement(request, item("COM", "D", "40.00"), "SAL", group, currency)).update();
        ItemRequest provision = item("INT", "C", "0.30");
        provision.setDailyRate(new BigDecimal("0.0003"));
        // The provision credits 0.30 on INT, seeded at 2.00 with a daily provision of 0.25, and
        // goes through ProvisionBalance as an ACC balance instead of Balance.
        new ProvisionBalance(movement(request, provision, "ACC", group, currency)).update();

        // The outer map's keys are not used; each inner map is keyed by Date. If nothing was
        // recorded, getBalanceData returns a new empty BalanceData and nothing is printed.
        for (Map<Date, BalanceUpdate> updates : TransactionBalance.getBalanceData().getMtransactionbalances().values()) {
            for (BalanceUpdate update : updates.values()) {
                Tbalance balance = update.getTbalance();
                System.out.println(balance.getPk().getCcuenta() + " " + balance.getPk().getCategoria() + " "
                        + balance.getFdesde() + " " + balance.getPk().getFhasta() + " " + balance.getSaldomonedacuenta());
            }
        }
        // The single commit writes both the seed rows and whatever the engine saved.
        session.getTransaction().commit();
    }

    /**
     * Saves group PAS with suma C, currency USD with two decimals, the VAL_MOVEMENTS_CODE
     * parameter with text "0", and the CAP and INT balances.
     */
    private static void seed(Session pSession) {
        Tbalancegroupid group = new Tbalancegroupid();
        group.setCgrupobalance("PAS");
        group.setSuma("C");
        pSession.save(group);
        Tcurrencyid currency = new Tcurrencyid();
        currency.setCmoneda("USD");
        currency.setNumerodecimales(2);
        pSession.save(currency);
        Tsystemparametercompany parameter = new Tsystemparametercompany();
        // The key ends at DEFAULT_EXPIRY_TIMESTAMP, the same instant as DEFAULT_EXPIRY_DATE.
        parameter.setPk(new TsystemparametercompanyKey(COMPANY, "VAL_MOVEMENTS_CODE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        parameter.setValortexto("0");
        pSession.save(parameter);
        // CAP is a SAL balance of 1000.00 from PROCESS with no daily provision; INT is an ACC
        // balance of 2.00 with a daily provision of 0.25.
        pSession.save(balance("CAP", "SAL", "1000.00", PROCESS, null));
        pSession.save(balance("INT", "ACC", "2.00", Date.valueOf("2026-12-08"), new BigDecimal("0.25")));
    }

    private static Tbalance balance(String pCategoria, String pType, String pAmount, Date pFdesde, BigDecimal pProvisiondia) {
        // The key uses DEFAULT_EXPIRY_DATE, and "299912" is its yyyyMM, the form that
        // FormatDates.formatFPartition produces.
        TbalanceKey key = new TbalanceKey(ACCOUNT, ApplicationDates.DEFAULT_EXPIRY_DATE, "299912", pCategoria, 0, 0, "PAS", 1, 1,
                "USD", COMPANY);
        // Subsystem "04" and accounting code "2101" match what movement() puts on each Movement
        // and its category detail.
        Tbalance balance = new Tbalance(key, pFdesde, "04", "2101", ApplicationDates.DEFAULT_EXPIRY_DATE, pFdesde, "1", "0");
        balance.setCtiposaldocategoria(pType);
        balance.setSaldomonedacuenta(new BigDecimal(pAmount));
        // Account-currency and official amounts are equal, in line with the cotizacion of ONE that
        // movement() sets.
        balance.setSaldomonedaoficial(new BigDecimal(pAmount));
        balance.setMontodescargaprovision(BigDecimal.ZERO);
        // The discharge amounts start at zero, not null.
        balance.setMontodescargaprovisionoficial(BigDecimal.ZERO);
        balance.setProvisiondia(pProvisiondia);
        return balance;
    }

    /**
     * Every item uses the example's account, USD and branch and office 1; amount and
     * officialamount are always set to the same value.
     */
    private static ItemRequest item(String pCategory, String pDebitcredit, String pAmount) {
        ItemRequest item = new ItemRequest();
        item.setAccount(ACCOUNT);
        item.setCategory(pCategory);
        item.setDebitcredit(pDebitcredit);
        item.setAccountcurrency("USD");
        item.setDestinybranch(1);
        item.setDestinyoffice(1);
        item.setAmount(new BigDecimal(pAmount));
        item.setOfficialamount(new BigDecimal(pAmount));
        return item;
    }

    /**
     * The Movement gets an empty Titemdefinition and an empty Taccount; the category detail
     * carries the balance type, principal "0" and accounting code "2101".
     */
    private static Movement movement(FinancialRequest pRequest, ItemRequest pItem, String pType, Tbalancegroupid pGroup,
            Tcurrencyid pCurrency) throws Exception {
        Movement movement = new Movement(pRequest, pItem, new Titemdefinition());
        Tcategorydetail categorydetail = new Tcategorydetail();
        categorydetail.setCtiposaldocategoria(pType);
        categorydetail.setPrincipal("0");
        categorydetail.setCodigocontable("2101");
        movement.setTcategorydetail(categorydetail);
        movement.setTbalancegroupid(pGroup);
        movement.setTaccount(new Taccount());
        movement.setTcurrencyid(pCurrency);
        movement.setCgrupobalance("PAS");
        movement.setSubcuenta(0);
        movement.setSsubcuenta(0);
        movement.setCtiposaldocategoria(pType);
        movement.setCsubsistema("04");
        movement.setCotizacion(BigDecimal.ONE);
        // completeSign and fillAccountingCode are called only after every field above has been
        // set.
        movement.completeSign();
        movement.fillAccountingCode();
        return movement;
    }
}
