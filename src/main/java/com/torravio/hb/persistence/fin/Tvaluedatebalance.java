/*
 * Maps one value-dated balance row to the database: an embedded composite key identifies it, and
 * the row carries the account currency, an amount in that currency, a start date, a maturity date
 * and a daily provision. The two-argument constructor sets only the key and the currency. The
 * amounts and dates stay null until their setters run.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

/**
 * Balance of an account category by value date, open until pk.fvalorhasta.
 */
@Entity
public class Tvaluedatebalance implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * getPk returns this same key object, not a copy, so calling setFvalorhasta on it re-keys this
     * row itself.
     */
    @EmbeddedId
    private TvaluedatebalanceKey pk;

    private String cmoneda_cuenta;

    /**
     * Up to 18 integer digits and 6 decimal places, which also applies to provisiondia.
     */
    @Column(precision = 24, scale = 6)
    private BigDecimal saldomonedacuenta;

    private Date fvalordesde;

    private String principal;

    private Date fvencimiento;

    @Column(precision = 24, scale = 6)
    private BigDecimal provisiondia;

    public Tvaluedatebalance() {
    }

    public Tvaluedatebalance(TvaluedatebalanceKey pPk, String pCmoneda_cuenta) {
        this.pk = pPk;
        this.cmoneda_cuenta = pCmoneda_cuenta;
    }

    /**
     * Copy of this balance with its own copy of the key, so the copy's fvalorhasta can change alone.
     */
    public Object cloneMe() throws CloneNotSupportedException {
        // Object.clone is shallow, so without the next line the copy and this row would share one
        // key object; the amount and date fields remain shared references.
        Tvaluedatebalance copy = (Tvaluedatebalance) clone();
        // Replaces only the key reference, so a later setFvalorhasta on copy.getPk() leaves this
        // row's key unchanged.
        copy.pk = (TvaluedatebalanceKey) pk.clone();
        return copy;
    }

    public TvaluedatebalanceKey getPk() {
        return pk;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal pSaldomonedacuenta) {
        this.saldomonedacuenta = pSaldomonedacuenta;
    }

    public Date getFvalordesde() {
        return fvalordesde;
    }

    public void setFvalordesde(Date pFvalordesde) {
        this.fvalordesde = pFvalordesde;
    }

    public void setPrincipal(String pPrincipal) {
        this.principal = pPrincipal;
    }

    public void setFvencimiento(Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    public BigDecimal getProvisiondia() {
        return provisiondia;
    }

    public void setProvisiondia(BigDecimal pProvisiondia) {
        this.provisiondia = pProvisiondia;
    }
}
