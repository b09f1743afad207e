/*
 * Mutable carrier of one item of a financial request: codes, amounts and flags for a single
 * movement, with a plain getter and setter for each and no checks. The example's item() sets
 * account, category, debitcredit, accountcurrency, destinybranch, destinyoffice, amount and
 * officialamount. The provision item also sets dailyRate. Everything else stays null or false.
 */
package com.torravio.dto.financial;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * One item of a financial request: the account, category and amounts of one movement.
 */
public class ItemRequest {

    /**
     * The example uses "C" for its credits and "D" for its debit.
     */
    private String debitcredit;

    /**
     * The example uses CAP, COM and INT.
     */
    private String category;

    private String area;

    private String account;

    private String concept;

    /**
     * The example uses "USD", the id of the currency row that seed() saves.
     */
    private String accountcurrency;

    private String accountingcode;

    private String currencycode;

    private String accrualTo;

    private String termcode;

    private String accountstatus;

    private String accountingclassification;

    private String operationstatus;

    private String origincurrency;

    /**
     * Integer fields are boxed, so null means unset.
     */
    private Integer accountcompany;

    private Integer code;

    /**
     * The example sets both destinybranch and destinyoffice to 1.
     */
    private Integer destinybranch;

    private Integer destinyoffice;

    private Date expirationdate;

    private Date beginningdate;

    /**
     * The example builds amounts from strings such as "250.00", so the BigDecimal keeps scale 2.
     */
    private BigDecimal amount;

    private BigDecimal originammount;

    /**
     * The example always sets this equal to amount.
     */
    private BigDecimal officialamount;

    /**
     * Set only on the example's INT provision item, to 0.0003; the other items leave it null.
     */
    private BigDecimal dailyRate;

    private BigDecimal adjustinterest;

    private BigDecimal reducedCapital;

    private BigDecimal balanceinterest;

    private BigDecimal transferDailyProvision;

    /**
     * The primitive flags can never be null and stay false unless set.
     */
    private boolean expirecategory;

    private boolean closeYear;

    private boolean roundbalance;

    private boolean deleteVigentBalance;

    private boolean updateDailyProvisionToZero;

    private boolean roundDailyProvisionToZero;

    /**
     * Getters return the stored reference.
     */
    public String getDebitcredit() {
        return debitcredit;
    }

    public void setDebitcredit(String pDebitcredit) {
        this.debitcredit = pDebitcredit;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String pCategory) {
        this.category = pCategory;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String pArea) {
        this.area = pArea;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String pAccount) {
        this.account = pAccount;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String pConcept) {
        this.concept = pConcept;
    }

    public String getAccountcurrency() {
        return accountcurrency;
    }

    /**
     * No check ties this to currencycode or origincurrency; each is stored on its own.
     */
    public void setAccountcurrency(String pAccountcurrency) {
        this.accountcurrency = pAccountcurrency;
    }

    public String getAccountingcode() {
        return accountingcode;
    }

    public void setAccountingcode(String pAccountingcode) {
        this.accountingcode = pAccountingcode;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setCurrencycode(String pCurrencycode) {
        this.currencycode = pCurrencycode;
    }

    public String getAccrualTo() {
        return accrualTo;
    }

    public void setAccrualTo(String pAccrualTo) {
        this.accrualTo = pAccrualTo;
    }

    public String getTermcode() {
        return termcode;
    }

    public void setTermcode(String pTermcode) {
        this.termcode = pTermcode;
    }

    public String getAccountstatus() {
        return accountstatus;
    }

    public void setAccountstatus(String pAccountstatus) {
        this.accountstatus = pAccountstatus;
    }

    public String getAccountingclassification() {
        return accountingclassification;
    }

    public void setAccountingclassification(String pAccountingclassification) {
        this.accountingclassification = pAccountingclassification;
    }

    public String getOperationstatus() {
        return operationstatus;
    }

    public void setOperationstatus(String pOperationstatus) {
        this.operationstatus = pOperationstatus;
    }

    public String getOrigincurrency() {
        return origincurrency;
    }

    public void setOrigincurrency(String pOrigincurrency) {
        this.origincurrency = pOrigincurrency;
    }

    public Integer getAccountcompany() {
        return accountcompany;
    }

    public void setAccountcompany(Integer pAccountcompany) {
        this.accountcompany = pAccountcompany;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer pCode) {
        this.code = pCode;
    }

    public Integer getDestinybranch() {
        return destinybranch;
    }

    public void setDestinybranch(Integer pDestinybranch) {
        this.destinybranch = pDestinybranch;
    }

    public Integer getDestinyoffice() {
        return destinyoffice;
    }

    public void setDestinyoffice(Integer pDestinyoffice) {
        this.destinyoffice = pDestinyoffice;
    }

    public Date getExpirationdate() {
        return expirationdate;
    }

    public void setExpirationdate(Date pExpirationdate) {
        this.expirationdate = pExpirationdate;
    }

    public Date getBeginningdate() {
        return beginningdate;
    }

    public void setBeginningdate(Date pBeginningdate) {
        this.beginningdate = pBeginningdate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * BigDecimal is immutable, so storing the caller's reference lets no one change the amount
     * afterwards.
     */
    public void setAmount(BigDecimal pAmount) {
        this.amount = pAmount;
    }

    public BigDecimal getOriginammount() {
        return originammount;
    }

    public void setOriginammount(BigDecimal pOriginammount) {
        this.originammount = pOriginammount;
    }

    public BigDecimal getOfficialamount() {
        return officialamount;
    }

    /**
     * Nothing here requires officialamount to equal amount; the two are stored on their own.
     */
    public void setOfficialamount(BigDecimal pOfficialamount) {
        this.officialamount = pOfficialamount;
    }

    public BigDecimal getDailyRate() {
        return dailyRate;
    }

    /**
     * Like the other BigDecimal setters, this stores the value as given, including null.
     */
    public void setDailyRate(BigDecimal pDailyRate) {
        this.dailyRate = pDailyRate;
    }

    public BigDecimal getAdjustinterest() {
        return adjustinterest;
    }

    public void setAdjustinterest(BigDecimal pAdjustinterest) {
        this.adjustinterest = pAdjustinterest;
    }

    public BigDecimal getReducedCapital() {
        return reducedCapital;
    }

    public void setReducedCapital(BigDecimal pReducedCapital) {
        this.reducedCapital = pReducedCapital;
    }

    public BigDecimal getBalanceinterest() {
        return balanceinterest;
    }

    public void setBalanceinterest(BigDecimal pBalanceinterest) {
        this.balanceinterest = pBalanceinterest;
    }

    public BigDecimal getTransferDailyProvision() {
        return transferDailyProvision;
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    public void setTransferDailyProvision(BigDecimal pTransferDailyProvision) {
        this.transferDailyProvision = pTransferDailyProvision;
    }

    public boolean isExpirecategory() {
        return expirecategory;
    }

    public void setExpirecategory(boolean pExpirecategory) {
        this.expirecategory = pExpirecategory;
    }

    public boolean isCloseYear() {
        return closeYear;
    }

    public void setCloseYear(boolean pCloseYear) {
        this.closeYear = pCloseYear;
    }

    public boolean isRoundbalance() {
        return roundbalance;
    }

    public void setRoundbalance(boolean pRoundbalance) {
        this.roundbalance = pRoundbalance;
    }

    public boolean isDeleteVigentBalance() {
        return deleteVigentBalance;
    }

    public void setDeleteVigentBalance(boolean pDeleteVigentBalance) {
        this.deleteVigentBalance = pDeleteVigentBalance;
    }

    public boolean isUpdateDailyProvisionToZero() {
        return updateDailyProvisionToZero;
    }

    public void setUpdateDailyProvisionToZero(boolean pUpdateDailyProvisionToZero) {
        this.updateDailyProvisionToZero = pUpdateDailyProvisionToZero;
    }

    public boolean isRoundDailyProvisionToZero() {
        return roundDailyProvisionToZero;
    }

    /**
     * Each flag setter changes only its own field, with no effect on the other flags.
     */
    public void setRoundDailyProvisionToZero(boolean pRoundDailyProvisionToZero) {
        this.roundDailyProvisionToZero = pRoundDailyProvisionToZero;
    }
}
