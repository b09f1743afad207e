/*
 * Mutable carrier of a financial request's header: text codes, integer identifiers, java.sql.Date
 * dates and two boolean flags. Each field has a plain getter and setter with no checks or
 * defaults. Fields the caller does not set stay null, and the booleans stay false. The example
 * sets only company, processdate, accountingDate and user before the request is passed, with each
 * item, to Movement.
 */
package com.torravio.dto.financial;

import java.sql.Date;

/**
 * Financial request sent by the financial engine; its items become movements.
 */
public class FinancialRequest {

    /**
     * Every String field starts null, and nothing here checks its length or content.
     */
    private String description;

    private String terminal;

    private String area;

    private String channel;

    /**
     * The example sets "USER1".
     */
    private String user;

    private String innerusercode;

    private String authorizeruser;

    private String accountingconcept;

    private String document;

    private String enddocument;

    private String depositcode;

    private String mode;

    private String reverse;

    private String messageidreverse;

    private String persontype;

    private String identificationtype;

    private String identification;

    private String subsystem;

    private String transaction;

    private String version;

    private String origintransactionsubsystem;

    private String origintransactioncode;

    private String origintransactionversion;

    private String accountinNumber;

    private String beneficiaryidentification;

    private String beneficiaryname;

    private String threadname;

    private String ballotnumber;

    /**
     * The Integer fields are boxed, so null means unset, and unboxing an unset one throws
     * NullPointerException.
     */
    private Integer company;

    private Integer transactionperson;

    private Integer originBranch;

    private Integer originOffice;

    /**
     * The date fields are java.sql.Date, which is mutable; the setters store the object they are
     * given, so a caller that later changes that Date changes the request too.
     */
    private Date accountingDate;

    private Date reportDate;

    /**
     * The example sets the same day in processdate and accountingDate.
     */
    private Date processdate;

    private Date tellerDate;

    /**
     * The example leaves this null.
     */
    private Date valuedate;

    /**
     * The primitive booleans can never be null; they stay false unless set.
     */
    private boolean changedebitbycredit;

    /**
     * This flag is separate from RequestDetail's batch flag, and setting one does not change the
     * other.
     */
    private boolean batch;

    /**
     * Every getter returns the stored reference, not a copy.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String pTerminal) {
        this.terminal = pTerminal;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String pArea) {
        this.area = pArea;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String pChannel) {
        this.channel = pChannel;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String pUser) {
        this.user = pUser;
    }

    public String getInnerusercode() {
        return innerusercode;
    }

    public void setInnerusercode(String pInnerusercode) {
        this.innerusercode = pInnerusercode;
    }

    public String getAuthorizeruser() {
        return authorizeruser;
    }

    public void setAuthorizeruser(String pAuthorizeruser) {
        this.authorizeruser = pAuthorizeruser;
    }

    public String getAccountingconcept() {
        return accountingconcept;
    }

    public void setAccountingconcept(String pAccountingconcept) {
        this.accountingconcept = pAccountingconcept;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String pDocument) {
        this.document = pDocument;
    }

    public String getEnddocument() {
        return enddocument;
    }

    public void setEnddocument(String pEnddocument) {
        this.enddocument = pEnddocument;
    }

    public String getDepositcode() {
        return depositcode;
    }

    public void setDepositcode(String pDepositcode) {
        this.depositcode = pDepositcode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String pMode) {
        this.mode = pMode;
    }

    public String getReverse() {
        return reverse;
    }

    public void setReverse(String pReverse) {
        this.reverse = pReverse;
    }

    public String getMessageidreverse() {
        return messageidreverse;
    }

    public void setMessageidreverse(String pMessageidreverse) {
        this.messageidreverse = pMessageidreverse;
    }

    public String getPersontype() {
        return persontype;
    }

    public void setPersontype(String pPersontype) {
        this.persontype = pPersontype;
    }

    public String getIdentificationtype() {
        return identificationtype;
    }

    public void setIdentificationtype(String pIdentificationtype) {
        this.identificationtype = pIdentificationtype;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String pIdentification) {
        this.identification = pIdentification;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String pSubsystem) {
        this.subsystem = pSubsystem;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String pTransaction) {
        this.transaction = pTransaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String pVersion) {
        this.version = pVersion;
    }

    public String getOrigintransactionsubsystem() {
        return origintransactionsubsystem;
    }

    public void setOrigintransactionsubsystem(String pOrigintransactionsubsystem) {
        this.origintransactionsubsystem = pOrigintransactionsubsystem;
    }

    public String getOrigintransactioncode() {
        return origintransactioncode;
    }

    public void setOrigintransactioncode(String pOrigintransactioncode) {
        this.origintransactioncode = pOrigintransactioncode;
    }

    public String getOrigintransactionversion() {
        return origintransactionversion;
    }

    public void setOrigintransactionversion(String pOrigintransactionversion) {
        this.origintransactionversion = pOrigintransactionversion;
    }

    public String getAccountinNumber() {
        return accountinNumber;
    }

    public void setAccountinNumber(String pAccountinNumber) {
        this.accountinNumber = pAccountinNumber;
    }

    public String getBeneficiaryidentification() {
        return beneficiaryidentification;
    }

    public void setBeneficiaryidentification(String pBeneficiaryidentification) {
        this.beneficiaryidentification = pBeneficiaryidentification;
    }

    public String getBeneficiaryname() {
        return beneficiaryname;
    }

    public void setBeneficiaryname(String pBeneficiaryname) {
        this.beneficiaryname = pBeneficiaryname;
    }

    public String getThreadname() {
        return threadname;
    }

    public void setThreadname(String pThreadname) {
        this.threadname = pThreadname;
    }

    public String getBallotnumber() {
        return ballotnumber;
    }

    public void setBallotnumber(String pBallotnumber) {
        this.ballotnumber = pBallotnumber;
    }

    public Integer getCompany() {
        return company;
    }

    /**
     * The example passes COMPANY, the value also used in the seeded parameter and balance keys.
     */
    public void setCompany(Integer pCompany) {
        this.company = pCompany;
    }

    public Integer getTransactionperson() {
        return transactionperson;
    }

    public void setTransactionperson(Integer pTransactionperson) {
        this.transactionperson = pTransactionperson;
    }

    public Integer getOriginBranch() {
        return originBranch;
    }

    public void setOriginBranch(Integer pOriginBranch) {
        this.originBranch = pOriginBranch;
    }

    public Integer getOriginOffice() {
        return originOffice;
    }

    public void setOriginOffice(Integer pOriginOffice) {
        this.originOffice = pOriginOffice;
    }

    public Date getAccountingDate() {
        return accountingDate;
    }

    /**
     * No check ties accountingDate to processdate; the example just sets both to PROCESS.
     */
    public void setAccountingDate(Date pAccountingDate) {
        this.accountingDate = pAccountingDate;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date pReportDate) {
        this.reportDate = pReportDate;
    }

    public Date getProcessdate() {
        return processdate;
    }

    /**
     * Stores the given Date itself.
     */
    public void setProcessdate(Date pProcessdate) {
        this.processdate = pProcessdate;
    }

    public Date getTellerDate() {
        return tellerDate;
    }

    public void setTellerDate(Date pTellerDate) {
        this.tellerDate = pTellerDate;
    }

    /**
     * Null unless set; the example never sets it.
     */
    public Date getValuedate() {
        return valuedate;
    }

    public void setValuedate(Date pValuedate) {
        this.valuedate = pValuedate;
    }

    public boolean isChangedebitbycredit() {
        return changedebitbycredit;
    }

    /**
     * Nothing else in the class reads this flag; it is only stored and returned.
     */
    public void setChangedebitbycredit(boolean pChangedebitbycredit) {
        this.changedebitbycredit = pChangedebitbycredit;
    }

    public boolean isBatch() {
        return batch;
    }

    /**
     * Only this request's own field changes; RequestData's detail keeps its own batch value.
     */
    public void setBatch(boolean pBatch) {
        this.batch = pBatch;
    }
}
