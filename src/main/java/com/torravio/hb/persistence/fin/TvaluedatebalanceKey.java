/*
 * Embedded composite key of a value-dated balance row, made of account, end date, partition,
 * category, two sub-account numbers, company and balance group. equals and hashCode use all eight
 * fields null-safely, so the key works in hash-based collections. clone gives the shallow copy
 * that Tvaluedatebalance.cloneMe relies on. fvalorhasta is the only field with a setter.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Date;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a value-date balance; particion is the yyyyMM of fvalorhasta.
 */
@Embeddable
public class TvaluedatebalanceKey implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Date fvalorhasta;

    /**
     * Nothing here derives this from fvalorhasta: the caller passes it in, and setFvalorhasta
     * leaves it unchanged.
     */
    private String particion;

    private String categoria;

    private Integer subcuenta;

    private Integer ssubcuenta;

    private Integer cpersona_companiacuenta;

    private String cgrupobalance;

    public TvaluedatebalanceKey() {
    }

    public TvaluedatebalanceKey(String pCcuenta, Date pFvalorhasta, String pParticion, String pCategoria, Integer pSubcuenta, Integer pSsubcuenta, Integer pCpersona_companiacuenta, String pCgrupobalance) {
        this.ccuenta = pCcuenta;
        this.fvalorhasta = pFvalorhasta;
        this.particion = pParticion;
        this.categoria = pCategoria;
        this.subcuenta = pSubcuenta;
        this.ssubcuenta = pSsubcuenta;
        this.cpersona_companiacuenta = pCpersona_companiacuenta;
        this.cgrupobalance = pCgrupobalance;
    }

    @Override
    public boolean equals(Object pObject) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(pObject instanceof TvaluedatebalanceKey)) {
            return false;
        }
        TvaluedatebalanceKey other = (TvaluedatebalanceKey) pObject;
        // Objects.equals treats two nulls as equal. For fvalorhasta it compares the millisecond
        // time, so two dates on the same calendar day but at different times of day do not match.
        return Objects.equals(ccuenta, other.ccuenta)
                && Objects.equals(fvalorhasta, other.fvalorhasta)
                && Objects.equals(particion, other.particion)
                && Objects.equals(categoria, other.categoria)
                && Objects.equals(subcuenta, other.subcuenta)
                && Objects.equals(ssubcuenta, other.ssubcuenta)
                && Objects.equals(cpersona_companiacuenta, other.cpersona_companiacuenta)
                && Objects.equals(cgrupobalance, other.cgrupobalance);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps the two consistent.
        // Changing fvalorhasta after the key is stored in a hash map changes its hash, and the
        // entry can no longer be found under it.
        return Objects.hash(ccuenta, fvalorhasta, particion, categoria, subcuenta, ssubcuenta, cpersona_companiacuenta, cgrupobalance);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class is Cloneable, so super.clone does not throw. The copy shares the String,
        // Integer and Date references, and setFvalorhasta replaces that reference rather than
        // mutating the Date.
        return super.clone();
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public Date getFvalorhasta() {
        return fvalorhasta;
    }

    public void setFvalorhasta(Date pFvalorhasta) {
        this.fvalorhasta = pFvalorhasta;
    }

    public String getCategoria() {
        return categoria;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public Integer getSsubcuenta() {
        return ssubcuenta;
    }

    public Integer getCpersona_companiacuenta() {
        return cpersona_companiacuenta;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }
}
