/*
 * Computes account balance amounts and reads balance rows for an account through HQL. The static
 * part rebuilds amounts in account and official currency: the stored balance plus the interest
 * adjustment, plus the daily provision accrued over a day count (simple or compounded), rounded,
 * minus any provision already discharged. expireBalance uses these amounts to split a balance at a
 * movement's process date. It closes a clone on the previous day and hands it to
 * TransactionBalance's balance data, then reopens the live row from the process date. The instance
 * queries bind account, company, date and a partition lower bound. Several first lock the rows
 * with an update that changes nothing, and most return a null list instead of throwing on error
 * code HB004.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.balance.common.BalanceConstant;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class BalanceHelper {

    /**
     * Parameter names shared by the queries below; each must match a placeholder in the HQL that
     * binds it.
     */
    private static final String SSUBACCOUNT = "ssubaccount";

    private static final String SUBACCOUNT = "subaccount";

    /**
     * Exception code that the list queries absorb: they return their still-null list instead of
     * rethrowing, so callers must handle null.
     */
    private static final String ERROR_CODE = "HB004";

    /**
     * Subsystem code for which expireBalance ignores the subsystem-category-group accrual setting
     * and accrues with the default rule.
     */
    private static final String VIEW_SUBSYSTEM = "04";
    private static final String PARTITION = "partition";

    private static final String COMPANY = "cia";

    private static final String DATETO = "dateto";

    private static final String DATEFROM = "datefrom";

    private static final String ACCOUNT = "account";

    private static final String UNCHECKED = "unchecked";

	/**
	 * Common HQL prefix; the alias t is the one the lock-mode queries name.
	 */
	private static final String TBALANCE = " from  com.torravio.hb.persistence.fin.Tbalance t ";
	
    /**
     * Shared tail for the date-window queries: company, partition lower bound and ordering. Only
     * ssubcuenta is sorted descending; the earlier keys are ascending.
     */
    private static final String HQL_BALANCE_PARAMETRE =   " and  t.pk.cpersona_compania = :cia  and  t.pk.particion >= :partition  order by t.fdesde,t.pk.categoria,t.pk.subcuenta,t.pk.ssubcuenta desc ";
    
	/**
	 * Rows of one balance group and category whose accounting end date falls inside the window.
	 */
	private static final String HQL_BALANCE_ACCOUNTING = TBALANCE + " where  t.pk.ccuenta = :account and t.fcontablehasta between :datefrom  and :dateto "
			+ " and   t.pk.cgrupobalance =:pcgrupobalance  and   t.pk.categoria =:pcategoria "
			+ HQL_BALANCE_PARAMETRE;
	/**
	 * Overlap test: a row matches when its accounting span starts on or before dateto and ends on
	 * or after datefrom, so rows that only partly touch the window are included.
	 */
	private static final String HQL_BALANCE_BETWEEN_DATES = TBALANCE + " where  t.pk.ccuenta = :account and "
			+ " t.fcontabledesde  <= :dateto  and t.fcontablehasta >= :datefrom " + HQL_BALANCE_PARAMETRE;
    /**
     * Rows in force on dateto. It has no ORDER BY, so the public getBalance appends one.
     */
    private static final String HQL_BALANCE = TBALANCE + " where  t.pk.ccuenta = :account "
    		+ "and :dateto between t.fdesde and t.pk.fhasta  and  t.pk.cpersona_compania = :cia and  t.pk.particion >= :partition ";

    /**
     * Narrows the in-force rows to one accounting code and one subaccount pair; category and
     * balance group are appended by getBalanceByAccountantCode.
     */
    private static final String HQL_BALANCE_BY_CODE = TBALANCE
            + " where  t.pk.ccuenta = :account and  t.pk.cpersona_compania = :cia   and "
            + ":dateto between t.fdesde and t.pk.fhasta and  t.codigocontable = :code   and  t.pk.particion >= :partition  "
            + "and t.pk.subcuenta = :subaccount   and t.pk.ssubcuenta = :ssubaccount";

    /**
     * Aggregates rows that share every listed column, summing the account and official balances.
     * Category is bound but not selected, so the caller fills it in. The select order fixes the
     * row indexes 0 to 23 read in getBalanceByAccountantCodeSAL.
     */
    private static final String HQL_BALANCE_BY_CODE_GROUPING = "select t.pk.ccuenta, t.pk.fhasta, "
            + "t.pk.particion, t.pk.subcuenta, t.pk.ssubcuenta,  t.pk.cgrupobalance, t.pk.csucursal, "
            + "t.pk.coficina, t.pk.cmoneda_cuenta, t.pk.cpersona_compania, t.codigocontable, t.fdesde, "
            + "t.csubsistema,  t.fcontablehasta, t.fcontabledesde, t.cierrediacontable, "
            + "t.provisiona, t.ctiposaldocategoria, t.ajusteinteresoficial,  t.montodescargaprovision, " +
            "t.provisiondiaoficial, t.cmoneda_oficial, sum(t.saldomonedacuenta), sum(t.saldomonedaoficial) from "
            + "  com.torravio.hb.persistence.fin.Tbalance t where  t.pk.ccuenta = :account and "
            + " t.pk.cpersona_compania = :cia and :dateto between t.fdesde  and t.pk.fhasta "
            + "and t.codigocontable = :code and  t.pk.particion >= :partition "
            + "and t.pk.subcuenta = :subaccount  and t.pk.ssubcuenta = :ssubaccount and t.pk.categoria "
            + "= :category and t.pk.cgrupobalance = :balanceGroup group by t.pk.ccuenta, t.pk.fhasta, "
            + "t.pk.particion, t.pk.subcuenta, t.pk.ssubcuenta, t.pk.cgrupobalance,  "
            + "t.pk.csucursal, t.pk.coficina, t.pk.cmoneda_cuenta, t.pk.cpersona_compania, t.codigocontable, "
            + "t.fdesde, t.csubsistema, t.fcontablehasta,  t.fcontabledesde, t.cierrediacontable, t.provisiona, t.ctiposaldocategoria, "
            + "t.ajusteinteresoficial, t.montodescargaprovision,  t.provisiondiaoficial, t.cmoneda_oficial";

    /**
     * A row that both starts and ends on the process date, for one category, group and subaccount
     * pair.
     */
    private static final String HQL_BALANCE_EXPIRED_BALANCE = TBALANCE + " where  t.pk.ccuenta = :account and "
            + "t.pk.categoria = :pcategory  and t.pk.cgrupobalance = :pbalancegroup and "
            + "t.pk.fhasta = :processdate  and  t.fdesde  = :processdate and  "
            + "t.pk.cpersona_compania = :cia   and  t.pk.particion >= :partition and "
            + " t.pk.subcuenta = :subcuenta   and  t.pk.ssubcuenta = :sSubcuenta order by t.pk.subcuenta,t.pk.ssubcuenta desc ";

    /**
     * Value-date rows whose value end date is on or after dateto.
     */
    private static final String HQL_VALUEDATE_BALANCE = " from  com.torravio.hb.persistence.fin.Tvaluedatebalance t  where  "
            + "t.pk.ccuenta = :account and  t.pk.fvalorhasta >= :dateto  and  t.pk.cpersona_companiacuenta = :cia and  "
            + "t.pk.particion >= :partition   order by t.pk.subcuenta,t.pk.ssubcuenta desc, t.fvalordesde ";
    /**
     * Batch variant: exact value end date and exact partition instead of range filters.
     */
    private static final String HQL_VALUEDATE_BALANCE_BATCH = " from  com.torravio.hb.persistence.fin.Tvaluedatebalance t  where  "
            + "t.pk.ccuenta = :account and  t.pk.fvalorhasta = :fhasta and t.pk.cpersona_companiacuenta = :cia  and  "
            + "t.pk.particion = :partition order by t.pk.subcuenta,t.pk.ssubcuenta desc, t.fvalordesde ";
    /**
     * The subsystem category group in force, identified by an fhasta equal to the default expiry
     * timestamp.
     */
    private static final String HQL_SUBSYSTEM_CATEGORY_GROUP = " FROM Tsubsystemcategorygroup a WHERE a.pk.categoria "
            + "= :category and a.pk.cgrupobalance = :balancegroup and   a.pk.csubsistema "
            + "= :subsystem and a.pk.cpersona_compania = :company and   a.pk.fhasta= :v_timestamp ";
    
    /**
     * Rows that start on or before dateto, with no partition filter and no lock.
     */
    private static final String HQL_PAST_BALANCE = " from  com.torravio.hb.persistence.fin.Tbalance t  where  "
                    + "t.pk.ccuenta = :account  and  finicio <= :dateto and  t.pk.cpersona_compania = :company   "
                    + "order by t.pk.subcuenta,t.pk.ssubcuenta, t.fdesde ";

	/**
	 * Called only from expireBalance, for balance groups that are not a year-end close. ACC rows
	 * are rounded to ACC_ACCURACY, and other rows to the movement currency's decimal count.
	 */
	private static BigDecimal calculateOfficialBalance(Tbalance pTbalance, Movement pMovement) throws Exception {
		// Turns the account-currency balance into the official currency at the movement's rate.
		// Dividing by one only sets the scale, rounding half up. Example: 100.00
		// * 1.2345 = 123.450000, which rounds to 123.45 with two currency decimals.
		BigDecimal officialBalance = pTbalance.getSaldomonedacuenta().multiply(pMovement.getCotizacion()).divide(
				Constant.BD_ONE,
				(pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0
						? Constant.ACC_ACCURACY : pMovement.getTcurrencyid().getNumerodecimales()).intValue(),
				BigDecimal.ROUND_HALF_UP);
		return officialBalance;
	}

    /**
     * Compounded provision, the sum of a geometric series: provision * ((1+r)^days - 1) / r.
     * Example: r = 0.01, days = 2, provision 10 gives 0.0201 * 10 / 0.01 = 20.1. The division has
     * no scale, so a zero rate or a quotient with no exact decimal expansion throws
     * ArithmeticException.
     */
    public static BigDecimal capitalizedInterest(BigDecimal pDailyRate, int days, BigDecimal pProvisionDay) {
        BigDecimal rate = pDailyRate.add(Constant.BD_ONE);
        BigDecimal interest = pProvisionDay.multiply(rate.pow(days).subtract(Constant.BD_ONE));
        interest = interest.divide(pDailyRate);
        return interest;
    }

    /**
     * Splits pTbalance at the movement's process date. A clone keeps the old amounts and is closed
     * on the previous day. pTbalance itself is reopened from the process date and, for ACC rows,
     * has the accrual to date folded into its stored balances.
     */
    public static void expireBalance(Tbalance pTbalance, boolean pAddDayProvision, Movement pMovement) throws Exception {
        Dates previousDay = new Dates(pMovement.getFproceso());
        previousDay.addField(Calendar.DAY_OF_YEAR, -1);
        // The clone is taken before any amount changes, so the closed row keeps its pre-accrual
        // values.
        Tbalance oldbalance = (Tbalance) pTbalance.cloneMe();
        // Si el saldo es de tipo DEVENGADO
        if (oldbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
            // The group's provisionahasta selects how far accrual runs (payment or maturity).
            Tsubsystemcategorygroup pTsubsystemcategorygroup = BalanceHelper.obtainTsubsystemcategorygroup(pTbalance.getPk().getCategoria(), pTbalance
                    .getPk().getCgrupobalance(), pTbalance.getCsubsistema(), pTbalance.getPk().getCpersona_compania());
            // With no group row, or for the view subsystem, the three-argument overload applies
            // the ACCRUAL_UP_PAYMENT rule.
            if (pTsubsystemcategorygroup != null && pTbalance.getCsubsistema().compareTo(BalanceHelper.VIEW_SUBSYSTEM) != 0  ) {
                String provisionahasta = pTsubsystemcategorygroup.getProvisionahasta();
                pTbalance.setSaldomonedacuenta(getProvisionBalance(pTbalance, pMovement.getFproceso(), pAddDayProvision,provisionahasta));
            }
            else {
				pTbalance.setSaldomonedacuenta(
						BalanceHelper.getProvisionBalance(pTbalance, pMovement.getFproceso(), pAddDayProvision));
            }
			BigDecimal difference = BigDecimal.ZERO;
            // The year-end-close flag comes from the movement's balance group, not the balance
            // row's.
            Tbalancegroupid tbalancegroupid = (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, pMovement.getCgrupobalance());
            // On a year-end close the official balance is recomputed from official amounts at the
            // accounting date. When no group row exists, the literal "FPV" is passed as the
            // accrual rule.
            if (tbalancegroupid.getCierreejercicio() != null &&  tbalancegroupid.getCierreejercicio().compareTo("1") == 0) {
                // Si es un cierre de ejercicio el saldo oficial es el total
                // proyectado mas el definitivo
                BigDecimal actualofficialvalue = getOfficialAmountFromBalance(pTbalance, pMovement.getFcontable(), pAddDayProvision,
                        pTsubsystemcategorygroup != null ? pTsubsystemcategorygroup.getProvisionahasta() : "FPV");
                pTbalance.setSaldomonedaoficial(actualofficialvalue);
            }
            else {
                // En el caso de ajuste de diferencia de cambio no se debe sumar lo ganado por devengado a la contabilidad oficial
				BigDecimal officialvalue = BalanceHelper.calculateOfficialBalance(pTbalance, pMovement);
				if (BalanceHelper.isExchangeDifferencialAjustment(pMovement)) {
					BigDecimal actualofficialvalue = getOfficialAmountFromBalance(pTbalance, pMovement.getFcontable(), pAddDayProvision,
                            pTsubsystemcategorygroup != null ? pTsubsystemcategorygroup.getProvisionahasta() : BalanceConstant.ACCRUAL_UP_PAYMENT);
                    difference = officialvalue.subtract(actualofficialvalue);
                }
                pTbalance.setSaldomonedaoficial(officialvalue.subtract(difference));
            }

            // The discharge and interest adjustments are now inside the stored balances, so they
            // are zeroed to keep the next getProvisionBalance call from subtracting or adding them
            // a second time.
            pTbalance.setMontodescargaprovision(Constant.BD_ZERO);
            pTbalance.setMontodescargaprovisionoficial(Constant.BD_ZERO);
            pTbalance.setAjusteinteres(Constant.BD_ZERO);
            pTbalance.setAjusteinteresoficial(Constant.BD_ZERO);
        }

        // The clone ends the day before the process date, so it and the reopened row do not
        // overlap.
        oldbalance.getPk().setFhasta(previousDay.getDate());
        // If the old row's accounting span began on another accounting day, the clone closes the
        // day before the movement's accounting date and is flagged "1". If it began on the same
        // accounting day, it closes on that date and is flagged "0".
        if (oldbalance.getFcontabledesde().compareTo(pMovement.getFcontable()) != 0) {
            Dates daccounting = new Dates(pMovement.getFcontable());
            daccounting.addField(Calendar.DAY_OF_YEAR, -1);
            oldbalance.setFcontablehasta(daccounting.getDate());
            oldbalance.setCierrediacontable("1");
        } else {
            oldbalance.setFcontablehasta(pMovement.getFcontable());
            oldbalance.setCierrediacontable("0");
        }
		// The closed clone is handed to the transaction's balance data with the previous day as
		// its reference date.
		TransactionBalance.getBalanceData().updateReferenceBalance(oldbalance, previousDay.getDate());

        // The live row now starts at the process and accounting dates of the movement.
        pTbalance.setFdesde(pMovement.getFproceso());
        pTbalance.setFcontabledesde(pMovement.getFcontable());
        pTbalance.setCierrediacontable("1");

    }

    /**
     * Looks up the group row for the balance's category, group, subsystem and company.
     * expireBalance tolerates a null result.
     */
    @SuppressWarnings(UNCHECKED)
    private static Tsubsystemcategorygroup obtainTsubsystemcategorygroup(String pCategory, String pBalanceGroup,
            String pSubsystem, Integer pCompany) {
        UtilHB utilHB = new UtilHB(HQL_SUBSYSTEM_CATEGORY_GROUP);
        utilHB.setString("category", pCategory);
        utilHB.setString("balancegroup", pBalanceGroup);
        utilHB.setString("subsystem", pSubsystem);
        utilHB.setInteger("company", pCompany);
        utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Tsubsystemcategorygroup) utilHB.getObject();
    }

    /**
     * Defaults the accrual rule to ACCRUAL_UP_PAYMENT.
     */
    public static BigDecimal getOfficialProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision)
            throws Exception {
        return getOfficialProvisionBalance(pTbalance, pDate, pAddDayProvision, BalanceConstant.ACCRUAL_UP_PAYMENT);
    }

    /**
     * Official-currency counterpart of getProvisionBalance. Provision is always linear here,
     * whatever isNominalRate returns. Example: official 1000, provision 2 per day, fdesde ten days
     * before pDate, add-day true and discharge 5 give 1000 + 20 + 2 - 5 = 1017.
     */
    public static BigDecimal getOfficialProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,String pAccrualTo)throws Exception {
        BigDecimal balance = Constant.BD_ZERO;
        balance = addBalance(pTbalance.getSaldomonedaoficial(), balance);
        balance = addBalance(pTbalance.getAjusteinteresoficial(), balance);
        // Days accrue only when fdesde is strictly before pDate. The account-currency version also
        // accrues on the equal day.
        if (pTbalance.getFdesde().compareTo(pDate) < 0) {
        Dates datefrom = new Dates(pTbalance.getFdesde());
        Dates dates;
        // Only ACCRUAL_UP_MATURITY, with a maturity date already reached, caps the end at
        // fvencimiento. Every other case accrues to pDate.
        if (pTbalance.getFvencimiento() != null && pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_PAYMENT) != 0) {
            if(pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_MATURITY) == 0){
                if (pTbalance.getFvencimiento().compareTo(pDate) > 0) {
                    dates = new Dates(pDate, CalculationBase.B365365);
                } else {
                    // Once maturity is reached, accrual stops at fvencimiento and the maturity day
                    // itself is not added.
                    pAddDayProvision = false;//para que no se devengue el dia de vencimiento
                    dates = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
                }
            }else{
                dates = new Dates(pDate, CalculationBase.B365365);
            }
        } else {
            dates = new Dates(pDate, CalculationBase.B365365);
        }
        // Day count from fdesde to the chosen end date, on the 365/365 calculation base.
        int days = dates.substract(datefrom);
        if (pTbalance.getProvisiondiaoficial() != null) {
            	balance = balance.add(pTbalance.getProvisiondiaoficial().multiply(new BigDecimal(days)));
        }
        }
        // The extra day is added even when fdesde is on or after pDate. The maturity branch may
        // have switched it off.
        if (pAddDayProvision) {
            if (pTbalance.getProvisiondiaoficial() != null) {
                	balance = balance.add(pTbalance.getProvisiondiaoficial());
            }
        }
        // No debe quedar en null
        balance = balance == null ? Constant.BD_ZERO : balance;
        // Zero is not rounded. Precision uses the account currency's decimals (cmoneda_cuenta),
        // even though this is the official amount.
        if (balance.compareTo(Constant.BD_ZERO) != 0) {
            Tcurrencyid tcurrencyid = SqlHelper.getInstance().getTcurrencyid(pTbalance.getPk().getCmoneda_cuenta());
            Integer precision = pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0 ? Constant.ACC_ACCURACY
                    : tcurrencyid.getNumerodecimales();
            balance = balance.divide(Constant.BD_ONE, precision, BigDecimal.ROUND_HALF_UP);
        }
        // Si se a descargado devengado lo restamos de lo devengado definitivo
        balance = subtractBalance(pTbalance.getMontodescargaprovisionoficial(), balance);
        return balance;
    }

    /**
     * Provision alone between two dates, with no base balance and no add-day. It is compounded
     * with capitalizedInterest unless nominal rates are configured, and is zero when provisiondia
     * is null.
     */
    public static BigDecimal getProjectedProvisionBalance(Tbalance pTbalance, Date pDateFrom, Date pDateTo)
            throws Exception {
        BigDecimal balance = Constant.BD_ZERO;
        Dates dates = new Dates(pDateTo, CalculationBase.B365365);
        Dates datefrom = new Dates(pDateFrom, CalculationBase.B365365);
        int days = dates.substract(datefrom);
        if (pTbalance.getProvisiondia() != null) {
            if (!BalanceHelper.isNominalRate()) {
                balance = BalanceHelper.capitalizedInterest(pTbalance.getTasadia(), days, pTbalance.getProvisiondia());
            } else {
                balance = balance.add(pTbalance.getProvisiondia().multiply(new BigDecimal(days)));
            }
        }
        // No debe quedar en null
        balance = balance == null ? Constant.BD_ZERO : balance;
        return balance;
    }

    /**
     * ACC rows get the full accrual calculation. Other rows are the balance plus the interest
     * adjustment minus the discharge, with null treated as zero; saldomonedacuenta itself is not
     * null-guarded.
     */
    public static BigDecimal getAmountFromBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,String accrual)
            throws Exception {
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
            return getProvisionBalance(pTbalance, pDate, pAddDayProvision,accrual);
        } else {
            BigDecimal adjust = pTbalance.getAjusteinteres();
            BigDecimal discharge = pTbalance.getMontodescargaprovision();
            return pTbalance.getSaldomonedacuenta().add(adjust == null ? Constant.BD_ZERO : adjust)
                    .subtract(discharge == null ? Constant.BD_ZERO : discharge);
        }
    }

    /**
     * Official counterpart. For non-ACC rows only the official interest adjustment is added, and
     * no discharge is subtracted.
     */
    public static BigDecimal getOfficialAmountFromBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,String accrual)
            throws Exception {
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
            return getOfficialProvisionBalance(pTbalance, pDate, pAddDayProvision,accrual);
        } else {
            BigDecimal adjust = pTbalance.getAjusteinteresoficial();
            return pTbalance.getSaldomonedaoficial().add(adjust == null ? Constant.BD_ZERO : adjust);
        }
    }

    /**
     * Defaults the accrual rule to ACCRUAL_UP_PAYMENT.
     */
    public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision)
            throws Exception {
        return getProvisionBalance(pTbalance, pDate, pAddDayProvision, BalanceConstant.ACCRUAL_UP_PAYMENT);
    }

    /**
     * Account-currency amount: balance plus interest adjustment, plus or minus accrued interest,
     * rounded, minus the discharged provision. A null row yields zero.
     */
    public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,String pAccrualTo) throws Exception {
        BigDecimal balance = Constant.BD_ZERO;
        if(pTbalance == null)
            return balance;
        balance = addBalance(pTbalance.getSaldomonedacuenta(), balance);
        balance = addBalance(pTbalance.getAjusteinteres(), balance);
        // Si fdesde es menor o igual a fecha se debe aplicar provision
        if ((pTbalance.getProvisiondia() != null && pTbalance.getProvisiondia().compareTo(Constant.BD_ZERO) != 0)
                && pTbalance.getFdesde().compareTo(pDate) <= 0) {
              BigDecimal interest = getInterest(pTbalance, pDate, pAddDayProvision,pAccrualTo);
              // A disminuyesaldo that is set and not "0" makes accrued interest reduce the
              // balance. Example: balance 500 with interest 15 gives 485 instead of 515.
              balance = pTbalance.getDisminuyesaldo() != null && pTbalance.getDisminuyesaldo().compareTo("0") != 0 ? 
                      balance.subtract(interest) : balance.add(interest);
        }
        // No debe quedar en null
        balance = balance == null ? Constant.BD_ZERO : balance;
        // ACC rows round to ACC_ACCURACY and other rows to the account currency's decimals,
        // rounding half up. A zero balance skips the currency lookup.
        if (balance.compareTo(Constant.BD_ZERO) != 0) {
            Tcurrencyid tcurrencyid = SqlHelper.getInstance().getTcurrencyid(pTbalance.getPk().getCmoneda_cuenta());
            Integer precision = pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0 ? Constant.ACC_ACCURACY
                    : tcurrencyid.getNumerodecimales();
            balance = balance.divide(Constant.BD_ONE, precision, BigDecimal.ROUND_HALF_UP);
        }
        // Si se a descargado devengado lo restamos de lo devengado definitivo
        balance = subtractBalance(pTbalance.getMontodescargaprovision(), balance);
        return balance;
    }

    /**
     * Null-tolerant add used to build the balance from nullable columns.
     */
    private static BigDecimal addBalance(BigDecimal value, BigDecimal balance) {
        if (value != null) {
            balance = balance.add(value);
        }
        return balance;
    }

    /**
     * Null-tolerant subtract, used for the discharge columns.
     */
    private static BigDecimal subtractBalance(BigDecimal value, BigDecimal balance) {
        if (value != null) {
            balance = balance.subtract(value);
        }
        return balance;
    }

    /**
     * Interest from fdesde to an end date chosen by the accrual rule, plus one day when
     * pAddDayProvision holds. Example, nominal: provision 1.5, 30 days, add-day true gives 31 *
     * 1.5 = 46.5.
     */
    public static BigDecimal getInterest(Tbalance pTbalance, Date pDate, boolean pAddDayProvision, String pAccrualTo)
            throws Exception {
        Dates dates;
        Dates datefrom;
        datefrom = new Dates(pTbalance.getFdesde());
        // ACCRUAL_UP_PAYMENT, or no maturity date, accrues to pDate. pAccrualTo must not be null.
        if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_PAYMENT) == 0 || pTbalance.getFvencimiento() == null) {
            dates = new Dates(pDate, CalculationBase.B365365);
        } else if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_MATURITY) == 0) {
            if (pTbalance.getFvencimiento().compareTo(pDate) > 0) {
                dates = new Dates(pDate, CalculationBase.B365365);
            } else {
                // Past maturity, accrual ends at fvencimiento without the extra day.
                pAddDayProvision = false;// devengar hasta el vencimiento
                dates = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
                // Clamping fdesde to the maturity date makes the count zero instead of negative
                // when the row starts after maturity.
                if (datefrom.compareTo(dates) > 0) {
                    datefrom = dates;
                }
            }
        } else {
            dates = new Dates(pDate, CalculationBase.B365365);
        }

        int days = dates.substract(datefrom);
        if (pAddDayProvision) {
            days++;
        }
        BigDecimal interest;
        // Nominal: linear provision * days. Otherwise the same geometric formula as
        // capitalizedInterest, with the same ArithmeticException cases on division.
        if (BalanceHelper.isNominalRate()) {
            interest = pTbalance.getProvisiondia().multiply(new BigDecimal(days));
        } else {
            BigDecimal rate = pTbalance.getTasadia().add(Constant.BD_ONE);
            interest = pTbalance.getProvisiondia().multiply(rate.pow(days).subtract(Constant.BD_ONE));
            interest = interest.divide(pTbalance.getTasadia());
        }
        return interest;
    }

    /**
     * Value-date accrual is always linear, with no add-day and no compounding. datefrom is built
     * without an explicit calculation base.
     */
    public static BigDecimal getProvisionBalance(Tvaluedatebalance pTvaluedatebalance, Date pDateAccrualFrom,
            Date pDateAccrualTo) throws Exception {
        BigDecimal balance = Constant.BD_ZERO;
        Dates dates = new Dates(pDateAccrualTo, CalculationBase.B365365);
        Dates datefrom = new Dates(pDateAccrualFrom);
        int days = dates.substract(datefrom);
        if (pTvaluedatebalance.getProvisiondia() != null) {
            balance = balance.add(pTvaluedatebalance.getProvisiondia().multiply(new BigDecimal(days)));
        }
        // No debe quedar en null
        balance = balance == null ? Constant.BD_ZERO : balance;
        return balance;
    }

    /**
     * Read from the "financial" configuration on every call; it switches the interest methods
     * between linear and compounded accrual.
     */
    public static boolean isNominalRate() throws Exception {
        Configuration conf = PropertiesHandler.getConfig("financial");
        return conf.getBoolean("nominalrate");
    }

    /**
     * Rows in force on pDate, ordered by subaccount. Goes through lockRegisters first.
     */
    @SuppressWarnings(UNCHECKED)
    public BalanceList<Tbalance> getBalance(Integer pCompany, String pAccount, Date pDate) throws Exception {
        return getBalance(HQL_BALANCE + " order by t.pk.subcuenta,t.pk.ssubcuenta desc ", pCompany, pAccount, pDate);
    }

    /**
     * Locks before reading, so the rows read are the ones the no-op update touched in this
     * transaction.
     */
    @SuppressWarnings(UNCHECKED)
    private BalanceList<Tbalance> getBalance(String pHql, Integer pCompany, String pAccount, Date pDate,
            Date pDatefrom) throws Exception {
        lockRegisters(pCompany, pAccount, pDate);
        BalanceList<Tbalance> balanceList = null;
        UtilHB utilhb = new UtilHB(pHql);
        utilhb.setString(ACCOUNT, pAccount);
        utilhb.setDate(DATETO, pDate);
        utilhb.setInteger(COMPANY, pCompany);
        // The partition lower bound is derived from the date; a lower bound keeps older partitions
        // out of the scan.
        utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
        // When a window start is given, datefrom is bound and partition is bound a second time
        // from that earlier date.
        if (pDatefrom != null) {
            utilhb.setDate(DATEFROM, pDatefrom);
            utilhb.setString(PARTITION, FormatDates.formatFPartition(pDatefrom));
        }
        try {
            List<Tbalance> tbalance = utilhb.getList();
            balanceList = new BalanceList<Tbalance>(tbalance);
            return balanceList;
        } catch (TorravioException e) {
            if (e.getCode().compareTo(BalanceHelper.ERROR_CODE) == 0) {
                return balanceList;
            }
            throw e;
        }
    }

    @SuppressWarnings(UNCHECKED)
    private BalanceList<Tbalance> getBalance(String pHql, Integer pCompany, String pAccount, Date pDate)
            throws Exception {
        return getBalance(pHql, pCompany, pAccount, pDate, null);
    }

	/**
	 * Rows whose accounting span overlaps [pDatefrom, pDate].
	 */
	@SuppressWarnings(UNCHECKED)
	public BalanceList<Tbalance> getBalanceBetweenDates(Integer pCompany, String pAccount, Date pDate, Date pDatefrom)
			throws Exception {
		return getBalance(HQL_BALANCE_BETWEEN_DATES, pCompany, pAccount, pDate, pDatefrom);
	}
	
	/**
	 * Locks the account's rows in force on pDate with an update that sets a column to itself,
	 * which makes the database hold row locks until the transaction ends. isLock is true when the
	 * request type is CON, LV or REP, and in that case the lock is skipped. A null request detail
	 * means the rows are locked.
	 */
	private void lockRegisters(Integer pCompany, String pAccount, Date pDate) throws Exception {
		List<String> noLockTypes = new ArrayList<>();
		noLockTypes.add("CON");
		noLockTypes.add("LV");
		noLockTypes.add("REP");
		boolean isLock = RequestData.getDetail() != null && noLockTypes.contains(RequestData.getDetail().getType());
		if (!isLock) {
			// Bloquea los registros de saldo de la cuenta con una actualizacion sin efecto
			SQLQuery query = Helper.createSQLQuery(
					"update tsaldos set cierrediacontable = cierrediacontable where ccuenta = :account and "
							+ ":dateto between fdesde and fhasta "
							+ " and  cpersona_compania = :cia and  particion >= :partition ");
			query.setString(ACCOUNT, pAccount);
			query.setDate(DATETO, pDate);
			query.setInteger(COMPANY, pCompany);
			query.setString(PARTITION, FormatDates.formatFPartition(pDate));
			query.executeUpdate();
		}
	}

    /**
     * Rows in force filtered by accounting code. No lock is taken here.
     */
    public BalanceList<Tbalance> getBalanceWithAccountingCode(Integer pCompany, String pAccount, Date pDate,
            String pAccountingCode) throws Exception {

        String sentence = " from  com.torravio.hb.persistence.fin.Tbalance t  where  t.pk.ccuenta = :account and "
                + ":dateto between t.fdesde and t.pk.fhasta  and  t.pk.cpersona_compania = :cia and  "
                + "t.pk.particion >= :partition  and t.codigocontable=:codcontable  "
                + "order by t.pk.subcuenta,t.pk.ssubcuenta desc ";
        return this.getBalanceWithAccountingCode(sentence, pCompany, pAccount, pDate, pAccountingCode);
    }
    
    /**
     * Same binding and HB004 handling as getBalance, plus the accounting code.
     */
    @SuppressWarnings(UNCHECKED)
    private BalanceList<Tbalance> getBalanceWithAccountingCode(String pHql, Integer pCompany, String pAccount,
            Date pDate, String pAccountingCode) throws Exception {
        BalanceList<Tbalance> balanceList = null;
        UtilHB utilhb = new UtilHB(pHql);
        utilhb.setString("codcontable",pAccountingCode);
        utilhb.setString(ACCOUNT, pAccount);
        utilhb.setDate(DATETO, pDate);
        utilhb.setInteger(COMPANY, pCompany);
        utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
        try {
            List<Tbalance> tbalance = utilhb.getList();
            balanceList = new BalanceList<Tbalance>(tbalance);
            return balanceList;
        } catch (TorravioException e) {
            if (e.getCode().compareTo(BalanceHelper.ERROR_CODE) == 0) {
                return balanceList;
            }
            throw e;
        }
    }

    /**
     * Reads with a READ lock on alias t. It has no HB004 catch, so any query exception reaches the
     * caller.
     */
    @SuppressWarnings(UNCHECKED)
    public BalanceList<Tbalance> getBalanceByAccountantCode(Integer pCompany, String pAccount, String pAccountantCode,
            Date pDate, Integer pSubaccount, Integer pSsubaccount, String category, String balanceGroup)
            throws Exception {

        String hqlComplement = " and t.pk.categoria = :category and t.pk.cgrupobalance = :balanceGroup ";

        UtilHB utilhb = new UtilHB(HQL_BALANCE_BY_CODE + hqlComplement, LockMode.READ, "t");

        utilhb.setString(ACCOUNT, pAccount);
        utilhb.setInteger(COMPANY, pCompany);
        utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
        utilhb.setString("code", pAccountantCode);
        utilhb.setDate(DATETO, pDate);
        utilhb.setInteger(SUBACCOUNT, pSubaccount);
        utilhb.setInteger(SSUBACCOUNT, pSsubaccount);
        utilhb.setString("category", category);
        utilhb.setString("balanceGroup", balanceGroup);
        List<Tbalance> tbalanceList = utilhb.getList();
        return new BalanceList<Tbalance>(tbalanceList);
    }

    /**
     * Returns one aggregated row per distinct column set, with the two balances summed. The first
     * query binds neither category nor group, so its READ lock covers every category of the
     * subaccount pair.
     */
    @SuppressWarnings(UNCHECKED)
    public BalanceList<Tbalance> getBalanceByAccountantCodeSAL(Integer pCompany, String pAccount, String pAccountantCode,
    		Date pDate, Integer pSubaccount, Integer pSsubaccount, String category,String cbalanceGroup) throws Exception {
  
    	UtilHB utilhb = new UtilHB(HQL_BALANCE_BY_CODE, LockMode.READ, "t");
        
    	utilhb.setString(ACCOUNT, pAccount);
        utilhb.setInteger(COMPANY, pCompany);
        utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
        utilhb.setString("code", pAccountantCode);
        utilhb.setDate(DATETO, pDate);
        utilhb.setInteger(SUBACCOUNT, pSubaccount);
        utilhb.setInteger(SSUBACCOUNT, pSsubaccount);
        // Opens and at once closes a scroll over the READ-locked query; no rows are kept.
        utilhb.getScroll().close();
        
        UtilHB grouping = new UtilHB(HQL_BALANCE_BY_CODE_GROUPING);

        grouping.setString(ACCOUNT, pAccount);
        grouping.setInteger(COMPANY, pCompany);
        grouping.setString(PARTITION, FormatDates.formatFPartition(pDate));
        grouping.setString("code", pAccountantCode);
        grouping.setDate(DATETO, pDate);
        grouping.setInteger(SUBACCOUNT, pSubaccount);
        grouping.setInteger(SSUBACCOUNT, pSsubaccount);
        grouping.setString("category", category);
        grouping.setString("balanceGroup", cbalanceGroup);
        ScrollableResults scroll = grouping.getScroll();
        List<Tbalance> tbalanceList = new ArrayList<Tbalance>();
        // Row indexes follow the select order of HQL_BALANCE_BY_CODE_GROUPING, so the two must
        // change together.
        while(scroll.next()){
        	Object[] row = scroll.get();
        	String account=(String)row[0];
        	Date fhasta=(Date)row[1];
        	String partition=(String)row[2];
        	Integer subaccount=(Integer)row[3];
        	Integer ssubaccount=(Integer)row[4];
        	String balanceGroup=(String)row[5];
        	Integer branch=(Integer)row[6];
        	Integer office=(Integer)row[7];
        	String currency=(String)row[8];
        	Integer company=(Integer)row[9];
        	String pCodigocontable=(String)row[10];
        	Date pFdesde=(Date)row[11];
        	String pCsubsistema=(String)row[12];
        	Date pFcontablehasta=(Date)row[13];
        	Date pFcontabledesde=(Date)row[14];
        	String pCierrediacontable=(String)row[15];
        	String pProvisiona=(String)row[16];
        	String pCtiposaldocuentacategoria=(String)row[17];
        	BigDecimal pAjusteinteresoficial=(BigDecimal)row[18];
        	BigDecimal pMontodescargaprovision=(BigDecimal)row[19];
        	BigDecimal pProvisiondiaoficial=(BigDecimal)row[20];
        	String officialCurrency=(String)row[21];
        	BigDecimal pSaldomonedacuenta=(BigDecimal)row[22];
        	BigDecimal pSaldomonedaoficial=(BigDecimal)row[23];
        	
        	// Category comes from the parameter because the grouping query does not select it.
        	TbalanceKey key=new TbalanceKey(account, fhasta, partition, category, subaccount, ssubaccount, balanceGroup, branch, office, currency, company);
        	// The built objects are not loaded entities. Fields outside the select, such as
        	// provisiondia, fvencimiento and ajusteinteres, are not filled from the query.
        	Tbalance balance=new Tbalance(key, pFdesde, pCsubsistema, pCodigocontable, pFcontablehasta, pFcontabledesde, pCierrediacontable, pProvisiona);
        	balance.setSaldomonedacuenta(pSaldomonedacuenta);
        	balance.setCtiposaldocategoria(pCtiposaldocuentacategoria);
        	balance.setAjusteinteresoficial(pAjusteinteresoficial);
        	balance.setSaldomonedaoficial(pSaldomonedaoficial);
        	balance.setMontodescargaprovision(pMontodescargaprovision);
        	balance.setProvisiondiaoficial(pProvisiondiaoficial);
        	balance.setCmoneda_oficial(officialCurrency);
        	tbalanceList.add(balance);
        }
        // Closing the scroll releases its cursor once all rows are copied.
        scroll.close();
        return new BalanceList<Tbalance>(tbalanceList);
    }

    /**
     * Single row opened and closed on the same process date, read with a READ lock.
     */
    public Tbalance getExpiredTbalance(Integer pCompany, String pAccount, Date pProcessDate, String pCategory,
            String pBalanceGroup, Integer pSubaccount, Integer pSsubAccount) throws Exception {
        UtilHB utilhb = new UtilHB(HQL_BALANCE_EXPIRED_BALANCE, LockMode.READ, "t");
        utilhb.setString(ACCOUNT, pAccount);
        utilhb.setString("pcategory", pCategory);
        utilhb.setString("pbalancegroup", pBalanceGroup);
        utilhb.setDate("processdate", pProcessDate);
        utilhb.setInteger(COMPANY, pCompany);
        utilhb.setString(PARTITION, FormatDates.formatFPartition(pProcessDate));
        utilhb.setInteger("subcuenta", pSubaccount);
        utilhb.setInteger("sSubcuenta", pSsubAccount);
        return (Tbalance) utilhb.getObject();
    }
    
    /**
     * Online path uses HQL_VALUEDATE_BALANCE; the batch path is chosen inside the private
     * overload.
     */
    public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(Integer pCompany, String pAccount, Date pDate) throws Exception {
        return getValueDateBalance(HQL_VALUEDATE_BALANCE, pCompany, pAccount, pDate);
    }

    /**
     * No lock and no partition filter. HB004 yields a null list as in the other readers.
     */
    @SuppressWarnings(UNCHECKED)
    public BalanceList<Tbalance> getPastTbalance(String pAccount, Integer pCompany, Date pProcessDate) throws Exception {
        BalanceList<Tbalance> balanceList = null;
        UtilHB utilhb = new UtilHB(HQL_PAST_BALANCE);
        utilhb.setString(ACCOUNT, pAccount);
        utilhb.setInteger("company", pCompany);
        utilhb.setDate(DATETO, pProcessDate);
        try {
            List<Tbalance> tbalance = utilhb.getList();
            balanceList = new BalanceList<Tbalance>(tbalance);
            return balanceList;
        } catch (TorravioException e) {
            if (e.getCode().compareTo(BalanceHelper.ERROR_CODE) == 0) {
                return balanceList;
            }
            throw e;
        }
    }
    
    @SuppressWarnings(UNCHECKED)
    private BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(String pHql, Integer pCompany, String pAccount,
            Date pDate) throws Exception {
        BalanceListValueDate<Tvaluedatebalance> balanceList = null;
        UtilHB utilhb = null;
        // RequestData.getDetail() must not be null here, unlike in lockRegisters, which checks.
        if(!RequestData.getDetail().isBatch()){
            utilhb = new UtilHB(pHql, LockMode.READ, "t");
            utilhb.setString(ACCOUNT, pAccount);
            utilhb.setDate(DATETO, pDate);
            utilhb.setInteger(COMPANY, pCompany);
            utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
        }
        else{
            // Batch ignores pHql and pDate and reads rows ending at the default expiry date in the
            // fixed partition "299912".
            utilhb = new UtilHB(HQL_VALUEDATE_BALANCE_BATCH, LockMode.READ, "t");
            utilhb.setString(ACCOUNT, pAccount);
            utilhb.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
            utilhb.setInteger(COMPANY, pCompany);
            utilhb.setString(PARTITION, "299912");
        }
        try {
            List<Tvaluedatebalance> tbalance = utilhb.getList();
            balanceList = new BalanceListValueDate<Tvaluedatebalance>(tbalance);
            return balanceList;
        } catch (TorravioException e) {
            if (e.getCode().compareTo(BalanceHelper.ERROR_CODE) == 0) {
                return balanceList;
            }
            throw e;
        }
    }	
	
	/**
	 * Rows of one balance group and category whose accounting end falls in the window. The lock
	 * and the partition bound both use pDatefrom.
	 */
	public BalanceList<Tbalance> getBalanceAccounting(Integer pCompany, String pAccount, Date pDatefrom, Date pDateto,
			String grupoBalance, String pcategoria) throws Exception {
		lockRegisters(pCompany, pAccount, pDatefrom);
		BalanceList<Tbalance> balanceList = null;
		UtilHB utilhb = new UtilHB(HQL_BALANCE_ACCOUNTING);
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setDate(DATETO, pDateto);
		utilhb.setDate(DATEFROM, pDatefrom);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDatefrom));
		utilhb.setString("pcgrupobalance", grupoBalance);
		utilhb.setString("pcategoria", pcategoria);
		try {
			List<Tbalance> tbalance = utilhb.getList();
			balanceList = new BalanceList<Tbalance>(tbalance);
			return balanceList;
		} catch(TorravioException e) {
			if(e.getCode().compareTo(BalanceHelper.ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}
	}
	
	/**
	 * True for origin subsystem "12" with origin transaction "6050" or "7050". Null origin codes
	 * throw NullPointerException.
	 */
	public static boolean isExchangeDifferencialAjustment(Movement pMovement){
		return pMovement.getCsubsistema_origen().compareTo("12") == 0
				&& (pMovement.getCtransaccion_origen().compareTo("6050") == 0
				|| pMovement.getCtransaccion_origen().compareTo("7050") == 0);
	}
}
